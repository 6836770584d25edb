/*
 * Wraps a single record payload, either a plain object or an Object[], in the protected obj field,
 * which subclasses set directly in their own constructors.
 */
package axs.importing.common.utils.data;

import java.io.Serializable;

public class Item implements Serializable
{
	static final long serialVersionUID = -1718254037443433862L;

	protected Object obj;
	
	public Item(Object i)
	{	
		this.obj = i;
	}
	
	public Item(){};
	
	public Item(Object[] i)
	{	
		this.obj = i;
	}

	/**
	 * @return the item
	 */
	public Object getItem() {
		return this.obj;
	}

	/**
	 * @param o the item to set
	 */
	public void setItem(Object o) {
		this.obj = o;
	}

	public String toString()
	{
		return "[item = " + this.obj + "]";
	}

}
