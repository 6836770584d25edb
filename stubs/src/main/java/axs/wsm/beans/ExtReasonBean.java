// Stand-in for WSM's reason bean, written from the import code's calls.
package axs.wsm.beans;

public class ExtReasonBean extends ExtCoreBean
{
	private int code;
	private String description;
	private String shortText;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getShortText()
	{
		return shortText;
	}

	public void setShortText(String shortText)
	{
		this.shortText = shortText;
	}

	public ExtReasonBean()
	{
	}
}
