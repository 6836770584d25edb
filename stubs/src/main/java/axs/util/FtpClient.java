// Stand-in for the maker's simple FTP client, written from the import code's calls: commons-net does the work.
package axs.util;

import axs.util.ftp.JakartaFtpWrapper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FtpClient {

	private final JakartaFtpWrapper ftp = new JakartaFtpWrapper();

	/** host is "name" or "name:port" */
	public void connect(String host) throws IOException {
		ftp.connect(host);
	}

	public boolean login(String user, String password) throws IOException {
		return ftp.login(user, password);
	}

	public void disconnect() throws IOException {
		ftp.disconnect();
	}

	public boolean changeDirectory(String path) throws IOException {
		return ftp.changeWorkingDirectory(path);
	}

	public String getCurrentDirectory() throws IOException {
		return ftp.printWorkingDirectory();
	}

	/** the names in the working directory, one a line */
	public String listFiles() throws IOException {
		return ftp.listFileNamesString();
	}

	public boolean renameFile(String from, String to) throws IOException {
		return ftp.rename(from, to);
	}

	public boolean downloadFile(String remotePath, String localPath) throws IOException {
		OutputStream out = new FileOutputStream(localPath);
		try {
			return ftp.retrieveFile(remotePath, out);
		} finally {
			out.close();
		}
	}

	public boolean uploadFile(String remotePath, String localPath) throws IOException {
		InputStream in = new FileInputStream(localPath);
		try {
			return ftp.storeFile(remotePath, in);
		} finally {
			in.close();
		}
	}
}
