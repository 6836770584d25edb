/*
 * Writes a summary of a workforce import run to import_summary.log and keeps the same text in
 * memory. init must come first to supply the logger and properties. log then rewrites the file
 * from the given table, whose rows are the records to report, each formatted by toLogString. Rows
 * written through printLog and printlnLog are also appended to logString, and write errors are
 * logged rather than thrown, so log returns false either way.
 */
package axs.lightimport.loggers;

import axs.lightimport.importer.Field;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Logger that writes the workforce import summary file
 *
 */
public class WForceLogger_Enel implements GeneralLogger {

	/**
	 * Set by init; compileLocalLog logs through it, so init must run before log.
	 */
	Logger _logger=null;
	/**
	 * Supplies logger.filepath, the directory that receives the summary file.
	 */
	Properties props=null;
	private String logFileName=null;
	/**
	 * Becomes true the first time a non-empty table is logged; nothing in this class sets it back
	 * to false.
	 */
	private boolean atLeastOneError=false;
	/**
	 * Nothing clears this, so it grows with each log call on the same instance.
	 */
	private String logString="";
	private String shortLogString="";

	public WForceLogger_Enel()
	{
	}

	/**
	 * Initialize the Logger
	 * @param logger
	 * @param prop properties object
	 * @return always false
	 */
	@Override
	public boolean init(Logger logger,Properties prop)
	{
		_logger=logger;
		_logger.debug("Init Logger");
		props=prop;
		return false;
	}
	/**
	 * Put Errors Field in Table (Rows) to log Files
	 * @param table RecordTables
	 * @return always false
	 */
	@Override
	public boolean log(RecordTable table)
	{

		compileLocalLog(table);

		return false;
	}
	/**
	 * NOT USED
	 */
	@Override
	public void clean()
	{
	}


	/**
	 * Convert RecordItem To String
	 * @param recordItem Item
	 * @return ritorna il RecordItem in formato String
	 */
	String toLogString(RecordItem recordItem)
	{
		// Each row is stamped with the time it is formatted, not the time the record failed.
		// Metadata entries 1, 7, 0 and 13 are read as Field values, so the list must hold at least
		// 14 entries.
		StringBuffer sb=new StringBuffer();

		SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date d=new Date();

		sb.append(df.format(d)+" - ");
		sb.append("C.i.d: "+((Field)recordItem.getMetadata().get(1)).getValue()+"; ");
		sb.append("Identifier: "+recordItem.getIdentifier()+"; ");
		sb.append("Firstname: "+recordItem.getFirstname()+"; ");
		sb.append("Lastname: "+recordItem.getLastname()+"; ");
		sb.append("Codice societa: "+((Field)recordItem.getMetadata().get(7)).getValue()+"; ");
		sb.append("Matricola: "+((Field)recordItem.getMetadata().get(0)).getValue()+"; ");
		sb.append("Codice sede di lavoro: "+((Field)recordItem.getMetadata().get(13)).getValue()+"; ");
		sb.append("Error description: "+recordItem.get_reason());


		return sb.toString();

	}
	
	private static boolean isEmpty(String a_sStringa) {
        boolean fEmpty = true;
        if(a_sStringa != null)
            fEmpty = "".equals(a_sStringa);
        return fEmpty;
    }
	
	/**
	 * Compile the Local Logger Files
	 * @param table RecordTables
	 */
	private void compileLocalLog(RecordTable table)
	{

		PrintStream outStr=null;
		try{
			_logger.debug("Compiling LocalLog");

			File prfile=null;

			// With the property missing the path is empty, and an empty path resolves to the
			// working directory.
			prfile=new File(props.getProperty("logger.filepath",""));

			String outFileName=prfile.getAbsolutePath()+File.separator+"import_summary.log";
			logFileName=outFileName;

			// Append is false, so each call replaces the previous summary.
			FileOutputStream fos=new FileOutputStream(outFileName, false);
			outStr=new PrintStream(fos, false);

			int contaRecUnique=0;
			Date date=new Date();

			_logger.debug("Compiling Local Log File : "+prfile.getAbsolutePath()+File.separator+"import_summary.log");

			// The table size is the error count: three rows give a header reporting 3 records not
			// processed correctly.
			if((table.size())==0)
			{
				shortLogString= date.toString()+" - Nessun errore durante l'import della forza lavoro.";
				printLog(outStr, date.toString()+" - Nessun errore durante l'import della forza lavoro.");
			}
			else
			{
				atLeastOneError=true;
				shortLogString= date.toString()+" - Errori durante l'import della forza lavoro: "+(table.size())+" record non correttamente elaborati.";
				printLog(outStr, date.toString()+" - Errori durante l'import della forza lavoro: "+(table.size())+" record non correttamente elaborati.");

				// printLog adds no line terminator, so this marker follows the header on the same
				// line; record rows are separated by the explicit "\r\n".
				printLog(outStr,"----------DETAILS---------------------");

				//parse table data.
				for(int h=0;h<table.size();h++){

					//check null error
					String ret=toLogString((RecordItem)table.get(h));

					if(ret!=null)
					{
						printLog(outStr,ret);
						printLog(outStr,"\r\n");
						contaRecUnique=1;

					}
				}
				printlnLog(outStr,"----------END---------------------");
			}


			outStr.println();
			outStr.close();

		}catch(Exception ex)
		{
			_logger.error("EXCEPTION in compileLocalLog(): "+ex.getMessage(),ex);
		}finally
		{
			// Also reached when an exception skipped the close above.
			if(outStr!=null)
				outStr.close();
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
	
	private void printLog(PrintStream outStr,String row)
	{
		outStr.print(row);
		logString+=row;
	}
	private void printlnLog(PrintStream outStr,String row)
	{	
		outStr.println(row);
		logString+=row+"\n";
	}
	@Override
	public String getShortLogString() {
		return null;
	}
}
