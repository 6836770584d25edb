// Stand-in for the WSM import server that ImportClient looks up over RMI as "ImportServer".
package axs.importServer;

import axs.importing.common.importServerInterface.ImporterServer;
import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.importSpecifications.mappings.MappingElement;
import axs.importing.common.jdbcConsts.DataSourceSpecification;
import axs.importing.common.utils.ClassFieldsReflection;
import axs.importing.common.utils.InvalidRecordDescr;
import axs.importing.common.utils.data.DataBatch;
import axs.importing.common.utils.data.Item;
import axs.importing.common.utils.db.DbObject;
import axs.importing.common.utils.destDbHandling.DbDataStructure;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps what the client sends and logs the beans of every received record on stdout, one line
 * each. It writes nothing anywhere; only a record whose beans can't be filled is reported invalid.
 * Start: java axs.importServer.ImportServerStandIn [port] (default 1100, or -DimportServer.port);
 * called again in the same JVM, main moves it to the new port with nothing kept.
 */
public class ImportServerStandIn extends UnicastRemoteObject implements ImporterServer
{
	private static Registry registry;
	private static ImportServerStandIn server;

	private String properties = "";
	private DbImportGeneralConfigurationBean generalConfiguration;
	private DbDataStructure dbStructure;
	private Map map;
	private int received = 0;
	private static final Logger logger = Logger.getLogger("ImportServer");

	/** Server sockets of the registry and of this object listen on this machine only. */
	static class LocalServerSocketFactory implements RMIServerSocketFactory
	{
		public ServerSocket createServerSocket(int port) throws IOException
		{
			return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		}

		public boolean equals(Object o)
		{
			return o instanceof LocalServerSocketFactory;
		}

		public int hashCode()
		{
			return 1;
		}
	}

	public ImportServerStandIn(RMIServerSocketFactory ssf) throws RemoteException
	{
		super(0, null, ssf);
	}

	public synchronized void setDbObjects(DbDataStructure dbStructure) throws RemoteException
	{
		this.dbStructure = dbStructure;
		System.out.println("ImportServer: destination structure received");
	}

	public synchronized void setMap(Map map) throws RemoteException
	{
		this.map = map;
		System.out.println("ImportServer: map received " + map);
	}

	public synchronized void setGeneralConfiguration(DbImportGeneralConfigurationBean conf) throws RemoteException
	{
		this.generalConfiguration = conf;
		System.out.println("ImportServer: general configuration received");
	}

	/**
	 * Fills the enabled beans of the destination structure from each record, as WSM would before
	 * writing them, and prints them on one line. A record whose beans can't be filled comes back
	 * as invalid, at its slot.
	 */
	public synchronized InvalidRecordDescr[] importPump(DataBatch dataBatch) throws RemoteException
	{
		Item[] items = dataBatch.getItems();
		InvalidRecordDescr[] invalid = new InvalidRecordDescr[items.length];
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] == null || items[i].getItem() == null)
				continue;
			received++;
			try
			{
				System.out.println("ImportServer: record " + received + ": " + beans((Object[]) items[i].getItem()));
			}
			catch (Exception e)
			{
				invalid[i] = new InvalidRecordDescr(i, "rejected by the import server -> " + e.getMessage(), items[i]);
				System.out.println("ImportServer: record " + received + " rejected: " + e.getMessage());
			}
		}
		return invalid;
	}

	private String beans(Object[] record) throws Exception
	{
		DbObject[] objects = { dbStructure.user, dbStructure.card, dbStructure.company, dbStructure.site, dbStructure.externalCompany };
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < objects.length; i++)
		{
			if (objects[i] == null)
				continue;
			Object bean = objects[i].obj.getClass().newInstance();
			ClassFieldsReflection.setObjectFieldsWithSourceData(bean, objects[i].mappings, record, map, null, logger);
			sb.append(sb.length() > 0 ? " " : "").append(describe(bean, objects[i].mappings));
		}
		return sb.toString();
	}

	/** The bean's mapped properties, e.g. CardBean[clearCode=1001, enabled=true]. */
	private static String describe(Object bean, MappingElement[] mappings) throws Exception
	{
		String name = bean.getClass().getName();
		StringBuffer sb = new StringBuffer(name.substring(name.lastIndexOf('.') + 1)).append('[');
		PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
		for (int i = 0; i < pds.length; i++)
		{
			MappingElement m = MappingElement.getMappingFromPropertyName(pds[i].getName(), mappings);
			if (m == null || DataSourceSpecification.NO_SOURCE_SPECIFIED.equals(m.sourceField) || pds[i].getReadMethod() == null)
				continue;
			if (sb.charAt(sb.length() - 1) != '[')
				sb.append(", ");
			sb.append(pds[i].getName()).append('=').append(pds[i].getReadMethod().invoke(bean, (Object[]) null));
		}
		return sb.append(']').toString();
	}

	public synchronized String getProperties() throws RemoteException
	{
		return properties;
	}

	public synchronized void setProperties(String properties) throws RemoteException
	{
		this.properties = properties;
		System.out.println("ImportServer: import specification saved");
	}

	public static void main(String[] args) throws Exception
	{
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("importServer.port", "1100"));
		// Stubs handed to clients carry this address.
		if (System.getProperty("java.rmi.server.hostname") == null)
			System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
		RMIServerSocketFactory ssf = new LocalServerSocketFactory();
		// A JVM holds one registry: a second start (tests) moves the stand-in to the new port, afresh.
		if (registry != null)
		{
			UnicastRemoteObject.unexportObject(server, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
		registry = LocateRegistry.createRegistry(port, null, ssf);
		server = new ImportServerStandIn(ssf);
		registry.rebind("ImportServer", server);
		System.out.println("ImportServer: listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
	}
}
