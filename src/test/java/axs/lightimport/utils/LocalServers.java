package axs.lightimport.utils;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Collections;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;

/**
 * FTP(S), SFTP and SMTP servers on 127.0.0.1, for the tests and for runs by hand:
 *   ftp  PORT ROOT USER PASSWORD [KEYSTORE.jks STOREPASS implicit|explicit]   (with a keystore: FTPS)
 *   sftp PORT ROOT USER PASSWORD [KNOWN_HOSTS]   (writes the server key there)
 *   smtp PORT   (prints each mail received and its attachments)
 */
public class LocalServers {

	/**
	 * Binding port 0 lets the system pick an unused port, which is read and then released for the
	 * caller to bind.
	 */
	public static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** keystore null: plain FTP; otherwise FTPS with that JKS keystore */
	public static FtpServer startFtp(int port, File root, String user, String password, File keystore, String storePass, boolean implicit) throws Exception {
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		// With a keystore the listener uses SSL: implicit means TLS from the first byte, otherwise
		// the client upgrades the plain connection.
		if (keystore != null) {
			SslConfigurationFactory ssl = new SslConfigurationFactory();
			ssl.setKeystoreFile(keystore);
			ssl.setKeystorePassword(storePass);
			listener.setSslConfiguration(ssl.createSslConfiguration());
			listener.setImplicitSsl(implicit);
		}
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		BaseUser u = new BaseUser();
		u.setName(user);
		u.setPassword(password);
		// The user's home is root, so paths the client sends resolve under root.
		u.setHomeDirectory(root.getAbsolutePath());
		// Write permission lets the client store and rename files, as the import does with the
		// fetched source.
		u.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(u);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	/** knownHosts, when not null, gets the server's key line for localhost */
	public static SshServer startSftp(int port, File root, final String user, final String password, File knownHosts) throws Exception {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(port);
		// No key file is set, so the provider generates the host key itself; the same key is read
		// again below for known_hosts.
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
		sshd.setKeyPairProvider(keys);
		sshd.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Each session's file system is rooted at root, so SFTP paths resolve under it.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.getAbsoluteFile().toPath()));
		sshd.start();
		if (knownHosts != null) {
			FileWriter w = new FileWriter(knownHosts);
			// Uses the known_hosts host form: plain localhost on port 22, otherwise bracketed with
			// the port, e.g. [localhost]:2222, followed by the key type and data.
			w.write((port == 22 ? "localhost" : "[localhost]:" + port) + " "
				+ PublicKeyEntry.toString(keys.loadKeys(null).iterator().next().getPublic()) + "\n");
			w.close();
		}
		return sshd;
	}

	public static GreenMail startSmtp(int port) {
		// Only SMTP is started; tests read received messages from the returned GreenMail.
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		return mail;
	}

	public static void main(String[] args) throws Exception {
		// args[0] picks the server and args[1] is the port; any first argument other than ftp or
		// sftp starts SMTP.
		int port = Integer.parseInt(args[1]);
		GreenMail mail = null;
		// The optional keystore, store password and implicit flag follow the password; without a
		// sixth argument plain FTP starts.
		if (args[0].equals("ftp"))
			startFtp(port, new File(args[2]), args[3], args[4], args.length > 5 ? new File(args[5]) : null,
				args.length > 6 ? args[6] : null, args.length > 7 && args[7].equals("implicit"));
		else if (args[0].equals("sftp"))
			startSftp(port, new File(args[2]), args[3], args[4], args.length > 5 ? new File(args[5]) : null);
		else
			mail = startSmtp(port);
		System.out.println(args[0] + " server on 127.0.0.1:" + port);
		// Only SMTP enters the loop, which never ends: it waits for one more message than it has
		// printed, then prints the next recipient, subject and parts.
		for (int seen = 0; mail != null; ) {
			mail.waitForIncomingEmail(Long.MAX_VALUE, seen + 1);
			MimeMessage m = mail.getReceivedMessages()[seen++];
			System.out.println("Mail to " + m.getAllRecipients()[0] + ": " + m.getSubject());
			Multipart parts = (Multipart) m.getContent();
			for (int i = 0; i < parts.getCount(); i++) {
				Part p = parts.getBodyPart(i);
				// Parts without a file name are printed as the body, the others as attachments
				// under their name.
				System.out.println("--- " + (p.getFileName() == null ? "body" : "attachment " + p.getFileName()) + "\n"
					+ new String(p.getInputStream().readAllBytes(), "UTF-8"));
			}
		}
		// Reached only for FTP and SFTP, whose servers run on their own threads; sleeping keeps
		// the process alive.
		Thread.sleep(Long.MAX_VALUE);
	}
}
