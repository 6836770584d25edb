/*
 * Checked exception for import fetch failures; its message gets a fixed prefix.
 */
package axs.importing.common.utils.db;

public class FetchException extends Exception
{
	private static final long serialVersionUID = -3025268963826925808L;

	public FetchException()
	{}
	
	public FetchException(String msg)
	{
		super("Import FETCH Exception -> "+msg);
	}
}
