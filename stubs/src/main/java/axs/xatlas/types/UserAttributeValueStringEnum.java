// Stand-in for WSM's enumerated string structure attribute value, written from the import code's calls.
package axs.xatlas.types;

public class UserAttributeValueStringEnum extends UserAttributeValue
{
	private String stringEnum;

	public String getStringEnum()
	{
		return stringEnum;
	}

	public void setStringEnum(String stringEnum)
	{
		this.stringEnum = stringEnum;
	}

	public UserAttributeValueStringEnum()
	{
	}

	public UserAttributeValueStringEnum(String value)
	{
		setStringEnum(value);
	}

	public char getType()
	{
		return 'e';
	}

	public String toString()
	{
		return getStringEnum();
	}
}
