package axs.importing.common.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The class contains some utilities to work with HashMaps
 *
 */

public class MapUtilities extends HashMap
{
	private static final long serialVersionUID = -1734132918519221031L;


	/** it returns as Integer the key associated to the value passed in, but only
	 *  considering first occurrence of given value (obviously given the collisionless
	 *  property of hashmaps
	 *
	 * 	returns null if value was not found
	 */
	
	public static Integer getFirstIndex(Object value, HashMap map)
	{
		Integer ret = null;
		// The values and keys are walked in step, relying on both views of one HashMap iterating
		// in the same order. "First" means first in that order, not the insertion order.
		if (map.containsValue(value))
		{
	    	Collection values = map.values();
	    	Collection keys = map.keySet();
	
	    	Iterator valuesIT = values.iterator();
	    	Iterator keysIT = keys.iterator();
	
	    	Object buffer = null;
	    	boolean found = false;
	   		while (!found && valuesIT.hasNext())
	   		{
	   			buffer = valuesIT.next();
	   			if (buffer != null)
	   			{
	   				if (value.equals(buffer))
		   			{
	   					// Keys must be Integers. Null values are passed over while the key
	   					// iterator still advances.
	   					ret = (Integer) keysIT.next();
	   					found = true;
		   			}
	   				else keysIT.next();
	   			}
	   			else keysIT.next();
	   		}
		}
   		return ret;
	}
}
