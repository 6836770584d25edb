/*
 * Holds a fixed-size batch of import records, one Item per slot. addItem wraps its input in a new
 * Item, while setItem and setItems store references as given; getItem and toString read slots
 * back.
 */
package axs.importing.common.utils.data;

import axs.importing.common.utils.ArrayUtilities;
import axs.util.ArrayUtils;

import java.io.Serializable;

public class DataBatch implements Serializable
{
	static final long serialVersionUID = -951685166592806666L;

	public Item items [] = null;
	
	public DataBatch(int l) 
	{
		this.items = new Item[l];
	}
	
	public void addItem(Item i, int pos)
	{
		// Item(Object) is chosen here, so the new Item's payload is the passed Item itself.
		this.items[pos] = new Item(i);
	}
	
	public void addItem(ItemArray i, int pos)
	{
		// The new Item shares the ItemArray's Object[]; nothing is copied.
		this.items[pos] = new Item(i.getItem());
	}

	void removeItem(int pos)
	{
		this.items[pos].obj = null;
	}
	
	public int lenght()
	{
		return this.items.length;
	}
	
	
	public String toString()
	{
		String stringToReturn = "";
		int qtyItemsNotNull = ArrayUtilities.howManyNotNull(this.items);
		if(qtyItemsNotNull > 0){
			// Null slots are skipped, but numbering follows the slot index, so slot 4 prints as
			// "5th record".
			for(int logIt = 0; logIt < this.items.length; logIt++){
				if(this.items[logIt] == null) continue;
				if(this.items[logIt].obj != null && this.items[logIt].obj.getClass().isArray()){
					stringToReturn += "\n" + (logIt+1) + "th record = " + ArrayUtils.toString(this.items[logIt].obj) ;
				}else{
					stringToReturn += "\n" + (logIt+1) + "th record = " + this.items[logIt].obj;
				}
				
			}//end_for
			stringToReturn += "\n";
		}
		return stringToReturn;
	}

	
	
	/**
	 * @return the items
	 */
	public Item[] getItems() {
		return this.items;
	}

	/**
	 * @return the item having id i into data batch
	 */
	public Item getItem(int i) {
		// Out-of-range indexes return null, the same as an empty slot.
		return ((i>=0) && (i < this.items.length)) ? this.items[i] : null;
	}


	/**
	 * @param items the items to set
	 */
	public void setItems(Item[] items) {
		this.items = items;
	}
	
	/**
	 * @param i the position of the item to set in this.items array impl
	 */
	public void setItem(int i, Item newItem) {
		if((i >= 0) && (i < this.items.length)){
			this.items[i] = newItem;
		}else{
			return;
		}
	}


}
