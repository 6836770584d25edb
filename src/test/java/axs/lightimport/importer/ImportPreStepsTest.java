/*
 * Runs the CSV user import with the FTP example's pre-steps. setUp merges the users and ftp
 * configurations, reads the source through the WSV driver from s.dir/in, and has the pre command
 * create that directory and the post command list it. It also puts users.csv in s.dir/remote/in,
 * and the FTP and SFTP servers serve s.dir/remote. The tests vary the transfer, replace the pre
 * command, or turn on mail and check the message the SMTP server receives.
 */
package axs.lightimport.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axs.lightimport.ImportTestSupport;
import axs.lightimport.utils.LocalServers;

import com.icegreen.greenmail.util.GreenMail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.Before;
import org.junit.Test;

/**
 * The CSV user import with the pre-steps of examples/ftp: the source file fetched by FTP or SFTP from a server started
 * here, the pre and post commands, the summary mailed to a test SMTP server.
 */
public class ImportPreStepsTest {
	private ImportTestSupport s;
	private Properties p;
	private File local, remote;

	@Before
	public void setUp() throws Exception {
		s = new ImportTestSupport();
		p = ImportTestSupport.load("examples/users/import.properties");
		// putAll lets the ftp keys override any users key of the same name.
		p.putAll(ImportTestSupport.load("examples/ftp/ftp.properties"));
		p.keySet().removeIf(k -> k.toString().startsWith("log4j") || k.equals("systemproperties.path") || k.equals("logger.filepath"));
		// Mail stays off unless a test turns it on, so only the mail test needs an SMTP server.
		p.setProperty("sendMail", "false");
		local = new File(s.dir, "in");
		p.setProperty("jdbc.sourceUrl", "jdbc:wsv:file://" + local);
		p.setProperty("commandPath.PreElaboration", "mkdir -p " + local);
		p.setProperty("commandPath.PostElaboration", "ls " + local);
		// The servers are rooted at remote's parent, so the remote in directory maps to this
		// folder.
		remote = new File(s.dir, "remote/in");
		remote.mkdirs();
		Files.copy(Paths.get("examples/users/users.csv"), new File(remote, "users.csv").toPath());
	}

	private String users() throws Exception {
		return s.rows("select identifier, company, enabled from internal_user order by identifier").toString();
	}

	@Test
	public void ftpFetchesTheSourceBetweenThePreAndThePostCommand() throws Exception {
		int port = LocalServers.freePort();
		// A null keystore starts plain FTP; write permission on the server lets the import rename
		// the fetched file there.
		FtpServer server = LocalServers.startFtp(port, remote.getParentFile(), "ftpuser", "ftppass", null, null, false);
		p.setProperty("ftp.host", "localhost:" + port);
		try {
			s.run(p);
		} finally {
			server.stop();
		}
		assertEquals("[C001|11|t, C002|12|t]", users());
		// The remote source is left renamed as axs_users.csv, and the post command's listing of
		// the local folder shows the fetched users.csv in the log.
		assertTrue(new File(remote, "axs_users.csv").exists());
		assertTrue(s.read("import.log").contains("Line =  users.csv"));
	}

	@Test
	public void sftpFetchesTheSourceFromAKnownHost() throws Exception {
		int port = LocalServers.freePort();
		File knownHosts = new File(s.dir, "known_hosts");
		// startSftp writes the generated server key into knownHosts, which the configuration then
		// names so the host key check can pass.
		SshServer server = LocalServers.startSftp(port, remote.getParentFile(), "ftpuser", "ftppass", knownHosts);
		p.putAll(ImportTestSupport.load("examples/ftp/sftp.properties"));
		p.setProperty("ftp.host", "localhost:" + port);
		p.setProperty("ftp.sftp.KnownHosts", knownHosts.getPath());
		try {
			s.run(p);
		} finally {
			server.stop();
		}
		assertEquals("[C001|11|t, C002|12|t]", users());
		assertTrue(new File(remote, "axs_users.csv").exists());
	}

	@Test
	public void aPreCommandWritingErrorsStopsTheImport() throws Exception {
		// Listing a missing directory writes to the error stream, which stops the import before
		// any transfer, so no user is written and the remote file keeps its name.
		p.setProperty("commandPath.PreElaboration", "ls " + new File(s.dir, "missing"));
		s.run(p);
		assertEquals("[]", users());
		assertTrue(new File(remote, "users.csv").exists());
	}

	@Test(timeout = 60000)
	public void aPreCommandWritingMuchToItsErrorStreamDoesNotHangTheImport() throws Exception {
		File script = new File(s.dir, "noisy.sh");
		// The script writes 4000 lines to its error stream and then copies users.csv into the
		// local folder itself; the 60 s timeout fails the test if reading that output blocks the
		// run.
		Files.write(script.toPath(), ("i=0; while [ $i -lt 4000 ]; do echo warning line $i of the pre command >&2; i=$((i+1)); done\n"
			+ "mkdir -p " + local + "\ncp " + new File(remote, "users.csv") + " " + local + "\n").getBytes());
		p.setProperty("commandPath.PreElaboration", "sh " + script);
		// Error output must not stop this run, and the transfer is off because the script already
		// placed the source file.
		p.setProperty("commandPath.PreElaboration.onError.exit", "false");
		p.setProperty("ftpTransfer.enabled", "false");
		s.run(p);
		assertEquals("[C001|11|t, C002|12|t]", users());
	}

	@Test
	public void theSummaryIsMailedAsAnAttachment() throws Exception {
		int port = LocalServers.freePort();
		// Rewrites the stored EMAIL_SERVER bean so its SMTP port is the free port the test server
		// uses.
		ImportTestSupport.exec(s.db, "UPDATE wsm_bean SET xml = replace(xml, ?, ?) WHERE name = ?", "mail.smtp.port=25", "mail.smtp.port=" + port, "EMAIL_SERVER");
		GreenMail mail = LocalServers.startSmtp(port);
		local.mkdirs();
		Files.copy(new File(remote, "users.csv").toPath(), new File(local, "users.csv").toPath());
		p.setProperty("ftpTransfer.enabled", "false");
		p.setProperty("sendMail", "true");
		try {
			s.run(p);
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			MimeMessage m = mail.getReceivedMessages()[0];
			assertEquals("Import: done", m.getSubject());
			assertEquals("security@localhost", m.getAllRecipients()[0].toString());
			// Body part 0 is the message text and part 1 the summary attachment.
			Part attached = ((Multipart) m.getContent()).getBodyPart(1);
			assertEquals("import_summary.log", attached.getFileName());
			// Carriage returns are removed so the CRLF line ends of the mailed copy compare equal
			// to the file.
			assertEquals(s.read("import_summary.log"), new String(attached.getInputStream().readAllBytes(), "UTF-8").replace("\r", ""));
		} finally {
			mail.stop();
		}
	}
}
