package axs.importing.common.utils;

import axs.importing.common.utils.data.DataBatch;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Class 'ArrayUtilities' contains supporting methods to work with arrays
 *
 */

public class ArrayUtilities
{
	// ----------------------------- howManyNotNull -------------------------------------
	/**
	 * returns how many not NULL elements occur in array
	 * 
	 * @param 	src the array we need to evaluate
	 * @return 	integer number of not null elements of the array; zero if array was empty or 
	 * 			contains all NULL elements 
	 */

	public static int howManyNotNull(DataBatch src)
	{
		// DataBatch gives its size through lenght(). The count starts at that size and drops by
		// one for each null item, so an all-null batch gives zero.
		int size = src.lenght();
		int	t = size;
		for (int k=0; k<size; k++)
			if (src.items[k] == null)
				t--;
		return t;
	}
	
	public static int howManyNotNull(Object[] src)
	{
		int t = src.length;
		for (int k=0; k<src.length; k++)
			if (src[k] == null)
				t--;
		return t;
	}
	
	public static int howManyNotNull(int[] src)
	{
		int t = src.length;
		// For int arrays a zero counts as "null", so {0, 3, 0} gives 1.
		for (int k=0; k<src.length; k++)
			if (src[k] == 0)
				t--;
		return t;
	}

	// ----------------------------- isInArray -------------------------------------
	/**
	 * returns the position of a value in an array
	 * 
	 * @param 	value the value to be searched for
	 * 			array the array where search has to be done
	 * @return 	integer position of value in the array (first occurence); -1 if value
	 * 			wasn't found
	 */

 	public static int isInArray(int value, int[] array)
	{
		int found = -1;
		int size = array.length;
		// The loop stops at the first match, so with duplicates the lowest index is returned.
		for (int i=0; i<size; i++)
		{
			if (array[i] == value)
			{
				found = i;
				break;
			}
		}
		return found;
	}
	
	
	public static int howManyNotNull(Object array)
	{
		int size = Array.getLength(array);
		int t = size;
		// Array.get wraps primitive elements in objects that are never null, so for a primitive
		// array this returns the full length.
		for (int i=0; i<size; i++)
		{
			if(Array.get(array,i) == null)
				t--;
		}
		return t;
	}

	// ----------------------------- purgeVoidStrings -------------------------------------
	/**
	 * cleans up an array that would contain voids strings
	 * 
	 * @param 	src the array to clean up
	 * @return 	a new cleaned up array
	 */

	public static String[] purgeVoidStrings(String[] src)
	{
		Vector vec;
		// Blank entries are set to null in the caller's own array, so src is changed too. Entries
		// must be non-null on entry, since trim() is called on each.
		for (int i=0; i<src.length; i++)
			if (src[i].trim().equals("")) src[i] = null;
		vec = new Vector();
		for (int i=0; i<src.length; i++)
			if (src[i] != null) vec.add(src[i]);
		
		// The length comes from the nulled src and matches the vector size, so copyInto fills ret
		// exactly; {"a", " ", "b"} gives {"a", "b"}.
		String[] ret = new String[howManyNotNull(src)];
		vec.copyInto(ret);
		return ret;
	}

}
