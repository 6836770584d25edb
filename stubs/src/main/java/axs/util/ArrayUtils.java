// Stand-in for the maker's array utilities, written from the import code's calls.
package axs.util;

import axs.importing.common.utils.ArrayUtilities;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ArrayUtils {

	public static String printArray(Object array) {
		return printPrefixedArray(array, "");
	}

	public static String printPrefixedArray(Object array, String prefix) {
		if (array == null || !array.getClass().isArray())
			return String.valueOf(array);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Array.getLength(array); i++)
			sb.append(prefix).append(Array.get(array, i)).append('\n');
		return sb.toString();
	}

	public static String toString(Object obj) {
		return printArray(obj);
	}

	public static int howManyNotNull(Object[] array) {
		return ArrayUtilities.howManyNotNull(array);
	}

	/** The index of the first element equal to value, -1 when none is. */
	public static int search(Object[] array, Object value) {
		for (int i = 0; array != null && i < array.length; i++)
			if (value == null ? array[i] == null : value.equals(array[i]))
				return i;
		return -1;
	}

	/** True when len bytes of a from aFrom equal len bytes of b from bFrom. */
	public static boolean equals(byte[] a, int aFrom, byte[] b, int bFrom, int len) {
		if (a == null || b == null || aFrom + len > a.length || bFrom + len > b.length)
			return false;
		for (int i = 0; i < len; i++)
			if (a[aFrom + i] != b[bFrom + i])
				return false;
		return true;
	}

	public static int[] getIntArray(Collection c) {
		return axs.lightimport.utils.ArrayUtilities.getIntArray(new ArrayList(c));
	}

	/** The ids of a, then those of b that a lacks: each id once. */
	public static Object merge(int[] a, int[] b) {
		Set ids = new LinkedHashSet();
		for (int i = 0; i < a.length; i++)
			ids.add(Integer.valueOf(a[i]));
		for (int i = 0; i < b.length; i++)
			ids.add(Integer.valueOf(b[i]));
		return getIntArray(ids);
	}
}
