// Stand-in for WSM's card descriptor, written from the import code's calls.
package axs.wsm.descriptor;

public class CardDescriptor extends Descriptor
{
	public CardDescriptor()
	{
	}
}
