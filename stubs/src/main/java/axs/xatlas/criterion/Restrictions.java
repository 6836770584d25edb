// Stand-in for WSM's query restrictions, written from the import code's calls.
package axs.xatlas.criterion;

public class Restrictions
{
	/** property greater than value */
	public static Criterion gt(String property, Object value)
	{
		return new Criterion(property, value, 1);
	}

	/** property less than or equal to value */
	public static Criterion le(String property, Object value)
	{
		return new Criterion(property, value, -1);
	}
}
