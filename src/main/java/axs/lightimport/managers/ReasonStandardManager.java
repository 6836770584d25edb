/*
 * Checks each reason record from an import table and decides whether it is to be inserted, updated
 * or cancelled in WSM. init must run first to store the logger and connection and to initialise
 * WsmDbManager; manage then takes the configuration from the table and passes each record to
 * manageRecord. manageRecord runs the record's mappings, checks its code and looks its name up by
 * descriptor. A failing record is marked invalid with a message instead of stopping the run.
 */
package axs.lightimport.managers;

import axs.client.WsmConnection;
import axs.importing.common.utils.StringUtilities;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.ReasonRecordItem;
import axs.lightimport.recordItems.RecordItemCommon;
import axs.lightimport.wsmDbWriter.WsmDbManager;
import axs.wsm.data.query.ObjectNameFilter;
import axs.wsm.descriptor.Descriptor;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ReasonStandardManager implements Manager {
	protected Logger logger = null;
	protected Properties cfg = null;
	protected WsmConnection wsm = null;
	protected Connection srcConn = null;

	@Override
	public void clean() {
	}

	@Override
	public Properties get_cfg() {
		return cfg;
	}

	@Override
	public boolean init(Logger logger, WsmConnection wsm) {
		this.logger = logger;
		this.wsm = wsm;
		boolean res = WsmDbManager.init(wsm, logger);
		initCache();
		return res;
	}

	private void initCache() {

	}

	@Override
	public boolean manage(RecordTable recordVector) {
		logger.debug("Start Manager Reason");
		cfg = recordVector.get_cfg();
		boolean resetCache = true;
		// resetCache starts true and then takes manageRecord's return value, which is false on
		// every path, so only the first record runs its mappings with true.
		for (int i = 0; i < recordVector.size(); i++) {
			ReasonRecordItem ocri = (ReasonRecordItem) recordVector.get(i);
			logger.debug("Record " + i + " " + ocri);
			resetCache = manageRecord(resetCache, ocri);
		}
		logger.debug("End Manager Reason");
		return true;
	}

	/**
	 * cfg must already be set, by manage or set_cfg, because the cancel string is read from it.
	 */
	@Override
	public boolean manageRecord(boolean resetCache, RecordItemCommon record) {
		ReasonRecordItem ocri = (ReasonRecordItem) record;
		try {
			ocri.manageMappings(resetCache);
		} catch(Exception e) {
			ocri.setInvalid(true, "Errore Mapping :" + e.getMessage());
			logger.error("Error Managing Record", e);
		}
		String code = ocri.getCode(); 
		// A null or empty code becomes "0" and a numeric code is copied unchanged, so "12" gives
		// WSM code 12, while "A1" marks the record invalid.
		if (code == null || code.equals("")) {
			ocri.setWsmCode("0");
		} else {
			if (StringUtilities.isNumeric(code)) {
				ocri.setWsmCode(code);
			} else {
				ocri.setInvalid(true, "Code must be a number:" + code);
			}
		}

		// Records already made invalid by mapping or code checks skip the lookup and keep their
		// flags.
		if (!ocri.invalid()) {
			// verifico esistenza elemento dell'oggetto in wsm
			ObjectNameFilter nameFilter = new ObjectNameFilter(ocri.getName());
			Collection<Descriptor> descr = null;
			try {
				descr = wsm.readDescriptor((short) 9, nameFilter );
			} catch (RemoteException e) {
				logger.error("ERROR READ DESCRIPTOR reason " + e);
				ocri.setInvalid(true, "Error reading descriptor: " + e.getMessage());
				return false;
			}
			// An empty result is handled as not found, and the record is marked for insert
			// unless it is a cancel.
			if (descr!=null && descr.size()>0) {
				// trovato
				if (ocri.getOperazione().equalsIgnoreCase(cfg.getProperty("operazione.cancelstring"))) {
					ocri.setCancel(true);
					ocri.setInsert(false);
					ocri.setUpdate(false);
				} else {
					ocri.setCancel(false);
					ocri.setInsert(false);
					ocri.setUpdate(true);
					ocri.setInDb(true);
				} 
				// When several descriptors share the name, only the first one's id is used.
				ocri.setId(((Descriptor) descr.toArray()[0]).getId());
			}
			else {
				// non trovato
				ocri.setCancel(false);
				ocri.setUpdate(false);
				ocri.setInDb(false);
				if (ocri.getOperazione().equalsIgnoreCase(cfg.getProperty("operazione.cancelstring"))) {
					ocri.setInsert(false);
				} else
					ocri.setInsert(true);
			}
		}
		return false;
	}

	@Override
	public void set_cfg(Properties cfg) {
		this.cfg = cfg;
		setParameters(this.cfg);
	}

	@Override
	public void setParameters(Properties p) {
		if (p == null)
			return;
	}

}
