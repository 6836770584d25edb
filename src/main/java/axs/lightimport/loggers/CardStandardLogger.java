/*
 * Writes one CRLF-terminated line, the record's own toString text, for each invalid card record to
 * import_summary.log, and truncates the file on every log call. init must run first because
 * compileLocalLog reads both the stored logger and the properties. getLogString and
 * getShortLogString give null rather than text.
 */
package axs.lightimport.loggers;

import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.CardRecordItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class CardStandardLogger implements GeneralLogger {

	Logger logger = null;
	Properties props = null;
	private String logFileName = null;
	/**
	 * Set by any invalid record, before that record's line is written, and never cleared for the
	 * life of the instance.
	 */
	private boolean atLeastOneError = false;
	
	@Override
	public boolean init(Logger _logger, Properties _props) {
		logger = _logger;
		logger.debug("Init Logger");
		props = _props;

		return false;
	}
	
	
	@Override
	public boolean log(RecordTable recordTable) {
		compileLocalLog(recordTable);
		return false;
	}	
	
	@Override
	public void clean() {
		return;
		
	}

	
	private void compileLocalLog(RecordTable table) {
		PrintStream out = null;
		try {
			logger.debug("Compiling LocalLog");
			// An unset logger.filepath gives new File(""), whose absolute path is the working
			// directory, so the file becomes <working dir>/import_summary.log.
			String basePath = new File(props.getProperty("logger.filepath", "")).getAbsolutePath();
			String logFileName = "import_summary" + ".log";
			logFileName = basePath + File.separator + logFileName;
			this.logFileName = logFileName;
			
			out = new PrintStream(new FileOutputStream(logFileName,false),true);
			
			logger.debug("Compiling Local Log File : " + basePath + File.separator + "import_summary.log");

			for (int i=0;i < table.size(); i++) {
				
				CardRecordItem record = (CardRecordItem)table.get(i);
				if(record.invalid()) {
					atLeastOneError = true;
					out.print(record.toString());
					out.print("\r\n");
				}				
			}	
		
			out.close();
			
		}
		catch (Exception e) {
			// Any failure, including a failed open, is logged without a stack trace and not
			// rethrown, so log still returns false.
			logger.error("Error compileLocalLog "+e);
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
		return null;
	}

	@Override
	public String getShortLogString() {
		return null;
	}
}
