// Stand-in for WSM's terminal descriptor, written from the import code's calls.
package axs.wsm.descriptor;

public class TerminalDescriptor extends Descriptor
{
	private boolean accessControl;

	public TerminalDescriptor()
	{
	}

	public boolean isAccessControl()
	{
		return accessControl;
	}

	public void setAccessControl(boolean accessControl)
	{
		this.accessControl = accessControl;
	}
}
