/*
 * Describes one rejected input record: an Integer id, text naming the anomaly, and the record as
 * an Item. Constructors accept the id as an int, which is boxed, or as an Integer, and accept the
 * record as an Item or as a raw Object[], which is wrapped in an ItemArray. One constructor also
 * logs the record at debug level.
 */
package axs.importing.common.utils;

import axs.importing.common.utils.data.Item;
import axs.importing.common.utils.data.ItemArray;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Class 'InvalidRecordDescr' contains the class infos for an invalid record read in a input
 * stream with a pointer to what's invalid
 */

public class InvalidRecordDescr implements Serializable
{
	
	private static final long serialVersionUID = 1294530531224461820L;
	
	private Integer id;
	private String anomaly;
	private Item record;
	
	
	/**
	 * With the defaults, toString prints "[record = null][anomaly = ]".
	 */
	public InvalidRecordDescr()
	{
		id = null;
		anomaly = "";
		record = null;
	}
	
	public InvalidRecordDescr(Integer id	, String  anomaly, Item record)
	{
		this.id = id;
		this.anomaly = anomaly;
		this.record = record;
	}
	
	public InvalidRecordDescr(Integer id	, String anomaly, Object[] record)
	{
		this.id = id;
		this.anomaly = anomaly;
		this.record = new ItemArray(record);
	}

	public InvalidRecordDescr(int id	, String anomaly,  Item record)
	{
		this(new Integer(id), anomaly, record);
	}

	public InvalidRecordDescr(int id	, String anomaly, Item record, Logger logger)
	{
		this(new Integer(id), anomaly, record);
		// The logger must not be null. The log line runs only after the delegated constructor has
		// set all three fields.
		logger.debug("a new Invalid Record Descriptor was created: " + record);
	}

	public InvalidRecordDescr(int id	, String anomaly, Object[] record)
	{
		this(new Integer(id), anomaly, record);
	}

	public String getAnomaly()
    {
        return anomaly;
    }
	public Integer getId()
    {
        return id;
    }
	public void setAnomaly(String anomaly)
    {
        this.anomaly = anomaly;
    }
	public void setId(Integer id)
    {
        this.id = id;
    }
	public void setId(int id)
    {
        this.id = new Integer(id);
    }
    public Item getRecord()
    {
        return record;
    }

    public void setRecord(Item record)
    {
        this.record = record;
    }	
	
    @Override
    public String toString() 
	{ 
		// The id is left out, and the record prints through its own toString.
		return "[record = " + record + "]" + "[anomaly = " + anomaly + "]";
	}
}
