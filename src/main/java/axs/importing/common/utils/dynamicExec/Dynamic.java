/*
 * Contract for classes that DynamicExecutor loads by name and runs, passing the import
 * configuration, values, a parameter map, a logger and a processing type.
 */
package axs.importing.common.utils.dynamicExec;

import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.utils.exceptions.DynamicExecException;

import java.util.Map;

import org.apache.log4j.Logger;

public interface Dynamic {

    public static final String _COMMENT_ = "_COMMENT_";
    public abstract Object execute(DbImportGeneralConfigurationBean importData, Object Object, Object[] objOfDestDb, Map map, Logger logger, String procType) throws DynamicExecException;
	
}
