package axs.lightimport.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axs.lightimport.ImportTestSupport;
import axs.lightimport.utils.JarClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The W.Force import of examples/wforce, run through ClientLauncher against the WSM stand-in: the first source state,
 * then the second (a user renamed with a new second card, one with a new card, three removed (one between two pages of the second state), one new in a department and
 * location that WSM lacks), whole and paged (3 rows a page).
 */
public class WForceImportTest {
	private static final String USERS = "[W001|Rossi|10001|SALES|LOBBY|t|1, W003|Verdi-Moro|10003,20003|null|null|f|2,"
		+ " W004|Neri|10014|null|null|f|1, W005|Gallo|10005|SALES|LOBBY|f|1, W006|Costa|10006|null|null|f|1,"
		+ " W008|Fontana|10008|ENG|LAB|f|1]";

	private ImportTestSupport s;

	/** both source states imported with that configuration into a new WSM database, the second twice (the rerun updates nothing); the users WSM then has */
	private List<String> importBothStates(String config, boolean csv) throws Exception {
		Properties p = configuration(config);
		Properties r = ImportTestSupport.load("examples/wforce/" + p.getProperty("recorditem.propertiesfile"));
		File csvDir = new File(s.dir, "csv");
		csvDir.mkdir();
		r.setProperty("jdbc.sourceUrl", csv ? "jdbc:wsv:file://" + csvDir.getPath() : "jdbc:postgresql://localhost/" + s.db);
		storeRecordItems(p, r);
		for (String state : new String[] { "", "2" }) {
			if (csv)
				Files.copy(Paths.get("examples/wforce/csv/people" + (state.isEmpty() ? "" : "-2") + ".csv"),
					new File(csvDir, "people.csv").toPath(), StandardCopyOption.REPLACE_EXISTING);
			else
				ImportTestSupport.exec(s.db, new String(Files.readAllBytes(Paths.get("examples/wforce/source" + state + ".sql")), "UTF-8"));
			s.run(p);
		}
		s.run(p); // the same source again: nothing to update
		String log = s.read("import.log");
		assertTrue(log.substring(log.lastIndexOf("Records Updated")).startsWith("Records Updated : 0"));
		return s.rows("select u.identifier, substring(u.xml from 'lastname\">\\s*<string>([^<]*)'),"
			+ " (select string_agg(c.clear_code, ',' order by c.clear_code) from card c where c.user_id = u.id),"
			+ " (select name from wsm_bean where id = substring(u.xml from 'departmentId\">\\s*<int>(\\d+)')::int),"
			+ " (select name from wsm_bean where id = substring(u.xml from 'locationId\">\\s*<int>(\\d+)')::int),"
			+ " exists (select 1 from wsm_bean where type = 48 and id = substring(u.xml from 'imageId\">\\s*<int>(\\d+)')::int),"
			+ " substring(u.xml from 'userCards\">\\s*<array class=\"int\" length=\"(\\d+)')"
			+ " from internal_user u order by 1");
	}

	@Test
	public void wholeAndPagedRunsOfTheSameSourceLeaveTheSameUsers() throws Exception {
		List<String> whole = importBothStates("import.properties", false);
		assertEquals(USERS, whole.toString());
		assertTrue(s.read("import_summary.log").contains("completed without errors"));

		// the paged run loads the source driver through a JarClassLoader holding the PostgreSQL jar
		ClassLoader before = Thread.currentThread().getContextClassLoader();
		JarClassLoader jars = new JarClassLoader(before);
		jars.addJarURL(org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation());
		Thread.currentThread().setContextClassLoader(jars);
		try {
			assertEquals(whole, importBothStates("paged.properties", false));
		} finally {
			Thread.currentThread().setContextClassLoader(before);
		}
		assertTrue(s.read("import.log").contains("LIMIT 3 OFFSET 3"));
	}

