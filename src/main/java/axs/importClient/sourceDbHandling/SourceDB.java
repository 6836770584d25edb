/*
 * Builds SQL text from one source configuration and runs it over a connection obtained from
 * ConnectionUtilities.getConnection. getCursor leaves its statement, result set and connection
 * open for the caller to read. getNumOfRecords, deleteRecords and dropSourceTable each run one
 * statement and then close what they opened in a finally block. Because conn is static, every
 * instance reassigns it on each call, and closeConn closes whichever connection it holds at that
 * moment.
 */
package axs.importClient.sourceDbHandling;

import axs.importing.common.utils.db.ConnectionUtilities;
import axs.importing.common.utils.exceptions.DbException;
import axs.jdbc.dataSourceConfiguration.JdbcSourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Builds and runs SELECT, COUNT, DELETE and DROP statements against the configured source table.
 * The connection and cursor fields are static, while each instance keeps its own
 * configuration.
 */
public class SourceDB {
	
	/**
	 * Supplies the optional where filter and nameOfSourceTable that every query here is built
	 * from.
	 */
	private JdbcSourceConfiguration sourceConfiguration;
	/**
	 * Static, so it holds the cursor from the most recent getCursor call made by any instance.
	 */
	private static ResultSet result;
	private static Connection conn;

	//=========================================  methods  ===========================================
	
	public SourceDB(JdbcSourceConfiguration config, Logger logger){
		// Only stores the configuration; no connection is opened until a query method runs.
		setSourceConfiguration(config);
		
		logger.info("(3/11) -> Created source DB object");
	}
	
	/**
	 * Returns an open cursor over the filtered and optionally sorted rows, without closing its
	 * statement or connection. For example, table T with where "a=1" and sortingField "id" runs
	 * "SELECT * FROM T WHERE a=1 ORDER BY id  ASC". Both SQLException and DbException are rethrown
	 * as DbException with the original message.
	 */
	public ResultSet getCursor(Connection serverConn, Logger logger, String sortingField) throws DbException{
		
		try{
						
			conn = ConnectionUtilities.getConnection(serverConn, getSourceConfiguration(), logger);
			
			logger.debug("Selecting all the records for current configuration");
			
			Statement select = conn.createStatement();

			String whereClause = ((sourceConfiguration.where!=null) && !sourceConfiguration.where.equals("")) ?
						" WHERE " + sourceConfiguration.where:
						"";
			
			// The sorting field is trimmed only for the emptiness test and is appended exactly as
			// given.
			String orderByClause = ((sortingField != null) && !sortingField.trim().equals("")) ? 
									" ORDER BY " + sortingField + "  ASC":
									"";
			
			String selectStm = "SELECT * FROM " + sourceConfiguration.nameOfSourceTable + whereClause + orderByClause;
			logger.debug("Executing this SQL statement: " + selectStm);
			 
			result = select.executeQuery(selectStm);
			
			return result;
			
		}catch(SQLException e){
			
			throw new DbException("Unable to get a cursor pointing at the source table \n-> (SQLException) " + e.getMessage() + e.getStackTrace());
		}catch(DbException e){
			
			throw new DbException("Unable to get a cursor pointing at the source table \n-> " + e.getMessage() + e.getStackTrace());
			
		}
		
	}
	
	/**
	 * Counts the rows that match the configured where filter, using the same filter rule as
	 * getCursor but with no ordering. Any Throwable, including a failed connection, is rethrown as
	 * DbException, and the finally block runs in every case.
	 */
	public long getNumOfRecords(Connection serverConn, Logger logger) throws DbException{
		
		long result = 0;
		
		Statement cStat = null ;
		ResultSet rs = null ;
		
		try{
						
			logger.info("\t\tgetting number of records: 4 steps ");
			
			logger.info("\t\t(6-1-3/1) -> getting connection ");
			// get connection
			conn = ConnectionUtilities.getConnection(serverConn, getSourceConfiguration(), logger);
			
			logger.info("\t\t(6-1-3/2) -> creating statement ");
			// create an SQL statement
			cStat = conn.createStatement();
			
			// build the COUNT query
			String whereClause = ((sourceConfiguration.where!=null) && !sourceConfiguration.where.equals("")) ?
					" WHERE " + sourceConfiguration.where:
					"";
			
			String countStr = "SELECT COUNT(*) FROM " +
							sourceConfiguration.nameOfSourceTable +
							whereClause;
									
			// execute the count s query
			logger.info("\t\t(6-1-3/3) -> executing COUNT query: " + countStr);
			rs = cStat.executeQuery(countStr);
			
			// read the count
			if (rs.next()){
				// The count is read with getInt and widened to long. If the query returns no row,
				// the result stays 0.
				result  =  rs.getInt(1);
			}
						
			logger.info("\t\t(6-1-3/4) -> closing connection ");
			
			return result;
			
		}catch(Throwable e){
			
			throw new DbException("Unable to get a cursor pointing at the source table \n-> " + e.getMessage());
		}finally{
			
			// Resources are closed in reverse order of creation: result set, then statement, then
			// connection. Each helper skips null, so a failure before a resource was created is
			// handled.
			closeRs(rs);
			closeStat(cStat);
			closeConn(logger);
			
		}
		
	};
	
