/*
 * Runs as a dynamic import step that fetches data files from an FTP server and imports them one at
 * a time. The step reads its settings into instance fields, connects and logs in, changes into the
 * remote data directory, and filters and orders the remote listing. For each file it downloads it
 * to one fixed local name, renames it on the server with ".old", runs ImportClient with the spec
 * path, uploads any import log, and deletes the local copy. Every helper reads the settings
 * through the private getters, so setParameters must run before them. Any throwable inside the FTP
 * session becomes a DynamicExecException after an attempt to disconnect.
 */
package axs.importClient.importer.dynamicExecution.dynamicClasses;

import axs.importClient.importer.ImportClient;
import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.utils.FileUtils;
import axs.importing.common.utils.StringUtilities;
import axs.importing.common.utils.dynamicExec.Dynamic;
import axs.importing.common.utils.exceptions.DynamicExecException;
import axs.util.ArrayUtils;
import axs.util.FtpClient;
import axs.util.properties.Properties;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SiecoRemoteDataFilesImporter implements Dynamic
{
	/**
	 * Each setting comes as a pair: the property key read by setParameters and the fallback passed
	 * with it to Properties.get.
	 */
	final private static String DEFAULT_REMOTEID = "anonymous"; 
	final private static String REMOTEID = "remoteId"; 

	final private static String DEFAULT_LOCALSPECPATH = "/opt/axs/xatlas/import/import.spec"; 
	final private static String LOCALSPECPATH = "localSpecPath"; 

	final private static String DEFAULT_REMOTEDATAFILEPATH = "./SIS/sis_ax_01"; 
	final private static String REMOTEDATAFILEPATH = "remoteDataFilePath"; 

	final private static String DEFAULT_REMOTEPASSWORD = "guest"; 
	final private static String REMOTEPASSWORD = "remotePassword"; 

	final private static String DEFAULT_REMOTELOGEXT = ".log"; 
	final private static String REMOTELOGEXT = "remoteLogExt"; 

	final private static String DEFAULT_LOCALDATAFILEPATH = "/opt/axs/xatlas/import/data"; 
	final private static String LOCALDATAFILEPATH = "localDataFilePath"; 

	final private static String DEFAULT_LOCALLOGFILENAME = "SIECO_LOG_TABLE"; 
	final private static String LOCALLOGFILENAME = "localLogFileName"; 

	final private static String DEFAULT_LOCALDATAFILENAME = "anagrafica.dat"; 
	final private static String LOCALDATAFILENAME = "localDataFileName"; 

	final private static String DEFAULT_LOCALLAUNCHPATH = "/opt/axs/xatlas/import/bin";
	final private static String LOCALLAUNCHPATH = "localLaunchPath";
	
	final private static String DEFAULT_REMOTEFTPSERVER = "ftp-server.example";
	final private static String REMOTEFTPSERVER = "remoteFtpServer";
	
	/**
	 * An empty data extension means only remote names without any extension pass the filter in
	 * purgeFileNamesNotHavingExtFromList.
	 */
	final private static String DEFAULT_REMOTEDATAFILEEXT = "";
	final private static String REMOTEDATAFILEEXT = "remoteDataFileExt";

	/**
	 * Stays null until execute assigns it, and every method logs through it, so no other method
	 * may run first.
	 */
	private Logger logger = null;

	/**
	 * Holds the checked local data directory as returned by FileUtils.getFilePath;
	 * getLocalDataPath and setLocalDataPath read and write it.
	 */
	private String localPath;
	private String specPath;
	private String localFileName;
	private String localLogFileName;
	private String launchPath;
	private String dataExt;
	private String logExt;
	private String ftpServer;

	private String remotePath;
	private String id;
	private String passwd;

	@Override
	public Object execute(DbImportGeneralConfigurationBean dbImportGeneralConfigurationBean, Object recordBean, Object[] recordBeansByImportIndexes, Map recordBeansActionType, Logger logger, String dynExecImportClientSidePropertiesPath) throws DynamicExecException
	{
		// The logger is stored before setParameters runs because setParameters and
		// checkLocalDataPath log through the field.
		this.logger = logger;
		logger.debug("START OF BSH IMPORT SESSION");

		// The properties file path comes from the bean's before-import properties path, and a
		// missing or blank path stops the step before any connection is made.
		setParameters(dbImportGeneralConfigurationBean);

		logger.debug("\nBSH IMPORT SESSION BEGIN " + new Date() + "\n");

		FtpClient client = new FtpClient();

		try
		{
			logger.debug("spec path is " + getSpecPath());
			client.connect(getFtpServer());
			logger.debug("logging in to ftp server (user = " + id + ")" + "\n");
			// A failed login is only logged: the client is still disconnected and execute returns
			// normally.
			if (client.login(getId(), getPasswd()))
			{
				logger.debug("will move into target path and import data files...");
				moveToTargetAndImportDataFiles(getSpecPath(), getLocalDataPath(), getDataExt(), getRemotePath(), client);
			}
			else
				logger.debug("unable to login to server " + getFtpServer() + " using id = " + id + " and password = ********");
			// This disconnect runs only on the success path; the catch block makes its own
			// attempt.
			client.disconnect();
			logger.debug("disconnected from ftp server " + getFtpServer());
		}
		catch (Throwable e)
		{
			logger.error(e.getMessage(),e);
			try
			{
				client.disconnect();
			}
			catch (Throwable t)
			{
				logger.debug("unable to disconnect from ftp server " + getFtpServer());
			}
			// Only the message of the original throwable is carried over, appended to the fixed
			// text.
			throw new DynamicExecException("unable to import Sieco's data files:"+e.getMessage());
		}

		logger.debug("END OF BSH IMPORT SESSION");
		// On every path that does not throw, the result is null.
		return null;
	}
	
	private void checkLocalDataPath(String localDataPath) throws DynamicExecException
	{
		// Null or blank paths are rejected and an existing non-directory is rejected. A missing
		// path is created with mkdirs, including any missing parent directories.
		if ((localDataPath == null) || (localDataPath.trim().equals("")))
			throw new DynamicExecException("Invalid Local Data Peth: cannot create the directory specified as local path to be used for hosting data files (" + getLocalDataPath() + ") is not a directory");
		File fic = new File(localDataPath);
		if (!fic.exists())
		{
			try
			{
				// A false return from mkdirs is turned into an IOException, which the catch below
				// rewraps as a DynamicExecException.
				if (!fic.mkdirs())
					throw new IOException("unable to create " + localDataPath);
				logger.debug("Since it didn't already exist, the local path to be used for hosting data files (" + getLocalDataPath() + " was created");
			}
			catch (Exception e)
			{
				logger.error(e);
				throw new DynamicExecException("Unable to create the directory specified as local path to be used for hosting data files (" + getLocalDataPath() + ") is not a directory");
			}
		}
		else if (!fic.isDirectory())
		{
			throw new DynamicExecException("The local path specified for hosting data files (" + getLocalDataPath() + ") is not a directory");
		}		
	}

	private void setParameters(DbImportGeneralConfigurationBean dbImportGeneralConfigurationBean) throws DynamicExecException
	{
		// Reads every setting from this file, validates the local data directory, and stores the
		// values in the fields; an absent or blank path, or a file that does not exist, raises
		// DynamicExecException.
		String dynExecImportClientSidePropertiesPath = dbImportGeneralConfigurationBean.getDynExecBeforeImportClientSidePropertiesPath();
		logger.debug("Properties are in: " + dynExecImportClientSidePropertiesPath);
		if (dynExecImportClientSidePropertiesPath == null || dynExecImportClientSidePropertiesPath.trim().equals(""))
			throw new DynamicExecException("While dynamically executing (client side) before launch of importpump \n Unable to get a file of setting properties");
		File fic = new File(dynExecImportClientSidePropertiesPath);
		if (!fic.exists())
			throw new DynamicExecException("While dynamically executing (client side) before launch of importpump \n Unable to get the specified file of setting properties (" + dynExecImportClientSidePropertiesPath + ")");
		Properties p = new Properties(dynExecImportClientSidePropertiesPath);
		
		logger.debug("parameters are:\n");

		setDataExt(p.get(REMOTEDATAFILEEXT, DEFAULT_REMOTEDATAFILEEXT));
		logger.debug("[data file extension = " + getDataExt() + "]" + "\n");
		
		setFtpServer(p.get(REMOTEFTPSERVER, DEFAULT_REMOTEFTPSERVER));
		logger.debug("[ftp server = " + getFtpServer() + "]" + "\n");

		setLaunchPath(p.get(LOCALLAUNCHPATH, DEFAULT_LOCALLAUNCHPATH));
		logger.debug("[local launch path = " + getLaunchPath() + "]" + "\n");

		setLocalFileName(p.get(LOCALDATAFILENAME, DEFAULT_LOCALDATAFILENAME));
		logger.debug("[local data file name = " + getLocalFileName() + "]" + "\n");

		setLocalLogFileName(p.get(LOCALLOGFILENAME, DEFAULT_LOCALLOGFILENAME));
		logger.debug("[local log file name = " + getLocalLogFileName() + "]" + "\n");

		String localDataPath = p.get(LOCALDATAFILEPATH, DEFAULT_LOCALDATAFILEPATH);
		// The directory is checked, and created when absent, before its path is stored, so
		// downloads never target a directory that is missing.
		checkLocalDataPath(localDataPath);
		
		setLocalDataPath(FileUtils.getFilePath(localDataPath));
		logger.debug("[local path = " + getLocalDataPath() + "]" + "\n");

		setLogExt(p.get(REMOTELOGEXT, DEFAULT_REMOTELOGEXT));
		logger.debug("[remote log ext = " + getLogExt() + "]");

		setPasswd(p.get(REMOTEPASSWORD, DEFAULT_REMOTEPASSWORD));
		// The password itself is never written to the log.
		logger.debug("[password = ********]" + "\n");

		setRemotePath(p.get(REMOTEDATAFILEPATH, DEFAULT_REMOTEDATAFILEPATH));
		logger.debug("[remote path = " + getRemotePath() + "]" + "\n");

		setSpecPath(p.get(LOCALSPECPATH, DEFAULT_LOCALSPECPATH));
		logger.debug("[specification path = " + getSpecPath() + "]" + "\n");

		setId(p.get(REMOTEID, DEFAULT_REMOTEID));
		logger.debug("[id = " + getId() + "]" + "\n");

	}

	/**
	 * Runs numberOfFile passes. Each pass takes the first name of the ordered remaining list,
	 * imports it, and drops it from the array. With three names, the passes handle them in list
	 * order and the array shrinks 3, 2, 1.
	 */
	void importLoop(String specPath, String localPathForRemoteDataFiles, String dataExt, FtpClient client, String[] remoteFilesToBeImported, int numberOfFile, 
			String remotePath) throws IOException
	{
		String spec = specPath;
		for (int i = 0; i < numberOfFile; i++)
		{
			logger.debug("\nlist of remaining file to be imported is \n" + ArrayUtils.printArray(remoteFilesToBeImported) + "\n");
			// The first entry of the ordered remaining list is taken; it is recomputed each pass
			// because the array is rebuilt at the end of the pass.
			String oldestOne = getOldestFileNameFromList(remoteFilesToBeImported);
			
			countFile(i); 
			// Download runs before the remote rename so the file is fetched under its listed name.
			download(localPathForRemoteDataFiles, client, oldestOne);
			logger.debug("the file " + oldestOne + " was downloaded as " + getLocalFileName() + " \n" +
					"renaming remote file ...\n");

			// The rename happens before the import, so an exception later in this pass leaves the
			// remote file under its ".old" name.
			client.renameFile(oldestOne, changeFileExt(oldestOne, ".old"));
			logger.debug("the remote file " + oldestOne + " was (remotely) renamed" + "\n" +
					"importing (spec: " + spec + ")..." + "\n");

			logger.debug("running new IMPORT LOOP...");
			// ImportClient gets only the spec path, never the downloaded file, so the spec must
			// read its data from localDataFilePath plus localDataFileName. Every pass reuses that
			// one local name, which is why files are handled strictly one at a time.
			// The import writes a log only at a bad row, so the previous file's log is removed first.
			new File(getLaunchPath(), getLocalLogFileName()).delete();
			new ImportClient().importClient(new String[] { "-s", spec });
			logger.debug("the file " + oldestOne + " was imported" + "\n");
			// The array is reassigned here so the next pass cannot pick the same name again.
			remoteFilesToBeImported = StringUtilities.purgeValueFromArray(remoteFilesToBeImported, oldestOne); 
			// The log is uploaded while the client is still in the remote data directory, so it
			// lands beside the data files.
			saveLocalLogToRemoteServer(client, remotePath, oldestOne);
			// Removing the local copy ends the pass; if deletion fails, download deletes the
			// leftover file on the next pass.
			removeDownload(localPathForRemoteDataFiles);
		}
	}

	private void saveLocalLogToRemoteServer(FtpClient client, String remotePath, String remoteDataFileName) throws IOException
	{
		// The launch path is made absolute because the log is looked up in that directory, the
		// same one importLoop clears before each import.
		String localPath = new File(getLaunchPath()).getAbsolutePath();

		String localLogPath = localPath + File.separator + getLocalLogFileName();
		// An unreadable or absent log means there is nothing to upload, and the method returns
		// without error.
		if (!(new File(localPath + File.separator + getLocalLogFileName()).canRead()))
		{
			logger.debug("there's no IMPORT LOG file (" + localLogPath + " to be remotely saved");
			return;
		}

		logger.debug("local path log file (" + getLocalLogFileName() + ") is taken from is '" + localPath + "' -> " + (localPath + File.separator + getLocalLogFileName()));
		logger.debug("tha name of the oldest data file was '" + remoteDataFileName + "'");

		String logFileName;
		// With an empty data extension the log extension is appended, so "sis_0001" with ".log"
		// becomes "sis_0001.log". Otherwise the name's extension, the data extension whatever its
		// case, is replaced by the log extension.
		if (!getDataExt().trim().equals(""))
			logFileName = changeFileExt(remoteDataFileName, getLogExt());
		else
			logFileName = remoteDataFileName + getLogExt();

		logger.debug("remote log file name will be '" + logFileName);

		// A failed upload is only logged and does not stop the loop over the remaining files.
		if (!client.uploadFile(logFileName, localLogPath))
			logger.debug("unable to remotely save log");
		else
			logger.debug("log file was saved to server at location " + remotePath + "/" + remoteDataFileName);
	}

	/**
	 * Puts the remote file at localPathForRemoteDataFiles plus the local data file name, replacing
	 * any file already there, and throws IOException when the file cannot be prepared or fetched.
	 */
	private void download(String localPathForRemoteDataFiles, FtpClient client, String oldestOne) throws IOException
	{
		// An empty or null local name is reset to the default, which also changes the field that
		// later reads use.
		if (getLocalFileName() == null || getLocalFileName().equals(""))
			setLocalFileName(DEFAULT_LOCALDATAFILENAME);
		String localDataFile = localPathForRemoteDataFiles + File.separator + getLocalFileName();
		boolean ok = true;
		File localLogFile = new File(localDataFile);
		// When no file exists, an empty file is created first, and a false return from
		// createNewFile aborts with an IOException that has no message.
		if (!localLogFile.exists())
		{
			logger.debug("had to create a brand new local file (" + localDataFile + ")");
			ok = localLogFile.createNewFile();
		}
		else
		{
			// An existing file is deleted, and a failed delete is not treated as an error: ok
			// stays true and the download still runs.
			if (localLogFile.delete())
				logger.debug("there was already a local file (" + localDataFile + ") -> was deleted");
		}

		if (ok)
		{
			logger.debug("the oldest file is " + oldestOne + "\n" +
					"downloading..." + "\n");
			// A false return from downloadFile becomes an IOException, which ends the loop and
			// reaches execute's catch.
			if (!client.downloadFile(oldestOne, localDataFile))
				throw new IOException("unable to download " + oldestOne);
		}
		else
		{
			logger.debug("impossible to create a local file of data");
			throw new IOException();
		}
	}

	/**
	 * Deletes the downloaded data file after its import; a missing file or a failed delete is only
	 * logged.
	 */
	private void removeDownload(String localPathForRemoteDataFiles) throws IOException
	{
		String localDataFile = localPathForRemoteDataFiles + File.separator + getLocalFileName();
		File localLogFile = new File(localDataFile);
		if (!localLogFile.exists())
		{
			logger.debug("couldn't remove local data file (" + localDataFile + ") 'cause it was already missing");
		}
		else
		{
			if (localLogFile.delete())
				logger.debug("the just used data file (" + localDataFile + ") -> was deleted");
			else
				logger.debug("was unable to remove local (previously) downloaded file -> it will be deleted during next importing");
		}
	}

	/**
	 * Null or empty lists are only logged. Otherwise the local path is made absolute, so the
	 * spec's data location and the download location agree, and the loop runs with the list's
	 * length as the pass count.
	 */
	private void importRemoteDataFiles(String specPath, String localPathForRemoteDataFiles, String dataExt, FtpClient client, String[] remoteFilesToBeImported, 
			String remotePath) throws IOException
	{
		if (remoteFilesToBeImported != null && remoteFilesToBeImported.length > 0)
		{
			int numberOfFile = remoteFilesToBeImported.length;
			logger.debug("there are " + numberOfFile + " files having extension '" + dataExt + "'");
			File localPath = new File(localPathForRemoteDataFiles);
			if (!localPath.isAbsolute())
				localPathForRemoteDataFiles = localPath.getAbsolutePath();
			if (!localPath.exists())
				localPath.createNewFile();
			logger.debug("the absolute local path used to host remote data file is " + localPathForRemoteDataFiles);
			// numberOfFile is the length of the filtered list, so the loop makes exactly one pass
			// per selected name.
			importLoop(specPath, localPathForRemoteDataFiles, dataExt, client, remoteFilesToBeImported, numberOfFile, remotePath); 
		}
		else 
			logger.debug("there are not data file to be imported in remote path!");
	}


	/**
	 * Filters the raw listing by the data extension and hands the result on. A null result from
	 * the purge, meaning no name matched, is reported as "no data files" by importRemoteDataFiles.
	 */
	private void getListOfFileToBeImportedAndImport(String specPath, String localPathForRemoteDataFiles, String dataExt, FtpClient client, 
			String[] remoteFilesToBeImported, String remotePath) throws IOException
	{
		String[] remoteFilesWithDataExtToBeImported;

		if (remoteFilesToBeImported != null && remoteFilesToBeImported.length > 0)
		{
			int count = remoteFilesToBeImported.length;
			logger.debug("there are " + count + " files\n" + ArrayUtils.printArray(remoteFilesToBeImported) + "\n");
			logger.debug("trying to purge files from list...");
			try
			{
				// Logging is always on here, so every name and its verdict are written to the
				// debug log.
				remoteFilesWithDataExtToBeImported = purgeFileNamesNotHavingExtFromList(remoteFilesToBeImported, dataExt, true);
			}
			catch (Exception e)
			{
				logger.error(e.getMessage(), e);
				// purging failed: the unfiltered list is imported
				remoteFilesWithDataExtToBeImported = remoteFilesToBeImported;
			}
			importRemoteDataFiles(specPath, localPathForRemoteDataFiles, dataExt, client, remoteFilesWithDataExtToBeImported, remotePath);
		}
		else
			logger.debug("list of files is empty!");
	}

	/**
	 * Failing to enter the remote directory is only logged, so execute still disconnects and
	 * returns normally without importing anything.
	 */
	private void moveToTargetAndImportDataFiles(String specPath, String localPathForRemoteDataFiles, String dataExt, String remoteRootPath, FtpClient client) throws IOException
	{

		if (client.changeDirectory(remoteRootPath))
		{
			logger.debug("moved into data directory  " + remoteRootPath + "\n");

			logger.debug("current remote path is " + client.getCurrentDirectory() + "\n");

			logger.debug("getting list of files... \n");

			// The raw listing is one string, which is split on newlines into an ordered array.
			String rawList = client.listFiles();

			logger.debug(rawList + "\n");
			logger.debug("getting ordered list of files... \n");

			// remoteRootPath is passed on as the remote path used in the log-upload message.
			getListOfFileToBeImportedAndImport(specPath, localPathForRemoteDataFiles, dataExt, client, 
					StringUtilities.getOrderedStringsListOutOfSingleString(rawList, "\n"), remoteRootPath);
		}
		else
			logger.debug("unable to move to target dir " + remoteRootPath);

	}

	/**
	 * Logs an ordinal for pass index i: 0, 1 and 2 give "1st", "2nd" and "3rd", and any other i
	 * gives i+1 with "th", so i = 3 logs "4th".
	 */
	private void countFile(int i)
	{
		if (i == 0)
			logger.debug("importing 1st file");
		else if (i == 1)
			logger.debug("importing 2nd file");
		else if (i == 2)
			logger.debug("importing 3rd file");
		else
			logger.debug("importing " + (i + 1) + "th file");		
	}


	/**
	 * Returns null for a null or empty name; otherwise returns FileUtils.getFileName of the name
	 * with newExtension appended, appending nothing when newExtension is null or empty.
	 */
	public String changeFileExt(String fileName, String newExtension)
	{
		String out = null;
		if ((fileName != null) && !(fileName.equals("")))
		{
			out = FileUtils.getFileName(fileName);
			if ((newExtension != null) && (!newExtension.equals("")))
				out += newExtension;
			else
				out += "";
		}
		return out;
	}

	/**
	 * Returns null for a null or empty list; otherwise returns the first element of the list as
	 * ordered by StringUtilities.getOrderedStringsList.
	 */
	String getOldestFileNameFromList(String[] listOfFileNames)
	{
		String out = null;
		if ((listOfFileNames != null) && (listOfFileNames.length > 0))
			out = StringUtilities.getOrderedStringsList(listOfFileNames)[0];
		return out;
	}

	/**
	 * @param 	remoteFilesToBeImported	names of the remote files to be filtered
	 * @param 	extensionFilter	null or "" 	for files with no extension (they are not filtered out)
	 * 									not null and not empty for files with selected extension
	 */
	String[] purgeFileNamesNotHavingExtFromList(String[] remoteFilesToBeImported, String extensionFilter, boolean extraLogging) throws Exception
	{
		String[] out = null;
		// A null or empty input returns null instead of an empty array; callers treat both null
		// and empty as "nothing to import".
		if ((remoteFilesToBeImported == null) || (remoteFilesToBeImported.length <= 0))
			return null;
		
		Vector<String> vFilesWithSelectedExt = new Vector<String>();
		String fileName, ext;

		logger.debug("current extension filter is '" + extensionFilter + "'\n");
		for (int i = 0; i < remoteFilesToBeImported.length; i++)
		{
			fileName = remoteFilesToBeImported[i];
			ext = FileUtils.getFileExt(fileName);
			
			if (extraLogging)
				logger.debug("current file is " + fileName);
			
			boolean added = false;
			if ((ext != null) && (!ext.equals("")))
			{
				if (extraLogging)
					logger.debug("current file's extension is " + ext);
				// The comparison ignores case, so the filter and the extension returned by
				// FileUtils.getFileExt only need to match letter for letter. extensionFilter must
				// not be null here; if it is, toUpperCase throws and the caller falls back to the
				// unfiltered list.
				if (ext.toUpperCase().equals(extensionFilter.toUpperCase()))
					added = true;
			}
			else
			{
				if (extraLogging)
					logger.debug("current file has no extension");
				// A name without an extension is kept only when the filter is null or empty, so a
				// non-empty filter drops every name that has no extension.
				added = ((extensionFilter == null) || (extensionFilter.equals("")));
			}
			if (added)
			{
				if (extraLogging)
					logger.debug("current file (" + fileName + ") IS a data file to be imported" + "\n");
				vFilesWithSelectedExt.add(fileName);
			}
			else if (extraLogging)
				logger.debug("current file (" + fileName + ") IS NOT a data file to be imported" + "\n");
		}
		// When no name matches, out stays null rather than becoming an empty array.
		if (vFilesWithSelectedExt.size() > 0)
		{
			out = new String[vFilesWithSelectedExt.size()];
			vFilesWithSelectedExt.copyInto(out);
			if (extraLogging)
				logger.debug("\npurged list of file names \n" + ArrayUtils.printArray(out) + "\n");
		}
		return out;
	}

	/**
	 * The private accessors below wrap the fields filled by setParameters; only download writes
	 * one of them again, resetting the local file name.
	 */
	private String getDataExt()
	{
		return dataExt;
	}

	private void setDataExt(String dataExt)
	{
		this.dataExt = dataExt;
	}

	private String getFtpServer()
	{
		return ftpServer;
	}

	private void setFtpServer(String ftpServer)
	{
		this.ftpServer = ftpServer;
	}

	private String getId()
	{
		return id;
	}

	private void setId(String id)
	{
		this.id = id;
	}

	private String getLaunchPath()
	{
		return launchPath;
	}

	private void setLaunchPath(String launchPath)
	{
		this.launchPath = launchPath;
	}

	private String getLocalFileName()
	{
		return localFileName;
	}

	private void setLocalFileName(String localFileName)
	{
		this.localFileName = localFileName;
	}

	private String getLocalLogFileName()
	{
		return localLogFileName;
	}

	private void setLocalLogFileName(String localLogFileName)
	{
		this.localLogFileName = localLogFileName;
	}

	/**
	 * Returns the field named localPath, which holds the local data directory.
	 */
	private String getLocalDataPath()
	{
		return localPath;
	}

	private void setLocalDataPath(String localPathForRemoteDataFiles)
	{
		this.localPath = localPathForRemoteDataFiles;
	}

	private String getLogExt()
	{
		return logExt;
	}

	private void setLogExt(String logExt)
	{
		this.logExt = logExt;
	}

	private String getPasswd()
	{
		return passwd;
	}

	private void setPasswd(String passwd)
	{
		this.passwd = passwd;
	}

	private String getRemotePath()
	{
		return remotePath;
	}

	private void setRemotePath(String remotePath)
	{
		this.remotePath = remotePath;
	}

	private String getSpecPath()
	{
		return specPath;
	}

	private void setSpecPath(String specPath)
	{
		this.specPath = specPath;
	}
}
