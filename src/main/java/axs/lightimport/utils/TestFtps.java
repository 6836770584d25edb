/*
 * Manual check of an FTP connection. main logs in through JakartaFtpWrapper with the fixed host,
 * user and password fields, changes to /ftps and reports when that fails, then prints the result
 * of listFileNamesString. Any exception is caught and its stack trace printed, so main never
 * throws.
 */
package axs.lightimport.utils;

import axs.util.ftp.JakartaFtpWrapper;

import java.util.Date;

import org.apache.log4j.Logger;

public class TestFtps {

	private final static Logger	log = Logger.getLogger(TestFtps.class);

	private static String		directory		= "sftp";
	private static String		knownHostsFilename = "C:\\Users\\user\\.ssh\\known_hosts";
	private static String		ftpHost		= "localhost";
	private static String		ftpUser		= "admin";
	private static String		ftpPwd			= "admin";

	public TestFtps() {
		super();
	}

	public static void main( String args[] ) {
		try {
			
			System.out.println("------- Ftp Session begin " +  new Date() + "-------");
			
			JakartaFtpWrapper ftp = new JakartaFtpWrapper(); 
			ftp.connectAndLogin(ftpHost, ftpUser, ftpPwd);
			System.out.println("connection done ");
			boolean res = ftp.changeWorkingDirectory("/ftps");
			if(!res)
				System.out.println("Unable to change remote directory");
			System.out.println("number of file = "+ftp.listFileNamesString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
