// Stand-in for WSM's client manager factory (handed in by the host to scheduled imports), written from the import code's calls.
package axs.client;

import javax.sql.DataSource;

public class ClientManagerFactory
{
	private DataSource dataSource;

	/** dataSource: the WSM database, on which the managers open the store */
	public ClientManagerFactory(DataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	public DataSource getDataSource()
	{
		return dataSource;
	}

	public ClientManager createManager(String user, String clientId)
	{
		return new ClientManager(user);
	}
}
