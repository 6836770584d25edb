// Stand-in for WSM's number structure attribute value, written from the import code's calls.
package axs.xatlas.types;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UserAttributeValueDouble extends UserAttributeValue
{
	/** symbols of the stored number form: '.' as decimal separator */
	public static final DecimalFormatSymbols DECIMAL_SYMBOLS = new DecimalFormatSymbols(Locale.US);

	private Double value;

	public Double getDouble()
	{
		return value;
	}

	public void setDouble(Double value)
	{
		this.value = value;
	}

	public UserAttributeValueDouble()
	{
	}

	public UserAttributeValueDouble(Double value)
	{
		this.value = value;
	}

	public char getType()
	{
		return 'n';
	}

	public String toString()
	{
		return value == null ? null : value.toString();
	}
}
