// Stand-in example of WSM's scheduler, for trying the scheduled imports: it hands a job what WSM's scheduler would and prints the job's result.
package axs.schedulerExample;

import axs.client.ClientManagerFactory;
import axs.lightimport.importer.Importer;
import axs.lightimport.importer.ScheduledImporter;
import axs.lightimport.importer.ScheduledImporterTransit;
import axs.wsm.beans.ConfigurationBean;
import axs.wsm.core.WSM;
import axs.wsm.scheduler.AbstractConfiguredRunnable;
import axs.wsm.scheduler.SchedulerStatus;

import java.io.FileInputStream;
import java.util.Properties;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * args: IMPORT_CFG (default) runs ScheduledImporter, IMPORT_TRANSIT_CFG runs ScheduledImporterTransit,
 * with the configuration bean of that tag; "runnable" runs Importer.run(), which reads *IMPORT_CFG itself.
 */
public class SchedulerExample {

	public static void main(String[] args) throws Exception {
		String tag = args.length > 0 ? args[0] : "IMPORT_CFG";
		if (tag.equals("runnable")) {
			new Importer().run();
			System.out.println("Importer.run() ended");
			return;
		}
		ConfigurationBean cfg = WSM.getConfigurationBean(tag);
		if (cfg == null) {
			System.err.println("No configuration " + tag + " in WSM");
			System.exit(1);
		}
		AbstractConfiguredRunnable job = tag.equals("IMPORT_TRANSIT_CFG") ? (AbstractConfiguredRunnable) new ScheduledImporterTransit()
				: new ScheduledImporter();
		System.out.println(runJob(job, cfg, wsmDataSource()));
	}

	/** What the scheduler does: hands in the configuration, a status, a factory and the DataSource, runs the job. */
	public static String runJob(AbstractConfiguredRunnable job, ConfigurationBean cfg, DataSource ds) {
		job.setConfiguration(cfg);
		job.setSchedulerStatus(new SchedulerStatus());
		job.setClientManagerFactory(new ClientManagerFactory(ds));
		job.setDataSource(ds);
		job.run();
		return job.getResult();
	}

	/** The WSM database named in WSM's system.properties (Java property wsm.systemproperties). */
	public static DataSource wsmDataSource() throws Exception {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(System.getProperty("wsm.systemproperties", "/opt/axs/wsm/bin/system.properties"));
		try {
			p.load(in);
		} finally {
			in.close();
		}
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setURL("jdbc:postgresql://" + p.getProperty("database.jdbcHost") + "/" + p.getProperty("database.jdbcDatabase"));
		ds.setUser(p.getProperty("database.userName"));
		ds.setPassword(p.getProperty("database.password"));
		return ds;
	}
}
