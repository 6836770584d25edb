package axs.lightimport.recordItems;

import axs.wsm.beans.CardBean;
import axs.wsm.beans.SystemUserBean;
import axs.wsm.descriptor.BaseDescriptor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * Record item holding the data of a transaction to be imported.
 */
public class TransactionRecordItem extends RecordItemCommon
{
    /**
     * The card format is held three ways: this String, the int cardFormatId and the byte
     * cardFormatFormatId. Each has its own accessors and none is derived from another here.
     */
    private String cardFormat;
    private String cardCode;
    private Date dateTime;
    private boolean entry;
    private String reasonCode;
    private String result;
    private String terminalName;
    private String terminalAcronym;
    /**
     * These four flags are package-visible, unlike the private fields above. They stay false until
     * set.
     */
    boolean transactionAnomaly;
    boolean transactionByRange;
    boolean transactionPerformed;
    boolean transactionUnderDuress;
    private int cardFormatId;
    /**
     * The terminal descriptor is package-visible and stays null until set. toString leaves it out.
     */
    BaseDescriptor terminalDescriptor;
    private byte cardFormatFormatId;

    /**
     * Both beans are package-visible and start as null. The getters return whatever was last set,
     * with no lookup.
     */
    SystemUserBean userBean;
    CardBean cardbean;

    public CardBean getCardBean()
    {
        return cardbean;
    }

    public void setCardBean(CardBean cardbean)
    {
        this.cardbean = cardbean;
    }
    
    public SystemUserBean getSystemUserBean()
    {
        return userBean;
    }

    public void setSystemUserBean(SystemUserBean userBean)
    {
        this.userBean = userBean;
    }

    /** 
     * The terminal on which the transactions occurred 
     */
    public BaseDescriptor getTerminalDescriptor()
    {
        return terminalDescriptor;
    }

    /** 
     * The terminal on which the transactions occurred 
     */
    public void setTerminalDescriptor(BaseDescriptor terminalDescriptor)
    {
        this.terminalDescriptor = terminalDescriptor;
    }

    /** 
     * The format id of the Card Format of the Card involved in the transaction.
     */
    public byte getCardFormatFormatId()
    {
        return cardFormatFormatId;
    }

    /** 
     * The format id of the Card Format of the Card involved in the transaction.
     */
    public void setCardFormatFormatId(byte cardFormatFormatId)
    {
        this.cardFormatFormatId = cardFormatFormatId;
    }

    /**
     * 
     * The code of associated Card.
     */
    public String getCardCode()
    {
        return cardCode;
    }

    /**
     * 
     * The code of associated Card.
     */
    public void setCardCode(String cardCode)
    {
        this.cardCode = cardCode;
    }

    /**
     * 
     * The Format ID of associated CarFormat
     */
    public String getCardFormat()
    {
        return cardFormat;
    }

    /**
     * 
     * The Format ID of associated CarFormat
     */
    public void setCardFormat(String cardFormat)
    {
        this.cardFormat = cardFormat;
    }

    /**
     * 
     * The ID of associated CarFormat
     */
    public int getCardFormatId()
    {
        return cardFormatId;
    }

    /**
     * 
     * The ID of associated CarFormat
     */
    public void setCardFormatId(int cardFormatId)
    {
        this.cardFormatId = cardFormatId;
    }

    /**
     * 
     * The date time of the transaction.
     */
    public Date getDateTime()
    {
        return dateTime;
    }

    /**
     * 
     * The date time of the transaction.
     */
    public void setDateTime(Date dateTime)
    {
        this.dateTime = dateTime;
    }

    /**
     * The entry of the transaction.
     */
    public boolean isEntry()
    {
        return entry;
    }

    /**
     * The entry of the transaction.
     */
    public void setEntry(boolean entry)
    {
        this.entry = entry;
    }

    /**
     * 
     * The reason code of the transaction.
     */
    public String getReasonCode()
    {
        return reasonCode;
    }

    /**
     * 
     * The reason code of the transaction.
     */
    public void setReasonCode(String reasonCode)
    {
        this.reasonCode = reasonCode;
    }

