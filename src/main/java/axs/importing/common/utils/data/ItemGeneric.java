/*
 * An Item built around any object, stored directly as its payload.
 */
package axs.importing.common.utils.data;

import java.io.Serializable;

public class ItemGeneric extends Item implements Serializable
{
	static final long serialVersionUID = -5677591346703985549L;

	public ItemGeneric(Object i)
	{	this.obj = i; }
}
