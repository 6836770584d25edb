/*
 * Checked exception holding only a text message, which it hands to Exception.
 */
package axs.lightimport.managers;

public class TemporaryCardFoundException extends Exception {

	public TemporaryCardFoundException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 8380885933305757825L;

}
