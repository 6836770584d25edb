/*
 * Contract for writing one log message through a supplied log4j Logger.
 */
package axs.importing.common.utils.logging;

import org.apache.log4j.Logger;

public interface ImportLogger {

    void writeLog(Logger logger, String log);

}
