/*
 * Resolves each authorization record of an import table into system ids and marks a record
 * invalid, with a reason, when it cannot be imported. init binds the logger and WsmConnection and
 * loads WsmDbManager's terminal and time-model data. manage takes the configuration from the
 * table, reloads that data and runs manageRecord over every row. A record passes through field
 * mapping, a chain of lookups that stops at the first failure, operation flags and terminal
 * resolution.
 */
package axs.lightimport.managers;

import axs.client.WsmConnection;
import axs.importing.manager.ImportResourceManager;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItemAuthorization;
import axs.lightimport.recordItems.RecordItemCommon;
import axs.lightimport.wsmDbWriter.WsmDbManager;

import java.sql.Connection;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Manager for authorization records
 *
 */
public class AuthorizationManager implements Manager{

	Logger _logger=null;
	Properties _cfg=null;
	WsmConnection wsm = null;
	private Connection _srcConn=null;

	private boolean createSiteIfNotExists=false;
	private boolean createLocationIfNotExists=false;
	private boolean createDepartmentIfNotExists=false;

	public AuthorizationManager()
	{
	}

	/**
	 * Manage Table
	 * @param table RecordTable Object
	 * @return return true if is all correct
	 */
	@Override
	public boolean manage(RecordTable table) {
		
		// Replaces any configuration given through set_cfg without calling setParameters, so
		// createSiteIfNotExists keeps the value set earlier.
		_cfg=table.get_cfg();

		boolean printDetail=true;
		
		WsmDbManager.init(wsm,_logger);
		WsmDbManager.loadTerminals(wsm, _logger);
		WsmDbManager.loadTimeModels(wsm, _logger);
		
		for(int h=0;h<table.size();h++){
			// manageRecord returns false on every path, so only the first record runs with detail
			// logging on.
			printDetail=manageRecord(printDetail,(RecordItemAuthorization)table.get(h));
			
		}
		return true;
	}
	
