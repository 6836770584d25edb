// Stand-in for WSM's configuration filter, written from the import code's calls.
package axs.wsm.data.query;

import axs.wsm.beans.ConfigurationBean;

public class ConfigurationFilter extends Filter
{
	private String tag;

	public ConfigurationFilter()
	{
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public boolean matches(Object bean)
	{
		return bean instanceof ConfigurationBean && (tag == null || tag.equals(((ConfigurationBean) bean).getTag()));
	}
}
