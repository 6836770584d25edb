// Stand-in for WSM's client URL helper, written from the import code's calls.
package axs.client;

public class UrlUtils
{
	public static final int DEFAULT_PORT = 1100;

	public static String getWsmURI(String ip)
	{
		return getWsmURI(ip, DEFAULT_PORT);
	}

	public static String getWsmURI(String ip, int port)
	{
		return "rmi://" + ip + ":" + port + "/WSM";
	}
}
