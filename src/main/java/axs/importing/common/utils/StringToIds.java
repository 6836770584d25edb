/*
 * Recognizes destination property names listed in properties and fetches strings from a
 * caller-supplied map keyed by Integer index.
 */
package axs.importing.common.utils;

import axs.importing.common.utils.exceptions.DbException;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class StringToIds 
{    
protected static final int EXTERNAL_COMPANY = 3;

protected static final int SITE = 2;

protected static final int COMPANY = 1;

/**
 * Only column 0 of each row, the property name, is read here; the other columns are never
 * consulted.
 */
public static String [][] properties = {{"company", "id", "name"}, {"site", "id", "name"}, {"externalCompanyId", "id", "name"}};

    public static boolean isAnIdToStringPropertyFromList(String pptyName)
    {
		boolean answer = false;
		
		// Stops at the first row whose name matches, so a null or unlisted name gives false.
		for(int i = 0; i < properties.length && !answer; i++)
			if ( properties[i][0].equals(pptyName) )
				answer = true;
    	
    	return answer;
    }

  public  String getString(int index, HashMap strsHandler)
  {
 	// Boxes the index so lookups use Integer keys, the same as the Integer overload.
 	return getString(new Integer(index), strsHandler);
  }

  public String getString(Integer index, HashMap strsHandler)
  {
	String answer = null;
      // A missing key yields null rather than an exception.
      if ( strsHandler.containsKey(index) )
      answer = (String)strsHandler.get(index);
      return answer;
  }


    public Integer getId(String destProperty, String externDescrs, Logger logger) throws DbException
    {
        return null;
    }

} // end of stringToIds
