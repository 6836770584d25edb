/*
 * Declares what each import writer offers: setup with a logger, the server connection and
 * scheduler status, plus optional source connections, then writing record tables and returning a
 * summary text.
 */
package axs.lightimport.writers;

import axs.client.WsmConnection;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.managers.Manager;
import axs.wsm.scheduler.SchedulerStatus;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * Interface Writer, gestisce la scrittura dei dati di una tabella di records.
 */
public interface Writer {
	
	boolean init(Logger l, WsmConnection conn,SchedulerStatus status);
	
	boolean init(Logger l, WsmConnection conn,Connection sourceConn,SchedulerStatus status);

	boolean init(Logger l, WsmConnection conn,Connection sourceConn,SchedulerStatus status, Connection conn_wp);
	
	boolean write(RecordTable t);

	void setManager(Manager m);
	
	/**
	 * WForceWriter uses these to fix the identifier range in paged mode.
	 */
	public void setMaxIdentifier(String identifier);
	
	public void setMinIdentifier(String identifier);
	
	public String getSummaryLogString();

	Manager getManager();

	void clean();
	
	Connection getSourceConnection();
	
}
