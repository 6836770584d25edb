/*
 * Imports the transactions example, first from a table and then from a CSV file, and checks which
 * transactions reach WSM. user() writes a user and then a card with one technology. The test
 * writes four users, among them E009, who holds a code the others share but in another card
 * format. It then copies transactions.sql into a per-database table of the source database and
 * runs both imports. Finally it checks the stored transactions and the log lines for the rows that
 * were refused.
 */
package axs.lightimport.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axs.client.WsmConnection;
import axs.db.types.CardTechnology;
import axs.lightimport.ImportTestSupport;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.InternalUserBean;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;

/** The transaction import of examples/transactions: the table, then the CSV file, through ClientLauncher. */
public class TransactionImportTest {
	private static Properties example(String name) throws Exception {
		Properties p = ImportTestSupport.load("examples/transactions/" + name);
		p.keySet().removeIf(k -> k.toString().startsWith("log4j") || k.equals("systemproperties.path") || k.equals("logger.filepath"));
		// A bare file name here, unlike the card test, which gives a path in the test directory.
		p.setProperty("recorditem.propertiesfile", "import.properties");
		return p;
	}

	/** a user holding a card with that code in that card format (31 = BADGE, as the user import example leaves them) */
	private static void user(WsmConnection c, String identifier, String code, int cardFormat) throws Exception {
		InternalUserBean u = new InternalUserBean();
		u.setIdentifier(identifier);
		CardBean card = new CardBean();
		// The card's clear code is the user's identifier.
		card.setClearCode(identifier);
		// The user is written first; the id writeBean hands back links the card to that user.
		card.setUserId(c.writeBean(u).getId());
		card.setUserType(u.getType());
		card.setTechnologies(new CardTechnology[] { new CardTechnology(cardFormat, code, (byte) 0) });
		c.writeBean(card);
	}

	@Test
	public void transactionsAreSentForTheUsersAndTerminalsTheyName() throws Exception {
		ImportTestSupport s = new ImportTestSupport();
		WsmConnection c = new WsmConnection();
		c.connect("admin", "localhost", "test", 0, 0, "admin");
		// E009 is written before E001 with the same code, so only the card format can tell the
		// transaction's owner apart.
		user(c, "E009", "00001001", 32); // the same code in the PROX format: not the transactions' card
		user(c, "E001", "00001001", 31);
		user(c, "E002", "00001002", 31);
		user(c, "E003", "00001003", 31);
		c.logout();
		String table = "transaction_import_" + s.db;
		ImportTestSupport.exec("source", new String(Files.readAllBytes(Paths.get("examples/transactions/transactions.sql")))
			.replace("transaction_import", table));
		Properties p = example("import.properties");
		p.setProperty("jdbc.sourceNameOfInputTable", table);
		s.run(p);
		s.run(example("import-csv.properties"));

		// Rows read as date_time|terminal_id|identifier|entry; E001 has two, an entry and an exit,
		// and E009 none, so the code was matched in format 31 only.
		assertEquals("[2024-05-02 08:01:00|71|E001|t, 2024-05-02 08:03:00|72|E002|t, 2024-05-02 17:30:00|72|E001|f,"
			+ " 2024-05-03 07:55:00|73|E003|t]", s.rows("select t.date_time, t.terminal_id, u.identifier, t.entry from wsm_transaction t"
			+ " join internal_user u on u.id = t.user_id order by t.date_time").toString());
		String log = s.read("import.log");
		assertTrue(log.contains("Invalid terminal!:GATE9"));
		assertTrue(log.contains("card not found!: 00009999"));
		// The two rows not imported are the one with terminal GATE9 and the one with card
		// 00009999.
		assertTrue(s.read("import_summary.log").contains("Records not imported: 2"));
	}
}
