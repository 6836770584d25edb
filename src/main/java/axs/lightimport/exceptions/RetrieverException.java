/*
 * Checked exception whose message constructor puts the same fixed label in front of the text. The
 * no-argument form leaves the message null.
 */
package axs.lightimport.exceptions;

public class RetrieverException extends Exception {

	private static final long	serialVersionUID	= 7878076958150520758L;

	public RetrieverException() {
		super();
	}

	public RetrieverException( String msg ) {
		super( "Import TYPE Exception -> " + msg );
	}

}
