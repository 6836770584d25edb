// Stand-in for WSM's query result row, written from the import code's calls.
package axs.xatlas.dto;

import java.io.Serializable;

public class CriteriaResultsDTO implements Serializable
{
	private Object[] columns;

	public CriteriaResultsDTO(Object[] columns)
	{
		this.columns = columns;
	}

	/** the projected properties of one bean, in projection order */
	public Object[] getColumns()
	{
		return columns;
	}
}
