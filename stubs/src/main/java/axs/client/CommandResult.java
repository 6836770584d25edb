// Stand-in for WSM's command result, written from the import code's calls.
package axs.client;

import java.io.Serializable;

public class CommandResult implements Serializable
{
	private Exception exception;

	public CommandResult(Exception exception)
	{
		this.exception = exception;
	}

	public boolean hasError()
	{
		return exception != null;
	}

	public Exception getException()
	{
		return exception;
	}
}
