// Stand-in for WSM's external user filter, written from the import code's calls.
package axs.wsm.data.query;

import axs.wsm.beans.ExternalUserBean;

public class ExternalUserFilter extends UserFilter
{
	private int externalCompany = -1;

	public ExternalUserFilter()
	{
	}

	public void setExternalCompany(int externalCompany)
	{
		this.externalCompany = externalCompany;
	}

	protected boolean isUserClass(Object bean)
	{
		return bean instanceof ExternalUserBean;
	}

	public boolean matches(Object bean)
	{
		return super.matches(bean)
			&& (externalCompany == -1 || ((ExternalUserBean) bean).getExternalCompanyId() == externalCompany);
	}
}
