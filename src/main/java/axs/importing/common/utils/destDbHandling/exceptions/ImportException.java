/*
 * Checked root exception for import failures; its message constructor keeps the text unchanged,
 * and subclasses add their own prefixes.
 */
package axs.importing.common.utils.destDbHandling.exceptions;

public class ImportException extends Exception {
	
	private static final long serialVersionUID = 7462244524927763741L;

	ImportException() {
    }

    public ImportException(String msg) {
        super(msg);
    }
}
