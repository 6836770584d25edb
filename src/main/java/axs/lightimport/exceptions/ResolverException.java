/*
 * Checked exception that adds nothing to Exception and keeps only the default constructor.
 */
package axs.lightimport.exceptions;

public class ResolverException extends Exception {

}
