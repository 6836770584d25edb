package axs.lightimport.managers;

import axs.client.WsmConnection;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItemCommon;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Contract for an import step. init receives the logger and connection first. manage then handles
 * a whole table, calling manageRecord per record. Both managers feed each manageRecord result back
 * in as the next logDetails.
 */
public interface Manager {

/** Init object
 * @param logger logger
 * @param wsm WsmConnection
 * @return boolean True if all is correct, False if has an error
 */
	boolean init(Logger logger,WsmConnection wsm);
	/**
	 * MANAGE RECORDTABLE
	 * @param table RecordTables
	 * @return boolean True if all is correct, False if has an error
	 */
	boolean manage(RecordTable table);
	/**
	 * MANAGE SINGLE RECORD
	 * @param logDetails boolean for debugLog
	 * @param record record to manage
	 * @return boolean True if all is correct, False if has an error
	 */
	boolean manageRecord(boolean logDetails, RecordItemCommon record);
	/**
	 * Set Parameter Configuration
	 * @param prop Properties
	 */
	void set_cfg(Properties prop);
	/**
	 * Set Parameter Configuration
	 * @param p Properties
	 */
	public void setParameters(Properties p);
	/**
	 * Get Configuration Parameter
	 * @return p Property
	 */
	Properties get_cfg();
	/**
	 * Clean Object
	 */
	void clean();
}
