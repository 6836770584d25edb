// Stand-in for WSM's scheduler status (whether the running job may go on), written from the import code's calls.
package axs.wsm.scheduler;

public class SchedulerStatus
{
	private boolean active = true;

	public SchedulerStatus()
	{
	}

	/** false once the scheduler asks the job to stop */
	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}
}
