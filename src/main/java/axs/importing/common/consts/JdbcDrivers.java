package axs.importing.common.consts;

/**
 * 
 * jdcb driver classes
 *
 */
public interface JdbcDrivers {
	
	/** basic driver for textual files (csv): <b><i>org.relique.jdbc.csv.CsvDriver</i></b> **/
	public static final String AXS_JDBC_DRIVER = "org.relique.jdbc.csv.CsvDriver";

}
