// Stand-in for WSM's String structure attribute value, written from the import code's calls.
package axs.xatlas.types;

public class UserAttributeValueString extends UserAttributeValue
{
	private String string;

	public String getString()
	{
		return string;
	}

	public void setString(String string)
	{
		this.string = string;
	}

	public UserAttributeValueString()
	{
	}

	public UserAttributeValueString(String value)
	{
		setString(value);
	}

	public char getType()
	{
		return 's';
	}

	public String toString()
	{
		return getString();
	}
}
