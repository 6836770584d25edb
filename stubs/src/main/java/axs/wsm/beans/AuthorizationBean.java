// Stand-in for WSM's authorization bean, written from the import code's calls.
package axs.wsm.beans;

public class AuthorizationBean extends ExtCoreBean
{
	private String description;
	private int company;
	private int site;
	private int layer;
	private boolean rmEnabled;
	private AuthorizationLevelItem[] definition = new AuthorizationLevelItem[0];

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

	public int getLayer()
	{
		return layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	public boolean isRmEnabled()
	{
		return rmEnabled;
	}

	public void setRmEnabled(boolean rmEnabled)
	{
		this.rmEnabled = rmEnabled;
	}

	public AuthorizationLevelItem[] getDefinition()
	{
		return definition;
	}

	public void setDefinition(AuthorizationLevelItem[] definition)
	{
		this.definition = definition;
	}

	public AuthorizationBean()
	{
	}
}
