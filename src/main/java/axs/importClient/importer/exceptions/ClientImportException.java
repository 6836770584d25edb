/*
 * Checked exception for client-side import failures; the message constructor prefixes every
 * message with a fixed label.
 */
package axs.importClient.importer.exceptions;

public class ClientImportException extends Exception {
	
	private static final long serialVersionUID = 7401306246656029381L;

	public ClientImportException() {
		super();
	}

	public ClientImportException(String message) {
		super("Import CLIENT Exception -> " + message );
	}

}
