// Stand-in for WSM's id filter, written from the import code's calls.
package axs.wsm.data.query;

import axs.wsm.beans.ExtCoreBean;

public class IdFilter extends Filter
{
	private int[] idList = new int[0];

	public IdFilter()
	{
	}

	public IdFilter(int id)
	{
		idList = new int[] {id};
	}

	public void setIdList(int[] idList)
	{
		this.idList = idList;
	}

	public boolean matches(Object bean)
	{
		if (!(bean instanceof ExtCoreBean))
			return false;
		for (int i = 0; i < idList.length; i++)
			if (idList[i] == ((ExtCoreBean) bean).getId())
				return true;
		return false;
	}
}
