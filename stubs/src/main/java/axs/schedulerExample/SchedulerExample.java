// Stand-in example of WSM's scheduler, for trying the scheduled imports: it hands a job what WSM's scheduler would and prints the job's result.
package axs.schedulerExample;

import axs.client.ClientManagerFactory;
import axs.lightimport.importer.Importer;
import axs.lightimport.importer.ScheduledImporter;
import axs.lightimport.importer.ScheduledImporterTransit;
import axs.wsm.beans.ConfigurationBean;
import axs.wsm.core.BeanStore;
import axs.wsm.core.WSM;
import axs.wsm.scheduler.AbstractConfiguredRunnable;
import axs.wsm.scheduler.SchedulerStatus;

import javax.sql.DataSource;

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
		System.out.println(runJob(job, cfg, BeanStore.wsmDataSource()));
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

}
