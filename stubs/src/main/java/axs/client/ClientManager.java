// Stand-in for WSM's client manager (a session made by the host's factory), written from the import code's calls.
package axs.client;

public class ClientManager
{
	private ClientManagerFactory factory;
	private String user;
	private String clientId;
	private boolean loggedIn;

	ClientManager(ClientManagerFactory factory, String user, String clientId)
	{
		this.factory = factory;
		this.user = user;
		this.clientId = clientId;
	}

	/** the host vouches for the user: no password; like login, an empty user name is refused */
	public void trustedLogin()
	{
		loggedIn = user != null && user.length() > 0;
	}

	public boolean isLoggedIn()
	{
		return loggedIn;
	}

	public String getUser()
	{
		return user;
	}

	public String getClientId()
	{
		return clientId;
	}

	public ClientManagerFactory getFactory()
	{
		return factory;
	}
}
