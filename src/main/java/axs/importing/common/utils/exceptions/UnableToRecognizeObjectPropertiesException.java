/*
 * Checked exception whose message constructor stores the given text as is, without adding any
 * prefix.
 */
package axs.importing.common.utils.exceptions;

public class UnableToRecognizeObjectPropertiesException extends Exception {

	private static final long serialVersionUID = -16576822710256743L;

	public UnableToRecognizeObjectPropertiesException() {
    }

    public UnableToRecognizeObjectPropertiesException(String str) {
        super(str);
    }

}
