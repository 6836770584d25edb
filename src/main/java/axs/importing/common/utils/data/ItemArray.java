/*
 * An Item holding an Object[] payload, built empty at a given length or around an existing array
 * that is kept, not copied.
 */
package axs.importing.common.utils.data;

import java.io.Serializable;

public class ItemArray extends Item implements Serializable
{
	static final long serialVersionUID = -1860050994077932852L;

	public ItemArray(int l)
	{
		this.obj = new Object[l];		
	}
	
	public ItemArray(Object[] i)
	{	this.obj = i; }
	
	public int lenght()
	{
		return ((Object[])this.obj).length;
	}
	
	public void setIth(int i, Object newObj)
	{
		// Out-of-range indexes are ignored here and yield null in getIth.
		if((i>=0) && (i < ((Object[])this.obj).length)){
			((Object[])this.obj)[i] = newObj;
		}
		
	}

	
	public Object getIth(int i)
	{
		return ((i>=0) && (i < ((Object[])this.obj).length)) ? ((Object[])this.obj)[i] : null;
	}
	
}
