// Stand-in for WSM's mail server settings (kept in the EMAIL_SERVER ConfigurationBean as JavaMail properties), written from the import code's calls.
package axs.gui.util;

public class MailServerSettings extends ConfigurationSettings
{
	public MailServerSettings()
	{
	}

	public String getHost()
	{
		return getContents().getProperty("mail.smtp.host", "");
	}

	/** JavaMail transport protocol, smtp unless set */
	public String getSendProtocol()
	{
		return getContents().getProperty("mail.transport.protocol", "smtp");
	}

	/** empty for a server without authentication */
	public String getUser()
	{
		return getContents().getProperty("mail.user", "");
	}

	public String getPassword()
	{
		return getContents().getProperty("mail.password", "");
	}

	/** with no sender set, the user is the sender */
	public void checkSender()
	{
		if (getContents().getProperty("mail.from", "").trim().length() == 0 && getUser().trim().length() > 0)
			getContents().setProperty("mail.from", getUser());
	}
}
