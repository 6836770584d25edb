// Stand-in for the maker's SFTP client, written from the import code's calls: JSch does the work.
package axs.util.ftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

public class JschSftpWrapper implements IFtpClient {

	private final Logger log;
	private final String knownHostsFile;
	private final String privateKeyFile;
	private final String passPhrase;
	private String host;
	private Session session;
	private ChannelSftp sftp;

	/**
	 * @param knownHostsFile the server's key is checked against it; null accepts any server key
	 * @param privateKeyFile used when it exists, beside the password
	 */
	public JschSftpWrapper(Logger log, String knownHostsFile, String privateKeyFile, String passPhrase) {
		this.log = log;
		this.knownHostsFile = knownHostsFile;
		this.privateKeyFile = privateKeyFile;
		this.passPhrase = passPhrase;
	}

	/** host is "name" (port 22) or "name:port" */
	public boolean connectAndLogin(String host, String user, String password) throws IOException {
		try {
			JSch jsch = new JSch();
			if (knownHostsFile != null)
				jsch.setKnownHosts(knownHostsFile);
			if (privateKeyFile != null && new File(privateKeyFile).isFile())
				jsch.addIdentity(privateKeyFile, passPhrase);
			int colon = host.indexOf(':');
			if (colon < 0)
				session = jsch.getSession(user, host, 22);
			else
				session = jsch.getSession(user, host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
			session.setPassword(password);
			session.setConfig("StrictHostKeyChecking", knownHostsFile != null ? "yes" : "no");
			session.connect();
			sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect();
			return true;
		} catch (JSchException e) {
			log.error("SFTP connection to " + host + " failed: " + e.getMessage());
			disconnect();
			return false;
		}
	}

	public void connect(String host) {
		this.host = host;
	}

	/** connects to the host given to connect */
	public boolean login(String user, String password) throws IOException {
		return connectAndLogin(host, user, password);
	}

	public void disconnect() {
		if (sftp != null)
			sftp.disconnect();
		if (session != null)
			session.disconnect();
		sftp = null;
		session = null;
	}

	public boolean changeWorkingDirectory(String path) {
		try {
			sftp.cd(path);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}

	public String printWorkingDirectory() throws IOException {
		try {
			return sftp.pwd();
		} catch (SftpException e) {
			throw new IOException(e.toString());
		}
	}

	public String[] listNames() throws IOException {
		try {
			Vector entries = sftp.ls(".");
			Vector names = new Vector();
			for (int i = 0; i < entries.size(); i++) {
				String name = ((ChannelSftp.LsEntry) entries.get(i)).getFilename();
				if (!name.equals(".") && !name.equals(".."))
					names.add(name);
			}
			return (String[]) names.toArray(new String[names.size()]);
		} catch (SftpException e) {
			throw new IOException(e.toString());
		}
	}

	public boolean deleteFile(String path) {
		try {
			sftp.rm(path);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}

	public boolean rename(String from, String to) {
		try {
			sftp.rename(from, to);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}

	public boolean retrieveFile(String remotePath, OutputStream out) {
		try {
			sftp.get(remotePath, out);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}
}
