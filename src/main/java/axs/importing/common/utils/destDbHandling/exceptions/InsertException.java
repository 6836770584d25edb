/*
 * Signals a failed insert during import; the message constructor adds a fixed INSERT label in
 * front of the given text.
 */
package axs.importing.common.utils.destDbHandling.exceptions;

public class InsertException extends ImportException {
	private static final long serialVersionUID = -6295513584146866529L;

	public InsertException() {
    }

    public InsertException(String msg) {
        super("Import INSERT Exception -> " + msg);
    }

}
