/*
 * Signals a failed update-or-insert during import; the message constructor adds a fixed UPDATE OR
 * INSERT label in front of the given text.
 */
package axs.importing.common.utils.destDbHandling.exceptions;

public class UpdateOrInsertException extends ImportException {

	private static final long serialVersionUID = -5651945407244702418L;

	public UpdateOrInsertException() {
    }

    public UpdateOrInsertException(String msg) {
        super("Import UPDATE OR INSERT Exception -> " + msg);
    }

}
