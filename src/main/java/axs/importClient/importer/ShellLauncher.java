/*
 * Runs a BeanShell script named by the first command-line argument, logging before and after
 * through the Import.client logger. It exits with status 1 when the name is missing or blank, or
 * when launching the script throws an Exception.
 */
package axs.importClient.importer;

import axs.importing.common.utils.Bshell;

import org.apache.log4j.Logger;

public class ShellLauncher {
    private static Logger logger;

    public static void main(final String[] args) {
        // The static logger is only set once main runs, so it is null before that.
        logger = Logger.getLogger("Import.client");

        // An empty args array yields no script name, rejected by the check below.
        final String scriptName = args.length > 0 ? args[0] : null;

        // A name made only of whitespace counts as missing.
        if (scriptName != null && !scriptName.trim().equals("")) {
            try {
                logger.debug("Gonna launch Bean Shell script (" + scriptName
                        + ")....");
                Bshell.launchShell(scriptName, logger);
                logger.debug("The Bean Shell script (" + scriptName
                        + ") was executed.");
            } catch (Exception e) {
                logger.error("While launching a Bean Shell script ("
                        + scriptName + ")", e);
                System.exit(1);
            }
        } else {
            logger
                    .error("Invalid parameters: you have to specify the bsh script");
            System.exit(1);
        }

    }
}
