// Stand-in for WSM's insert-transaction command, written from the import code's calls.
package axs.client;

import axs.db.types.CardKey;
import axs.wsm.beans.SystemUserBean;
import axs.wsm.descriptor.BaseDescriptor;

import java.io.Serializable;
import java.util.Date;

public class InsertTransactionCommand implements Serializable
{
	private BaseDescriptor terminal;
	private boolean entry;
	private Date date;
	private short result;
	private int reason;
	private int cardFormatId;
	private CardKey cardKey;
	private boolean transactionAnomaly;
	private boolean transactionByRange;
	private boolean transactionPerformed;
	private boolean transactionUnderDuress;
	private SystemUserBean userBean;

	public InsertTransactionCommand(Object source, BaseDescriptor terminal, boolean entry, Date date, byte kind, short result, int reason)
	{
		this.terminal = terminal;
		this.entry = entry;
		this.date = date;
		this.result = result;
		this.reason = reason;
	}

	public BaseDescriptor getTerminal()
	{
		return terminal;
	}

	public boolean isEntry()
	{
		return entry;
	}

	public Date getDate()
	{
		return date;
	}

	public short getResult()
	{
		return result;
	}

	public int getReason()
	{
		return reason;
	}

	public int getCardFormatId()
	{
		return cardFormatId;
	}

	public void setCardFormatId(int cardFormatId)
	{
		this.cardFormatId = cardFormatId;
	}

	public CardKey getCardKey()
	{
		return cardKey;
	}

	public void setCardKey(CardKey cardKey)
	{
		this.cardKey = cardKey;
	}

	public boolean isTransactionAnomaly()
	{
		return transactionAnomaly;
	}

	public void setTransactionAnomaly(boolean transactionAnomaly)
	{
		this.transactionAnomaly = transactionAnomaly;
	}

	public boolean isTransactionByRange()
	{
		return transactionByRange;
	}

	public void setTransactionByRange(boolean transactionByRange)
	{
		this.transactionByRange = transactionByRange;
	}

	public boolean isTransactionPerformed()
	{
		return transactionPerformed;
	}

	public void setTransactionPerformed(boolean transactionPerformed)
	{
		this.transactionPerformed = transactionPerformed;
	}

	public boolean isTransactionUnderDuress()
	{
		return transactionUnderDuress;
	}

	public void setTransactionUnderDuress(boolean transactionUnderDuress)
	{
		this.transactionUnderDuress = transactionUnderDuress;
	}

	public SystemUserBean getUserBean()
	{
		return userBean;
	}

	public void setUserBean(SystemUserBean userBean)
	{
		this.userBean = userBean;
	}
}
