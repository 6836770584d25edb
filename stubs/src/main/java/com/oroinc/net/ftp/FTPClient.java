// Stand-in for an old FTP library that no registry serves: commons-net's client under the old name.
package com.oroinc.net.ftp;

import java.io.IOException;

public class FTPClient extends org.apache.commons.net.ftp.FTPClient {

	/** host is "name" (port 21) or "name:port", as the import plug-ins' settings give it */
	public void connect(String host) throws IOException {
		int colon = host.indexOf(':');
		if (colon < 0)
			super.connect(host);
		else
			super.connect(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
	}
}
