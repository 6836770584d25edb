// Stand-in for WSM's internal user bean, written from the import code's calls.
package axs.wsm.beans;

public class InternalUserBean extends VisitableUserBean
{
	private boolean selectorControl;
	private boolean selectorOperator;

	public boolean isSelectorControl()
	{
		return selectorControl;
	}

	public void setSelectorControl(boolean selectorControl)
	{
		this.selectorControl = selectorControl;
	}

	public boolean isSelectorOperator()
	{
		return selectorOperator;
	}

	public void setSelectorOperator(boolean selectorOperator)
	{
		this.selectorOperator = selectorOperator;
	}

	public InternalUserBean()
	{
	}

	public short getType()
	{
		return 28;
	}
}
