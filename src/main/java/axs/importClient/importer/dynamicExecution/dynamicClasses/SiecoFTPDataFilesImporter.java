/*
 * Downloads data files from an FTP server one at a time, keeps only the rows whose company and
 * ubic fields match a configured filter, runs ImportClient on each filtered file and uploads any
 * import log back beside the source file. execute first loads every setting from a properties file
 * through setParameters into instance fields and the companies array. It then logs in, changes to
 * the remote data directory, lists and orders the names there, keeps those with the configured
 * extension and hands them to importLoop. Each pass of importLoop downloads and filters the next
 * file, renames the remote copy to an .old extension, runs the import, uploads the log and deletes
 * the local copy. The filtered file always gets the same local name, so passes must run one after
 * another, and every helper depends on the logger and settings that execute sets first.
 */
package axs.importClient.importer.dynamicExecution.dynamicClasses;

import axs.importClient.importer.ImportClient;
import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.utils.FileUtils;
import axs.importing.common.utils.StringUtilities;
import axs.importing.common.utils.destDbHandling.DbDataStructure;
import axs.importing.common.utils.dynamicExec.Dynamic;
import axs.importing.common.utils.exceptions.DynamicExecException;
import axs.util.ArrayUtils;
import axs.util.properties.Properties;

import com.oroinc.net.ftp.FTPClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds all settings and the company filter as instance fields that each execute call refills, so
 * two concurrent calls on one instance would overwrite each other's settings.
 */
public class SiecoFTPDataFilesImporter implements Dynamic {

	/**
	 * Each property key constant is paired with a DEFAULT_ value that setParameters uses when the
	 * key is absent from the settings file.
	 */
	private static final String DEFAULT_REMOTEID="anonymous";
	private static final String REMOTEID = "remoteId";
	
	private static final String DEFAULT_LOCALSPECPATH="/opt/axs/xatlas/import/import.spec";	
	private static final String LOCALSPECPATH = "localSpecPath";
	
	private static final String DEFAULT_REMOTEDATAFILEPATH="./SIS/sis_ax_01";
	private static final String REMOTEDATAFILEPATH = "remoteDataFilePath";
	
	private static final String DEFAULT_REMOTEPASSWORD="guest";
	private static final String REMOTEPASSWORD = "remotePassword";
	
	private static final String DEFAULT_REMOTELOGEXT=".log";
	private static final String REMOTELOGEXT = "remoteLogExt";
	
	private static final String DEFAULT_LOCALDATAFILEPATH="/opt/axs/xatlas/import/data";
	private static final String LOCALDATAFILEPATH = "localDataFilePath";
	
	private static final String DEFAULT_LOCALLOGFILENAME="SIECO_LOG_TABLE";
	private static final String LOCALLOGFILENAME = "localLogFileName";
	
	private static final String DEFAULT_LOCALDATAFILENAME="anagrafica.dat";
	private static final String LOCALDATAFILENAME = "localDataFileName";
	
	private static final String DEFAULT_LOCALLAUNCHPATH="/opt/axs/xatlas/import/bin";
	private static final String LOCALLAUNCHPATH = "localLaunchPath";
	
	private static final String DEFAULT_REMOTEFTPSERVER="ftpserver.example";
	private static final String REMOTEFTPSERVER = "remoteFtpServer";
	
	private static final String DEFAULT_REMOTEDATAFILEEXT="";
	private static final String REMOTEDATAFILEEXT = "remoteDataFileExt";
	
	/**
	 * Keys for the 1-based, inclusive column ranges that executeFilter cuts from each row;
	 * configured values and defaults alike are trimmed and parsed as integers.
	 */
	private static final String UBIC_BEGIN = "ubic_util.begin";
	private static final String UBIC_END = "ubic_util.end";
	private static final String COMPANY_BEGIN = "company.begin";
	private static final String COMPANY_END = "company.end";
	private static final String DEFAULT_UBIC_BEGIN = "155";
	private static final String DEFAULT_UBIC_END = "157";
	private static final String DEFAULT_COMPANY_BEGIN = "1";
	private static final String DEFAULT_COMPANY_END = "4";
	
	/**
	 * Set at the start of execute before any other method runs; every helper logs through it and
	 * would fail if it were still null.
	 */
	Logger logger = null;
	
	// PROPERTIES 
	private String remoteId;
	/**
	 * Filled only by setParameters; later steps read them through the private getters, so
	 * setParameters must run before any FTP or file work.
	 */
	private String specPath ;
	private String dataExt;
	private String remotePath ;
	private String passwd;
	private String logExt ;
	private String localPath;
	private String localLogFileName ;
	private String localFileName;
	private String launchPath;
	private String ftpServer;	
	// END OF PROPERTIES
	
	// Filter Parameters
	private int ubicBegin;
	private int ubicEnd;
	private int companyBegin;
	private int companyEnd;
	/**
	 * One entry per filter.companyN key, built by setCompaniesUbications; on a fresh instance with
	 * no such key it stays null, the lookup in executeFilter then fails inside its try, and every
	 * row is dropped.
	 */
	private CompanyUbications[] companies;
	
	
	