	/**
	 * Closing errors are swallowed so that cleanup in a finally block never replaces the exception
	 * already being thrown. The shared field is cleared only when closing fails.
	 */
	private void closeConn(Logger logger){
		
		if(conn != null){
			
			try {
				
				ConnectionUtilities.closeConnection(conn, logger);
				
			} catch (Exception e) {
				
				conn = null;
				
			}
			
		}
		
	}

	private void closeStat(Statement cStat){
		
		if(cStat != null){
			try {
				cStat.close();
			} catch (SQLException e) {
				cStat = null;
			}
			
		}
				
	}

	private void closeRs(ResultSet rs){
		
		if(rs != null){
			try {
				rs.close();
			} catch (SQLException e) {
				rs = null;
			}
			
		}
				
	}

	/**
	 * Deletes the rows that match both the configured where and additionalWhereClause, joined with
	 * AND. For example, "a=1" and "b=2" give " WHERE (a=1) AND (b=2)". If one of them is blank, only
	 * the other is used. If both are blank, the DELETE has no WHERE and removes every row.
	 */
	public void deleteRecords(Connection serverConn, Logger logger, String additionalWhereClause) throws DbException{
		
		Statement cStat = null ;
		
		try{
						
			JdbcSourceConfiguration sourceConfig = getSourceConfiguration();
						
			// A non-blank extra clause is joined with a non-blank configured where in parentheses,
			// so an OR inside either one cannot change the other's scope.
			if((additionalWhereClause != null) && !(additionalWhereClause.equals(""))){
				
				if((sourceConfig.where!=null) && !(sourceConfig.where.equals(""))){
					
					additionalWhereClause = "(" + sourceConfig.where + ") AND (" + additionalWhereClause + ")";
					
				}else{
					// additionalWhereClause remains unchanged
					
				}
				
			}else{
				
				// With no extra clause, the configured where is used on its own, and it may be
				// null or empty.
				additionalWhereClause = sourceConfig.where;
				
			}
										
			String whereClause = ((additionalWhereClause!=null) && !additionalWhereClause.equals("")) ?
								" WHERE " + additionalWhereClause:
								"";
			
			logger.info("\t\tgoing to delete records with where clause '" + additionalWhereClause + "' (4 sub-steps)");
			
			logger.info("\t\t(1/4) -> getting connection ");
			// get connection
			conn = ConnectionUtilities.getConnection(serverConn, sourceConfig, logger);
			
			logger.info("\t\t(2/4) -> creating statement ");
			// create an SQL statement
			cStat = conn.createStatement();
			
			// build the DELETE query
			String delStr = "DELETE FROM " +
							sourceConfig.nameOfSourceTable +
							whereClause;
									
			// execute the DELETE query
			logger.info("\t\t(3/4) -> executing DELETE query: " + delStr);
			// executeUpdate returns the number of rows removed. When that is 0, the count is left
			// out of the log line below.
			int deletedRecords = cStat.executeUpdate(delStr);
			
			// show number of deleted records (if > 0)
			String verbMod = (deletedRecords>0?deletedRecords + " ":"");
			logger.debug(verbMod + "records were deleted!" + "\n");
			
			logger.info("\t\t(4/4) -> closing connection ");
						
		}catch(Throwable e){
			
			throw new DbException("(while deleting records) Unable to get a cursor pointing at the source table \n-> " + e.getMessage());
		}finally{
			
			closeStat(cStat);
			closeConn(logger);
			
		}
		
	};
	
	/**
	 * Drops the whole configured table with no filter. Errors are rethrown as DbException, and the
	 * statement and connection are closed in finally.
	 */
	public void dropSourceTable(Connection serverConn, Logger logger)throws DbException{
		
		Statement cStat = null ;
		
		try{
						
			
			logger.info("\t\tdropping table named '" + getSourceConfiguration().nameOfSourceTable + "' (4 sub-steps)");
			
			logger.info("\t\t(1/4) -> getting connection ");
			// get connection
			conn = ConnectionUtilities.getConnection(serverConn, sourceConfiguration, logger);
			
			logger.info("\t\t(2/4) -> creating statement ");
			// create an SQL statement
			cStat = conn.createStatement();
			
			// build the DROP query
			String dropStr = "DROP TABLE " +
							sourceConfiguration.nameOfSourceTable;

			// execute the DROP query
			logger.info("\t\t(3/4) -> executing DROP query: " + dropStr);
			cStat.executeUpdate(dropStr);
			
			logger.info("\t\t(4/4) -> closing connection ");
						
		}catch(Throwable e){
			
			throw new DbException("(while dropping source table) Unable to get a cursor pointing at the source table \n-> " + e.getMessage());
			
		}finally{
			
			closeStat(cStat);
			closeConn(logger);
			
		}
		
	}
	
	/////////   getters and setters   ////////
	
	private JdbcSourceConfiguration getSourceConfiguration() {
		return sourceConfiguration;
	}

	/**
	 * Only the constructor calls this, so an instance keeps the same configuration for its whole
	 * life.
	 */
	private void setSourceConfiguration(JdbcSourceConfiguration sourceConfig) {
		sourceConfiguration = sourceConfig;
	}

}
