/*
 * Loads the example authorization settings into ImportTestSupport and imports twice, first from a
 * PostgreSQL table, then from the CSV file with its summary mailed to a local SMTP server. The
 * created authorizations are then read straight from the WSM bean table, with their time model and
 * first terminal extracted from the stored XML.
 */
package axs.lightimport.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axs.lightimport.ImportTestSupport;
import axs.lightimport.utils.LocalServers;

import com.icegreen.greenmail.util.GreenMail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;

/** The authorization import of examples/authorizations: the table, then the CSV file (its summary mailed), through ClientLauncher. */
public class AuthorizationImportTest {
	private static Properties example(String name) throws Exception {
		Properties p = ImportTestSupport.load("examples/authorizations/" + name);
		// Drops the example's logging and path settings so the defaults run() sets, pointing into
		// the temporary folder, apply, and points recorditem.propertiesfile at the
		// import.properties run() writes.
		p.keySet().removeIf(k -> k.toString().startsWith("log4j") || k.equals("systemproperties.path") || k.equals("logger.filepath"));
		p.setProperty("recorditem.propertiesfile", "import.properties");
		return p;
	}

	@Test
	public void authorizationsAreCreatedFromTheirTimeModelsAndTerminals() throws Exception {
		ImportTestSupport s = new ImportTestSupport();
		// The table name carries the WSM database name, so runs with different test.wsm.db values
		// do not share a source table.
		String table = "authorization_import_" + s.db;
		ImportTestSupport.exec("source", new String(Files.readAllBytes(Paths.get("examples/authorizations/authorizations.sql")))
			.replace("authorization_import", table));
		Properties p = example("import.properties");
		p.setProperty("jdbc.sourceNameOfInputTable", table);
		s.run(p);
		// the CSV run rejects rows and mails its summary
		int port = LocalServers.freePort();
		// Rewrites the SMTP port stored in the EMAIL_SERVER bean from 25 to the free port, so the
		// summary mail reaches GreenMail.
		ImportTestSupport.exec(s.db, "UPDATE wsm_bean SET xml = replace(xml, ?, ?) WHERE name = ?", "mail.smtp.port=25", "mail.smtp.port=" + port, "EMAIL_SERVER");
		GreenMail mail = LocalServers.startSmtp(port);
		Properties csv = example("import-csv.properties");
		csv.setProperty("sendMail", "1");
		csv.setProperty("mail.to", "security@localhost");
		try {
			s.run(csv);
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			assertEquals("Import: ERRORS during processing personal data import.", mail.getReceivedMessages()[0].getSubject());
		} finally {
			mail.stop();
		}

		// The first capture takes the int after timeModel, the second the int at index 0 of the
		// terminals array; only type 39 beans from id 1000 on are listed, in id order.
		String q = "select name, substring(xml from 'timeModel\">\\s*<int>(\\d+)'), array_to_string(regexp_matches(xml,"
			+ " 'terminals\">\\s*<array class=\"int\" length=\"\\d\">\\s*<void index=\"0\">\\s*<int>(\\d+)'), '')"
			+ " from wsm_bean where type = 39 and id >= 1000 order by id";
		assertEquals("[HQ DAY|62|71, HQ GATE1|61|71, PLANT TURNSTILE|61|73, HQ NIGHT|61|72]", s.rows(q).toString());
		String summary = s.read("import_summary.log");
		// The summary must report the unknown terminal and the authorization that already exists.
		assertTrue(summary, summary.contains("Terminal:SIDEDOOR non esistente"));
		assertTrue(summary, summary.contains("HQ DAY : authorization already exist"));
	}
}
