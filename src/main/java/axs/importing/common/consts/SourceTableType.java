package axs.importing.common.consts;

/**
 * source input and types for the import project
 * 
 *
 */
public interface SourceTableType {
	
	//=============================================  importing types    ==============================================
	
	/** source table is a textual file: <b><i>"TEXT"</i></b> **/
	public static final String TEXT_FILE = "TEXT";
	/** source table is a Database table (relational or not): <b><i>"DB"</i></b> **/
	public static final String DATABASE = "DB";
	

}
