// Stand-in for WSM's configuration bean (a tagged block of settings kept as properties text), written from the import code's calls.
package axs.wsm.beans;

public class ConfigurationBean extends ExtCoreBean
{
	private String tag;
	private String content;

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public ConfigurationBean()
	{
	}
}
