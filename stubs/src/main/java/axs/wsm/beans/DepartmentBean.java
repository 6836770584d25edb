// Stand-in for WSM's department bean, written from the import code's calls.
package axs.wsm.beans;

public class DepartmentBean extends ExtCoreBean
{
	private String description;
	private int company;

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getCompany()
	{
		return company;
	}

	public void setCompany(int company)
	{
		this.company = company;
	}

	public DepartmentBean()
	{
	}
}