	/**
	 * MANAGE ONLY ONE RECORD
	 * @param logDetails boolean for debugLog
	 * @param record Record For manage
	 * @return boolean
	 */
	@Override
	public boolean manageRecord(boolean logDetails, RecordItemCommon record) {
		
		RecordItemAuthorization r = (RecordItemAuthorization)record;
		try
		{
			r.manageMappings(logDetails);
		}catch(Exception e)
		{
			r.setInvalid(true, ImportResourceManager.getString("Import.setInvalid.error.mapping", "Error mapping:")+e.getMessage());
			_logger.error(e.getMessage(),e);
		}
		
		try
		{
			// Each later step runs only while the record is valid, so the first failing step's
			// reason is the one kept.
			if (!r.invalid())
			{	
				String str = _cfg.getProperty("authorization.createIfNotExists","false");
				boolean cine = str.equalsIgnoreCase(_cfg.getProperty("boolean.true","true"));
				// A found id means the authorization already exists, which is an error here; only
				// names not yet defined stay valid.
				int id = WsmDbManager.getAuthIdFromAuthName(r.getAuthorizationName(), r.getSite(),cine,wsm,_logger);
				r.setAuthId(id);
				if(r.getAuthId()!=-1)
				{
					r.setInvalid(true, r.getAuthorizationName() +
							" : " +
							ImportResourceManager.getString("Import.setInvalid.auth.already.exist", "this authorization already exist"));
				}
			}
			if (!r.invalid())
			{	
				r.setWsmCompanyId(WsmDbManager.getIdFromCompanyName(-1, r.getCompany(), null,true,false,wsm,_logger));
			}
			if (!r.invalid())
			{	
				r.setWsmSiteId(WsmDbManager.getIdFromSiteName(r.getSite().trim(),createSiteIfNotExists,wsm,_logger));
			}
			if (!r.invalid())
			{	
				r.setWsmLayerId(WsmDbManager.getIdFromLayerName(r.getLayer(), _logger));
			}
			if (!r.invalid())
			{	
				r.setWsmTimeModel(WsmDbManager.getTimeModelIdFromTimeModelName(r.getTimeModelName(), r.getWsmSiteId(),_logger));
			}
			if (!r.invalid())
			{
				// A value matching neither boolean.true nor boolean.false leaves the reception
				// flag unchanged. Both default to "1", so with neither key set "1" enables
				// reception.
				if (r.getEnableReception()!=null){
					if(r.getEnableReception().trim().equals(_cfg.getProperty("boolean.true","1")))
					{
						r.setReceptionEnabled(true);
					}
					else if(r.getEnableReception().trim().equals(_cfg.getProperty("boolean.false","1")))
					{
						r.setReceptionEnabled(false);
					}
				}
			}
				
			// These flags are set even on invalid records. A missing property makes its comparison
			// false; a null operation throws and is caught below, invalidating the record.
			if (r.getOperazione().equalsIgnoreCase(_cfg.getProperty("operazione.updatestring")))
				r.setUpdate(true);
			
			if (r.getOperazione().equalsIgnoreCase(_cfg.getProperty("operazione.insertstring")))
				r.setInsert(true);
			
			if (r.getOperazione().equalsIgnoreCase(_cfg.getProperty("operazione.cancelstring")))
				r.setCancel(true);

			if (!r.invalid()){
				String separator = _cfg.getProperty("TerminalNames.separator","-");
				if (r.getTerminalNames()!=null && !r.getTerminalNames().equals(""))
				{
					// String.split takes the separator as a regular expression; with the default
					// "-", "T1-T2" gives two terminals.
					r.setTerminals(r.getTerminalNames().split(separator));	

					for (int i = 0;i<r.getTerminals().length;i++)
					{
						// Each terminal is looked up within the record's site, whose id is
						// resolved again on every pass; the first unknown terminal invalidates the
						// record and ends the method.
						r.setTerminalId(WsmDbManager.getTerminalIdFromTerminalName(r.getTerminal(i), WsmDbManager.getIdFromSiteName(r.getSite(),createSiteIfNotExists,wsm,_logger),_logger), i);
						if(logDetails)_logger.debug("Resolving Terminal: " + r.getTerminal(i) + " --> " + r.getTerminalId(i)) ;
						if(r.getTerminalId(i) == -1)
						{
							r.setInvalid(true,"Terminal:" + r.getTerminal(i)+" non esistente per il Sito "+r.getSite());
							return false;
						}
					}
				}
				else
				{
					r.setInvalid(true, "Campo TerminalNames vuoto o errato." );
				}

			}

		}catch(Exception e){
			_logger.error(e.getMessage(),e);
			r.setInvalid( true, e.getMessage() + "-" + e.getCause() );
		}

	
		return false;
	}
	
	

	/**
	 * Init object
	 * @param logger Logger
	 * @param wsm WsmConnection
	 * @return boolean True if all is correct, False if has an error
	 */
	@Override
	public boolean init(Logger logger,WsmConnection wsm) {

		_logger=logger;
		this.wsm = wsm;
		
		WsmDbManager.init(this.wsm,_logger);
		
		WsmDbManager.loadTerminals(this.wsm,_logger);
		WsmDbManager.loadTimeModels(this.wsm,_logger);
	
		return true;
	}

	/**
	 * NOT USED
	 */
	@Override
	public void clean() {
	}
	/**
	 * Set Manager Properties
	 */
	@Override
	public void set_cfg(Properties cfg)
	{
		_cfg=cfg;
		setParameters(_cfg);
	}

	/**
	 * Set the Manager Parameters
	 * @param p Properties
	 */
	@Override
	public void setParameters(Properties p)
	{
		if(p==null)
			return;

		String str;
		
		str=p.getProperty("site.createIfNotExists","false");
		// A flag is set only when its value equals boolean.true ignoring case: with defaults,
		// "TRUE" sets it and anything else clears it.
		createSiteIfNotExists=str.equalsIgnoreCase(p.getProperty("boolean.true","true"));

		str=p.getProperty("location.createIfNotExists","false");
		createLocationIfNotExists=str.equalsIgnoreCase(p.getProperty("boolean.true","true"));

		str=p.getProperty("department.createIfNotExists","false");
		createDepartmentIfNotExists=str.equalsIgnoreCase(p.getProperty("boolean.true","true"));
	
	}

	/**
	 * Get CfgParameters
	 * @return Properties
	 */
	@Override
	public Properties get_cfg() {
		return _cfg;
	}

}
