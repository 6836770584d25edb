// Stand-in for WSM's internal user filter, written from the import code's calls.
package axs.wsm.data.query;

import axs.wsm.beans.InternalUserBean;

public class InternalUserFilter extends UserFilter
{
	public InternalUserFilter()
	{
	}

	protected boolean isUserClass(Object bean)
	{
		return bean instanceof InternalUserBean;
	}
}
