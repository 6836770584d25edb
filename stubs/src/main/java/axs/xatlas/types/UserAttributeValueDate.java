// Stand-in for WSM's date and time structure attribute value, written from the import code's calls.
package axs.xatlas.types;

import java.util.Date;

public class UserAttributeValueDate extends UserAttributeValue
{
	private Date date;

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public UserAttributeValueDate()
	{
	}

	public UserAttributeValueDate(Date date)
	{
		this.date = date;
	}

	public char getType()
	{
		return 'd';
	}

	public String toString()
	{
		return date == null ? null : String.valueOf(date.getTime());
	}
}
