// Stand-in for WSM's import settings (the last valid execution date kept in the import's ConfigurationBean), written from the import code's calls.
package axs.gui.util;

import axs.wsm.beans.ConfigurationBean;

public class ImportSettings extends ConfigurationSettings
{
	private static final String LAST_VALID_EXECUTION = "import.lastValidExecution";

	public ImportSettings()
	{
	}

	public ImportSettings(ConfigurationBean bean)
	{
		load(bean);
	}

	/** as Timestamp.toString writes it, null when never set */
	public String getLastValidExecution()
	{
		return getContents().getProperty(LAST_VALID_EXECUTION);
	}

	public void setLastValidExecution(String date)
	{
		getContents().setProperty(LAST_VALID_EXECUTION, date);
	}
}
