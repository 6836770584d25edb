// Stand-in for WSM's query filter base, written from the import code's calls.
package axs.wsm.data.query;

import java.io.Serializable;

public abstract class Filter implements Serializable
{
	private int orderLimit;
	private int orderOffset;

	/** true when the bean passes every criterion that was set */
	public abstract boolean matches(Object bean);

	/** most beans to return, 0 = no limit */
	public int getOrderLimit()
	{
		return orderLimit;
	}

	public void setOrderLimit(int orderLimit)
	{
		this.orderLimit = orderLimit;
	}

	/** beans to skip before the first one returned */
	public int getOrderOffset()
	{
		return orderOffset;
	}

	public void setOrderOffset(int orderOffset)
	{
		this.orderOffset = orderOffset;
	}

	/**
	 * A parameter in double quotes must equal the value; without quotes it must occur in it
	 * (case ignored). A null parameter matches anything.
	 */
	protected static boolean matchesParameter(String parameter, String value)
	{
		if (parameter == null)
			return true;
		if (value == null)
			return false;
		if (parameter.length() >= 2 && parameter.startsWith("\"") && parameter.endsWith("\""))
			return value.equals(parameter.substring(1, parameter.length() - 1));
		return value.toUpperCase().indexOf(parameter.toUpperCase()) >= 0;
	}
}
