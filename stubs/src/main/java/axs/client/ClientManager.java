// Stand-in for WSM's client manager (a session made by the host's factory), written from the import code's calls.
package axs.client;

public class ClientManager
{
	private String user;
	private boolean loggedIn;

	ClientManager(String user)
	{
		this.user = user;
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
}
