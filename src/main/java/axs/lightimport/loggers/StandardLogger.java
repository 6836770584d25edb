/*
 * Builds the import summary file and in-memory text for generic records. When nothing is invalid
 * it writes a timestamped success line. Otherwise it writes a header with the invalid count, then
 * one fixed-width line per invalid record between DETAILS and END markers. Column widths and pad
 * characters come from properties with built-in defaults, and every value is right-aligned.
 * Subclasses in this package reuse the package-private _logger and props.
 */
package axs.lightimport.loggers;

import axs.importing.manager.ImportResourceManager;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public class StandardLogger implements GeneralLogger {

	Logger _logger = null;
	Properties props = null;
	private String logFileName = null;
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
	 * Concatenates five padded columns with no separator: company, identifier, first name, last
	 * name and reason. A null reason becomes an all-pad column, so with default lengths each line
	 * is 10+15+15+20+150 = 210 characters.
	 */
	public String toLogString(RecordItem info) {

		StringBuffer buffer = new StringBuffer();


		buffer.append(getAsFormattedString("logCompany", info.getCompany()));
		buffer.append(getAsFormattedString("logMatricola", info.getIdentifier()));
		buffer.append(getAsFormattedString("logNome", info.getFirstname()));
		buffer.append(getAsFormattedString("logCognome", info.getLastname()));

		//if not success, show the reason
		if (info.get_reason()!=null)
				buffer.append(getAsFormattedString("logDescrizione", info.get_reason()));
		else
			buffer.append(getAsFormattedString("logDescrizione", ""));

		
		return buffer.toString();
	}

	/**
	 * The value must be no longer than maxLength, or substring throws. Align 0 pads on the right,
	 * align 1 pads on the left, and any other value returns null. For example, "AB", 5, 1, '0'
	 * gives "00000".substring(0,3) + "AB" = "000AB".
	 */
	private String getLogFmtString(String value, int maxLength, int align, char spaceChar) {
		char[] spBuff = new char[maxLength];
		Arrays.fill(spBuff, spaceChar);
		String space = new String(spBuff);
		String ret = null;
		switch(align) {
		case 0: // left aligned
			ret =  value + space.substring(value.length());
			break;
		case 1: // right aligned
			ret = space.substring(0, maxLength - value.length()) + value ;
			break;
		}
		return ret;
	}

	public String getAsFormattedString(String key, String value) {

		try {
			// The width comes from "<key>.length", for example logCompany.length=8. The -1 default
			// selects the built-in table, where unknown keys get 150. A non-numeric value throws
			// and is caught below.
			int maxLenght = Integer.valueOf(props.getProperty(key + ".length", "-1").trim());
			if (maxLenght == -1) {
				if     (key.equalsIgnoreCase("logDivisione")) 		maxLenght  = 2;
				else if(key.equalsIgnoreCase("logCognome")			)	maxLenght  = 20; 
				else if(key.equalsIgnoreCase("logMatricola")		)	maxLenght  = 15;  
				else if(key.equalsIgnoreCase("logNome")				)	maxLenght  = 15; 
				else if(key.equalsIgnoreCase("logCompany")			)	maxLenght  = 10;
				else if(key.equalsIgnoreCase("logDescrizione")	)	maxLenght  = 150;
								

				else maxLenght = 150;
			}

			// Truncating first keeps getLogFmtString's precondition; for example, a 25-character
			// last name is cut to 20.
			if (value.length() > maxLenght) {
				value = value.substring(0, maxLenght);
			}
			String pad = props.getProperty(key + ".pad", " ");
			char spaceChar = ' ';
			// Only the first character of "<key>.pad" is used, and an empty property falls back to
			// a space.
			if (!isEmpty(pad)) {
				pad = props.getProperty(key + ".pad", " ");
				spaceChar = pad.charAt(0);
			}
			// right aligned
			return getLogFmtString(value, maxLenght, 1, spaceChar);
		}
		catch (Exception e) {
			// Any failure, such as a null value or an unparsable length, puts the exception's text
			// in place of the column, so the summary is still written.
			return e.toString();
		}
	}

	private static boolean isEmpty(String s) {
		return (s != null) ? ("".equals(s)) : true;
	}

	private static int countInvalid(RecordTable recordTable) {
		int count =0;
		int i = 0;

		for (i = 0; i < recordTable.size(); i++)
			if (((RecordItem)recordTable.get(i)).invalid())
				count++;

		return count;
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
			if(countInvalid(table)==0) {
				printLog(out,date.toString() + " - Import process completed without errors.");
				shortLogString = ImportResourceManager.getString("Import.result","Import process completed without errors.");
			}else {
				atLeastOneError = true;
				// For example, 2 invalid records write "<date> - Errors during import process: 2
				// records not imported." followed by the DETAILS marker.
				printlnLog(out,date.toString() + " - Errors during import process: " + countInvalid(table) + " records not imported.");
				shortLogString = ImportResourceManager.getString("Import.result.KO","Errors during import process. Records not imported:") + " " +countInvalid(table);
				printlnLog(out,"----------DETAILS---------------------");
				for (i = 0; i < table.size(); i++) {
					RecordItem record = (RecordItem)table.get(i);
					if(record.invalid()) {
						String logLine = toLogString(record);
						if(logLine != null) {
							printLog(out,logLine);
							// Record lines end in CRLF. printlnLog, by contrast, uses the platform
							// separator in the file and "\n" in logString.
							printLog(out,"\r\n");
							atLeastOneError = true;
						}
					}
				}
				printlnLog(out,"----------END---------------------");
			}			
			out.println();
			out.close();
		}
		catch (Exception e) {
			// Failures are logged with their stack trace and not rethrown. The file may be partly
			// written, and log still returns false.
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
	
	private void printLog(PrintStream out, String logline){
		out.print(logline);
		logString += logline ;
	}
	
	private void printlnLog(PrintStream out, String logline){
		out.println(logline);
		logString += logline + "\n" ;
	}

	@Override
	public String getShortLogString() {
		return shortLogString;
	}
}
