/*
 * Builds paged SELECT statements over the configured input table, ordered by the Identifier.map
 * column, and writes them into Config. initPagedMode sets up the first page. Each call to
 * updateForNextRetrieving moves the offset forward by one page and rebuilds the statement.
 */
package axs.lightimport.utils;

import axs.lightimport.importer.Config;

public class ImportPager {
	
	private int pageSize;
	private int orderOffset=0;
	private String identifierColumn;
	private String inputTable;
	private String jdbcDriver;
	
	public ImportPager(String jdbcDriver){
		this.jdbcDriver = jdbcDriver;
	}
	
	public Config initPagedMode(Config config, int pageSize){
		this.pageSize = pageSize;
		this.identifierColumn = config.getProperty("Identifier.map");
		this.inputTable = config.getProperty("jdbc.sourceNameOfInputTable");
		String sql = null;
		// Without an identifier column there is no ordering, so sql.select is set to null, while
		// PagedMode still becomes "true".
		if(identifierColumn!=null) sql = buildSql();
		config.setProperty("sql.select", sql);
		config.setProperty("PagedMode","true");
		return config;
	}
	
	public Config updateForNextRetrieving(Config config){
		this.orderOffset += this.pageSize;
		return this.initPagedMode(config, this.pageSize);
	}
	
	private String buildSql(){
		String sql = null;
		// If the driver name contains "oracle" (matched case-sensitively), the ROWNUM form is
		// used; every other driver gets LIMIT/OFFSET.
		if(jdbcDriver.indexOf("oracle")!= -1) sql = buildOracleSql();
		else sql = buildStdSql();
		return sql;
	}
	
	private String buildStdSql(){
		// A "+" joining several columns becomes "||". The field itself is updated, so the
		// replacement persists for later pages.
		if(identifierColumn.indexOf("+")!= -1) identifierColumn = identifierColumn.replaceAll("\\+", "||");
		return "SELECT * FROM "+this.inputTable+" ORDER BY " + identifierColumn + " LIMIT " + pageSize + " OFFSET " + orderOffset;
	}
	
	private String buildOracleSql(){
		// With pageSize 100 and offset 100, rows 101 to 200 are selected, the same rows as OFFSET
		// 100 LIMIT 100 in the standard form.
		int endRange = this.orderOffset + pageSize;
		return
			"select * from (select insel.*, rownum as rn from (select "+ this.inputTable + ".* " +
		  "from "+ this.inputTable + " order by " + identifierColumn + ") insel"+
		  ") WHERE RN between " + (this.orderOffset + 1) + " and " + endRange;
	  }
	
}
