// Stand-in for WSM's allowed value of an enumerated structure attribute, written from the import code's calls.
package axs.wsm.beans;

import java.io.Serializable;

public class UserAttributeEnumString implements Serializable
{
	public String value;

	public UserAttributeEnumString()
	{
	}
}
