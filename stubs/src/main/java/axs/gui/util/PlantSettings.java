// Stand-in for WSM's plant settings (the PLANT_CFG ConfigurationBean), written from the import code's calls.
package axs.gui.util;

import axs.wsm.beans.ConfigurationBean;

public class PlantSettings extends ConfigurationSettings
{
	public PlantSettings(ConfigurationBean bean)
	{
		load(bean);
	}

	/** largest image file accepted, in bytes (images.maxSize, 1 MiB unless set) */
	public long getImagesMaxSize()
	{
		return Long.parseLong(getContents().getProperty("images.maxSize", "1048576").trim());
	}
}
