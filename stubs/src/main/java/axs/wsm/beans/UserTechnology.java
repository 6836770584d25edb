// Stand-in for WSM's user code (a code of the user in one card format), written from the import code's calls.
package axs.wsm.beans;

import axs.xatlas.types.UserCodeOrigin;
import java.io.Serializable;

public class UserTechnology implements Serializable
{
	private int cardFormatId;
	private String code;
	private UserCodeOrigin origin;

	public int getCardFormatId()
	{
		return cardFormatId;
	}

	public void setCardFormatId(int cardFormatId)
	{
		this.cardFormatId = cardFormatId;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public UserCodeOrigin getOrigin()
	{
		return origin;
	}

	public void setOrigin(UserCodeOrigin origin)
	{
		this.origin = origin;
	}

	public UserTechnology()
	{
	}

	public String toString()
	{
		return cardFormatId + ":" + code + ":" + origin;
	}
}
