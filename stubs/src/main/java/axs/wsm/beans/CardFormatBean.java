// Stand-in for WSM's card format bean, written from the import code's calls.
package axs.wsm.beans;

public class CardFormatBean extends ExtCoreBean
{
	private byte formatId;
	private byte technologyType;
	private int cardCodeCiphers;

	public byte getFormatId()
	{
		return formatId;
	}

	public void setFormatId(byte formatId)
	{
		this.formatId = formatId;
	}

	public byte getTechnologyType()
	{
		return technologyType;
	}

	public void setTechnologyType(byte technologyType)
	{
		this.technologyType = technologyType;
	}

	public int getCardCodeCiphers()
	{
		return cardCodeCiphers;
	}

	public void setCardCodeCiphers(int cardCodeCiphers)
	{
		this.cardCodeCiphers = cardCodeCiphers;
	}

	public CardFormatBean()
	{
	}
}
