/*
 * Imports the reasons example into a WSM test database and checks the reason table after each run.
 * setUp copies reasons.sql into a per-database table of the source database and runs the table
 * import, which must leave four reasons. Each test then runs the CSV import over them, with
 * delete.missing set to false or left as the example sets it.
 */
package axs.lightimport.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axs.lightimport.ImportTestSupport;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/** The reason import of examples/reasons: the table first, then the CSV file, through ClientLauncher. */
public class ReasonImportTest {
	private ImportTestSupport s;

	@Before
	public void setUp() throws Exception {
		s = new ImportTestSupport();
		String table = "reason_import_" + s.db;
		ImportTestSupport.exec("source", new String(Files.readAllBytes(Paths.get("examples/reasons/reasons.sql"))).replace("reason_import", table));
		Properties p = example("import.properties");
		p.setProperty("jdbc.sourceNameOfInputTable", table);
		s.run(p);
		// Rows read as code|name and are ordered by code.
		assertEquals("[1|LUNCH, 2|BUSINESS TRIP, 3|MEDICAL, 4|TRAINING]", reasons());
	}

	private static Properties example(String name) throws Exception {
		Properties p = ImportTestSupport.load("examples/reasons/" + name);
		p.keySet().removeIf(k -> k.toString().startsWith("log4j") || k.equals("systemproperties.path") || k.equals("logger.filepath"));
		return p;
	}

	private String reasons() throws Exception {
		return s.rows("select code, name from reason order by code").toString();
	}

	@Test
	public void csvImportUpdatesInsertsAndDeletesTheReasonsItNames() throws Exception {
		Properties p = example("import-csv.properties");
		p.setProperty("delete.missing", "false");
		s.run(p);
		// Reason 3 is gone although delete.missing is false, and reason 5 is new, so the CSV
		// itself deletes and inserts the reasons it names.
		assertEquals("[1|LUNCH, 2|BUSINESS TRIP, 4|TRAINING, 5|OVERTIME]", reasons());
		assertTrue(s.rows("select xml from reason where name = 'BUSINESS TRIP'").get(0).contains("Business trip outside the site"));
		assertTrue(s.read("import_summary.log").contains("completed without errors"));
	}

	@Test
	public void deleteMissingAlsoDeletesTheReasonsMissingFromTheSource() throws Exception {
		s.run(example("import-csv.properties"));
		// With the example's own setting, reason 4 is deleted as well, so two reasons are deleted
		// in all: 3 and 4.
		assertEquals("[1|LUNCH, 2|BUSINESS TRIP, 5|OVERTIME]", reasons());
		assertTrue(s.read("import.log").contains("Records Deleted  : 2"));
	}
}
