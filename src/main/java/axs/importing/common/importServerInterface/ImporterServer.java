/*
 * Declares the remote contract of an import server reached through RMI, so every method can fail
 * with RemoteException. Callers pass in the destination database structure, a field map, the
 * general configuration and a properties string through the setters. importPump takes one data
 * batch and returns an array describing the records it marked invalid.
 */
package axs.importing.common.importServerInterface;

import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.utils.InvalidRecordDescr;
import axs.importing.common.utils.data.DataBatch;
import axs.importing.common.utils.destDbHandling.DbDataStructure;
import axs.interfaces.remote.IProxy;

import java.rmi.RemoteException;
import java.util.Map;

public interface ImporterServer extends IProxy {
	
	public void setDbObjects(DbDataStructure dbStructure) throws RemoteException;
	
	public void setMap(Map map) throws RemoteException;
	
	public void setGeneralConfiguration(DbImportGeneralConfigurationBean conf) throws RemoteException;
	
	public InvalidRecordDescr[] importPump(DataBatch dataBatch) throws RemoteException;
	
	public String getProperties()throws RemoteException;
	
	public void setProperties(String properties)throws RemoteException;
}
