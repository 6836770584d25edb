// Stand-in for WSM's name filter, written from the import code's calls.
package axs.wsm.data.query;

import axs.wsm.beans.ExtCoreBean;

public class ObjectNameFilter extends Filter
{
	private String name;

	public ObjectNameFilter(String name)
	{
		this.name = name;
	}

	public boolean matches(Object bean)
	{
		return bean instanceof ExtCoreBean && name != null && name.equals(((ExtCoreBean) bean).getName());
	}
}
