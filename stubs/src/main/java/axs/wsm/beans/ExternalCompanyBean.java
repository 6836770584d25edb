// Stand-in for WSM's external company bean (a company of outside people, tied to one or more companies), written from the import code's calls.
package axs.wsm.beans;

public class ExternalCompanyBean extends ExtCoreBean
{
	private String description;
	private int company;
	private int[] companies = new int[0];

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

	public int[] getCompanies()
	{
		return companies;
	}

	public void setCompanies(int[] companies)
	{
		this.companies = companies;
	}

	public ExternalCompanyBean()
	{
	}
}
