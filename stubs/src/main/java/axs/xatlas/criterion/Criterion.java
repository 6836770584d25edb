// Stand-in for WSM's query restriction (a property compared with a value), written from the import code's calls.
package axs.xatlas.criterion;

import java.io.Serializable;

public class Criterion implements Serializable
{
	private String property;
	private Object value;
	private int sign;

	/** sign 1: property > value, -1: property <= value */
	Criterion(String property, Object value, int sign)
	{
		this.property = property;
		this.value = value;
		this.sign = sign;
	}

	boolean matches(Object bean)
	{
		Object v = Criteria.read(bean, property);
		if (v == null)
			return false;
		int c = ((Comparable) v).compareTo(value);
		return sign > 0 ? c > 0 : c <= 0;
	}
}
