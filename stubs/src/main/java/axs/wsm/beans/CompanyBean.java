// Stand-in for WSM's company bean, written from the import code's calls.
package axs.wsm.beans;

public class CompanyBean extends ExtCoreBean
{
	private String description;

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public CompanyBean()
	{
	}
}
