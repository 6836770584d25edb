/*
 * Wraps a log4j Logger under a given name and forwards every level to it. Error and fatal messages
 * are also appended, with a timestamp, to their own file, so that file holds only those levels.
 * The file is opened lazily on the first such message, which also writes an "Inizio Elaborazione"
 * header line. The atleastOne flag records whether any line reached the file.
 */
package axs.lightimport.customImporters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class MyLogger {
	Logger realLogger;
	String filePath;
	String fileName;
	PrintStream ps = null;
	/**
	 * Becomes true only after a line was actually written to the file, not when opening it failed.
	 */
	private boolean atleastOne = false;

	public void debug(Object obj, Throwable throwable) {
		realLogger.debug(obj, throwable);
	}

	public void debug(Object obj) {
		realLogger.debug(obj);
	}

	public void warn(Object obj, Throwable throwable) {
		realLogger.warn(obj, throwable);
	}

	public void warn(Object obj) {
		realLogger.warn(obj);
	}

	public void info(Object obj, Throwable throwable) {
		realLogger.info(obj, throwable);
	}

	public void info(Object obj) {
		realLogger.info(obj);
	}

	public void error(Object obj, Throwable throwable) {
		realLogger.error(obj, throwable);
		writeOnFile(obj, throwable);
	}

	public void error(Object obj) {
		realLogger.error(obj);
		writeOnFile(obj);
	}

	public void fatal(Object obj, Throwable throwable) {
		realLogger.fatal(obj, throwable);
		writeOnFile(obj, throwable);
	}

	public void fatal(Object obj) {
		realLogger.fatal(obj);
		writeOnFile(obj);
	}

	public MyLogger(String className, String filePath, String fileName) {
		this.realLogger = Logger.getLogger(className);
		this.filePath = filePath;
		this.fileName = fileName;
	}

	/**
	 * Once ps is set, later calls return true at once. The stream appends and flushes on each
	 * write, so earlier runs' lines are kept. If opening fails, ps stays null and the next error
	 * or fatal call tries again.
	 */
	private boolean init() {
		if (ps == null) {
			try {
				// A relative filePath is resolved against the working directory before the name is
				// joined with the platform separator.
				String filePath = new File(this.filePath).getAbsolutePath();
				String filepathname = filePath + File.separator + fileName;
				ps = new PrintStream(new FileOutputStream(filepathname, true), true);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				long data = System.currentTimeMillis();
				ps.print(formatter.format(new Timestamp(data)) + " " + "Inizio Elaborazione ");
				ps.print("\r\n");
				return true;
			} catch (Exception e) {
				realLogger.error("Errore Creando l'errorLog File");
				realLogger.error(e.getMessage(), e);
				return false;
			}
		}
		return true;
	}

	public void close() {
		if (ps != null) {
			ps.close();
		}
	}

	private void writeOnFile(Object obj) {
		if (init()) {
			atleastOne = true;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			long data = System.currentTimeMillis();
			ps.print(formatter.format(new Timestamp(data)) + " " + obj);
			ps.print("\r\n");
		}
	}

	/**
	 * Only the throwable's toString goes to the file, on an indented second line; the stack trace
	 * reaches log4j alone.
	 */
	private void writeOnFile(Object obj, Object exception) {
		if (init()) {
			atleastOne = true;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			long data = System.currentTimeMillis();
			ps.print(formatter.format(new Timestamp(data)) + " " + obj);
			ps.print("\r\n");
			ps.print("                    - " + exception);
			ps.print("\r\n");
		}
	}

	public boolean isAtleastOne() {
		return atleastOne;
	}

	public void setAtleastOne(boolean atleastOne) {
		this.atleastOne = atleastOne;
	}

	public Logger getRealLogger() {
		return realLogger;
	}

	public void setRealLogger(Logger logger) {
		realLogger = logger;
	}
}
