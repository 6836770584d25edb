/*
 * Drives the whole import client in this JVM: each test writes a spec (and, for the file source,
 * users.csv) into a fresh temporary folder, runs ImportClient with command-line arguments, then
 * checks the text ImportServerStandIn printed for the records it got and the files the client
 * wrote, such as the rescued rows. csvSpec and pgSpec build the source part of the spec, and spec
 * appends the shared server, batch and mapping settings, so every import goes to the port chosen
 * in startImportServer. The two database tests also need PostgreSQL on localhost:5432 with a
 * "source" database for role axs.
 */
package axs.importClient.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import axs.importServer.ImportServerStandIn;
import axs.importing.common.utils.types.TypesUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs ImportClient in this JVM (it never calls System.exit) against the import server stand-in, started here on a free
 * port before each test; the stand-in prints the beans of each record it receives, caught from System.out.
 */
public class ImportClientTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds every byte printed to System.out during the test; writing and reading both take its
	 * lock, so a read never copies the buffer while a byte is being added.
	 */
	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
	private PrintStream console;
	private File dir;
	private int port;

	@Before
	public void startImportServer() throws Exception {
		console = System.out;
		// Each byte goes both to seen and to the real console, so output stays visible while
		// captured; the UTF-8 encoding matches the decoding in received(), which the accented name
		// in specIsReadInTheGivenEncoding depends on.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				synchronized (seen) {
					seen.write(b);
				}
				console.write(b);
			}
		}, true, "UTF-8"));
		// Port 0 lets the system pick a free port; the socket is closed at once so the server can
		// bind that number.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		ImportServerStandIn.main(new String[] { "" + port });
		dir = tmp.getRoot();
		// Default source: its second row has no identifier, so it is the row rejected in the tests
		// that keep this file.
		write("users.csv", "IDENTIFIER,SHORT_NAME,CARD_CODE\nE001,Rossi,1001\n,Neri,1002\nE003,Verdi,1003\n");
	}

	@After
	public void restoreOut() {
		System.setOut(console);
	}

	@Test
	public void csvRowsReachTheServerAsBeansAndEachBadRowIsRescued() throws Exception {
		// rows 1 and 3, a batch size apart, are both rejected
		write("users.csv", "IDENTIFIER,SHORT_NAME,CARD_CODE\n,Bianchi,1000\nE001,Rossi,1001\n,Neri,1002\nE003,Verdi,1003\n");
		// With batchSize 2 from spec(), rows 1-2 and rows 3-4 travel in separate batches, each
		// holding one rejected row.
		run("-s", write("import.spec", csvSpec("")));
		String received = received();
		assertTrue(received, received.contains("InternalUserBean[identifier=E001, shortName=Rossi] CardBean[clearCode=1001]"));
		assertTrue(received, received.contains("InternalUserBean[identifier=E003, shortName=Verdi] CardBean[clearCode=1003]"));
		assertFalse(received, received.contains("Neri"));
		String rescued = read("rescued.txt");
		// The rescued file keeps the raw text of each rejected row, and "(identifier)" names the
		// property that failed.
		assertTrue(rescued, rescued.contains(",Bianchi,1000") && rescued.contains(",Neri,1002") && rescued.contains("(identifier)"));
	}

	@Test
	public void specIsReadInTheGivenEncoding() throws Exception {
		// String.replace changes the only spec line ending in SHORT_NAME, so shortName gets the
		// bracketed literal instead of a column; the spec is written in UTF-8 and read with -c
		// UTF-8, and another decoding would alter the accented letter and fail the assertion.
		run("-s", write("import.spec", csvSpec("").replace("SHORT_NAME\n", "<Società>\n")), "-c", "UTF-8");
		assertTrue(received(), received().contains("InternalUserBean[identifier=E001, shortName=Società]"));
	}

	@Test
	public void badRowIsFormattedByGeneralLogging() throws Exception {
		// The composed log fields are indexed entries separated by "$": column SHORT_NAME, a
		// literal ";" written as <<;>>, column CARD_CODE, another ";", then _COMMENT_, which
		// becomes the error text starting with the bean name.
		run("-s", write("import.spec", csvSpec("DbImportGeneralConfigurationBean.dynamicExecutionForBadRecordsReportingEnabled = <true>\n"
			+ "DbImportGeneralConfigurationBean.dynamicClassFQNforBadRecordsReporting = {dynamicClassFQNforBadRecordsReporting_0=<"
			+ "axs.importClient.importer.dynamicExecution.dynamicClasses.GeneralLogging>$}\n"
			+ "DbImportGeneralConfigurationBean.dynComposedLogFields = {dynComposedLogFields_0=<SHORT_NAME>$dynComposedLogFields_1=<<;>>$"
			+ "dynComposedLogFields_2=<CARD_CODE>$dynComposedLogFields_3=<<;>>$dynComposedLogFields_4=<_COMMENT_>$}\n")));
		String rescued = read("rescued.txt");
		assertTrue(rescued, rescued.startsWith("Neri;1002;InternalUserBean -> ") && rescued.contains("(identifier)"));
	}

	@Test
	public void launchScriptRuns() throws Exception {
		// The BeanShell script writes launched.txt only when executed, so the assertion below
		// proves the launch hook ran.
		write("commands/launch.bsh", "w = new java.io.FileWriter(\"" + dir + "/launched.txt\");\nw.write(\"launched\");\nw.close();\n");
		run("-s", write("import.spec", csvSpec("DbImportGeneralConfigurationBean.scriptExecAtLaunchEnabled = <true>\n"
			+ "DbImportGeneralConfigurationBean.scriptExecAtLaunchPath = <" + dir + "/commands/launch.bsh>\n")));
		assertEquals("launched", read("launched.txt"));
	}

	@Test
	public void exportFormWritesTheServersSpec() throws Exception {
		String spec = csvSpec("");
		run("-s", write("import.spec", spec));
		File exported = new File(dir, "exported.spec");
		// The -e form asks the server at that address and port for its spec and writes it to the
		// given path; comparing with spec.trim() means the exported file has no final newline.
		run("-e", exported.getPath(), "127.0.0.1", "" + port);
		assertEquals(spec.trim(), read("exported.spec"));
	}

	@Test
	public void databaseSourceIsEmptiedAfterTheImport() throws Exception {
		Connection cn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/source", "axs", "axs");
		try {
			// Dropped first so rows left by an interrupted run do not add to the count.
			cn.createStatement().execute("DROP TABLE IF EXISTS client_users_test");
			cn.createStatement().execute("CREATE TABLE client_users_test (identifier varchar(20), short_name varchar(40), card_code varchar(20))");
			PreparedStatement insert = cn.prepareStatement("INSERT INTO client_users_test VALUES (?, ?, ?)");
			String[][] rows = { { "E101", "Ferri", "2001" }, { "E102", "Costa", "2002" } };
			for (int i = 0; i < rows.length; i++) {
				for (int j = 0; j < 3; j++)
					insert.setString(j + 1, rows[i][j]);
				insert.executeUpdate();
			}
			// updateSourceMode <1> in pgSpec is the setting under test: after the run the table
			// must have no rows left.
			run("-s", write("import.spec", pgSpec("client_users_test", "")));
			assertTrue(received(), received().contains("InternalUserBean[identifier=E102, shortName=Costa] CardBean[clearCode=2002]"));
			ResultSet left = cn.createStatement().executeQuery("SELECT COUNT(*) FROM client_users_test");
			left.next();
			assertEquals(0, left.getInt(1));
			// the export form runs the server's spec again, on the emptied table, before it writes the spec
			run("-e", dir + "/exported.spec", "127.0.0.1", "" + port);
			assertTrue(new File(dir, "exported.spec").exists());
			cn.createStatement().execute("DROP TABLE client_users_test");
		} finally {
			cn.close();
		}
	}

	@Test
	public void sourceWhereWithAnOrPurgesOnlyTheImportedRows() throws Exception {
		Connection cn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/source", "axs", "axs");
		try {
			cn.createStatement().execute("DROP TABLE IF EXISTS client_where_test");
			cn.createStatement().execute("CREATE TABLE client_where_test (identifier varchar(20), short_name varchar(40), card_code varchar(20))");
			cn.createStatement().execute("INSERT INTO client_where_test VALUES ('E101', 'Ferri', '2001'), ('E102', 'Costa', '2002'), (NULL, 'Neri', '2003')");
			// The where selects the second and third rows; the third has a null identifier and is
			// rejected, so the purge must delete only E102, keeping the row outside the where and
			// the rejected one.
			run("-s", write("import.spec", pgSpec("client_where_test", "jdbc.sourceWhere = short_name = 'Neri' OR short_name = 'Costa'\n")));
			assertTrue(received(), received().contains("InternalUserBean[identifier=E102, shortName=Costa]"));
			ResultSet left = cn.createStatement().executeQuery("SELECT short_name FROM client_where_test ORDER BY short_name");
			assertTrue(left.next() && left.getString(1).equals("Ferri") && left.next() && left.getString(1).equals("Neri") && !left.next());
			cn.createStatement().execute("DROP TABLE client_where_test");
		} finally {
			cn.close();
		}
	}

	@Test
	public void cardHolderEmployeeAloneImportsUsersWithCards() throws Exception {
		// Both replaced lines are removed, leaving only cardHolderEmployeeEnabled, which must
		// still produce the user and card beans.
		run("-s", write("import.spec", csvSpec("").replace("DbImportGeneralConfigurationBean.employeeEnabled = <true>\n", "")
			.replace("DbImportGeneralConfigurationBean.cardEnabled = <true>\n", "")));
		assertTrue(received(), received().contains("InternalUserBean[identifier=E001, shortName=Rossi] CardBean[clearCode=1001]"));
	}

	@Test
	public void aNumericStringIsCompatibleWithALongProperty() {
		// The value exceeds the int maximum of 2147483647, so it fits only a long.
		assertTrue(TypesUtilities.typesAreCompatible(long.class, String.class, "1700000000000", ""));
	}

	/** an import of users with cards from dir/users.csv, rejected rows to dir/rescued.txt */
	private String csvSpec(String extra) {
		return spec("jdbc.sourceDriver = org.relique.jdbc.csv.CsvDriver\njdbc.sourceUrl = jdbc:relique:csv:" + dir
			+ "\njdbc.sourceNameOfInputTable = users\nDbImportGeneralConfigurationBean.sourceTableType = <TEXT>\n"
			+ "DbImportGeneralConfigurationBean.recoveringDataTableName = <" + dir + "/rescued.txt>\n" + extra);
	}

	/** an import from the PostgreSQL table of the database source, ordered by identifier and emptied afterwards, rejected rows to dir/rescued.txt */
	private String pgSpec(String table, String extra) {
		return spec("jdbc.sourceDriver = org.postgresql.Driver\njdbc.sourceUrl = jdbc:postgresql://localhost:5432/source\n"
			+ "jdbc.sourceNameOfInputTable = " + table + "\ndbusername = axs\ndbpassword = axs\n"
			+ "DbImportGeneralConfigurationBean.sourceTableType = <DB>\nDbImportGeneralConfigurationBean.updateSourceMode = <1>\n"
			+ "DbImportGeneralConfigurationBean.inputOrderByField = <identifier>\n"
			+ "DbImportGeneralConfigurationBean.logFileName = <" + dir + "/rescued.txt>\n" + extra);
	}

	private String spec(String source) {
		// DbImportGeneralConfigurationBean values are written in angle brackets, jdbc settings and
		// mappings bare; each mapping has a bean property on the left and a source column on the
		// right.
		return source + "DbImportGeneralConfigurationBean.serverIP = <127.0.0.1>\nDbImportGeneralConfigurationBean.serverPort = <" + port
			+ ">\nDbImportGeneralConfigurationBean.batchSize = <2>\nDbImportGeneralConfigurationBean.kindOfUser = <InternalUserBean>\n"
			+ "DbImportGeneralConfigurationBean.cardHolderEmployeeEnabled = <true>\nDbImportGeneralConfigurationBean.employeeEnabled = <true>\n"
			+ "DbImportGeneralConfigurationBean.cardEnabled = <true>\n"
			+ "InternalUserBean.identifier = IDENTIFIER\nInternalUserBean.shortName = SHORT_NAME\nCardBean.clearCode = CARD_CODE\n";
	}

	private static void run(String... args) {
		new ImportClient().importClient(args);
	}

	private String received() {
		// Same lock as the writer in startImportServer; decoding as UTF-8 matches the capture
		// stream's encoding.
		synchronized (seen) {
			return new String(seen.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	private String write(String name, String text) throws Exception {
		File file = new File(dir, name);
		// Creates parent folders for nested names such as commands/launch.bsh; the returned path
		// is what the tests pass after -s.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}
}
