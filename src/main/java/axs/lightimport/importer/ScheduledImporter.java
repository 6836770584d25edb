/*
 * Scheduler task that runs an Importer with the task's configuration, scheduler status, client
 * manager factory and data source. It runs only when the configuration tag matches IMPORT_CFG,
 * ignoring case. Otherwise the result is an error message that names both tags.
 */
package axs.lightimport.importer;

import axs.wsm.scheduler.AbstractConfiguredRunnable;

public class ScheduledImporter extends AbstractConfiguredRunnable {

	@Override
	public void run() {
		Importer imp = new Importer();
		if (!getConfiguration().getTag().equalsIgnoreCase("IMPORT_CFG")) {
			this.setResult("Import process cannot be started: wrong configuration selected [current tag="
					+ getConfiguration().getTag() + ", expected tag=" + "IMPORT_CFG" + "].");
			return;
		}
		this.setResult(imp.run(getConfiguration(), getSchedulerStatus(), getClientManagerFactory(), getDataSource()));
		return;
	}
}
