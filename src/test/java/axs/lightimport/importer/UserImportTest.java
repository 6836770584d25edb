/*
 * Runs the user import example through ImportTestSupport, and once through ClientLauncher
 * directly. setUp loads the example configuration, points its source at the test's own database
 * and creates the source table there. The tests cover an incremental database import, a CSV file
 * read through the WSV driver, and the removal of users missing from the source. They also check
 * the login prompt with no configuration file and a refused row. users() reads
 * identifier|company|enabled ordered by identifier.
 */
package axs.lightimport.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import axs.importClient.importer.ClientLauncher;
import axs.lightimport.ImportTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The user import of examples/users, run through ClientLauncher against the WSM stand-in; the source table of
 * source.sql is made in the test's own WSM database.
 */
public class UserImportTest {
	private ImportTestSupport s;
	private Properties p;

	@Before
	public void setUp() throws Exception {
		s = new ImportTestSupport();
		p = ImportTestSupport.load("examples/users/import.properties");
		p.keySet().removeIf(k -> k.toString().startsWith("log4j") || k.equals("systemproperties.path") || k.equals("logger.filepath"));
		p.setProperty("jdbc.sourceUrl", "jdbc:postgresql://localhost/" + s.db);
		ImportTestSupport.exec(s.db, new String(Files.readAllBytes(Paths.get("examples/users/source.sql")), "UTF-8"));
	}

	private String users() throws Exception {
		return s.rows("select identifier, company, enabled from internal_user order by identifier").toString();
	}

	@Test
	public void databaseImportInsertsThenUpdatesTheChangedUsers() throws Exception {
		// The placeholder makes the select pick only rows changed since the last valid run, which
		// the import records in the stored configuration.
		p.setProperty("sql.select", "SELECT * FROM import_users WHERE last_change > ${lastExecutionDate}");
		s.run(p);
		assertEquals("[E001|11|t, E002|11|t, E003|12|t]", users());
		assertEquals("[1001|E001, 1002|E002, 1003|E003]",
			s.rows("select c.clear_code, u.identifier from card c join internal_user u on u.id = c.user_id order by 1").toString());
		// Exactly one stored bean named *IMPORT_CFG carries lastValidExecution after the first
		// run.
		assertEquals(1, s.rows("select id from wsm_bean where name = ? and xml like ?", "*IMPORT_CFG", "%lastValidExecution%").size());

		// Only E002 is changed after the first run, so the second run processes and updates just
		// that user and disables it.
		ImportTestSupport.exec(s.db, "UPDATE import_users SET enabled = ?, last_change = now() WHERE identifier = ?", "0", "E002");
		s.run(p);
		assertEquals("[E001|11|t, E002|11|f, E003|12|t]", users());
		String log = s.read("import.log");
		assertTrue(log.contains("Records Processed  : 1") && log.contains("Records Updated : 1"));
	}

	@Test
	public void csvImportInsertsTheUsersOfTheFile() throws Exception {
		p.setProperty("jdbc.sourceDriver", "axs.jdbc.driver.WsvDriver");
		// The URL names a folder relative to the working directory; table users with extension
		// .csv reads users.csv there.
		p.setProperty("jdbc.sourceUrl", "jdbc:wsv:file://examples/users");
		p.setProperty("jdbc.sourceNameOfInputTable", "users");
		p.setProperty("fileExtension", ".csv");
		s.run(p);
		assertEquals("[C001|11|t, C002|12|t]", users());
	}

	@Test
	public void deleteMissingDisablesOrDeletesTheUsersMissingFromTheSource() throws Exception {
		s.run(p);
		// Only E001 stays in the source, so E002 and E003 are missing from it.
		ImportTestSupport.exec(s.db, "DELETE FROM import_users WHERE identifier <> ?", "E001");
		p.setProperty("delete.missing", "true");
		p.setProperty("delete.missing.max.percentage", "1");
		p.setProperty("delete.missing.where.filter", "company = 11");
		s.run(p);
		// The filter limits removal to company 11, so E002 is disabled and E003, in company 12, is
		// kept.
		assertEquals("[E001|11|t, E002|11|f, E003|12|t]", users());

		p.remove("delete.missing.where.filter");
		p.setProperty("delete.missing.disable.Only", "false");
		s.run(p);
		// Without the filter, and with disabling only turned off, E002 and E003 are deleted.
		assertEquals("[E001|11|t]", users());
	}

	@Test
	public void thePasswordTypedAtThePromptIsNotShown() throws Exception {
		// without a readable import.properties nor account.properties the import asks for its login
		File account = new File("account.properties");
		// The test deletes account.properties afterwards, so it is skipped when that file already
		// exists in the working directory.
		Assume.assumeFalse(account.exists());
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// Console input holds the lines the prompt reads, the first being the username.
		System.setIn(new ByteArrayInputStream("admin\nS3cret!\nlocalhost\n".getBytes("UTF-8")));
		System.setOut(new PrintStream(shown, true, "UTF-8"));
		try {
			// The named configuration does not exist, so the import falls back to asking for its
			// login on the console.
			System.setProperty("config", "missing.properties");
			System.setProperty("config.dir", s.dir.getPath());
			System.setProperty("axs.import.lock.port", "");
			ClientLauncher.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
			// Restores the console streams and removes any account.properties the run wrote.
			account.delete();
		}
		String console = shown.toString("UTF-8");
		assertTrue(console, console.contains("Username: admin"));
		// Neither the typed password nor the second string may appear in the captured console
		// output.
		assertFalse(console, console.contains("S3cret!") || console.contains("UzNjcmV0IQ"));
	}

	@Test
	public void anInvalidRowIsReportedInTheSummaryAndNotWritten() throws Exception {
		s.run(p);
		String summary = s.read("import_summary.log");
		assertTrue(summary, summary.contains("1 records not imported"));
		// E004 is refused because its company does not exist, and only E001 to E003 are written.
		assertTrue(summary, Arrays.stream(summary.split("\n")).anyMatch(l -> l.contains("E004") && l.contains("Company does not exist")));
		assertEquals("[E001|11|t, E002|11|t, E003|12|t]", users());
	}
}
