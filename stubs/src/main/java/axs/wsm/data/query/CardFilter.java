// Stand-in for WSM's card filter, written from the import code's calls.
package axs.wsm.data.query;

import axs.db.types.CardTechnology;
import axs.wsm.beans.CardBean;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CardFilter extends Filter
{
	private byte cardType = -1;
	private int company = -1;
	private byte cardParameterType;
	private String cardParameter;
	private String[] cardParameterArray;
	private int xatlasFormatId = -1;
	private String cardKeyCode;
	private byte cardKeyFormatId;
	/** ids of the card formats that have the card key's formatId, given by the store */
	private Set cardKeyFormats = new HashSet();

	public CardFilter()
	{
	}

	public void setCardType(byte cardType)
	{
		this.cardType = cardType;
	}

	public void setCompany(int company)
	{
		this.company = company;
	}

	/** 0 = parameter is the clear code, 1 = parameter is a technology code */
	public void setCardParameterType(byte cardParameterType)
	{
		this.cardParameterType = cardParameterType;
	}

	public void setCardParameter(String cardParameter)
	{
		this.cardParameter = cardParameter;
	}

	/** technology codes that count as the parameter too */
	public void setCardParameterArray(String[] cardParameterArray)
	{
		this.cardParameterArray = cardParameterArray;
	}

	/** card format id that a matching technology must have */
	public void setXatlasFormatId(int xatlasFormatId)
	{
		this.xatlasFormatId = xatlasFormatId;
	}

	/** a technology code as a terminal reads it, with the format's formatId */
	public void setCardKey(String code, byte formatId)
	{
		this.cardKeyCode = code;
		this.cardKeyFormatId = formatId;
	}

	public String getCardKeyCode()
	{
		return cardKeyCode;
	}

	/** formatId of the card key: only the store knows which card formats have it */
	public byte getCardKeyFormatId()
	{
		return cardKeyFormatId;
	}

	public void setCardKeyFormats(Set cardKeyFormats)
	{
		this.cardKeyFormats = cardKeyFormats;
	}

	public boolean matches(Object bean)
	{
		if (!(bean instanceof CardBean))
			return false;
		CardBean card = (CardBean) bean;
		if (cardType != -1 && card.getCardType() != cardType)
			return false;
		if (company != -1 && card.getCompany() != company)
			return false;
		if (cardKeyCode != null && !hasTechnology(card, cardKeyCode, cardKeyFormats))
			return false;
		if (cardParameter == null)
			return true;
		if (cardParameterType == 0)
			return matchesParameter(cardParameter, card.getClearCode());
		Set formats = xatlasFormatId == -1 ? null : Collections.singleton(Integer.valueOf(xatlasFormatId));
		if (hasTechnology(card, cardParameter, formats))
			return true;
		for (int i = 0; cardParameterArray != null && i < cardParameterArray.length; i++)
			if (hasTechnology(card, cardParameterArray[i], formats))
				return true;
		return false;
	}

	/** formats: ids of the card formats the technology may have, null for any */
	private static boolean hasTechnology(CardBean card, String code, Set formats)
	{
		CardTechnology[] t = card.getTechnologies();
		for (int i = 0; t != null && i < t.length; i++)
			if (t[i] != null && code.equals(t[i].getCode()) && (formats == null || formats.contains(Integer.valueOf(t[i].getCardFormatId()))))
				return true;
		return false;
	}
}
