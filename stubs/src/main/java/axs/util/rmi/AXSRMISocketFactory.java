// Stand-in for the maker's RMI socket factory, written from ImportClient's call: a java.rmi socket factory with a timeout.
package axs.util.rmi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class AXSRMISocketFactory extends RMISocketFactory
{
	private static int timeout = 0;

	/**
	 * Sets the connect and read timeout, in milliseconds, of the RMI calls this JVM makes, and
	 * installs this factory as java.rmi's default on the first call.
	 */
	public static synchronized void setTimeout(int millis) throws IOException
	{
		timeout = millis;
		if (!(RMISocketFactory.getSocketFactory() instanceof AXSRMISocketFactory))
			RMISocketFactory.setSocketFactory(new AXSRMISocketFactory());
	}

	public Socket createSocket(String host, int port) throws IOException
	{
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), timeout);
		socket.setSoTimeout(timeout);
		return socket;
	}

	public ServerSocket createServerSocket(int port) throws IOException
	{
		return new ServerSocket(port);
	}
}
