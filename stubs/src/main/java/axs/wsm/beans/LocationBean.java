// Stand-in for WSM's location bean, written from the import code's calls.
package axs.wsm.beans;

public class LocationBean extends ExtCoreBean
{
	private String description;
	private int company;
	private int site;
	private int departmentId;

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

	public int getSite()
	{
		return site;
	}

	public void setSite(int site)
	{
		this.site = site;
	}

	public int getDepartmentId()
	{
		return departmentId;
	}

	public void setDepartmentId(int departmentId)
	{
		this.departmentId = departmentId;
	}

	public LocationBean()
	{
	}
}
