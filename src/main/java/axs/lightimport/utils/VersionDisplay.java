/*
 * Handles a version request at program start. Only the first argument is examined, and with no
 * arguments the constructor returns and the program goes on. Both the version output and the
 * Italian usage message end the JVM with status 0.
 */
package axs.lightimport.utils;

public class VersionDisplay {

    /**
     * Prints the version lines and exits when "--version" is given; exits on any other argument.
     */
    public VersionDisplay(String[] args, String[] hdrDisplay) {
        boolean v = false;

        if (args.length > 0) {
            if (args[0].equals("--version")) {
                v = true;
            } else {
                System.out.println("Parametro non ammesso.");
                System.out.println(" [--version]  - Per le informazioni sulla versione.");
                System.exit(0);
            }
        }

        if (v) {
            System.out.println("---------------------------------");

            for (int icnt = 0; icnt < hdrDisplay.length; icnt++) {
                System.out.println(" " + hdrDisplay[icnt]);
            }

            System.out.println("---------------------------------");
            System.exit(0);
        }
    }
}
