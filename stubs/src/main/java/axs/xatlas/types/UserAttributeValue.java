// Stand-in for WSM's structure attribute value, written from the import code's calls.
package axs.xatlas.types;

import java.io.Serializable;

public abstract class UserAttributeValue implements Serializable
{
	/** n number, t date only, d date and time, e enumerated string, s string */
	public abstract char getType();
}
