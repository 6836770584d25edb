/*
 * Signals a failed update during import; the message constructor adds a fixed UPDATE label in
 * front of the given text.
 */
package axs.importing.common.utils.destDbHandling.exceptions;

public class UpdateException extends ImportException {


	private static final long serialVersionUID = 3665981217452579023L;

	public UpdateException() {
    }

    public UpdateException(String msg) {
        super("Import UPDATE Exception -> " + msg);
    }

}
