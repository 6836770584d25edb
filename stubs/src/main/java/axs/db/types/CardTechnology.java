// Stand-in for WSM's card technology (one code of a card in one card format), written from the import code's calls.
package axs.db.types;

import java.io.Serializable;

public class CardTechnology implements Serializable
{
	private int cardFormatId;
	private String code;
	private byte edition;
	private String externalCode;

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

	public byte getEdition()
	{
		return edition;
	}

	public void setEdition(byte edition)
	{
		this.edition = edition;
	}

	public String getExternalCode()
	{
		return externalCode;
	}

	public void setExternalCode(String externalCode)
	{
		this.externalCode = externalCode;
	}

	public CardTechnology()
	{
	}

	public CardTechnology(int cardFormatId, String code, byte edition)
	{
		this.cardFormatId = cardFormatId;
		this.code = code;
		this.edition = edition;
	}

	/** same format and code, whatever the edition */
	public boolean equalsEditionInsensitive(CardTechnology other)
	{
		return other != null && other.cardFormatId == cardFormatId
			&& (code == null ? other.code == null : code.equals(other.code));
	}

	public boolean equals(Object other)
	{
		return other instanceof CardTechnology && equalsEditionInsensitive((CardTechnology) other)
			&& ((CardTechnology) other).edition == edition;
	}

	public int hashCode()
	{
		return cardFormatId * 31 + (code == null ? 0 : code.hashCode());
	}

	public String toString()
	{
		return cardFormatId + ":" + code + ":" + edition;
	}
}
