// Stand-in for WSM's authorization level (a time model on a set of terminals), written from the import code's calls.
package axs.wsm.beans;

import java.io.Serializable;

public class AuthorizationLevelItem implements Serializable
{
	private int timeModel;
	private int level;
	private int[] terminals = new int[0];

	public int getTimeModel()
	{
		return timeModel;
	}

	public void setTimeModel(int timeModel)
	{
		this.timeModel = timeModel;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int[] getTerminals()
	{
		return terminals;
	}

	public void setTerminals(int[] terminals)
	{
		this.terminals = terminals;
	}

	public AuthorizationLevelItem()
	{
	}

	public AuthorizationLevelItem(int timeModel, int level, int[] terminals)
	{
		this.timeModel = timeModel;
		this.level = level;
		this.terminals = terminals;
	}
}
