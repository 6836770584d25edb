// Stand-in for the maker's FTP client interface (plain FTP, FTPS and SFTP alike), written from the import code's calls.
package axs.util.ftp;

import java.io.IOException;
import java.io.OutputStream;

public interface IFtpClient {

	/** host is "name" or "name:port" */
	boolean connectAndLogin(String host, String user, String password) throws IOException;

	void connect(String host) throws IOException;

	boolean login(String user, String password) throws IOException;

	void disconnect() throws IOException;

	boolean changeWorkingDirectory(String path) throws IOException;

	String printWorkingDirectory() throws IOException;

	/** the names in the working directory */
	String[] listNames() throws IOException;

	boolean deleteFile(String path) throws IOException;

	boolean rename(String from, String to) throws IOException;

	boolean retrieveFile(String remotePath, OutputStream out) throws IOException;
}
