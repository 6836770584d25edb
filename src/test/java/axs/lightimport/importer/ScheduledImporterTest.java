/*
 * Runs the scheduled user and transit imports as WSM's scheduler does. setUp loads the users and
 * transactions source tables into the test database and reads two configuration beans from
 * import_cfg.xml. It points each bean's source URL at that database and its log path at the test
 * directory, then writes the beans through WsmConnection. run() looks a bean up by its tag and
 * passes it, with the WSM data source, to SchedulerExample.runJob, whose returned text the tests
 * inspect.
 */
package axs.lightimport.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axs.client.WsmConnection;
import axs.gui.util.ConfigurationSettings;
import axs.lightimport.ImportTestSupport;
import axs.schedulerExample.SchedulerExample;
import axs.wsm.beans.ConfigurationBean;
import axs.wsm.core.BeanStore;
import axs.wsm.core.WSM;
import axs.wsm.scheduler.AbstractConfiguredRunnable;

import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

/**
 * The scheduled imports of examples/scheduled (the users and transactions examples in configuration beans), run as
 * WSM's scheduler runs them, with the source tables made in the test's own WSM database.
 */
public class ScheduledImporterTest {
	private ImportTestSupport s;

	@Before
	public void setUp() throws Exception {
		s = new ImportTestSupport();
		System.setProperty("axs.import.lock.port", "");
		ImportTestSupport.exec(s.db, new String(Files.readAllBytes(Paths.get("examples/users/source.sql")), "UTF-8"));
		ImportTestSupport.exec(s.db, new String(Files.readAllBytes(Paths.get("examples/transactions/transactions.sql")), "UTF-8"));
		XMLDecoder d = new XMLDecoder(new FileInputStream("examples/scheduled/import_cfg.xml"));
		WsmConnection c = new WsmConnection();
		c.connect("admin", "localhost");
		c.login("admin");
		// The XML must hold at least two beans; exactly two are read, the users one and the
		// transit one.
		for (int i = 0; i < 2; i++) {
			ConfigurationBean bean = (ConfigurationBean) d.readObject();
			ConfigurationSettings cfg = new ConfigurationSettings();
			cfg.load(bean);
			cfg.getContents().setProperty("jdbc.sourceUrl", "jdbc:postgresql://localhost/" + s.db);
			cfg.getContents().setProperty("logger.filepath", s.dir.getPath());
			// The edited contents are written back into the bean before it is stored.
			cfg.store(bean);
			// Clears the id read from the XML before writeBean stores the bean in this database.
			bean.setId(0);
			c.writeBean(bean);
		}
		d.close();
		c.logout();
	}

	private String run(AbstractConfiguredRunnable job, String tag) throws Exception {
		return SchedulerExample.runJob(job, WSM.getConfigurationBean(tag), BeanStore.wsmDataSource());
	}

	@Test
	public void scheduledUserImportReportsItsCounts() throws Exception {
		String result = run(new ScheduledImporter(), "IMPORT_CFG");
		// The users source yields three inserted rows and one invalid row, leaving E001 to E003.
		assertTrue(result, result.contains("Records inserted\t: 3") && result.contains("Records invalid\t: 1"));
		assertEquals("[E001, E002, E003]", s.rows("select identifier from internal_user order by 1").toString());
	}

	@Test
	public void aWrongTagIsRefused() throws Exception {
		// ScheduledImporter accepts only the IMPORT_CFG bean, so giving it the transit bean
		// returns this message and imports nothing.
		assertEquals("Import process cannot be started: wrong configuration selected [current tag=IMPORT_TRANSIT_CFG, expected tag=IMPORT_CFG].",
			run(new ScheduledImporter(), "IMPORT_TRANSIT_CFG"));
		assertEquals("[]", s.rows("select identifier from internal_user").toString());
	}

	@Test
	public void scheduledTransitImportWritesTheTransactions() throws Exception {
		// The users are imported first so the transactions have users to match; three transactions
		// are then written.
		run(new ScheduledImporter(), "IMPORT_CFG");
		String result = run(new ScheduledImporterTransit(), "IMPORT_TRANSIT_CFG");
		assertTrue(result, result.contains("Records inserted\t: 3"));
		assertEquals("[3]", s.rows("select count(*) from wsm_transaction").toString());
	}
}
