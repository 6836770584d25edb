/*
 * Writes a message at log4j WARN level and falls back to a logger named Import when the caller
 * passes null.
 */
package axs.importing.common.utils.logging;

import org.apache.log4j.Logger;

public class LoggerWarning {

    public LoggerWarning() {
    }

    static public void writeLog(Logger logger, String log) {
        if (logger == null) {
        	// Only in the null case is the application name set on the project's own Logger class,
        	// before the log4j logger is fetched.
        	axs.util.logger.Logger.setApplicationName("Import");
            logger = Logger.getLogger("Import");
        }

        logger.warn(log);
    }
}
