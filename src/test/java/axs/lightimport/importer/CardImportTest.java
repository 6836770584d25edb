/*
 * Runs the card import examples through ImportTestSupport and compares the card table, read back
 * as pipe-joined rows, with expected strings. example() prepares an example configuration and
 * cards() reads every card with its owner's identifier. The first test imports a copied source
 * table and then the CSV file. The second first writes, through WsmConnection, a user who already
 * holds a code, and then runs the CSV import against it.
 */
package axs.lightimport.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axs.client.WsmConnection;
import axs.db.types.CardTechnology;
import axs.lightimport.ImportTestSupport;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.InternalUserBean;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/** The card import of examples/cards, run through ClientLauncher against the WSM stand-in. */
public class CardImportTest {
	private ImportTestSupport s;

	@Before
	public void setUp() throws Exception {
		s = new ImportTestSupport();
	}

	private Properties example(String name) throws Exception {
		Properties p = ImportTestSupport.load("examples/cards/" + name);
		// Drops every log4j key and the systemproperties.path and logger.filepath entries, so the
		// example's own logging and path settings do not reach the test run.
		p.keySet().removeIf(k -> k.toString().startsWith("log4j") || k.equals("systemproperties.path") || k.equals("logger.filepath"));
		p.setProperty("recorditem.propertiesfile", new File(s.dir, "import.properties").getPath());
		return p;
	}

	private String cards() throws Exception {
		// The left join keeps unowned cards, with null as identifier; ordering by clear code keeps
		// the list string stable, e.g. C-1001|t|;31:10001001;;32:2000100100;|null.
		return s.rows("select c.clear_code, c.enabled, c.codes, u.identifier from card c left join internal_user u on u.id = c.user_id"
			+ " order by c.clear_code").toString();
	}

	@Test
	public void tableImportCreatesTheCardsAndCsvImportUpdatesThem() throws Exception {
		// Suffixing with the test's database name keeps this run's source table apart in the
		// shared source database; every card_import in the script text is rewritten to it.
		String table = "card_import_" + s.db;
		ImportTestSupport.exec("source", new String(Files.readAllBytes(Paths.get("examples/cards/cards.sql"))).replace("card_import", table));
		Properties p = example("import.properties");
		p.setProperty("jdbc.sourceNameOfInputTable", table);
		s.run(p);
		assertEquals("[C-1001|t|;31:10001001;;32:2000100100;|null, C-1002|t|;31:10001002;|null, C-2001|t|;31:10002001;|null]", cards());

		// no users here: C-1003 takes code 00001001 first, so card 1001 (same code) is refused
		s.run(example("import-csv.properties"));
		assertEquals("[C-1001|f|;31:10001001;;32:2000100100;|null, C-1002|t|;31:10001002;;32:2000100200;|null,"
			+ " C-1003|t|;31:00001001;|null, C-2001|t|;31:10002001;|null]", cards());
		assertTrue(s.read("import_summary.log").contains("cardFormat1=MAGSTRIPE"));
	}

	/** A card code that another user holds is refused by WSM: the card import logs it and goes on, whatever the policy. */
	@Test
	public void aCodeHeldByAnotherUserIsNotTakenAndTheUsersCardIsUpdated() throws Exception {
		WsmConnection c = new WsmConnection();
		c.connect("admin", "localhost", "test", 0, 0, "admin");
		InternalUserBean u = new InternalUserBean();
		u.setIdentifier("E001");
		u.setCompany(11);
		CardBean card = new CardBean();
		card.setClearCode("1001");
		card.setCompany(11);
		// The user is written first because the card needs the id that writeBean hands back for
		// it.
		card.setUserId(c.writeBean(u).getId());
		card.setUserType(u.getType());
		card.setTechnologies(new CardTechnology[] { new CardTechnology(31, "00001001", (byte) 0) });
		c.writeBean(card);
		c.logout();

		Properties p = example("import-csv.properties");
		p.setProperty("already.assigned.code.policy", "2");
		s.run(p);
		// Card 1001 of E001 gains the CSV's format 32 code, while C-1003 is absent because its
		// code 00001001 is already held by card 1001.
		assertEquals("[1001|t|;31:00001001;;32:3000100100;|E001, C-1001|f|;31:10001001;;32:2000100100;|null,"
			+ " C-1002|t|;31:10001002;;32:2000100200;|null]", cards());
		assertTrue(s.read("import.log").contains("ERROR INSERT CARD"));
	}
}
