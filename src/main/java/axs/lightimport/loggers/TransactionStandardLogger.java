/*
 * Writes a one-line timestamped summary of a transaction import to import_summary.log and to
 * logString. The line holds either the success resource text with the total record count, or the
 * error resource text with the count of invalid records. No per-record details are written. init
 * must come before log, since the file path comes from the stored properties.
 */
package axs.lightimport.loggers;

import axs.importing.manager.ImportResourceManager;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.TransactionRecordItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public class TransactionStandardLogger implements GeneralLogger {

	Logger _logger = null;
	Properties props = null;
	private String logFileName = null;
	/**
	 * Set on the error path only and never cleared, so a later clean run on the same instance
	 * still reports an error.
	 */
	private boolean atLeastOneError = false;

	private String logString = "";
	private String shortLogString = "";
	
	@Override
	public boolean init(Logger _logger, Properties props) {
		this._logger = _logger;
		this._logger.debug("Init Logger");
		this.props = props;

		return false;
	}

	@Override
	public boolean log(RecordTable recordTable) {
		compileLocalLog(recordTable);
		return false;
	}

	@Override
	public void clean() {
	}

	/**
	 * Every entry must be a TransactionRecordItem. Otherwise the cast fails and compileLocalLog
	 * logs the exception.
	 */
	private static int countInvalid(RecordTable table) {
		int invalid = 0;
		for (int i = 0; i < table.size(); i++) {
			TransactionRecordItem item = ((TransactionRecordItem)table.get(i));
			if (item.invalid()) {
				invalid++;
			}
		}
		return invalid;
	}

	private void compileLocalLog(RecordTable table) {
		PrintStream out = null;
		try {
			_logger.debug("Compiling LocalLog");
			String basePath = new File(props.getProperty("logger.filepath", "")).getAbsolutePath();
			String logFileName = "import_summary" + ".log";
			logFileName = basePath + File.separator + logFileName;

			out = new PrintStream(new FileOutputStream(logFileName,false),true);

			int i = 0;
			_logger.debug("Compiling Local Log File : " + basePath + File.separator + "import_summary.log");
			this.logFileName = logFileName;
			Date date = new Date();
			if (countInvalid(table)==0) {
				// For example, a table of 5 valid records gives the Import.result text followed by
				// " (5 records)". An empty table also lands here, with " (0 records)".
				shortLogString = ImportResourceManager.getString("Import.result","Import process completed without errors.") + " (" + table.size() + " records)";
			}
			else {
				atLeastOneError = true;
				shortLogString = ImportResourceManager.getString("Import.result.KO","Errors during import process. Records not imported:") + " " + countInvalid(table);
			}
			// The same short text, after the date and " - ", goes to both the file and logString,
			// so getShortLogString differs only by lacking the timestamp.
			printLog(out,date.toString() + " - " + shortLogString);
			// println adds the platform line separator to the file only; logString gets no line
			// break.
			out.println();
			out.close();
		}
		catch (Exception e) {
			_logger.error("EXCEPTION in compileLocalLog(): "+e.getMessage(), e);
		}
	}

	@Override
	public String getLogFileName() {
		return logFileName;
	}

	@Override
	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}


	@Override
	public boolean isAtLeastOneError() {
		return atLeastOneError;
	}

	@Override
	public String getLogString() {
		return logString;
	}

	private void printLog(PrintStream out, String logline) {
		out.print(logline);
		logString += logline;
	}

	private void printlnLog(PrintStream out, String logline) {
		out.println(logline);
		logString += logline + "\n";
	}

	@Override
	public String getShortLogString() {
		return shortLogString;
	}
}
