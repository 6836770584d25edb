// Stand-in for the maker's RMI registry helper, written from ImportClient's call: it hands on to java.rmi.Naming.
package axs.util.rmi;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public class AXSRMIRegistry
{
	/**
	 * name is an RMI URL such as "//host:port/ImportServer".
	 */
	public static Remote lookup(String name) throws NotBoundException, MalformedURLException, RemoteException
	{
		return Naming.lookup(name);
	}
}
