/*
 * Writes a one-line import summary for reason records to import_summary.log, with no per-record
 * details. When no record is invalid, the file gets a timestamped success line; otherwise it gets
 * only a blank line. Alongside the file it sets the error flag and a short resource text, and
 * getLogString returns whatever printLog appended. Each log call truncates the file, but logString
 * keeps growing and the flag is never reset.
 */
package axs.lightimport.loggers;

import axs.importing.manager.ImportResourceManager;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.ReasonRecordItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ReasonStandardLogger implements GeneralLogger 
{
	Logger _logger = null;
	Properties props = null;
	private String logFileName = null;
	private boolean atLeastOneError = false;

	private String logString = "";
	private String shortLogString = "";
	
	@Override
	public boolean init(Logger _logger, Properties props) 
	{
		this._logger = _logger;
		this._logger.debug("Init Logger");
		this.props = props;

		return false;
	}

	@Override
	public boolean log(RecordTable recordTable)
	{
		compileLocalLog(recordTable);
		return false;
	}

	@Override
	public void clean() 
	{
	}


	/**
	 * Counts the records whose invalid() is true. Every table entry must be a ReasonRecordItem or
	 * the cast throws. An empty table gives 0, which is the success case.
	 */
	private static int countInvalid(RecordTable recordTable)
	{
		int count =0;
		int i = 0;

		for (i = 0; i < recordTable.size(); i++)
			if (((ReasonRecordItem)recordTable.get(i)).invalid())
				count++;

		return count;
	}

	private void compileLocalLog(RecordTable table) 
	{
		PrintStream out = null;
		try {
			_logger.debug("Compiling LocalLog");
			String basePath = new File(props.getProperty("logger.filepath", "")).getAbsolutePath();
			String logFileName = "import_summary" + ".log";
			logFileName = basePath + File.separator + logFileName;
			
			// Passing false for append truncates any earlier summary, and autoflush pushes each
			// println to disk.
			out = new PrintStream(new FileOutputStream(logFileName,false),true);
			
			int i = 0;
			_logger.debug("Compiling Local Log File : " + basePath + File.separator + "import_summary.log");
			this.logFileName = logFileName;
			Date date = new Date();
			if(countInvalid(table)==0) 
			{
				printLog(out,date.toString() + " - Import process completed without errors.");
				shortLogString = ImportResourceManager.getString("Import.result","Import process completed without errors.");
			}else 
			{
				atLeastOneError = true;
				// For example, 3 invalid records give the Import.result.KO text, a space and 3.
				// Nothing about those records is written to the file.
				shortLogString = ImportResourceManager.getString("Import.result.KO","Errors during import process. Records not imported:") + " " +countInvalid(table);
			}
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
	public String getLogString() 
	{
		return logString;
	}
	
	/**
	 * Writes to the file and mirrors the same text into logString, with no line break added.
	 */
	private void printLog(PrintStream out, String logline)
	{
		out.print(logline);
		logString += logline ;
	}
	
	private void printlnLog(PrintStream out, String logline)
	{
		out.println(logline);
		logString += logline + "\n" ;
	}

	@Override
	public String getShortLogString() 
	{
		return shortLogString;
	}
}
