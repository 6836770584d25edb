// Stand-in for WSM's external user bean, written from the import code's calls.
package axs.wsm.beans;

public class ExternalUserBean extends VisitableUserBean
{
	private int externalCompanyId;

	public int getExternalCompanyId()
	{
		return externalCompanyId;
	}

	public void setExternalCompanyId(int externalCompanyId)
	{
		this.externalCompanyId = externalCompanyId;
	}

	public ExternalUserBean()
	{
	}

	public short getType()
	{
		return 29;
	}
}
