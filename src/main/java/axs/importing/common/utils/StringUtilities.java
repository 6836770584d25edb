package axs.importing.common.utils;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtilities {
	
		/**
		 * Linear search using equals. A null array gives false.
		 */
		public static boolean isInStringVector( String[] iStringVector, String iString) 
		{
        boolean esito = false;

        if (iStringVector == null)  return esito;   

        int i=0;
        while (( i<iStringVector.length ) && ( esito ==false))
                {
								if (iStringVector[i].equals(iString)) 	esito=true;
								else i = i + 1;
                }
		
        return esito;
		}

		// se la iString è contenuta nella iSourceString
		public static boolean isInString( String iSourceString, String iString) 
		{
        // A null source gives false. An empty iString is always found.
        boolean esito = false;
        if (iSourceString == null)  return esito;   
        if ( iSourceString.indexOf(iString)>=0) 	esito=true;
        return esito;
		}

    /**
     * Anything Double.parseDouble accepts counts, including "1e3". Text starting with '0' counts
     * only when Integer.parseInt reads it as zero, so "0" and "00" pass but "012" and "0.5" fail.
     * Null and unparseable text give false.
     */
    public static boolean isNumeric(String str){
    	boolean answer = false;
    	try
    	{
    		Double.parseDouble(str);
    		if ( str.startsWith("0") && (Integer.parseInt(str) != 0) ) answer=false;else answer=true;
    	} catch (Exception e)
    	{
    	}
    	
    	return answer;
    }

    /**
     * True only for values within int range. Null gives false.
     */
    public static boolean isInteger(String str){
    	boolean answer = false;
    	try
    	{
    		Integer.parseInt(str);
    		answer=true;
    	} catch (Exception e)
    	{
    	}
    	
    	return answer;
    }

	/**
	 * It builds an upper case string from the source string excluding all blanks. 
	 * @param iString, the input string
	 * @return the re-built oupt string
	 **/
	public static String  getUpperCaseWithoutBlanks(String iString) { String outString = null;
																			// Only the space character is removed; tabs and
																			// other whitespace stay.
																			if (iString != null )  outString =  iString.toUpperCase().replaceAll(" ", ""); 
																			return outString; }

	/**
	 * It builds a string repeating the base string iCount times. 
	 * @param iString, the base string
	 * @param iCount, how many times the base string is repeated
	 * @return the built string
	 **/
	public static String getNewStringReplyingBaseString(String iString, int iCount) { 
																					String outString = null;																					
																					// Returns null, not "", for a null base or a count
																					// of zero or less. "ab" with 3 gives "ababab".
																					if (iString == null ) return outString;
																					if (iCount <=0 ) return outString;
																					outString = "";
																					for (int i = 0; i < iCount; i++) outString = outString + iString;   
																					return outString; }

	/**
	 * return a string array built with a source single string. 
	 * @param iSingleString, the source single string
	 * @param iSeparators, the string representing the separator to be used
	 * @return the string array built with strings from the source 
	 */
	public static String [] getStringsListOutOfSingleString(String iSingleString, String iSeparators) {
	    String  [] outStrings = null;
	    if ( iSingleString == null || iSingleString.equals("")) return outStrings;

    	Vector <String> tmpVector = new Vector(); 		    
	    // Every character of iSeparators acts as a separator, and empty tokens are dropped, so
	    // ",a,,b" with "," gives ["a", "b"]. Null or "" input gives null, while input made only of
	    // separators gives an empty array.
	    StringTokenizer st = new StringTokenizer(iSingleString, iSeparators);
	    while(st.hasMoreTokens()) {
	    	tmpVector.add(st.nextToken());
	    	}	    
      outStrings = new String[tmpVector.size()]; 	    
	    tmpVector.copyInto(outStrings);

	    return outStrings;
	}

	/**
	 * return a string array built with a source single string. Array is ordered with Arrays.sort 
	 * @param iStrings, the source string array
	 * @return the string array sorted.
	 */
	public static String [] getOrderedStringsList(String [] iStrings) {
	    String  [] outStrings = null;
	    if ( iStrings == null || iStrings.length <=0 ) return outStrings;
	    // Sorts the caller's array in place and returns that same array. Null or empty input gives
	    // null.
	    Arrays.sort(iStrings);
	    outStrings =  iStrings;
	    return outStrings;
	}

	/**
	 * return the ordered array of strings extracted from a single character Sting. 
	 * @param iSingleString, the source single string
	 * @param iSeparators, the string representing the separator to be used
	 */
	public static String [] getOrderedStringsListOutOfSingleString(String iSingleString, String iSeparators) {
		// Also returns null when the input holds only separators, since the empty list is turned
		// into null.
		return getOrderedStringsList(getStringsListOutOfSingleString(iSingleString, iSeparators));
	}
	
	/**
	 * remove a String value from  a String array. 
	 * @param iSource, the source single string
	 * @param iToRemove, the string to be removed
	 * @return the new array without that string.
	 */
	public static String [] purgeValueFromArray(String [] iSource,  String iToRemove) {
    	String  [] newStrings = null;
    	if (iSource == null) return newStrings;
    	Vector <String> tmpVector = new Vector(); 		    
	    for ( int ind =0; ind < iSource.length; ind++) {
	    	// Every match is removed and order is kept. A null iToRemove removes the null entries.
	    	if ((iSource[ind] == null && iToRemove == null) || (iSource[ind] != null && iToRemove != null && iSource[ind].equals(iToRemove)) ) continue;  
	    	else tmpVector.add(iSource[ind]);
	    }	
	    newStrings = new String[tmpVector.size()]; 	    
	    tmpVector.copyInto(newStrings);
	    return newStrings;
	}

	/**
	 * Left-pads with iFiller repeated (iSize - length) times, so "0", 5 and "42" give "00042". A
	 * multi-character filler makes the result longer than iSize. Null or already long input is
	 * returned unchanged and never cut.
	 */
	public static String fillWithChar(String iFiller, int iSize, String iFillered) {
		String answer = iFillered;
		if ( iFillered == null || iFillered.length() >= iSize ) return answer;
		else {
				answer = "";
				for ( int i = 0; i < (iSize - iFillered.length()); i++ ) 	answer = answer + iFiller;
				answer = answer + iFillered;
				return answer;
			 }						
	}
}
