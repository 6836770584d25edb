/*
 * Contract for the import loggers: init takes a log4j logger and properties, log summarises a
 * record table, and the getters expose the log file path, the error flag and the full and short
 * summary text.
 */
package axs.lightimport.loggers;

import axs.lightimport.importer.RecordTable;

import java.util.Properties;

import org.apache.log4j.Logger;

public interface GeneralLogger {

    public boolean init(Logger _logger, Properties props);
    public boolean log(RecordTable recordTable);
    public void clean();
    public String getLogFileName();
    public void setLogFileName(String logFileName);
    public boolean isAtLeastOneError();
    public String getLogString();
    public String getShortLogString();
}
