/*
 * Writes the raw text of every invalid authorization record to import_summary.log under
 * logger.filepath, one CRLF-terminated line each. It reuses the _logger and props that the
 * inherited StandardLogger.init stores, so init must run before log.
 */
package axs.lightimport.loggers;

import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItemAuthorization;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class AuthorizationLogger extends StandardLogger {	
	
	/**
	 * This flag is separate from the private one in StandardLogger. It is set only when an invalid
	 * record yields a non-null line, and it is never reset.
	 */
	private boolean atLeastOneError = false;

	/**
	 * Always returns false. The inherited getLogString and getShortLogString stay empty, because
	 * the base summary is not compiled on this path.
	 */
	@Override
	public boolean log(RecordTable recordTable) {
		writeLocalLog(recordTable);
		return false;
	}	
	
	private void writeLocalLog(RecordTable table) {
		PrintStream out = null;
		try {
			_logger.debug("Compiling LocalLog");
			String basePath = new File(props.getProperty("logger.filepath", "")).getAbsolutePath();
			String logFileName = "import_summary" + ".log";
			logFileName = basePath + File.separator + logFileName;
			setLogFileName(logFileName);
			
			out = new PrintStream(new FileOutputStream(logFileName,false),true);
			int i = 0;
			_logger.debug("Compiling Local Log File : " + basePath + File.separator + "import_summary.log");

			for (i = 0; i < table.size(); i++) {
				RecordItemAuthorization record = (RecordItemAuthorization)table.get(i);
				if(record.invalid()) {
					String logLine = record.toString();
					if(logLine != null) {
						out.print(logLine);
						out.print("\r\n");
						atLeastOneError = true;
					}
				}
			}
			
			out.close();
			
		}
		catch (Exception e) {
			_logger.error("EXCEPTION in writeLocalLog(): "+e.getMessage(), e);
		}
	}

	@Override
	public boolean isAtLeastOneError() {
		return atLeastOneError;
	}
}
