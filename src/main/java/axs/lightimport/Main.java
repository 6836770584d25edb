/*
 * Entry point that only prints a startup message to standard output.
 */
package axs.lightimport;

public class Main {
	public static void main( String[] args ) {
		System.out.println("TIRATO SU LIGHT IMPORT.");
	}
}
