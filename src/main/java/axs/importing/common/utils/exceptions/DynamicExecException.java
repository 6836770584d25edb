/*
 * Signals a failure while loading or running a Dynamic class, adding a fixed prefix to the
 * message; it inherits from the import exception root.
 */
package axs.importing.common.utils.exceptions;

import axs.importing.common.utils.destDbHandling.exceptions.ImportException;

public class DynamicExecException extends ImportException {

	private static final long serialVersionUID = -1704972566242045832L;

	public DynamicExecException(String str) {
        super("Dynamic Execution Exception -> "+str);
    }

}
