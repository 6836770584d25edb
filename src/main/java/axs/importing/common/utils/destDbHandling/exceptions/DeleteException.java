/*
 * Signals a failed delete during import; the message constructor adds a fixed DELETE label in
 * front of the given text.
 */
package axs.importing.common.utils.destDbHandling.exceptions;

public class DeleteException extends ImportException {

	private static final long serialVersionUID = -6837817258935774770L;

	public DeleteException() {
    }

    public DeleteException(String msg) {
        super("Import DELETE Exception -> " + msg);
    }
}
