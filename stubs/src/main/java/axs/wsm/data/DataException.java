// Stand-in for WSM's data error, written from the import code's calls.
package axs.wsm.data;

import java.rmi.RemoteException;

public class DataException extends RemoteException
{
	private int errorCode;

	public DataException(int errorCode)
	{
		this(errorCode, "WSM data error " + errorCode);
	}

	public DataException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
