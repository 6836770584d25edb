// Stand-in for WSM's base descriptor, written from the import code's calls.
package axs.wsm.descriptor;

import java.io.Serializable;

public class BaseDescriptor implements Serializable
{
	private int id;

	public BaseDescriptor()
	{
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}
}
