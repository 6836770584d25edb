/*
 * Checked exception whose message constructor adds a fixed label before the text. The no-argument
 * form has a null message.
 */
package axs.lightimport.exceptions;

public class WriterException extends Exception {

	private static final long	serialVersionUID	= 7878076958150520758L;

	public WriterException() {
		super();
	}

	public WriterException( String msg ) {
		super( "Import TYPE Exception -> " + msg );
	}

}
