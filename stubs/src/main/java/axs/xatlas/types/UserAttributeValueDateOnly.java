// Stand-in for WSM's date-only structure attribute value, written from the import code's calls.
package axs.xatlas.types;

import java.util.Date;

public class UserAttributeValueDateOnly extends UserAttributeValue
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

	public UserAttributeValueDateOnly()
	{
	}

	public UserAttributeValueDateOnly(Date date)
	{
		this.date = date;
	}

	public char getType()
	{
		return 't';
	}

	public String toString()
	{
		return date == null ? null : String.valueOf(date.getTime());
	}
}
