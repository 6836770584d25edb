/*
 * Sends one email with a text body and one file attached, using mail server settings read once
 * from the remote configuration in the constructor. The subject depends on the error flag passed
 * in. The sender, recipients and body come from the import properties. Every failure while
 * building or sending is logged instead of thrown, so callers cannot tell whether the mail left.
 */
package axs.lightimport.loggers;

import axs.client.WsmConnection;
import axs.gui.util.MailServerSettings;
import axs.lightimport.importer.Config;
import axs.wsm.beans.ConfigurationBean;
import axs.wsm.data.query.ConfigurationFilter;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

public class MailSender {

	private final Logger logger;
	private final Properties props;
	private final MailServerSettings mailSettings;

	/**
	 * Throws RemoteException if the settings read fails, so an instance exists only after the
	 * configuration read succeeds.
	 */
	public MailSender(Logger _logger, Config _props, WsmConnection wsm) throws RemoteException {
		logger = _logger;
		logger.debug("Init Logger");
		props = _props;

		mailSettings = getMailSettings(wsm);
	}

	/**
	 * Takes the first EMAIL_SERVER configuration bean. When none exists, the settings object is
	 * returned as constructed, without load.
	 */
	private MailServerSettings getMailSettings(WsmConnection wsm) throws RemoteException {
		ConfigurationFilter filter = new ConfigurationFilter();
		filter.setTag("EMAIL_SERVER");
		// 80 is the configuration entity type
		Collection<ConfigurationBean> beans = wsm.readBean((short) 80, filter);
		MailServerSettings smtp = new MailServerSettings();
		if (!beans.isEmpty()) {
			smtp.load(beans.iterator().next());
		}
		return smtp;
	}

	/**
	 * A true flag selects mail.subject.errors and false selects mail.subject.noErrors, each with a
	 * built-in default text.
	 */
	private String getMailSubject(boolean atLeastOneError) {
		String mailSubjectError = props.getProperty("mail.subject.errors", "Import: ERRORS during processing personal data import.");
		String mailSubjectNoError = props.getProperty("mail.subject.noErrors", "Import successfully executed.");
		return atLeastOneError ? mailSubjectError : mailSubjectNoError;
	}

	public void sendMail(String filePath, boolean isAtLeastOneError) {
		boolean DEBUG = false;

		String mailUser = mailSettings.getUser();
		String mailPsw = mailSettings.getPassword();

		mailSettings.checkSender();
		// Get the default Session object
		Session session = Session.getInstance(mailSettings.getContents());
		session.setDebug(DEBUG);

		try {
			final String host = mailSettings.getHost();
			// A null or blank host aborts here. The exception is caught below, so nothing is sent
			// and only an error is logged.
			if (host == null || host.trim().equals("")) {
				throw new Exception("smtp.host not configured: mail.smtp.host = " + host + ".");
			}
			logger.info("Creazione messaggio email da inviare su smtp.host " + host);
			Message msg = new MimeMessage(session);

			//set From:
			msg.setFrom(new InternetAddress(props.getProperty("mail.from", "Import@mailer.example")));

			//set To:
			String sTo = props.getProperty("mail.to");
			// Parses mail.to as a comma-separated address list with non-strict syntax checking.
			InternetAddress[] addrsTo = InternetAddress.parse(sTo, false);
			msg.setRecipients(Message.RecipientType.TO, addrsTo);

			//set Subect:
			msg.setSubject(getMailSubject(isAtLeastOneError));

			//set BodyText:
			String bodyMsg = props.getProperty("mail.body", "Import_summary attached.");

			// Create the message part
			MimeBodyPart messageBodyPart = new MimeBodyPart();

			{
				
				// Now set the actual message
				messageBodyPart.setText(bodyMsg);
				// Create a multipart message
				Multipart multipart = new MimeMultipart();

				// Set text message part
				multipart.addBodyPart(messageBodyPart);

				// Part two is attachment
				messageBodyPart = new MimeBodyPart();
				FileDataSource source = new FileDataSource(filePath);
				messageBodyPart.setDataHandler(new DataHandler(source));
				// The attachment is named after the file's last path component; for example,
				// /tmp/logs/import_summary.log attaches as import_summary.log.
				messageBodyPart.setFileName(source.getName());
				multipart.addBodyPart(messageBodyPart);

				// Send the complete message parts
				msg.setContent(multipart);
			}

			//set DataTime:
			msg.setSentDate(new Date());

			final String protocol = mailSettings.getSendProtocol();
			logger.info("Sending on " + protocol);
			Transport transport = session.getTransport(protocol);
			try {
			// A user that is blank after trimming connects with the session's own settings and no
			// credentials. Otherwise the host, user and password are passed explicitly.
			if ("".equalsIgnoreCase(mailUser.trim())) {
				logger.info("Send email without auhtentication");
				transport.connect();
			}
			else {
				logger.info("Send email with auhtentication");
				transport.connect(host, mailUser, mailPsw);
			}
			// Transport.sendMessage does not update the headers itself, so saveChanges must run
			// first.
			msg.saveChanges();
			transport.sendMessage(msg, msg.getAllRecipients());
			} finally {
				// Closing in finally releases the connection whether sending succeeded or threw.
				transport.close();
			}
		}
		catch (Exception mex) {
			logger.error("Impossible to send the email", mex);
		}
	}
}
