/*
 * Static helpers for arrays: counting non-empty entries, searching, dropping blank strings,
 * comparing int arrays regardless of order and converting a list of Integer to int[].
 */
package axs.lightimport.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class ArrayUtilities {
    public static int howManyNotNull(Object[] arr) {
        int tot = arr.length;
        
        for(int i = 0; i < arr.length; i++){
            if(arr[i] == null)
                tot--;
        }
        return tot;
    }

    /**
     * For int arrays zero counts as empty, so {0, 3, 0} gives 1.
     */
    public static int howManyNotNull(int[] arr) {
        int tot = arr.length;
        
        for(int i = 0; i < arr.length; i++){
            if(arr[i] == 0)
                tot--;
        }
        return tot;
    }

    /**
     * Returns the index of the first match, or -1; {4, 7, 7} searched for 7 gives 1.
     */
    public static int isInArray(int value, int[] arr) {
        
        int pos = -1;
        for(int i = 0; i < arr.length; i++){
            if(arr[i] == value){
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Reflective variant for any array object. Array.get boxes primitive elements, so for a
     * primitive array it returns the full length.
     */
    public static int howManyNotNull(Object arr){
        int tot = Array.getLength(arr);
        
        for(int i = 0; i < Array.getLength(arr); i++){
            if(Array.get(arr,i) == null)
                tot--;
        }
            return tot;
    }
    
    /**
     * Blank or whitespace-only entries are nulled in the given array itself. The rest are copied
     * in order into a new array of exactly the remaining count, so {"a", " ", "b"} gives {"a",
     * "b"}.
     */
    public static String[] purgeVoidStrings(String[] strs){
        for(int i = 0; i < strs.length; i++){
            if(strs[i].trim().equals(""))
                strs[i] = null;
        }        
        Vector vec = new Vector();
        for(int i = 0; i < strs.length; i++){
            if(strs[i] == null)
                continue;
            vec.add(strs[i]);
        }        
        String[] aux = new String[howManyNotNull(strs)];
        vec.copyInto(aux);
        return aux;
    }    
    
    /**
     * Both arguments are sorted in place as a side effect of the comparison.
     */
    public static boolean isEqualIgnoreOrder(int[] arr1, int[] arr2) {
        if(arr1.length == arr2.length){
            Arrays.sort(arr1);
            Arrays.sort(arr2);
            return Arrays.equals(arr1, arr2);
        }
        return false;
    }
    
    /**
     * A null or empty list gives an empty array, and the list is trimmed in place. Every element
     * must be an Integer, or the cast throws ClassCastException.
     */
    public static int[] getIntArray(ArrayList arrL){
        if(arrL == null)
            return new int[0];
        arrL.trimToSize();
        if(arrL.size() <= 0)
            return new int[0];
        int[] result = new int[arrL.size()];
        for(int i = 0; i < result.length; i ++)
            result[i] = ((Integer)arrL.get(i)).intValue();
       return result;
    }

}
