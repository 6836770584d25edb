// Stand-in for WSM's card key (a code as a terminal reads it, with its format's formatId), written from the import code's calls.
package axs.db.types;

import java.io.Serializable;

public class CardKey implements Serializable
{
	private String code;
	private byte formatId;

	public CardKey(String code, byte formatId)
	{
		this.code = code;
		this.formatId = formatId;
	}

	public String toString()
	{
		return code + ":" + formatId;
	}
}
