/*
 * Checked exception whose one-argument constructor puts the given type after a fixed import-type
 * label.
 */
package axs.importing.common.utils.types.exceptions;

public class TypeException extends Exception {
	private static final long serialVersionUID = 7878076958150520758L;
	
	public TypeException() {
		super();
	}

	public TypeException(String type) {
		super("Import TYPE Exception -> " + type);
	}
}
