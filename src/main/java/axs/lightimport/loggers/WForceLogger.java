/*
 * Summarises an import in the WForce mode and treats every record in the table as not imported:
 * the count and the details use table.size() and never consult invalid(). An empty table yields a
 * timestamped success line. Otherwise a header, one labelled line per record between DETAILS and
 * END markers, and a closing marker go to both import_summary.log and logString. init logs a
 * deprecation warning each time it runs.
 */
package axs.lightimport.loggers;

import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public class WForceLogger implements GeneralLogger {

	Logger _logger = null;
	Properties props = null;
	private String logFileName = null;
	/**
	 * Set whenever the table is non-empty and never cleared for the life of the instance.
	 */
	private boolean atLeastOneError = false;
	private String logString = "";
	private String shortLogString = "";

	@Override
	public boolean init(Logger _logger, Properties props) {
		this._logger = _logger;
		_logger.debug("Init Logger");
		_logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		_logger.warn("WForce modality is deprecated! We suggest to use Standard modality with delete-missing enabled!");
		_logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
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
	 * Builds labelled fields separated by "; ", for example "RECORD - Company: C1; Identifier: 42;
	 * ... Error description: <reason>". A null field prints as "null" through string
	 * concatenation, while a null reason prints "No Error description.".
	 */
	public String toLogString(RecordItem info) {

		StringBuffer buffer = new StringBuffer();


		buffer.append("RECORD - Company: " + info.getCompany() + "; ");

		buffer.append("Identifier: " + info.getIdentifier() + "; ");

		buffer.append("Firstname: " + info.getFirstname() + "; ");

		buffer.append("Lastname: " + info.getLastname() + "; ");

		//if not success, show the reason
		if (info.get_reason() != null)
			buffer.append("Error description: " + info.get_reason());
		else
			buffer.append("No Error description.");


		return buffer.toString();
	}

	private static boolean isEmpty(String s) {
		return (s != null) ? ("".equals(s)) : true;
	}

	private void compileLocalLog(RecordTable table) {
		PrintStream out = null;
		try {
			_logger.debug("Compiling LocalLog");
			String basePath = new File(props.getProperty("logger.filepath", "")).getAbsolutePath();
			String logFileName = "import_summary" + ".log";
			logFileName = basePath + File.separator + logFileName;
			this.logFileName = logFileName;

			// Autoflush is off, so text stays buffered until close flushes it.
			out = new PrintStream(new FileOutputStream(logFileName,false),false);

			int i = 0;
			Date date = new Date();
			_logger.debug("Compiling Local Log File : " + basePath + File.separator + "import_summary.log");
			if (table.size()==0) {
				printLog(out,date.toString() + " - Workforce import process completed without errors.");
				// The short string repeats the file text with the timestamp included, unlike the
				// resource-based loggers.
				this.shortLogString  =  date.toString() + " - Workforce import process completed without errors.";
			}
			else {
				atLeastOneError = true;
				// For example, 4 records give "<date> -Errors during workforce import process: 4
				// records not imported."
				shortLogString = date.toString() + " -Errors during workforce import process: " + table.size() + " records not imported.";
				printlnLog(out,date.toString() + " -Errors during workforce import process: " + table.size() + " records not imported.");
				printlnLog(out, "----------DETAILS---------------------");
				for (i = 0; i < table.size(); i++) {
					String logLine = toLogString((RecordItem)table.get(i));
					if (logLine != null) {
						printLog(out, logLine);
						printLog(out, "\r\n");
						atLeastOneError = true;
					}
				}
				printlnLog(out, "----------END---------------------");
			}
			out.println();
			out.close();
		}
		catch (Exception e) {
			// Failures are logged with their stack trace and swallowed, and log still returns
			// false.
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
