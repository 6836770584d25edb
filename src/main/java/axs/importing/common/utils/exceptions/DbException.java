/*
 * Signals a database failure during import; the message constructor adds a fixed DATABASE label in
 * front of the text.
 */
package axs.importing.common.utils.exceptions;

public class DbException extends Exception {
	private static final long serialVersionUID = -4171174076133870792L;

	public DbException() {
    }

    public DbException(String msg) {
        super("Import DATABASE Exception -> " + msg);
    }
}
