/*
 * Downloads one configured file from a remote FTP or SFTP server into the local folder that a
 * file-based JDBC source reads from. getRemoteFile drives the whole exchange. First init loads the
 * host, credentials, remote folder and file name from Config and derives the local path. Then the
 * injected client connects, moveToTargetAndImportDataFiles renames the remote file with a prefix
 * and hands it to downloadFile, and a finally block disconnects. The remote and local fields are
 * filled only by init, so moveToTargetAndImportDataFiles relies on init having run first.
 */
package axs.lightimport.utils;

import axs.lightimport.importer.Config;
import axs.util.ArrayUtils;
import axs.util.ftp.IFtpClient;
import axs.util.ftp.JschSftpWrapper;

import com.oroinc.net.ftp.FTPConnectionClosedException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class FtpTransferManager {

	private final Config cfg;
	private final Logger log;
	
	String errorString = "";
	String ftpHost,ftpPwd,ftpUser,ftpFolder,ftpFileName;
	boolean isFtps,isSftpKnownHostsChecking;
	String knownHostsFilePath;
	String localFileFolder,localFilename,localOldFileFolder,localOldFilename;

	/**
	 * Client supplied by the caller. A JschSftpWrapper instance takes the combined SFTP login
	 * path; any other implementation is connected first and logged in afterwards.
	 */
	IFtpClient ftp;
	
	boolean variableRenameMode = false;
	/**
	 * Prefix put in front of the remote name before download, so "data.csv" becomes "axs_data.csv"
	 * in fixed mode. In variable mode this field is overwritten on each transfer with a timestamp
	 * built from the pattern yyyyMMdd_HHmmss_.
	 */
	String renamePrefix = "axs_";
	
	 public FtpTransferManager(Config cfg, Logger log, IFtpClient ftp)
	 {
		 this.cfg = cfg;
		 this.log = log;
		 this.ftp = ftp;
	 }
	
	/**
	  * Initialize the FTP access parameters
	  */
	 
	 private boolean init()
	 {
		 ftpHost = cfg.getProperty("ftp.host");
		 ftpPwd = cfg.getProperty("ftp.password");
		 ftpUser = cfg.getProperty("ftp.user");
		 ftpFolder = cfg.getProperty("ftp.remoteFolder");
		 ftpFileName = cfg.getProperty("ftp.remoteFilename");
		
		 localFileFolder = getLocalFolder();
		 localFilename = getLocalFilename();
		 
		 localOldFileFolder = localFileFolder;
		 localOldFilename = localFilename+ "_bak";
		 // Any value other than "variable" (compared ignoring case) means fixed mode. The flag is
		 // only ever set to true here, so once an instance has seen variable mode it stays in it.
		 String renameMode = cfg.getProperty("ftp.rename.mode", "fixed");
		 if(renameMode.equalsIgnoreCase("variable")) variableRenameMode = true;
		 
		 // True only when every remote setting is present and both the local folder and the local
		 // file name could be derived; getRemoteFile refuses to connect otherwise.
		 return (ftpHost!=null && ftpPwd!=null && ftpUser!=null && ftpFolder!=null && ftpFileName!=null && localFileFolder!=null && localFilename!=null && localOldFileFolder!=null && localOldFilename!=null);
	 }
	 
	 private String getLocalFolder(){
		 String folder = null;
		 String connString = cfg.getProperty("jdbc.sourceUrl", null);
		 if(connString!=null && connString.indexOf("jdbc:wsv:file://") == 0){
			 folder = connString.substring("jdbc:wsv:file://".length());
		 }		 
		 return folder;
	 } 
	 
	 private String getLocalFilename(){
		 String filename = null;
		 String inputTable = cfg.getProperty("jdbc.sourceNameOfInputTable", null);
		 // The extension is looked up indirectly, because this property names another property
		 // that holds it. For example, input table "employees" with fileExtension ".csv" gives
		 // "employees.csv". If either part is missing, the result is null.
		 String extPropName = cfg.getProperty("jdbc.fileExtensionPropertyName", "fileExtension");
		 String extension = cfg.getProperty(extPropName, null); 
		 if(inputTable!=null && extension!=null){
			 filename = inputTable + extension;
		 }		 
		 return filename;
	 }
	 
	 /** Retrieve the file to import from the remote FTP server and store into the defined local I/O folder. On every transfer, we first rename the file on the FTP server.
	 * @throws Exception 
	  * 
	  */
	 public void getRemoteFile() throws Exception
	 {
		 if(!init()){
			 log.error("Unable to init FtpTransferManager: not all FTP parameters have been configured!");
			 throw new Exception("Unable to init FtpTransferManager: not all FTP parameters have been configured!");
		 }
		 log.debug("------- Ftp Session begin " 	+ new Date() 	+ "-------") ;
	 	 // Every failure inside, including the login failure and FileNotFoundException, is caught
	 	 // below and rethrown as a plain Exception that carries only the message, so the original
	 	 // type and stack trace are not passed on.
	 	 try {             
		 		boolean logged = false;
		 		
		 		if(ftp instanceof JschSftpWrapper){
		 			log.debug("Connect and Login to SFTP host");
		 			logged = ftp.connectAndLogin(ftpHost, ftpUser, ftpPwd);	 			
		 			log.debug("Connect and Login done");
		 		}else{
		 			log.debug("logging in to ftp server host "+ftpHost+" (user = "+ftpUser+")");
		 			ftp.connect(ftpHost);	 		
		 			logged = ftp.login(ftpUser, ftpPwd);
		 		}	 			
	 			// The client is disconnected before throwing, so a failed login does not leave the
	 			// connection open.
	 			if (!logged) {
	 				ftp.disconnect();
	 				throw new Exception("unable to login to server "+ftpHost+" with user = "+ftpUser);
	 			}
	 			// importing data files
	 			try {
	 				this.moveToTargetAndImportDataFiles(ftp);
	 			} finally {
	 				// disconnecting from server
	 				ftp.disconnect();
	 			}
	 			log.debug("Disconnected from ftp server "+ftpHost);
	 	 }
	 	 catch(Throwable e){
	 		log.error("unable to import data files:"+e.getMessage());
	 		throw new Exception("unable to import data files:"+e.getMessage());
	 	 }
	 	 log.debug(" ------- End of Ftp Session " + new Date()	 + "-------") ;
	 }
	 
	 /**
	  * 
	  * @param ftp the instantiated connected ftp wrapper
	  * @throws IOException
	  */
	 private void moveToTargetAndImportDataFiles(IFtpClient ftp) throws IOException
	 {
	   // If the folder cannot be entered, the method only logs an error and returns normally, so
	   // getRemoteFile finishes without an exception and no file is fetched.
	   if ( ftp.changeWorkingDirectory(ftpFolder) ) {
		   log.debug("Moved into data directory  "+ftpFolder + "\n");    
		   log.debug("Current remote path is "+ftp.printWorkingDirectory());
		   log.debug("getting list of files... \n");
		   String[] filesAr = ftp.listNames();
		   // The listing must contain the exact configured name before anything on the server is
		   // changed.
		   boolean notFound = (ArrayUtils.search(filesAr, ftpFileName) == -1);
		   if(notFound){
			   throw new FileNotFoundException("File ["+ftpFileName+"] does not exist in remote folder "+ftpFolder);
		   }		   
		   String savePath = (new File(localFileFolder, localFilename)).getPath();
		   if(variableRenameMode) renamePrefix = new SimpleDateFormat("yyyyMMdd_HHmmss_").format(new Date());
		   // A file already carrying the target name, for example one left by an earlier
		   // fixed-mode run, is deleted first so the rename can take that name.
		   boolean exists = (ArrayUtils.search(filesAr, renamePrefix + ftpFileName) != -1);
		   if(exists){
			   ftp.deleteFile(renamePrefix + ftpFileName);
		   }
		   // The rename happens before the download, so a later run finds nothing under
		   // ftpFileName unless a new file has since been placed there.
		   ftp.rename(ftpFileName, renamePrefix + ftpFileName);		   
		   log.debug("the file ["+ftpFileName+"] was renamed as ["+renamePrefix + ftpFileName+"]");
		   // The name is relative to the current remote folder, which is already ftpFolder.
		   downloadFile(renamePrefix + ftpFileName, savePath, ftp);
		   log.debug("the file ["+ftpFileName+"] was downloaded as ["+savePath+"]");			   			   
	   }else{
		   log.error("unable to move to target dir "+ftpFolder);
	   }		      		       
	 }	    
	 /**
	  * Download the designated file from the remote server into the given local path, keeping any previous local file as a "_bak" copy.
	 * @param remotePath path of the file on the remote server
	 * @param localPath path of the local file to write
	 * @param ftp the connected ftp wrapper
	 * @return always false
	 * @throws FTPConnectionClosedException 
	 * @throws IOException 
	 */
	 public boolean downloadFile(String remotePath, String localPath, IFtpClient ftp) throws IOException, FTPConnectionClosedException {
		// Prepares the local target. A missing file is created empty. An existing file is renamed
		// to localPath + "_bak" to keep its content; if that rename fails, the stream below
		// overwrites the existing file.
		File lf = new File(localPath);
		boolean localFileReady = true;
		if(!lf.exists()){
			localFileReady = lf.createNewFile();
		}else{
			boolean copied = lf.renameTo(new File(localPath + "_bak"));
			if(copied) log.debug("Previous local file has been renamed in [" + localPath + "_bak" + "]");
		}
		// False only when createNewFile returned false; in that case nothing is downloaded and the
		// method returns without any error.
		if(localFileReady){
			OutputStream output = new BufferedOutputStream(new FileOutputStream(localPath));
			boolean success = false;
			try{
				log.debug("Trying to retrieve the file ["+ remotePath + "] from ftp server and save into ["+localPath+"]...");
				success = ftp.retrieveFile(remotePath, output);
				if(!success){
					log.debug("Failed to retrieve the file ["+ remotePath + "] from ftp server and save into ["+localPath+"]");
					// A second attempt is made with every backslash turned into a forward slash,
					// for remote paths written with Windows separators; if it also fails, an
					// IOException is thrown.
					remotePath = remotePath.replace('\\', '/');
					log.debug("Trying to retrieve the file ["+ remotePath + "] from ftp server and save into ["+localPath+"]...");
					success = ftp.retrieveFile(remotePath, output);
					if(!success)	{
						log.debug("Failed to retrieve the file ["+ remotePath + "] from ftp server and save into ["+localPath+"]");						
						throw new IOException("Unable to retrieve the file ["+ remotePath + "] from ftp server");
					}else{
						log.debug("Successfully retrieved the file ["+ remotePath + "] from ftp server and saved into ["+localPath+"]");
					}
				}else{
					log.debug("Successfully retrieved the file ["+ remotePath + "] from ftp server and saved into ["+localPath+"]");
				}
			}catch(Exception e){				
				log.error(e.getMessage());
				throw new IOException(e.getMessage());
			}finally{
				output.close();
			}
							
		}
		return false;
	 }

	}
