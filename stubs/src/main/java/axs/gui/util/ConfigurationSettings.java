// Stand-in for WSM's configuration settings (a ConfigurationBean's content read and written as properties), written from the import code's calls.
package axs.gui.util;

import axs.wsm.beans.ConfigurationBean;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

public class ConfigurationSettings
{
	private final Properties contents = new Properties();

	public ConfigurationSettings()
	{
	}

	public Properties getContents()
	{
		return contents;
	}

	/** replaces the contents with the bean's properties text */
	public void load(ConfigurationBean bean)
	{
		contents.clear();
		if (bean.getContent() == null)
			return;
		try
		{
			contents.load(new StringReader(bean.getContent()));
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	/** writes the contents into the bean as properties text */
	public void store(ConfigurationBean bean)
	{
		StringWriter text = new StringWriter();
		try
		{
			contents.store(text, null);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e.toString());
		}
		bean.setContent(text.toString());
	}
}
