// Stand-in for the maker's plain FTP client, written from the import code's calls: commons-net's FTPClient does the work.
package axs.util.ftp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

public class JakartaFtpWrapper extends com.oroinc.net.ftp.FTPClient implements IFtpClient {

	/** host is "name" (port 21) or "name:port"; data connections are passive */
	public void connect(String host) throws IOException {
		super.connect(host);
		enterLocalPassiveMode();
	}

	/** files are moved as binary */
	public boolean login(String user, String password) throws IOException {
		return super.login(user, password) && setFileType(FTP.BINARY_FILE_TYPE);
	}

	public boolean connectAndLogin(String host, String user, String password) throws IOException {
		connect(host);
		boolean ok = FTPReply.isPositiveCompletion(getReplyCode()) && login(user, password);
		if (!ok)
			disconnect();
		return ok;
	}

	/** the names in the working directory, one a line */
	public String listFileNamesString() throws IOException {
		String[] names = listNames();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; names != null && i < names.length; i++)
			sb.append(names[i]).append('\n');
		return sb.toString();
	}
}