	@Test
	public void aVehicleUpdateKeepsTheStoredVehicle() throws Exception {
		Properties p = configuration("import.properties");
		// the people mapping made a vehicle one: plate, brand and model instead of the person's fields
		Properties r = ImportTestSupport.load("examples/wforce/wforce.properties");
		r.keySet().removeIf(k -> k.toString().matches("(Firstname|Lastname|Department|Location|Photofile)\\.map"));
		r.setProperty("Import.type", "VEHICLE");
		r.setProperty("jdbc.sourceUrl", "jdbc:postgresql://localhost/" + s.db);
		r.setProperty("jdbc.sourceNameOfInputTable", "wforce_vehicles");
		for (String f : new String[] { "Plate", "Brand", "Model" })
			r.setProperty(f + ".map", f.toLowerCase());
		r.setProperty("update.user.fields.list", "Brand,Model,Site,FlagEnabled");
		storeRecordItems(p, r);
		ImportTestSupport.exec(s.db, "CREATE TABLE wforce_vehicles (identifier varchar(20), company varchar(20), site varchar(20),"
			+ " card1 varchar(20), card2 varchar(20), auths varchar(80), enabled varchar(1), usertype varchar(20), plate varchar(20),"
			+ " brand varchar(40), model varchar(40));"
			+ " INSERT INTO wforce_vehicles VALUES ('V001', 'ACME', 'HQ', NULL, NULL, 'HQ ALL', '1', 'VEHICLE', 'AB123CD', 'Fiat', 'Panda'),"
			+ " ('V002', 'ACME', 'HQ', NULL, NULL, 'HQ ALL', '1', 'VEHICLE', 'EF456GH', 'Ford', 'Focus')");
		String vehicles = "select identifier, substring(xml from 'brand\">\\s*<string>([^<]*)'), id from vehicle order by 1, 3";
		s.run(p);
		List<String> before = s.rows(vehicles);
		assertEquals("[V001|Fiat, V002|Ford]", before.toString().replaceAll("\\|\\d+", ""));

		// the second state: V001 has a new brand, which updates the stored vehicle in place
		ImportTestSupport.exec(s.db, "UPDATE wforce_vehicles SET brand = 'Lancia' WHERE identifier = 'V001'");
		s.run(p);
		assertEquals(before.toString().replace("Fiat", "Lancia"), s.rows(vehicles).toString());
	}

	@Test
	public void aWsmFilterThatCannotBeAppliedRemovesNoUser() throws Exception {
		Properties p = configuration("import.properties");
		Properties r = ImportTestSupport.load("examples/wforce/wforce.properties");
		r.setProperty("jdbc.sourceUrl", "jdbc:postgresql://localhost/" + s.db);
		storeRecordItems(p, r);
		ImportTestSupport.exec(s.db, new String(Files.readAllBytes(Paths.get("examples/wforce/source.sql")), "UTF-8"));
		s.run(p);

		// W002 leaves the source, and the WSM users are filtered on a field that users do not have
		ImportTestSupport.exec(s.db, "DELETE FROM wforce_people WHERE identifier = ?", "W002");
		r.setProperty("filter.wForce", "true");
		r.setProperty("filter.field", "NoSuchField");
		storeRecordItems(p, r);
		s.run(p);
		assertEquals(1, s.rows("select id from internal_user where identifier = ?", "W002").size());
	}

	/** a new WSM database, and that example configuration without its log and path settings (the test's defaults take their place) */
	private Properties configuration(String config) throws Exception {
		s = new ImportTestSupport();
		Properties p = ImportTestSupport.load("examples/wforce/" + config);
		p.keySet().removeIf(k -> k.toString().startsWith("log4j") || k.equals("systemproperties.path") || k.equals("logger.filepath"));
		return p;
	}

	/** writes r as the record item settings that p names */
	private void storeRecordItems(Properties p, Properties r) throws Exception {
		OutputStream out = new FileOutputStream(new File(s.dir, p.getProperty("recorditem.propertiesfile")));
		r.store(out, null);
		out.close();
	}

	@Test
	public void enelRunFromCsvWholeAndPaged() throws Exception {
		assertEquals(USERS, importBothStates("enel.properties", true).toString());
		assertTrue(s.read("import_summary.log").contains("Nessun errore"));
		assertEquals(USERS, importBothStates("enel-paged.properties", true).toString());
	}
}
