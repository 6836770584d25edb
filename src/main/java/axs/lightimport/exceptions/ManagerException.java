/*
 * Checked exception whose message constructor puts a fixed import-type label in front of the given
 * text.
 */
package axs.lightimport.exceptions;

public class ManagerException extends Exception {

	private static final long	serialVersionUID	= 7878076958150520758L;

	public ManagerException() {
		super();
	}

	public ManagerException( String msg ) {
		super( "Import TYPE Exception -> " + msg );
	}

}
