// Stand-in for WSM's authorization descriptor, written from the import code's calls.
package axs.wsm.descriptor;

public class AuthDescriptor extends Descriptor
{
	public AuthDescriptor()
	{
	}
}
