// Stand-in for WSM's visitor bean, written from the import code's calls.
package axs.wsm.beans;

public class VisitorBean extends VisitableUserBean
{
	public VisitorBean()
	{
	}

	public short getType()
	{
		return 31;
	}
}
