// Stand-in for WSM's scheduled job base (holds what the scheduler hands in and the job's result), written from the import code's calls.
package axs.wsm.scheduler;

import axs.client.ClientManagerFactory;
import axs.wsm.beans.ConfigurationBean;
import javax.sql.DataSource;

public abstract class AbstractConfiguredRunnable implements Runnable
{
	private ConfigurationBean configuration;
	private SchedulerStatus schedulerStatus;
	private ClientManagerFactory clientManagerFactory;
	private DataSource dataSource;
	private String result;

	public ConfigurationBean getConfiguration()
	{
		return configuration;
	}

	public void setConfiguration(ConfigurationBean configuration)
	{
		this.configuration = configuration;
	}

	public SchedulerStatus getSchedulerStatus()
	{
		return schedulerStatus;
	}

	public void setSchedulerStatus(SchedulerStatus schedulerStatus)
	{
		this.schedulerStatus = schedulerStatus;
	}

	public ClientManagerFactory getClientManagerFactory()
	{
		return clientManagerFactory;
	}

	public void setClientManagerFactory(ClientManagerFactory clientManagerFactory)
	{
		this.clientManagerFactory = clientManagerFactory;
	}

	public DataSource getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(DataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	/** text the job leaves for the scheduler's log */
	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}
}
