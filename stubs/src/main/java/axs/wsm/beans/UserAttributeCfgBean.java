// Stand-in for WSM's functional/organizational structure configuration, written from the import code's calls.
package axs.wsm.beans;

public class UserAttributeCfgBean extends ExtCoreBean
{
	private short beanType;
	private int company;
	private short userType;
	private UserAttribute[] attributes = new UserAttribute[0];

	public short getBeanType()
	{
		return beanType;
	}

	public void setBeanType(short beanType)
	{
		this.beanType = beanType;
	}

	public int getCompany()
	{
		return company;
	}

	public void setCompany(int company)
	{
		this.company = company;
	}

	public short getUserType()
	{
		return userType;
	}

	public void setUserType(short userType)
	{
		this.userType = userType;
	}

	public UserAttribute[] getAttributes()
	{
		return attributes;
	}

	public void setAttributes(UserAttribute[] attributes)
	{
		this.attributes = attributes;
	}

	public UserAttributeCfgBean()
	{
	}
}