    /**
     * 
     * The result of the transaction.
     */
    public String getResult()
    {
        return result;
    }

    /**
     * 
     * The result of the transaction.
     */
    public void setResult(String result)
    {
        this.result = result;
    }

    /**
     * 
     * The name of Terminal.
     */
    public String getTerminalName()
    {
        return terminalName;
    }

    /**
     * 
     * The name of Terminal.
     */
    public void setTerminalName(String terminalName)
    {
        this.terminalName = terminalName;
    }

    /**
     * 
     * The acronym of Terminal.
     */
    public String getTerminalAcronym()
    {
        return terminalAcronym;
    }

    /**
     * 
     * The acronym of Terminal.
     */
    public void setTerminalAcronym(String terminalAcronym)
    {
        this.terminalAcronym = terminalAcronym;
    }

    /**
     * The transactionAnomaly element of the transaction.
     */
    public boolean isTransactionAnomaly()
    {
        return transactionAnomaly;
    }

    /**
     * The transactionAnomaly element of the transaction.
     */
    public void setTransactionAnomaly(boolean transactionAnomaly)
    {
        this.transactionAnomaly = transactionAnomaly;
    }

    /**
     * The transactionByRange element of the transaction.
     */
    public boolean isTransactionByRange()
    {
        return transactionByRange;
    }

    /**
     * The transactionByRange element of the transaction.
     */
    public void setTransactionByRange(boolean transactionByRange)
    {
        this.transactionByRange = transactionByRange;
    }

    /**
     * The transactionPerformed element of the transaction.
     */
    public boolean isTransactionPerformed()
    {
        return transactionPerformed;
    }

    /**
     * The transactionPerformed element of the transaction.
     */
    public void setTransactionPerformed(boolean transactionPerformed)
    {
        this.transactionPerformed = transactionPerformed;
    }

    /**
     * The transactionUnderDuress element of the transaction.
     */
    public boolean isTransactionUnderDuress()
    {
        return transactionUnderDuress;
    }

    /**
     * The transactionUnderDuress element of the transaction.
     */
    public void setTransactionUnderDuress(boolean transactionUnderDuress)
    {
        this.transactionUnderDuress = transactionUnderDuress;
    }

    /**
     * This class never reads the two SQL update values itself, and toString leaves them out. They
     * stay null until set.
     */
    String sqlUpdateParam_1;

    public String getsqlUpdateParam1()
    {
        return sqlUpdateParam_1;
    }

    public void setsqlUpdateParam1(String value)
    {
        sqlUpdateParam_1 = value;
    }

    String sqlUpdateParam_2;

    public String getsqlUpdateParam2()
    {
        return sqlUpdateParam_2;
    }

    public void setsqlUpdateParam2(String value)
    {
        sqlUpdateParam_2 = value;
    }

    @Override
    public String toString()
    {
        // A new formatter is made on every call because SimpleDateFormat is not safe to share
        // between threads. The pattern gives year/month/day followed by 24-hour time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        StringBuffer buff = new StringBuffer();

        // Only some fields are listed. The terminal acronym, both format ids, the terminal
        // descriptor, the beans and the SQL values are left out. The string ends with a trailing
        // comma.
        buff.append("cardFormat" + "=" + cardFormat + ",");
        buff.append("cardCode" + "=" + cardCode + ",");
        buff.append("dateTime" + "=");
        // DateFormat.format throws on a null Date, so a missing dateTime is printed as the word
        // null.
        buff.append((dateTime == null ? "null" : dateFormat.format(dateTime)) + ",");
        buff.append("entry" + "=" + entry + ",");
        buff.append("reasonCode" + "=" + reasonCode + ",");
        buff.append("result" + "=" + result + ",");
        buff.append("terminalName" + "=" + terminalName + ",");
        buff.append("transactionAnomaly" + "=" + transactionAnomaly + ",");
        buff.append("transactionByRange" + "=" + transactionByRange + ",");
        buff.append("transactionPerformed" + "=" + transactionPerformed + ",");
        buff.append("transactionUnderDuress" + "=" + transactionUnderDuress + ",");

        return buff.toString();
    }
   
}
