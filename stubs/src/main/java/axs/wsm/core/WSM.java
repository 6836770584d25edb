// Stand-in for WSM's server core, written from the import code's calls (the in-server import asks it for its configuration).
package axs.wsm.core;

import axs.wsm.beans.ConfigurationBean;

import java.util.List;

public class WSM
{
	/** the configuration bean with that name or tag (a leading '*' is part of the name), from the WSM database */
	public static ConfigurationBean getConfigurationBean(String tag) throws Exception
	{
		BeanStore store = BeanStore.open();
		try {
			List l = store.readAll((short) 80);
			for (int i = 0; i < l.size(); i++) {
				ConfigurationBean c = (ConfigurationBean) l.get(i);
				if (tag.equals(c.getName()) || tag.equals(c.getTag()))
					return c;
			}
			return null;
		} finally {
			store.close();
		}
	}
}