	/**
	 * @see Dynamic#execute(DbImportGeneralConfigurationBean, Object, Object[], Map, Logger, String)
	 */
	@Override
	public Object execute(	DbImportGeneralConfigurationBean dbImportConfigBean,
	   						Object arg1,
	   						Object[] arg2,
	   						Map arg3,
	   						Logger logger,
							String sessionName) throws DynamicExecException 
	{
		// Start
		this.logger = logger;
		logger.debug("START OF BSH IMPORT SESSION");
	
		// Runs before the try block, so a missing settings file reaches the caller as its own
		// DynamicExecException, and a non-numeric column bound as an unchecked
		// NumberFormatException, neither wrapped by the handler below.
		setParameters(dbImportConfigBean);
		
		logger.debug("\nBSH IMPORT SESSION BEGIN " + new Date() + "\n");
				
		// Created before the try so the finally block can always check and close the connection.
		FTPClient client = new FTPClient();
		
		try {
			logger.debug("spec path is " + getSpecPath());
			
			client.connect(getFtpServer());
			logger.debug("logging in to ftp server (user = " + remoteId + ")" + '\n');
			// A refused login is only logged: the method still disconnects and returns null
			// without importing anything or raising an error.
			if (client.login(getId(), getPasswd())) {
				logger.debug("will move into target path and import data files...");
				moveToTargetAndImportDataFiles(getSpecPath(), getLocalDataPath(), getDataExt(), getRemotePath(), client);				
			}			
			else {
				logger.debug("unable to login to server " + getFtpServer() + " using id = " + remoteId);
			}
		
			client.disconnect();		
			logger.debug("disconnected from ftp server " + getFtpServer());
		}		
		catch(Throwable e) {
			// Any failure, including an IOException from a download or an unchecked error, is
			// logged and rewrapped with its message, so callers see only DynamicExecException.
			logger.error(e.getMessage(), e);
			throw new DynamicExecException("unable to import Sieco's data files:" + e.getMessage());
		}
		finally {
			// Reached when a failure skipped the normal disconnect; isConnected avoids a second
			// disconnect on the normal path, and a close error is only logged so it cannot hide
			// the original exception.
			if (client.isConnected()) {
				try {
					client.disconnect();
				}
				catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		
		logger.debug("END OF BSH IMPORT SESSION");
		
		// Always null; the result carries no information.
		return null;
	}
	
	/**
	 * Validates the local data directory: null or blank input throws, a missing path is created
	 * together with its parents, and an existing path that is not a directory throws.
	 */
	private void checkLocalDataPath(String theLocalPath) throws DynamicExecException
	{
		if(theLocalPath==null || theLocalPath.trim().equals(""))
			throw new DynamicExecException("Invalid Local Data Peth: cannot create the directory specified as local path to be used for hosting data files (" + getLocalDataPath() + ") is not a directory");
		
		
		File testFile = new File(theLocalPath);
		
		if(!testFile.exists())
		{
			
			try 
			{
				// mkdirs creates any missing parent directories as well.
				if (!testFile.mkdirs())
					throw new IOException("unable to create " + getLocalDataPath());
				logger.debug("Since it didn't already exist, the local path to be used for hosting data files (" + getLocalDataPath() + " was created");	
			}
			catch (Exception e)
			{
				logger.error(e);
				// Any failure here, including a SecurityException from mkdirs, becomes a
				// DynamicExecException, which stops setParameters before the remaining settings
				// are read.
				throw new DynamicExecException("Unable to create the directory specified as local path to be used for hosting data files (" + getLocalDataPath() + ") is not a directory");
			}	
		}	
		else if(!testFile.isDirectory())
		{
			throw new DynamicExecException("The local path specified for hosting data files (" + getLocalDataPath() + ") is not a directory");
		}
	}	
	
	/**
	 * Reads every setting from the client-side properties file named by the configuration bean,
	 * falling back to the DEFAULT_ value for each missing key. If a step throws, the fields after
	 * it keep whatever values they held before.
	 */
	private void setParameters(DbImportGeneralConfigurationBean dbImportConfigBean) throws DynamicExecException
	{
		String setupPropertiesPath = dbImportConfigBean.getDynExecBeforeImportClientSidePropertiesPath();
		logger.debug("Properties are in: " + setupPropertiesPath);
		
		// A null or blank path goes to the else branch and throws; an existing path must also name
		// an existing file.
		if(setupPropertiesPath!=null && !setupPropertiesPath.trim().equals(""))
		{	
			File fileOfProperties = new File(setupPropertiesPath);
			if(!fileOfProperties.exists())
				throw new DynamicExecException("While dynamically executing (client side) before launch of importpump " +
									"\n Unable to get the specified file of setting properties (" + setupPropertiesPath + ")");
			
			Properties settingProperties = new Properties(setupPropertiesPath); 
			logger.debug("parameters are:\n");
			
			// Get data file ext
			setDataExt(settingProperties.get(REMOTEDATAFILEEXT, DEFAULT_REMOTEDATAFILEEXT));
			logger.debug("[data file extension = " + getDataExt() + "]\n");

			// Get ftp Server
			setFtpServer(settingProperties.get(REMOTEFTPSERVER, DEFAULT_REMOTEFTPSERVER));
			logger.debug("[ftp server = " + getFtpServer() + "]\n");

			// Get local Launch Path
			setLaunchPath(settingProperties.get(LOCALLAUNCHPATH, DEFAULT_LOCALLAUNCHPATH));
			logger.debug("[local launch path = " + getLaunchPath() + "]\n");
			
			// Get local Data File Name
			setLocalFileName(settingProperties.get(LOCALDATAFILENAME, DEFAULT_LOCALDATAFILENAME));
			logger.debug("[local data file name = " + getLocalFileName() + "]\n");
			
			// Get local Log File Name
			setLocalLogFileName(settingProperties.get(LOCALLOGFILENAME, DEFAULT_LOCALLOGFILENAME));
			logger.debug("[local log file name = " + getLocalLogFileName() + "]\n");
			
			// Get local Path
			String localPathToBeChecked = settingProperties.get(LOCALDATAFILEPATH, DEFAULT_LOCALDATAFILEPATH);
			// Checked, and created if needed, before being stored, so download and importLoop can
			// assume the directory exists.
			checkLocalDataPath(localPathToBeChecked);
			setLocalDataPath(FileUtils.getFilePath(localPathToBeChecked));
			logger.debug("[local path = " + getLocalDataPath() + "]\n");
			
			// Get log ext
			setLogExt(settingProperties.get("remoteLogExt", ".log"));
			logger.debug("[remote log ext = " + getLogExt() + "]");
			
			// Get password
			setPasswd(settingProperties.get(REMOTEPASSWORD, DEFAULT_REMOTEPASSWORD));
			// Only a masked value is logged so the password never appears in debug output.
			logger.debug("[password = ********]\n");
			
			// Get path to where data file is to be taken from ( a remote FTP server path)
			setRemotePath(settingProperties.get(REMOTEDATAFILEPATH, DEFAULT_REMOTEDATAFILEPATH));
			logger.debug("[remote path = " + getRemotePath() + "]\n");
			
			// Get specification file's path 
			setSpecPath(settingProperties.get(LOCALSPECPATH, DEFAULT_LOCALSPECPATH));
			logger.debug("[specification path = " + getSpecPath() + "]\n");
			
			// Get user name
			setId(settingProperties.get(REMOTEID, DEFAULT_REMOTEID));
			logger.debug("[id = " + getId() + "]\n");
			
			//Get Ubication Begin
			setUbicBegin(Integer.valueOf(settingProperties.get(UBIC_BEGIN, DEFAULT_UBIC_BEGIN).trim()).intValue());
			logger.debug("[ubic begin = " + getUbicBegin() + "]\n");

			//Get Ubication End
			setUbicEnd(Integer.valueOf(settingProperties.get(UBIC_END, DEFAULT_UBIC_END).trim()).intValue());
			logger.debug("[ubic end   = " + getUbicEnd() + "]\n");
			
			//Get Company Begin
			setCompanyBegin(Integer.valueOf(settingProperties.get(COMPANY_BEGIN, DEFAULT_COMPANY_BEGIN).trim()).intValue());
			logger.debug("[company begin = " + getCompanyBegin() + "]\n");

			//Get Company End
			setCompanyEnd(Integer.valueOf(settingProperties.get(COMPANY_END, DEFAULT_COMPANY_END).trim()).intValue());
			logger.debug("[company end = " + getCompanyEnd() + "]\n");
			
			//Get Companies and Ubications to import
			setCompaniesUbications(settingProperties);			
		}		
		else
		{
			throw new DynamicExecException("While dynamically executing (client side) before launch of importpump " +
					"\n Unable to get a file of setting properties");
		}	
	}	
	
	/**
	 * Runs dataFileLen passes, one file per pass. The order inside a pass matters: the file is
	 * fetched and filtered before the remote rename, the old log is removed before the import, and
	 * the log is uploaded before the local data file is deleted. An IOException from download or
	 * from the log upload ends the loop and, through execute, the whole session.
	 */
	void importLoop(String specPath, String localPath, String dataExt, FTPClient client, String[] dataFileList, int dataFileLen, String remotePath) throws IOException {
		int i = 0;
		
		// Reassigned each pass with the just-imported name removed, so the next pass picks a
		// different file.
		String[] targetFiles = dataFileList;
		
		for (i = 0; i < dataFileLen; i++) {
			logger.debug("\nlist of remaining file to be imported is \n" + ArrayUtils.printArray(targetFiles) + "\n");			
			
			// Picks the first of the remaining names as ordered by getOldestFileNameFromList.
			String nextDataFileToBeImported = getOldestFileNameFromList(targetFiles);
			// Only logs the ordinal of this pass.
			countFile(i);			
			// download logs its own failures and throws when the file could not be fetched or
			// filtered, which stops the loop before the rename.
			download(localPath, client, nextDataFileToBeImported);

			logger.debug("the file " + nextDataFileToBeImported + " was downloaded as " + getLocalFileName() + " \nrenaming remote file ...\n");
			
			try {
				// The rename happens before the import runs; a renamed file, for example "a.dat"
				// becoming "a.old", no longer passes the extension filter on a later run unless
				// that extension is .old. A failed rename is only logged.
				client.rename(nextDataFileToBeImported, changeFileExt(nextDataFileToBeImported, ".old"));	
			}
			catch(Exception e) {
				logger.error("Impossible to rename remote file.", e);
			}
			logger.debug("the remote file " + nextDataFileToBeImported + " was (remotely) renamed\nimporting (spec: " + specPath + ")...\n");			

			logger.debug("running new IMPORT LOOP...");
			
			ImportClient importClient = new ImportClient();
			// Arguments as on a command line: -s followed by the spec path.
			String[] cmdArgs = new String[2];
			
			cmdArgs[0] = "-s";
			cmdArgs[1] = specPath;
			
			// ImportClient is given only the spec path. The filtered data file stays in the local
			// path until removeDownload at the end of this pass.
			// The import writes a log only at a bad row, so the previous file's log is removed first.
			new File(getLaunchPath(), getLocalLogFileName()).delete();
			importClient.importClient(cmdArgs);
			
			logger.debug("the file " + nextDataFileToBeImported + " was imported\n");
						
			// Removing the name is what lets the next getOldestFileNameFromList call return a
			// different file.
			targetFiles = StringUtilities.purgeValueFromArray(targetFiles, nextDataFileToBeImported);
			
			// Uploads the log produced by this import, if any, under a name derived from the
			// remote data file.
			saveLocalLogToRemoteServer(client, remotePath, nextDataFileToBeImported);
			
			// Deletes the filtered local file so the next download starts without it.
			removeDownload(localPath);
		}
	}

	/**
	 * Replaces everything from the last dot with ext, or appends ext when there is no dot: "a.dat"
	 * with ".old" gives "a.old" and "sis_001" gives "sis_001.old". The dot is searched in the
	 * whole string, so a name whose only dot lies in a directory part loses everything after that
	 * dot.
	 */
	private String changeFileExt(String oldFileName, String ext)
	{
		String fileExt = getFileExt(oldFileName);
		String newFileName = oldFileName;
		
		if(fileExt==null || "".equals(fileExt))
		{
			newFileName = oldFileName + ext;
			logger.debug("File " + oldFileName + " renamed to " + newFileName);
			return newFileName;
		}

		newFileName = oldFileName.substring(0, oldFileName.length() - fileExt.length()) + ext;

		logger.debug("New Extension: " + ext);
		logger.debug("File " + oldFileName + " renamed to " + newFileName);
			
		return newFileName;	
	}
	
	/**
	 * Uploads the import log from the launch directory to the current remote working directory
	 * under a name derived from the data file; when the log is missing or unreadable nothing is
	 * uploaded and no error is raised.
	 */
	private void saveLocalLogToRemoteServer(FTPClient client, String remotePath, String nextDataFileToBeImported) throws IOException {
		// The launch path is made absolute so the path that is logged and the file that is opened
		// agree.
		File localPathFile = new File(getLaunchPath());
        String realLocalPath = localPathFile.getAbsolutePath();
		String localFullPathLog = realLocalPath + File.separator + getLocalLogFileName();	
    
		if (!(new File(realLocalPath + File.separator + getLocalLogFileName()).canRead()))
        {
            logger.debug("there's no IMPORT LOG file (" + localFullPathLog + " to be remotely saved");
        }
		else
		{
            logger.debug("local path log file (" + getLocalLogFileName() + ") is taken from is '" + realLocalPath + "' -> " + localFullPathLog);
            logger.debug("tha name of the oldest data file was '" + nextDataFileToBeImported + "'");

            String remoteLogFileName;

            // With no data extension the log extension is appended, so "sis_001" becomes
            // "sis_001.log". Otherwise the extension after the last dot is replaced by the log
            // extension, whatever its case. With ".dat" and ".log", "a.DAT" gives "a.log".
            if (getDataExt().trim().equals(""))
                remoteLogFileName = nextDataFileToBeImported + getLogExt();
            else
                remoteLogFileName = changeFileExt(nextDataFileToBeImported, getLogExt());

            logger.debug("remote log file name will be '" + remoteLogFileName); 

            // Opened only after canRead succeeded; the finally block closes it whether storeFile
            // returns true, returns false or throws.
            BufferedInputStream ubicationLogFileInputStream = new BufferedInputStream(new FileInputStream(localFullPathLog));
            
            try {
                // A false result is only logged; the session carries on with the next file.
                if (!client.storeFile(remoteLogFileName, ubicationLogFileInputStream)) {
                    logger.debug("unable to remotely save log");
                }
                else {
                    logger.debug("log file was saved to server at location " + remotePath + "/" + nextDataFileToBeImported);
                }
            }
            finally {
                ubicationLogFileInputStream.close();
            }
        }
	}

	/**
	 * Downloads into the fixed temporary name anagrafica.TBF, then filters it into localFileName
	 * in the same directory. Both files are cleared first so stale data from an earlier pass is
	 * not read. Every exception is caught and logged here, then thrown on as a failed download.
	 */
	private void download(String localPath,	FTPClient client, String nextDataFileToBeImported) throws IOException {		
		
		OutputStream output;
		boolean retrieved = true;
		
		try {
			// A null or empty name falls back to the default local file name so the filtered
			// output always has a target.
			if((getLocalFileName()==null) || (getLocalFileName().equals(""))) {
				setLocalFileName(DEFAULT_LOCALDATAFILENAME);
			}
				
			// The raw download always lands under this fixed name in the local data directory.
			String localPathTmpFile = localPath + File.separator + "anagrafica.TBF";
			String localFullPathFile = localPath + File.separator + getLocalFileName();
			
			boolean successfullyCreated = true;
		
			File tmpFile = new File(localPathTmpFile);
			if (tmpFile.exists())
			{
				tmpFile.delete();
			}
			
			File localFile = new File(localFullPathFile);
			// A missing target is created empty and that result decides whether the download runs;
			// an existing target is deleted and the download proceeds whatever delete returned,
			// since FileWriter in executeFilter recreates it.
			if (!localFile.exists()) {				
				logger.debug("had to create a brand new local file (" + localFullPathFile + ")");
				successfullyCreated = localFile.createNewFile();
			}
			else if (localFile.delete()){
				logger.debug("there was already a local file (" + localFullPathFile + ") -> was deleted");
			}
			
			if (successfullyCreated) {
			
			logger.debug("the oldest file is " + nextDataFileToBeImported + "\ndownloading...\n");
			output = new BufferedOutputStream(new FileOutputStream(localPathTmpFile));
			try {
				// The stream is closed in finally so the partly or fully written file is released
				// before filtering reads it.
				retrieved = client.retrieveFile(nextDataFileToBeImported, output);
			}
			finally {
				output.close();
			}

				logger.debug(nextDataFileToBeImported + " file downloaded in " + localPathTmpFile);

				// The filter runs even when retrieveFile returned false; the temporary file is
				// removed only after the filter completes, so if filtering throws it stays until
				// the next download deletes it.
				if(executeFilter(localPathTmpFile , localFullPathFile))
				{	
					//Removing TBF file
					removeFile(localPathTmpFile);
				}	
			}
			else {
				logger.debug("impossible to create a local file of data");
				throw (new IOException());	
			}		
			} catch (Exception e) {
				logger.error("while ending...", e);
				retrieved = false;
			}
			// A false retrieve, a failed creation or any caught exception all end here as one
			// IOException, which stops importLoop before the remote rename.
			if (!retrieved)
				throw new IOException("unable to download " + nextDataFileToBeImported);
			logger.debug("SiecoFTPDataFile successfull.");
	}
	
	// Filter input file
	private boolean executeFilter(String InputPath, String OutputPath) throws IOException 
	{
		// Copies to OutputPath only the rows whose company field names a configured company and
		// whose ubic field is in that company's list; each kept row ends with a plain newline.
		BufferedReader in = new BufferedReader(new FileReader(InputPath));
	    BufferedWriter out = null;
		
		boolean ok = true;
		String line = null;
		
		String ubic = null;
		String company = null;
		
		logger.debug("Filtering from " + InputPath + " to " + OutputPath);	
		
		try {
		// FileWriter creates or truncates the output, so rows from an earlier file never mix with
		// this file's rows.
		out = new BufferedWriter(new FileWriter(OutputPath));
		while ((line = in.readLine()) != null)
		{
			logger.debug("Parsing Row..");
			logger.debug(line);
			CompanyUbications companyUbications = null;
			// Getting Company and Ubic from the row
			try
			{
				// With company bounds 1 and 4 this is substring(0, 4), the first four characters.
				// A row too short for either range throws here, is logged and then dropped,
				// because companyUbications is still null.
				company = line.substring(getCompanyBegin()-1, getCompanyEnd());
				logger.debug("---- Company:  ___" + company + "___");
				ubic    = line.substring(getUbicBegin()-1, getUbicEnd());
				logger.debug("---- Ubic   :  __" + ubic + "___");
				
				//Getting Company/Ubications collection
				companyUbications = getCompanyUbications(company);
			} 
			catch (Exception e)
			{
				logger.error("while getting company and ubication", e);
			}
			//Check if Ubic is in collection
			if (companyUbications!=null && companyUbications.isValidRow(ubic))
			{
				//Write Row
				out.write(line);
				out.write('\n');
				logger.debug("Valid Row, Added to output file.");
			}
			else
			{
				//Don't write row
				logger.debug("NOT Valid Row, NOT Added to output file.");
			}
		}
		} finally {
			// The reader is closed first and the writer in an inner finally, so a failing close of
			// one still closes the other.
			try {
				in.close();
			} finally {
				if (out != null)
					out.close();
			}
		}
		logger.debug("Files Closed.");
		// Returns true whenever the loop completes; read and write errors propagate as exceptions
		// instead of producing false.
		return ok;
	}	
	
	//Given conpany name, return the corresponding Collection of ubications
	private CompanyUbications getCompanyUbications(String companyName)
	{
		// Linear scan comparing trimmed names, so the first entry wins if a company is configured
		// twice; returns null when nothing matches.
		int tmax = companies.length;
		for (int i=0;i<tmax; i++)
		{
			if (companies[i].getCompanyName().trim().equals(companyName.trim())) 
			{
				return companies[i];
			}	
		}
		
		logger.debug("Company " + companyName + " not in filters config.");
		return null;
	}
	
		
	/**
	 * Deletes the filtered local data file left by download; a missing file or a failed delete is
	 * only logged, since the next download deletes or recreates it.
	 */
	private void removeDownload(String localPath) throws IOException {
		String localFullPathFile = localPath + File.separator + getLocalFileName();
		File localFile = new File(localFullPathFile);
		if (!localFile.exists()) {
			logger.debug("couldn't remove local data file (" + localFullPathFile	+ ") 'cause it was already missing");
			return;
		}

		if (localFile.delete()) {
			logger.debug("the just used data file (" + localFullPathFile	+ ") -> was deleted");
		}
		else {
			logger.debug("was unable to remove local (previously) downloaded file -> it will be deleted during next importing");
		}
	}
	
	
	/**
	 * Same handling as removeDownload but for any path; download uses it for the temporary raw
	 * file.
	 */
	private void removeFile(String filePath) throws IOException {
		String localFullPathFile = filePath;
		File localFile = new File(localFullPathFile);
		if (!localFile.exists()) {
			logger.debug("couldn't remove local data file (" + localFullPathFile	+ ") 'cause it was already missing");			
		}
		else {

			if (localFile.delete()) {
				logger.debug("the just used data file (" + localFullPathFile	+ ") -> was deleted");
			}
			else {
				logger.debug("was unable to remove local (previously) downloaded file -> it will be deleted during next importing");
			}
		}
	}		

	/**
	 * Returns without work on a null or empty list, which is what
	 * purgeFileNamesNotHavingExtFromList returns when nothing matches; otherwise resolves the
	 * local path to an absolute one and passes the list length to importLoop as its pass count.
	 */
	private void importRemoteDataFiles(String specPathParam, String localPathParam, String dataExtParam, FTPClient clientParam, String[] fileList, String remotePathParam) throws IOException {		
		if (fileList == null || fileList.length <= 0) {
			logger.debug("there are not data file to be imported in remote path!");
			return;
		}
		
		int dataFileLen = fileList.length;
		
		logger.debug("there are " + dataFileLen + " files having extension '" + dataExtParam + "'");
		
		File localPathFile = new File(localPathParam);
		if (!localPathFile.isAbsolute())
			localPathParam = localPathFile.getAbsolutePath();
		
		if (!localPathFile.exists())
			localPathFile.createNewFile();
		
		logger.debug("the absolute local path used to host remote data file is " + localPathParam);
		
		importLoop(specPathParam, localPathParam, dataExtParam, clientParam, fileList, dataFileLen, remotePathParam);					
	}	
	
		
	/**
	 * Narrows the ordered remote names to those with the configured data extension. If the filter
	 * throws, the error is logged and the unfiltered list is imported, because the assignment
	 * never happens.
	 */
	private void getListOfFileToBeImportedAndImport(String specPath, String localPath, String dataExt, FTPClient client, String[] dataFileList, String remotePath) throws IOException {		
		if (dataFileList == null || dataFileList.length <= 0) {	
			logger.debug("list of files is empty!");
			return;
		}
		
		int fileCount = dataFileList.length; 
		
		logger.debug("there are " + fileCount + " files\n" + ArrayUtils.printArray(dataFileList) + "\n");
		logger.debug("trying to purge files from list...");		
		try {
			dataFileList = purgeFileNamesNotHavingExtFromList(dataFileList, dataExt, true);
		} catch (Exception e) {			
			logger.error(e.getMessage(), e);
		}		
		
		importRemoteDataFiles(specPath, localPath, dataExt, client, dataFileList, remotePath);
	}	

	/**
	 * Changes the FTP working directory first, and every later retrieve, rename and store uses
	 * names relative to it; if the change fails nothing is imported and no error is raised.
	 */
	private void moveToTargetAndImportDataFiles(String specPath, String localPath, String dataExt, String remotePath, FTPClient client) throws IOException {
		if (client.changeWorkingDirectory(remotePath)) {
			logger.debug("moved into data directory  " + remotePath + "\n");
			logger.debug("current remote path is " + client.printWorkingDirectory() + "\n");			
			logger.debug("getting list of files... \n");
			
			String[] fileNameArray = client.listNames();
			logger.debug(fileNameArray + "\n");			
			
			logger.debug("getting ordered list of files... \n");
              
            // Ordered once here; importLoop orders the remaining names again on each pass through
            // getOldestFileNameFromList.
            String[] oList = StringUtilities.getOrderedStringsList(fileNameArray);
            
            getListOfFileToBeImportedAndImport(specPath, localPath, dataExt, client, oList, remotePath);
		}
		else {
			logger.debug("unable to move to target dir " + remotePath);
		}
	}	

	/**
	 * Debug-only ordinal for a pass index: 0 gives 1st, 1 gives 2nd, 2 gives 3rd, and larger
	 * indexes add th to index + 1, so 4 gives 5th.
	 */
	private void countFile(int index) {
		if (index == 0) {			
			logger.debug("importing 1st file");
		}
		else if (index == 1) {
			logger.debug("importing 2nd file");			
		}
		else if (index == 2) {
			logger.debug("importing 3rd file");
		}
		else {
			logger.debug("importing " + (index + 1) + "th file");
		}
	}
			
	/**
	 * given a relative or absolute path, get file name without extension (<b>"path/somefile.ext"</b> -> <b>"somefile"</b>)
	 * @param theFilePath String: complete path to the file
	 * @return String: file name
	 */
	public static String getFileName(String theFilePath) 
	{
		String realName = null;
		
		// Null or empty input yields null rather than an empty name.
		if (theFilePath == null || theFilePath.equals(""))
			return realName;
		
		// The extension is cut off before the directory part is removed, using the last dot
		// anywhere in the path.
		int dotIndex = theFilePath.lastIndexOf(".");
		
		if (dotIndex > -1)
			realName = theFilePath.substring(0,dotIndex);
		else 
			realName = theFilePath;
		
		// Only the platform separator counts, so on a system using / as separator a path written
		// with backslashes keeps them in the result.
		int nameSlashIndex = realName.lastIndexOf(File.separatorChar);
		
		if (nameSlashIndex > -1)
			realName = realName.substring(nameSlashIndex + 1);
		
		return realName;
	}
	
	/**
	 * Get the file extension complete with the "." (dot) initial character
	 * @param theFilePath String: complete path to the file 
	 * @return normally the dot + the literal expression of extension 
	 */
	public static String getFileExt(String theFilePath) 
	{
		String fileExt = null;
		
		if (theFilePath == null || theFilePath.equals(""))
			return fileExt;
		
		// Null for null, empty or dot-free input; otherwise the tail from the last dot with the
		// dot included, so "x.tar.gz" gives ".gz".
		int dotIndex = theFilePath.lastIndexOf(".");
		
		if (dotIndex > -1)
			fileExt = theFilePath.substring(dotIndex,theFilePath.length());
			
		return fileExt;
	}
	
	/**
	 * Returns the first element of the list as ordered by StringUtilities.getOrderedStringsList,
	 * or null for a null or empty list.
	 */
	String getOldestFileNameFromList(String[] targetFiles)
	{
		String oldestFileName = null;
		
			if ((targetFiles != null) && (targetFiles.length > 0)) {				
				String[] arrayOfTimeSortedFileList;
				
				arrayOfTimeSortedFileList = StringUtilities.getOrderedStringsList(targetFiles);

                oldestFileName = arrayOfTimeSortedFileList[0];
			}
		
		return oldestFileName;
	}
	
	/**
	 * Keeps names whose extension, dot included, equals dataFileExt ignoring case, plus names
	 * without a dot when dataFileExt is null or empty. Returns null rather than an empty array
	 * when the input is empty or nothing matches. With ".dat", "A.DAT" is kept and "a.old"
	 * dropped; a null dataFileExt together with a dotted name throws, which the caller logs.
	 */
	String[] purgeFileNamesNotHavingExtFromList(String[] fileList, String dataFileExt, boolean log) throws Exception {
		String currentFileName; 
		String extOfCurrentFile;
		boolean currentFileIsADataFile;
		
		String[] resultingList = null;
		
		if (fileList != null && fileList.length > 0) {
			Vector resultingFileListVector = new Vector();
		
			logger.debug("current extension filter is '" + dataFileExt + "'\n");
						
			// This part verifies if given extension matches:
			// File has extension and it is the same as requested
			// File has no extension  and no extension is requested
			
			for (int i = 0; i < fileList.length; i++) {
				currentFileName = fileList[i];
				extOfCurrentFile = getFileExt(currentFileName);
										
				if (log) logger.debug("current file is " + currentFileName);
				 
				if (extOfCurrentFile == null || extOfCurrentFile.equals("")) {
					if (log) logger.debug("current file has no extension");
					
					currentFileIsADataFile = (dataFileExt == null || dataFileExt.equals("")); 					
				}
				else {
					if (log) logger.debug("current file's extension is " + extOfCurrentFile);
					
					// dataFileExt must carry its leading dot because getFileExt returns the dot
					// too: "dat" never matches "a.dat".
					currentFileIsADataFile = (extOfCurrentFile.toUpperCase().equals(dataFileExt.toUpperCase())); 
				}
				
				if ( currentFileIsADataFile)  {
					if (log) logger.debug("current file (" + currentFileName + ") IS a data file to be imported\n");
					
					resultingFileListVector.add(currentFileName);
				}
				else {
					if (log) logger.debug("current file (" + currentFileName + ") IS NOT a data file to be imported\n");	
				}
			}

			if (resultingFileListVector.size() > 0) {
				resultingList = new String[resultingFileListVector.size()];
				resultingFileListVector.copyInto(resultingList);
			
				if (log) logger.debug("\npurged list of file names \n" + ArrayUtils.printArray(resultingList) + "\n");			
			}
		}
			
		return resultingList;
	}	
	
	//returns the number of companies in properties file
	private int howManyCompanies(Properties dataProperties) throws DynamicExecException
	{
		// Counts filter.company1, filter.company2 and so on up to the first missing or empty key,
		// so a gap ends the count: with company1, company2 and company4 set, the result is 2.
		int foundCompanies = 0;
		String companyName = "";
		
		do
		{
			companyName = dataProperties.getProperty("filter.company" + String.valueOf(foundCompanies + 1));
			if (companyName!=null && !companyName.equals(""))
			{
				logger.debug("Read Company : " + companyName);
				foundCompanies++;
			}
		}
		while (companyName!=null && !companyName.equals(""));
		
		return foundCompanies;
	}
	
	/**
	 * Same counting rule for companyName.ubic1, companyName.ubic2 and onwards, with the trimmed
	 * company name as key prefix.
	 */
	private int howManyUbicsForCompany(Properties dataProperties, String companyName) throws DynamicExecException
	{
		int foundUbications = 0;
		String ubication = "";
		
		do
		{
			ubication = dataProperties.getProperty( companyName + ".ubic" + String.valueOf(foundUbications + 1));
			if (ubication!=null && !ubication.equals(""))
			{
				logger.debug("Read Ubic :" + ubication);
				foundUbications++;
			}
		}
		while (ubication!=null && !ubication.equals(""));
		
		return foundUbications;
	}
	
	/**
	 * Rebuilds companies only when at least one company key exists; the array size comes from
	 * howManyCompanies, so getProperty below returns a non-empty value for every index it asks
	 * for.
	 */
	private int setCompaniesUbications(Properties dataProperties) throws DynamicExecException
	{
		// Check for how many companyes are specified
		int companies = howManyCompanies(dataProperties);
		logger.debug("Number of Companies to filter: " + companies);
		if (companies>0)
		{
			// Setup Companies Array
			this.companies = new CompanyUbications[companies];
			
			// Loop Each company
			for (int i = 0; i < companies; i++)
			{
				logger.debug("Reading property: filter.company" +  (i+1));
				
				String companyName = dataProperties.getProperty("filter.company" + (i+1)).trim();
				
				this.companies[i] = new CompanyUbications();
				this.companies[i].setCompanyName(companyName);
				
				logger.debug("----Company: " + companyName);
				
				// Check for how many ubications is this company reffering
				this.companies[i].setUbications(getUbications(dataProperties, companyName));
			}
		}
		// return the total of companies=arrayelements
		return companies;
	}	
	
	/**
	 * Returns the trimmed ubic values for one company, or null when it has no ubic keys;
	 * isValidRow expects a non-null list.
	 */
	private String[] getUbications(Properties dataProperties, String companyName) throws DynamicExecException
	{
			// Check for how many ubications are specified for the company
			int ubications = howManyUbicsForCompany(dataProperties, companyName);
			
			String[] uArray; 
			
			if (ubications>0)
			{
				// Setup Ubications Array
				uArray = new String[ubications];
				
				// Loop Each ubication for given company
				for (int i = 0; i < ubications; i++)
				{
					logger.debug("Reading property: " + companyName + ".ubic" + (i+1));
					String ubication = dataProperties.getProperty(companyName + ".ubic" + (i+1)).trim();
					uArray[i] = ubication;
					logger.debug("---- Ubic  :" + ubication);
				}
			}
			else
				uArray = null;
			return uArray;
	}
	
	private String getDataExt() {
		return dataExt;
	}

	private void setDataExt(String dataExt) {
		this.dataExt = dataExt;
	}

	private String getFtpServer() {
		return ftpServer;
	}

	private void setFtpServer(String ftpServer) {
		this.ftpServer = ftpServer;
	}

	private String getId() {
		return remoteId;
	}

	private void setId(String id) {
		this.remoteId = id;
	}

	private String getLaunchPath() {
		return launchPath;
	}

	private void setLaunchPath(String launchPath) {
		this.launchPath = launchPath;
	}

	private String getLocalFileName() {
		return localFileName;
	}

	private void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}
	
	private String getLocalLogFileName() {
		return localLogFileName;
	}

	private void setLocalLogFileName(String localLogFileName) {
		this.localLogFileName = localLogFileName;
	}

	private String getLocalDataPath() {
		return localPath;
	}

	private void setLocalDataPath(String localPath) {
		this.localPath = localPath;
	}

	private String getLogExt() {
		return logExt;
	}

	private void setLogExt(String logExt) {
		this.logExt = logExt;
	}

	private String getPasswd() {
		return passwd;
	}

	private void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	private String getRemotePath() {
		return remotePath;
	}

	private void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	private String getSpecPath() {
		return specPath;
	}

	private void setSpecPath(String specPath) {
		this.specPath = specPath;
	}

	/**
	 * Filter entry pairing one company name with its allowed ubic values; it is an inner class so
	 * isValidRow can log through the outer logger.
	 */
	private class CompanyUbications
	{
		String companyName = "";
		String[] ubications;
		
		public String getCompanyName() {
			return companyName;
		}
		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}
		public String[] getUbications() {
			return ubications;
		}
		public void setUbications(String[] ubications) {
			this.ubications = ubications;
		}
		public void setUbication(String value, int which) {
			this.ubications[which] = value;
		}
		/**
		 * Returns null for an index outside the array, or when the array is null, instead of
		 * throwing.
		 */
		public String getUbication(int which) {
			try 
			{
				return this.ubications[which];
			}
			catch (Exception e) {
			return null;
			}
		}
		/**
		 * Matches after trimming both sides, so " 12" equals "12 "; needs a non-null list and a
		 * non-null theUbic.
		 */
		public boolean isValidRow(String theUbic)
		{
			for(int i=0; i<this.ubications.length; i++)
					if(this.ubications[i].trim().equals(theUbic.trim()))
						return true;
			
			logger.debug("Row not Valid cause: " + this.companyName  + " - " + theUbic + " not in filter.");
			return false;			
		}
	}
	
	/**
	 * Public accessors for the column bounds; setParameters overwrites them on each execute call.
	 */
	public int getCompanyBegin() {
		return companyBegin;
	}

	public void setCompanyBegin(int companyBegin) {
		this.companyBegin = companyBegin;
	}

	public int getCompanyEnd() {
		return companyEnd;
	}

	public void setCompanyEnd(int companyEnd) {
		this.companyEnd = companyEnd;
	}

	public int getUbicBegin() {
		return ubicBegin;
	}

	public void setUbicBegin(int ubicBegin) {
		this.ubicBegin = ubicBegin;
	}

	public int getUbicEnd() {
		return ubicEnd;
	}

	public void setUbicEnd(int ubicEnd) {
		this.ubicEnd = ubicEnd;
	}

	/**
	 * Does nothing and returns null; only the six-argument execute runs the import.
	 */
	public Object execute(DbImportGeneralConfigurationBean importConfigBean, Object client, Object[] params, Map defaultValuesMap, Logger logger, String sessionTimestamp, DbDataStructure destinationDbDataStructure) 
	{
		return null;
	}
}
