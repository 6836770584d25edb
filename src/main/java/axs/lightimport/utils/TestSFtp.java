/*
 * Manual check of an SFTP server through JSch. main opens a password-authenticated SSH session on
 * port 22, opens an sftp channel, changes to the directory field and prints the lines of every
 * regular file to standard output. The host and the known-hosts file can be overridden through the
 * testsftp.host and testsftp.knownHosts system properties. The steps must run in order: the
 * session connects before the channel is opened, and the channel connects before it is used as
 * ChannelSftp.
 */
package axs.lightimport.utils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TestSFtp {

	private final static Logger	log = Logger.getLogger(TestSFtp.class);
	private static String		ftpHost		= System.getProperty("testsftp.host", "192.168.40.6");
	private static String		ftpUser		= "sftp_user";
	private static String		ftpPwd			= "<password>";
	private static String		directory		= "sftp";
	private static String		knownHostsFilename = System.getProperty("testsftp.knownHosts", "C:\\Users\\user\\.ssh\\known_hosts");

	public TestSFtp() {
		super();
	}

	public static void main( String args[] ) {
		System.out.println("------- Ftp Session begin " +  new Date() + "-------");
		
		JSch jsch = new JSch();
		Properties config = new Properties();
		config.put("StrictHostKeyChecking", "no");
		ChannelSftp sftp = null;
		Session session = null;
		Channel channel = null;
		try {
			// The known-hosts file is loaded before the session is created, so the server key can
			// be checked against it when connecting.
			jsch.setKnownHosts(knownHostsFilename);
			session = jsch.getSession(ftpUser, ftpHost, 22);
			session.setPassword(ftpPwd);
			session.connect();
			System.out.println("------- Login done");
			channel = session.openChannel("sftp");
			channel.connect();
			System.out.println("------- Connect done");
			sftp = (ChannelSftp) channel;
			try {
				sftp.cd(directory);
				@SuppressWarnings("unchecked")
				Vector<ChannelSftp.LsEntry> v = sftp.ls("*");
				System.out.printf("Found "+v.size()+" files in dir");
				for(ChannelSftp.LsEntry entry : v) {
					if(entry.getAttrs().isDir()) continue;
					System.out.printf("Reading file : %s%n", entry.getFilename());
					// sftp.get opens the remote file by its name relative to the current
					// directory, and the reader is closed in finally even when reading fails.
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(sftp.get(entry.getFilename())));
					String line = null;
					try {
						while ((line = bufferedReader.readLine()) != null) {
							System.out.println(line);
						}
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (SftpException e) {
				// A failure in cd, ls or get ends the listing but still lets the channel and
				// session disconnect below.
				e.printStackTrace();
			}
			channel.disconnect();
			session.disconnect();
		} catch (JSchException e) {
			e.printStackTrace();
		} finally {
			// Disconnects the session also when connecting or opening the channel threw
			// JSchException.
			if (session != null) session.disconnect();
		}
	}

}
