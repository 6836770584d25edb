// Stand-in for WSM's base bean, written from the import code's calls.
package axs.wsm.beans;

import java.io.Serializable;

public class ExtCoreBean implements Serializable
{
	private int id;
	private String name;

	public ExtCoreBean()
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

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/** names of the properties that identify a bean of this kind in an import */
	public String[] importKeys()
	{
		return new String[] {"name"};
	}
}
