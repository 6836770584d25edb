// Stand-in for WSM's client connection, written from the import code's calls: it works in this JVM on the WSM database (see BeanStore).
package axs.client;

import axs.wsm.core.BeanStore;
import axs.wsm.data.query.Filter;
import axs.wsm.descriptor.BaseDescriptor;
import axs.xatlas.criterion.Criteria;

import java.net.NetworkInterface;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.sql.DataSource;

public class WsmConnection
{
	private static boolean ping = true;

	private String user;
	private DataSource dataSource;
	private BeanStore store;

	public WsmConnection()
	{
	}

	/** the MAC address of this machine, in hex, used in client ids */
	public static String getMAC()
	{
		try {
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
				byte[] mac = ((NetworkInterface) e.nextElement()).getHardwareAddress();
				if (mac != null && mac.length > 0) {
					String s = "";
					for (int i = 0; i < mac.length; i++)
						s += String.format("%02X", Integer.valueOf(mac[i] & 0xff));
					return s;
				}
			}
		} catch (Exception e) {
		}
		return "000000000000";
	}

	/** keep-alive pings of the server: nothing to ping here, the flag is only kept */
	public static void enablePing(boolean enable)
	{
		ping = enable;
	}

	public void connect(String user, String uri)
	{
		this.user = user;
	}

	public void connect(String user, String uri, String clientId)
	{
		this.user = user;
	}

	public void connect(String user, String uri, String clientId, int pingTime, int timeout, String password) throws RemoteException
	{
		this.user = user;
		login(password);
	}

	/** a session the host opened (scheduled imports): the store is opened on the factory's DataSource */
	public void connect(ClientManagerFactory factory, ClientManager manager) throws RemoteException
	{
		user = manager.getUser();
		dataSource = factory.getDataSource();
		if (manager.isLoggedIn())
			open();
	}

	/** WSM's sign-in is not rebuilt: any non-empty user name is accepted (0), an empty one refused */
	public int login(String password) throws RemoteException
	{
		if (user == null || user.length() == 0)
			return 1;
		open();
		return 0;
	}

	private void open() throws RemoteException
	{
		try {
			store = dataSource != null ? BeanStore.open(dataSource) : BeanStore.open();
		} catch (Exception e) {
			throw new RemoteException("Cannot open the WSM database", e);
		}
	}

	public boolean isConnected()
	{
		return store != null;
	}

	public void logout() throws RemoteException
	{
		try {
			if (store != null)
				store.close();
		} catch (Exception e) {
			throw new RemoteException("Logout", e);
		} finally {
			store = null;
		}
	}

	private static RemoteException fail(String what, Exception e)
	{
		return e instanceof RemoteException ? (RemoteException) e : new RemoteException(what, e);
	}

	private BeanStore store() throws RemoteException
	{
		if (store == null)
			throw new RemoteException("Not connected to WSM");
		return store;
	}

	/** the beans of that type that pass the filter (all with a null filter), by id, never null */
	public Collection readBean(short type, Filter filter) throws RemoteException
	{
		try {
			return store().find(type, filter);
		} catch (Exception e) {
			throw fail("readBean " + type, e);
		}
	}

	/** the bean of that id and type, null when absent */
	public Object readBean(int id, short type) throws RemoteException
	{
		try {
			return store().read(id, type);
		} catch (Exception e) {
			throw fail("readBean " + id + "/" + type, e);
		}
	}

	public Collection readDescriptor(short type) throws RemoteException
	{
		return readDescriptor(type, null);
	}

	public Collection readDescriptor(short[] types) throws RemoteException
	{
		List l = new ArrayList();
		for (int i = 0; i < types.length; i++)
			l.addAll(readDescriptor(types[i], null));
		return l;
	}

	public Collection readDescriptor(short type, Filter filter) throws RemoteException
	{
		List l = new ArrayList();
		for (Object bean : readBean(type, filter))
			l.add(BeanStore.describe(type, bean));
		return l;
	}

	/** inserts a bean with id 0, updates the others; the descriptor has id -1 when the bean to update is gone */
	public BaseDescriptor writeBean(Object bean) throws RemoteException
	{
		try {
			return store().write(bean);
		} catch (Exception e) {
			throw fail("writeBean " + bean, e);
		}
	}

	public boolean deleteBean(int id, short type) throws RemoteException
	{
		try {
			return store().delete(id, type);
		} catch (Exception e) {
			throw fail("deleteBean " + id + "/" + type, e);
		}
	}

	/** the next value of the named counter, from 1 */
	public long nextSequenceValue(String name) throws RemoteException
	{
		try {
			return store().nextSequenceValue(name);
		} catch (Exception e) {
			throw fail("nextSequenceValue " + name, e);
		}
	}

	public CommandResult beanCommand(InsertTransactionCommand command) throws RemoteException
	{
		try {
			store().insertTransaction(command);
			return new CommandResult(null);
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			return new CommandResult(e);
		}
	}

	/** the criteria's rows over all beans of its type */
	public Collection findByCriteria(Criteria criteria) throws RemoteException
	{
		return criteria.apply(readBean(criteria.getBeanType(), null));
	}
}
