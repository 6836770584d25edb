// Stand-in for the common part of WSM's user filters, written from the import code's calls.
package axs.wsm.data.query;

import axs.wsm.beans.SystemUserBean;

abstract class UserFilter extends Filter
{
	private int company = -1;
	private String parameter;
	private byte parameterType;

	public void setCompany(int company)
	{
		this.company = company;
	}

	public void setParameter(String parameter)
	{
		this.parameter = parameter;
	}

	/** 0 = parameter is the short name, 1 = parameter is the identifier */
	public void setParameterType(byte parameterType)
	{
		this.parameterType = parameterType;
	}

	protected abstract boolean isUserClass(Object bean);

	public boolean matches(Object bean)
	{
		if (!isUserClass(bean))
			return false;
		SystemUserBean user = (SystemUserBean) bean;
		if (company != -1 && user.getCompany() != company)
			return false;
		return matchesParameter(parameter, parameterType == 1 ? user.getIdentifier() : user.getShortName());
	}
}
