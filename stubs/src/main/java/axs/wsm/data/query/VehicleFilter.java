// Stand-in for WSM's vehicle filter, written from the import code's calls.
package axs.wsm.data.query;

import axs.wsm.beans.VehicleBean;

public class VehicleFilter extends UserFilter
{
	public VehicleFilter()
	{
	}

	protected boolean isUserClass(Object bean)
	{
		return bean instanceof VehicleBean;
	}
}
