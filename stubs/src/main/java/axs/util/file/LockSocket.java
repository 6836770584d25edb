// Stand-in for the maker's single-instance lock, written from the import code's calls:
// it holds a server socket on a local port; a second holder of the same port fails.
package axs.util.file;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class LockSocket {
	private ServerSocket socket;

	public LockSocket(int port) throws IOException {
		socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
	}

	public LockSocket(int port, boolean daemon) throws IOException {
		this(port);
	}

	public void shutdown() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
