// Stand-in for WSM's structure configuration filter, written from the import code's calls.
package axs.wsm.data.query;

import axs.wsm.beans.UserAttributeCfgBean;

public class UserAttributeFilter extends Filter
{
	private int company = -1;
	private short userType = -1;
	private short beanType = -1;

	public UserAttributeFilter()
	{
	}

	public void setCompany(int company)
	{
		this.company = company;
	}

	public void setUserType(short userType)
	{
		this.userType = userType;
	}

	/** 41 functional, 42 organizational structure */
	public void setBeanType(short beanType)
	{
		this.beanType = beanType;
	}

	public boolean matches(Object bean)
	{
		if (!(bean instanceof UserAttributeCfgBean))
			return false;
		UserAttributeCfgBean cfg = (UserAttributeCfgBean) bean;
		return (company == -1 || cfg.getCompany() == company)
			&& (userType == -1 || cfg.getUserType() == userType)
			&& (beanType == -1 || cfg.getBeanType() == beanType);
	}
}
