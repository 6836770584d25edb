/*
 * Contract for import sources: init configures a retriever from the config and a pooled data
 * source, retrieve returns a RecordTable over the source rows, and getSourceConnection exposes the
 * connection it opened.
 */
package axs.lightimport.retrievers;

import axs.lightimport.importer.Config;
import axs.lightimport.importer.RecordTable;

import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public interface Retriever {

	public void clean();
    public Connection getSourceConnection();
	public int countTotalRecords();
	public RecordTable retrieve();
	public boolean init(Logger logger, Config cfg, boolean debug, String workArea, DataSource m_WSMDataSource);

}
