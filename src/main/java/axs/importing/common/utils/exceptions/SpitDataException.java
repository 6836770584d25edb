/*
 * Signals invalid import data; both message constructors add the same INVALID DATA label in front
 * of the given text.
 */
package axs.importing.common.utils.exceptions;

public class SpitDataException extends Exception {

	private static final long serialVersionUID = -973470214010126414L;

	public SpitDataException() {
    }

    public SpitDataException(String str) {
        super("Import INVALID DATA Exception -> " + str);
    }

    public SpitDataException(String str, int num) {
        super("Import INVALID DATA Exception -> " + str);
    }
}
