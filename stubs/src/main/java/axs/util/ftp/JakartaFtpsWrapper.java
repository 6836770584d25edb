// Stand-in for the maker's FTPS client (implicit or explicit TLS), written from the import code's calls: commons-net's FTPSClient does the work.
package axs.util.ftp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

public class JakartaFtpsWrapper extends FTPSClient implements IFtpClient {

	public JakartaFtpsWrapper(boolean implicit) {
		super(implicit);
	}

	/** host is "name" (port 990 implicit, 21 explicit) or "name:port"; data connections are passive */
	public void connect(String host) throws IOException {
		int colon = host.indexOf(':');
		if (colon < 0)
			super.connect(host);
		else
			super.connect(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
		enterLocalPassiveMode();
	}

	/** data connections are protected too; files are moved as binary */
	public boolean login(String user, String password) throws IOException {
		if (!super.login(user, password))
			return false;
		execPBSZ(0);
		execPROT("P");
		return setFileType(FTP.BINARY_FILE_TYPE);
	}

	public boolean connectAndLogin(String host, String user, String password) throws IOException {
		connect(host);
		boolean ok = FTPReply.isPositiveCompletion(getReplyCode()) && login(user, password);
		if (!ok)
			disconnect();
		return ok;
	}
}
