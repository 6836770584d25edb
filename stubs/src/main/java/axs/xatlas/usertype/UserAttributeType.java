// Stand-in for WSM's structure attribute type conversions, written from the import code's calls.
package axs.xatlas.usertype;

import axs.lightimport.wsmDbWriter.UserAttributeUtils;
import axs.xatlas.types.UserAttributeValue;

public class UserAttributeType
{
	/** value of type n, t, d, e or s from its stored text; null for another type */
	public static UserAttributeValue convertToAttribute(char type, String value)
	{
		return UserAttributeUtils.convertToAttribute(type, value);
	}

	/** stored text of a value */
	public static String convertValueToString(UserAttributeValue value)
	{
		return UserAttributeUtils.convertValueToString(value);
	}
}
