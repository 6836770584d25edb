// Stand-in for WSM's list of query projections, written from the import code's calls.
package axs.xatlas.criterion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectionList implements Serializable
{
	private List properties = new ArrayList();

	/** adds a property (from Projections) as the next column */
	public ProjectionList add(String property)
	{
		properties.add(property);
		return this;
	}

	String[] getProperties()
	{
		return (String[]) properties.toArray(new String[properties.size()]);
	}
}
