/*
 * Runs a chain of Dynamic implementations named by fully qualified class name. Each one is loaded
 * with Class.forName, created through its no-argument constructor, and called with the same
 * arguments. Only the last executed result is returned, and earlier results are overwritten. Any
 * failure becomes a DynamicExecException that names the class in progress.
 */
package axs.importing.common.utils.dynamicExec;

import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.utils.exceptions.DynamicExecException;
import axs.util.StringUtils;

import java.util.Map;

import org.apache.log4j.Logger;

public class DynamicExecutor {
    public DynamicExecutor() {
    }

    /**
     * Loads, instantiates and runs each named {@link Dynamic} class in turn;
     * returns the result of the last one executed.
     */
    public static Object executeDynamically(DbImportGeneralConfigurationBean importData, Object values1, Object values2[],
                                            Map ruleParams, Logger logger, String methods[], String procType)
            throws DynamicExecException {
        // Stays null when methods is null, empty or holds only null entries.
        Object obj1 = null;
        // Holds the class being processed so that both error messages below can name it.
        String currentClass = "";
        try {
            if (methods != null)
                for (int i = 0; i < methods.length; i++) {
                    currentClass = methods[i];
                    // Null entries are skipped rather than stopping the chain.
                    if (currentClass == null) continue;
                    Dynamic t = null;
                    t = instantiateClass(logger, currentClass,
                            loadClass(logger, currentClass));
                    // Any exception from execute, including a DynamicExecException, is rewrapped
                    // with this class name; only its message text is carried over, not the cause.
                    try {
                        obj1 = t.execute(importData, values1, values2, ruleParams, logger, procType);
                        logger.debug("main method of " + currentClass + " was executed");
                    } catch (Exception e) {
                        throw new DynamicExecException("Error while trying to dynamically execute method 'execute' of class " + currentClass + "\n-> " + e.getMessage());
                    }
                }

        } catch (DynamicExecException e) {
            throw e;
        } catch (Throwable e) {
            throw new DynamicExecException("Error while trying to instantiate class " + currentClass + "\n-> " + e.getMessage());
        }
        return obj1;
    }

    private static Dynamic instantiateClass(Logger logger, String className, Class class1)
            throws InstantiationException, IllegalAccessException {
        // The cast fails at this point if the loaded class is not a Dynamic.
        Dynamic t = (Dynamic) class1.newInstance();
        logger.debug("The class " + className + " was instantiated");
        return t;
    }

    private static Class loadClass(Logger logger, String className)
            throws ClassNotFoundException {
        logger.debug("gonna load class '" + className + "'");
        Class class_ = Class.forName(className);
        // Reassigns only the local parameter, to the name StringUtils derives for the debug
        // message; the caller's string is untouched.
        className = StringUtils.getClassName(class_);
        logger.debug("The class " + className + " was loaded");
        return class_;
    }

}
