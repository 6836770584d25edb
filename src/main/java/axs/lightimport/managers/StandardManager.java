/*
 * Resolves each imported record of people or vehicles against the WSM database and turns its raw
 * text columns into ids, flags and policies ready for writing. The expected order is init, which
 * stores the logger and connection and initialises WsmDbManager, then set_cfg, which fixes the
 * create-if-missing switches, then manage, which walks the RecordTable and hands each row to
 * manageRecord. manageRecord runs fixed stages: mappings, company and user type, the existing user
 * lookup, the operation, site and structure ids, yes/no columns, authorizations, and card lookups.
 * Any failure marks the record invalid rather than stopping the batch, and later stages mostly
 * skip invalid records.
 */
package axs.lightimport.managers;

import axs.client.WsmConnection;
import axs.importing.manager.ImportResourceManager;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.recordItems.RecordItemCommon;
import axs.lightimport.wsmDbWriter.WsmDbManager;
import axs.util.ArrayUtils;
import axs.util.StringUtils;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class StandardManager implements Manager {

	/**
	 * Assigned only by init; manage and manageRecord log through it on every record, so init must
	 * run first.
	 */
	private Logger logger = null;
	/**
	 * Set by set_cfg, then replaced by the table's own configuration each time manage starts.
	 */
	protected Properties _cfg = null;
	protected WsmConnection wsm = null;
	protected Connection _srcConn = null;
	/**
	 * Passed to WsmDbManager for every record in this manager's life, so anything the structure
	 * lookups store here is visible to later records and to the getFields calls.
	 */
	protected HashMap functStruct = new HashMap();
	/**
	 * Same sharing as functStruct, but for the organizational structure lookups.
	 */
	protected HashMap orgStruct = new HashMap();
	/**
	 * These three switches start false and change only through setParameters, which set_cfg calls.
	 */
	protected boolean createSiteIfNotExists = false;
	protected boolean createLocationIfNotExists = false;
	protected boolean createDepartmentIfNotExists = false;
	@Override
	public boolean init(Logger logger, WsmConnection w) {
		// Both values are kept before WsmDbManager.init runs so later lookups can pass the same
		// connection and logger.
		this.logger = logger;
		this.wsm = w;
		// The result of this call is the result of init.
		return WsmDbManager.init(wsm, this.logger);		
	}
	@Override
	public boolean manage(RecordTable recordsList) {
		// Only _cfg is replaced here; setParameters is not called again, so the create-if-missing
		// switches keep the values from the last set_cfg.
		_cfg = recordsList.get_cfg();
		// manageRecord returns false on every path, so this is true only for the first record; it
		// makes mappings and auth resolution log details for one row only.
		boolean firstRow = true;
		int count = 0;
		for (int i = 0; i < recordsList.size(); i++) {
			RecordItem currentRecord = (RecordItem) recordsList.get(i);
			// Progress is logged for the first record, every tenth one and the last; with 25
			// records the lines read 1/25, 10/25, 20/25 and 25/25.
			count = i+1;
			if (i == 0 || count % 10 == 0 ||  count == recordsList.size()) 
				logger.debug("Managing record " + (count) + "/" + recordsList.size() + "...");
			
			
			// The cast assumes each table entry is a RecordItem, which also extends
			// RecordItemCommon.
			firstRow = manageRecord(firstRow, (RecordItemCommon)currentRecord);
			// A record asking to stop ends the whole batch at once with false; the remaining
			// records are not managed.
			if (currentRecord.getStop()) {
				return false;
			}
		}
		// Reached when every record was visited, even if some were marked invalid.
		return true;
	}
	@Override
	public boolean manageRecord(boolean firstRecord, RecordItemCommon commonRecordItem) {
		// The method takes the common type to match the interface but works on the full
		// RecordItem.
		RecordItem currentRecord = (RecordItem)commonRecordItem;
			try {
				// A mapping failure only marks the record invalid; the code below still runs, and
				// each stage checks invalid() where it matters.
				currentRecord.manageMappings(firstRecord);
			} catch (Exception e) {
				currentRecord.setInvalid(true, ImportResourceManager.getString("Import.setInvalid.error.mapping","Error mapping:") + e.getMessage());
				logger.error("Error Managing Record", e);
			}
			try {
				//MATCHUSERSBYIDENTIFIERONLYFLAG
				if (currentRecord.getMatchUsersByIdentifierOnly()!=null) {
					// Yes/no columns are parsed against the configured tokens ("1" and "0" by
					// default); a null column gives false, while any other text leaves the flag as
					// it was, so "yes" changes nothing.
					if (currentRecord.getMatchUsersByIdentifierOnly().trim().equals(_cfg.getProperty("boolean.true","1")))
						currentRecord.setMatchUsersByIdentifierOnlyFlag(true);
					else if (currentRecord.getMatchUsersByIdentifierOnly().trim().equals(_cfg.getProperty("boolean.false","0")))
						currentRecord.setMatchUsersByIdentifierOnlyFlag(false);
					}
				else
					currentRecord.setMatchUsersByIdentifierOnlyFlag(false);
				//gestione speciale per import auto
				String importType = _cfg.getProperty("Import.type", "INTERNAL_USER").trim();
				// The type defaults to INTERNAL_USER when unset and is compared ignoring case, so
				// "vehicle" also selects the vehicle path.
				boolean importAuto = importType.equalsIgnoreCase("VEHICLE");
				{
					// Each setter gets the record's own value and runs only while the record is
					// still valid; the identifier also becomes the key value used for this record.
					if (!currentRecord.invalid()) currentRecord.setIdentificatoreSIS(currentRecord.getIdentifier());
					if (!currentRecord.invalid()) currentRecord.setKeyValue(currentRecord.getIdentifier());
					// Vehicles carry plate, brand and model, while people carry last and first
					// name.
					if (importAuto) {
						if (!currentRecord.invalid()) currentRecord.setPlate(currentRecord.getPlate());
						if (!currentRecord.invalid()) currentRecord.setBrand(currentRecord.getBrand());
						if (!currentRecord.invalid()) currentRecord.setModel(currentRecord.getModel());
					}
					else {
						if (!currentRecord.invalid()) currentRecord.setLastname(currentRecord.getLastname());
						if (!currentRecord.invalid()) currentRecord.setFirstname(currentRecord.getFirstname());
					}
				}
				//Get company information (needed also for user's creation)
				if (!currentRecord.invalid()){
					// The current company id is passed in along with the company name and
					// description; the returned id replaces it.
					currentRecord.setWsmCompanyId(WsmDbManager.getIdFromCompanyName(currentRecord.getWsmCompanyId(), currentRecord.getCompany(), currentRecord.getCompanyDescription(), true, true, wsm, logger));
				}
				// Tested even when the record is already invalid, so a negative id left from
				// earlier adds the company message to it.
				if (currentRecord.getWsmCompanyId()<0) {
					currentRecord.setInvalid(true, currentRecord.getCompany() + " : " + ImportResourceManager.getString("Import.setInvalid.no.company","Company not exist"));
				}
				
				if (!currentRecord.invalid()){	
					// Each import type sets its own pair of user type constants; the first one is
					// later passed to the functional and organizational structure lookups.
					if (importType.equalsIgnoreCase("EXTERNAL_USER")) {
						currentRecord.setWsmUserTypeConst(29);
						currentRecord.setWsmPerifUserType(4);
						currentRecord.setWsmExternalCompanyId(WsmDbManager.getIdFromCompanyName(currentRecord.getWsmCompanyId(), currentRecord.getExternal_company(), 
	   		      		  			  currentRecord.getExternal_companyDescription(), false, true, wsm, logger));
						// Only exactly -1 invalidates here, whereas the main company test above
						// rejects any negative id.
						if (currentRecord.getWsmExternalCompanyId() == -1) {
							currentRecord.setInvalid(true,ImportResourceManager.getString("Import.setInvalid.ExtCompany.not.created", "External Company not created"));
						}
					}
					else if (importType.equalsIgnoreCase("VEHICLE")) {
						currentRecord.setWsmUserTypeConst(30);
						currentRecord.setWsmPerifUserType(3);
						// Typology and fuel are parsed only for vehicles and in this order; an
						// unknown typology skips the fuel step.
						if (!currentRecord.invalid()) setVehicleTypology(currentRecord);
						if (!currentRecord.invalid()) setVehicleFuel(currentRecord);
					}
					else {
						currentRecord.setWsmUserTypeConst(28);	// 28 is the user type id for INTERNAL_USER user
						currentRecord.setWsmPerifUserType(1);
					}
				}			
				
				if (!currentRecord.invalid())
						currentRecord.set_userBean(WsmDbManager.getBeanFromRecordItem(currentRecord, wsm, logger));				
			if (!currentRecord.invalid()) 
					currentRecord.setWsmUserId(currentRecord.get_userBean()!=null?currentRecord.get_userBean().getId():-1);					
			if (!currentRecord.invalid())
					currentRecord.setWsmImageId(currentRecord.get_userBean()!=null?currentRecord.get_userBean().getImageId():0);
				// If the record became invalid before the lookup, the id is the one it already
				// had, so the in-database decision uses that value.
				if (currentRecord.getWsmUserId() == -1) {
					//not yet in db, we need to insert
					currentRecord.setInDb(false);
				}
				else {
					currentRecord.setInDb(true);
				}
				
				// For a row already in the database both the update and the insert keyword mean
				// update, and for a new row both mean insert; the cancel keyword sets cancel
				// either way.
				if (currentRecord.isInDb() ) {
					//In DB
					if (currentRecord.getOperazione().equalsIgnoreCase(_cfg.getProperty("operazione.updatestring")))
						currentRecord.setUpdate(true);
					// The keywords have no defaults, so an unset property returns null and never
					// matches; a null operation column throws and ends in the generic catch.
					if (currentRecord.getOperazione().equalsIgnoreCase(_cfg.getProperty("operazione.insertstring")))
						currentRecord.setUpdate(true);
					if (currentRecord.getOperazione().equalsIgnoreCase(_cfg.getProperty("operazione.cancelstring")))
						currentRecord.setCancel(true);
				}
				else {
					//Not In DB
					if (currentRecord.getOperazione().equalsIgnoreCase(_cfg.getProperty("operazione.updatestring")))
						currentRecord.setInsert(true);
					if (currentRecord.getOperazione().equalsIgnoreCase(_cfg.getProperty("operazione.insertstring")))
						currentRecord.setInsert(true);
					if (currentRecord.getOperazione().equalsIgnoreCase(_cfg.getProperty("operazione.cancelstring")))
						currentRecord.setCancel(true);
				}				

			// The user type name is resolved through the configuration passed in.
			if (!currentRecord.invalid()) 
				currentRecord.setWsmUserTypeId( WsmDbManager.getUserTypeIdFromUserTypeName(currentRecord.getUserType(),logger,_cfg));
			
			if (!currentRecord.invalid()) {
				//Site
				currentRecord.setWsmSiteId(WsmDbManager.getIdFromSiteName(currentRecord.getSite().trim(), createSiteIfNotExists, wsm, logger));
				// Department and location are resolved only when filled; location takes the
				// department id, so the department must be resolved first.
				if (!StringUtils.isEmptyString(currentRecord.getDepartment())) 
					currentRecord.setWsmDepartmentId(WsmDbManager.getIdFromDepartmentName(currentRecord.getDepartment(), currentRecord.getDepartmentDescription(), currentRecord.getWsmCompanyId(), createDepartmentIfNotExists, wsm, logger));
				if (!StringUtils.isEmptyString(currentRecord.getLocation())) 
					currentRecord.setWsmLocationId(WsmDbManager.getIdFromLocationName(currentRecord.getLocation(), currentRecord.getLocationDescription(), currentRecord.getWsmCompanyId(), currentRecord.getWsmDepartmentId(), createLocationIfNotExists, wsm, logger));
				// Layer and field profile ids are stored as returned, with no check that they were
				// found.
				currentRecord.setWsmLayerId(WsmDbManager.getIdFromLayerName(currentRecord.getLayer(),logger));
				currentRecord.setWsmFieldProfileId(WsmDbManager.getIdFromFieldProfileName(currentRecord.getFieldProfileName(), logger));
				// A card format that fails to resolve gives -1 for that slot without invalidating
				// the record.
				try {
					currentRecord.setWsmFormatId1(WsmDbManager.getFormatIdFromFormatName(currentRecord.getCardFormat1(), logger));
				} catch (Exception e) {
					currentRecord.setWsmFormatId1(-1);
				}
				try {
					currentRecord.setWsmFormatId2(WsmDbManager.getFormatIdFromFormatName(currentRecord.getCardFormat2(), logger));
				} catch (Exception e) {
					currentRecord.setWsmFormatId2(-1);
				}
				try {
					currentRecord.setWsmFormatId3(WsmDbManager.getFormatIdFromFormatName(currentRecord.getCardFormat3(), logger));
				} catch (Exception e) {
					currentRecord.setWsmFormatId3(-1);
				}
				

				if (currentRecord.getFlagEnabled()!=null) {
					// Unlike the other yes/no columns, a missing enabled column means enabled.
					if (currentRecord.getFlagEnabled().trim().equals(_cfg.getProperty("boolean.true","1")))
						currentRecord.setEnabled(true);
					else if (currentRecord.getFlagEnabled().trim().equals(_cfg.getProperty("boolean.false","0")))
						currentRecord.setEnabled(false);
					}
				else	
					currentRecord.setEnabled(true);
				
				
				//EXPORTFLAG				
				if (currentRecord.getExport()!=null) {
					// A missing export column means export, but unknown text leaves the flag as it
					// was.
					if(currentRecord.getExport().trim().equals(_cfg.getProperty("boolean.true","1")))
						currentRecord.setExportFlag(true);
					else if(currentRecord.getExport().trim().equals(_cfg.getProperty("boolean.false","0")))
						currentRecord.setExportFlag(false);
				} else {
					currentRecord.setExportFlag(true);
				}
				
				//VISITABILITYFLAG
				if (importAuto) {
					currentRecord.setVisitabilityFlag(false);
					currentRecord.setVisitabilityPolicy(RecordItem.VISITABILITY_IGNORE); // 0 = NO Visitability
				}
				else if(currentRecord.getManageVisitability()!=null) {
					// The true token gives overwrite; MERGE and ALL_SITE keywords are
					// configurable; text matching nothing keeps the previous flag and policy.
					if (currentRecord.getManageVisitability().trim().equals(_cfg.getProperty("boolean.true","1"))) {
						currentRecord.setVisitabilityFlag(true);
						currentRecord.setVisitabilityPolicy(RecordItem.VISITABILITY_OVERWRITE); //2 = REPLACE Visitability
					}
					else if(currentRecord.getManageVisitability().trim().equals(_cfg.getProperty("visitability.merge","MERGE"))) {
						currentRecord.setVisitabilityFlag(true);
						currentRecord.setVisitabilityPolicy(RecordItem.VISITABILITY_MERGE);  // 1 = ADD Visitability
					}
					else if (currentRecord.getManageVisitability().trim().equals(_cfg.getProperty("visitability.all","ALL_SITE"))) {
						currentRecord.setVisitabilityFlag(true);
						currentRecord.setVisitabilityPolicy(RecordItem.VISITABILITY_ALL_SITE); // 3 = ALL_SITE Visitability
					}
					else if (currentRecord.getManageVisitability().trim().equals(_cfg.getProperty("boolean.false","0")))  {					
						currentRecord.setVisitabilityFlag(false);
						currentRecord.setVisitabilityPolicy(RecordItem.VISITABILITY_IGNORE); // 0 = NO Visitability
					}
				} else {
					// A missing column means full replacement of visibility.
					currentRecord.setVisitabilityFlag(true);
					currentRecord.setVisitabilityPolicy(RecordItem.VISITABILITY_OVERWRITE); //2 = REPLACE Visitability
				}
				
				//PHOTOFLAG
				if (currentRecord.getManagePhoto() != null) {
					// A missing photo column means photos are not managed.
					if (currentRecord.getManagePhoto().trim().equals(_cfg.getProperty("boolean.true","1")))
						currentRecord.setPhotoFlag(true);
					else if (currentRecord.getManagePhoto().trim().equals(_cfg.getProperty("boolean.false","0")))
						currentRecord.setPhotoFlag(false);
					}
				else {
					currentRecord.setPhotoFlag(false);
				}
				//TEMPORARYCARDFLAG
				if (currentRecord.getManageCards() == null || currentRecord.getManageCards().trim().equals(_cfg.getProperty("boolean.true","1"))) {

					// Controlla se l'utente ha delle carte temporanee	
					currentRecord.setHasTemporaryCards(wsm);
					
					// Read as text and parsed with Boolean.valueOf, so only "true" in any case
					// raises the error; a value such as "1" only logs and lets the record
					// continue.
					String raiseErrorOnTypeOfError = _cfg.getProperty("ManageCards.RaiseErrorOn.TemporaryCardFound", "true");

					if(currentRecord.hasTemporaryCards()) {
						if(Boolean.valueOf(raiseErrorOnTypeOfError)) {
							// Caught by the first handler below, which logs at info level and
							// marks the record invalid.
							throw new TemporaryCardFoundException("User " + currentRecord.get_userBean().getIdentifier() + " has a temporary card: record will be not managed.");
						} else {
							logger.debug("User " + currentRecord.get_userBean().getIdentifier() + " has a temporary card: its cards will be not managed.");
						}
					}
					
				}

				//CARDSFLAG
				if (currentRecord.getManageCards() != null) {
					 // A missing cards column means cards are managed, so the temporary card check
					 // above also runs in that case.
					 if (currentRecord.getManageCards().trim().equals(_cfg.getProperty("boolean.true","1")))
						 currentRecord.setCardsFlag(true);
						else if (currentRecord.getManageCards().trim().equals(_cfg.getProperty("boolean.false","0")))
							currentRecord.setCardsFlag(false);
				}	else {
					currentRecord.setCardsFlag(true);
				}
				 // Card replacement is on unless the column holds exactly the false token; null or
				 // any other text means replace.
				 if (currentRecord.isCardsFlag()) {
					 String replaceCards = currentRecord.getReplaceCards();
					 if (replaceCards!=null && replaceCards.trim().equals(_cfg.getProperty("boolean.false","0")))
						 currentRecord.setReplaceCardsFlag(false);
					 else
						 currentRecord.setReplaceCardsFlag(true);
					 // A missing card formats column merges. The edition column is trimmed without
					 // a null check, so it must be present when cards are managed.
					 if (currentRecord.getManageCardFormats() != null && currentRecord.getManageCardFormats().trim().equals(_cfg.getProperty("cardFormats.replace","REPLACE")))
						 currentRecord.setCardFormatsPolicy(RecordItem.CARDFORMAT_REPLACE); //2 = REPLACE CARDFORMATS
					 else
						 currentRecord.setCardFormatsPolicy(RecordItem.CARDFORMAT_LEAVE_EXISTING); // 1 = MERGE CARDFORMATS
					 if (currentRecord.getManageEdition().trim().equals(_cfg.getProperty("edition.replace","REPLACE")))
						 currentRecord.setEditionPolicy(RecordItem.EDITION_REPLACE); //2 = REPLACE EDITIONS
					 else
						 currentRecord.setEditionPolicy(RecordItem.EDITION_LEAVE_EXISTING); // 1 = MERGE EDITIONS					 			
				 } 
			     //AUTHORIZATIONFLAG
				 if (currentRecord.getManageAuthorization() != null) {
					// The tokens are tried in this order, and the first match wins; text matching
					// none leaves the previous flag and policy.
					if (currentRecord.getManageAuthorization().trim().equals(_cfg.getProperty("boolean.true","1"))) {
						currentRecord.setAuthorizationFlag(true);
						currentRecord.setAuthorizationPolicy(RecordItem.AUTH_OVERWRITE); //2 = REPLACE Authorization
					}
					else if (currentRecord.getManageAuthorization().trim().equals(_cfg.getProperty("boolean.false","0"))) {
						currentRecord.setAuthorizationFlag(false);
						currentRecord.setAuthorizationPolicy(RecordItem.AUTH_IGNORE); // 0 = NO Authorization
					}
					else if (currentRecord.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.optional","OPTIONAL"))) {
						currentRecord.setAuthorizationFlag(true);
						currentRecord.setAuthorizationPolicy(RecordItem.AUTH_OPTIONAL); //3 = OPTIONAL Authorization
					}
					else if (currentRecord.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.merge","MERGE"))) {
						currentRecord.setAuthorizationFlag(true);
						currentRecord.setAuthorizationPolicy(RecordItem.AUTH_MERGE); // 1 = ADD Authorization
					}
					else if (currentRecord.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.ownership","OWNERSHIP"))) {
						currentRecord.setAuthorizationFlag(true);
						currentRecord.setAuthorizationPolicy(RecordItem.AUTH_OWNERSHIP); // 4 = OWNERSHIP Authorization
						// The configured suffix is used when set; otherwise the record keeps its
						// current suffix.
						currentRecord.setOWNERSHIP_SUFFIX(_cfg.getProperty("authorization.ownership.suffix", currentRecord.getOWNERSHIP_SUFFIX())); //imposta la politica ownership sul record corrente
					}
					else if (currentRecord.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.whenisempty","WHENISEMPTY"))) {
						currentRecord.setAuthorizationFlag(true);
						currentRecord.setAuthorizationPolicy(RecordItem.AUTH_WHENISEMPTY); // 5 = WHENISEMPTY Authorization
					}
				 } else {
						// A missing authorization column means full replacement.
						currentRecord.setAuthorizationFlag(true);
						currentRecord.setAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);// 2 = REPLACE AUTHORIZATION
				 }
				 
				 //ALTERNATIVE AUTH
				
				 if (currentRecord.getAlternativesAuthorizationEnabled() != null) {
					 // No default here: a null or unmatched value leaves the alternatives setting
					 // unchanged.
					 if (currentRecord.getAlternativesAuthorizationEnabled().trim().equals(_cfg.getProperty("boolean.true","1")))
						 currentRecord.setAlternativesEnabled(true);
					 else if (currentRecord.getAlternativesAuthorizationEnabled().trim().equals(_cfg.getProperty("boolean.false","0")))
						 currentRecord.setAlternativesEnabled(false);
				 }
				 
				 // Same parsing as the main authorization column except that WHENISEMPTY is not
				 // recognised.
				 if (currentRecord.getManageAlternativeAuthorization() != null) {
					if (currentRecord.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("boolean.true","1"))) {
						currentRecord.setAlternativeAuthorizationFlag(true);
						currentRecord.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OVERWRITE); //2 = REPLACE Authorization
					}
					else if (currentRecord.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("boolean.false","0"))) {
						currentRecord.setAlternativeAuthorizationFlag(false);
						currentRecord.setAlternativeAuthorizationPolicy(RecordItem.AUTH_IGNORE); // 0 = NO Authorization
					}
					else if (currentRecord.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("authorization.optional","OPTIONAL"))) {
						currentRecord.setAlternativeAuthorizationFlag(true);
						currentRecord.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OPTIONAL); //3 = OPTIONAL Authorization
					}
					else if (currentRecord.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("authorization.merge","MERGE"))) {
						currentRecord.setAlternativeAuthorizationFlag(true);
						currentRecord.setAlternativeAuthorizationPolicy(RecordItem.AUTH_MERGE); // 1 = ADD Authorization
					}
					else if (currentRecord.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("authorization.ownership","OWNERSHIP"))) {
						currentRecord.setAlternativeAuthorizationFlag(true);
						currentRecord.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OWNERSHIP); // 4 = OWNERSHIP Authorization
						currentRecord.setOWNERSHIP_SUFFIX(_cfg.getProperty("authorization.ownership.suffix", currentRecord.getOWNERSHIP_SUFFIX())); //imposta la politica ownership sul record corrente
					}
				 } else {
						currentRecord.setAlternativeAuthorizationFlag(true);
						currentRecord.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);// 2 = REPLACE AUTHORIZATION
				 }
				 
				 
				 //MANAGE ORGANIZATIONAL STUCTURE and FUNCTIONAL
				 if (!currentRecord.invalid()) 
					currentRecord.setWsmFunctionalId(WsmDbManager.getFunctionalStructureId(currentRecord.getWsmCompanyId(), currentRecord.getWsmUserTypeConst(), wsm, logger, functStruct));

				 if (!currentRecord.invalid())				 
					 currentRecord.setWsmOrganizationalId(WsmDbManager.getOrganizationalStructureId(currentRecord.getWsmCompanyId(), currentRecord.getWsmUserTypeConst(), wsm, logger, orgStruct));

				// If either structure was not found, neither set of fields is loaded and no
				// structure mapping runs.
				if (currentRecord.getWsmFunctionalId()<0 || currentRecord.getWsmOrganizationalId()<0) {
						//DO NOTHING
				}
				else {
					if (!currentRecord.invalid())
						currentRecord.setOrganizationalFields(WsmDbManager.getFields(currentRecord.getWsmOrganizationalId(), currentRecord.getWsmCompanyId(), logger, orgStruct));

					if (!currentRecord.invalid())
						currentRecord.setFunctionalFields(WsmDbManager.getFields(currentRecord.getWsmFunctionalId(), currentRecord.getWsmCompanyId(), logger, functStruct));
		
					try {
						if (!currentRecord.invalid())	
							currentRecord.manageFunctionalsAndOrganizationals(firstRecord);
					} catch (Exception e) {
						// The invalid message carries the cause and the full stack trace, not just
						// the message.
						currentRecord.setInvalid(true,e.getMessage() + " " + e.getCause() + " " + ArrayUtils.printArray(e.getStackTrace()));
						logger.error("Errore Managing Org & Funct", e);
					}	
				}
				
				//AUTHORIZATIONS
				if (currentRecord.isAuthorizationFlag() && !currentRecord.invalid()) {
					String separator =_cfg.getProperty("Authorization.separator", ",");
					// An empty separator would make split cut between every character, so it falls
					// back to a comma.
					separator = separator.isEmpty() ? ",":separator;
					
					
					// An empty list is accepted only for OPTIONAL and OWNERSHIP policies, which
					// store an empty array and reset the ids; every other policy marks the record
					// invalid.
					if (currentRecord.getAuthorization() == null || currentRecord.getAuthorization().trim().equals("")) {
						
						if (currentRecord.getAuthorizationPolicy()==RecordItem.AUTH_OPTIONAL || currentRecord.getAuthorizationPolicy()==RecordItem.AUTH_OWNERSHIP ){// '3 = OPTIONAL Authorization
							currentRecord.setAuthorizations(new String[0]);
							currentRecord.resetAuthorizationId();
						}
						else
							currentRecord.setInvalid(true, ImportResourceManager.getString("Import.setInvalid.auth", "Authorization field empty or wrong."));
					}
					else {
						// split treats the separator as a regular expression, so characters such
						// as | or . must be escaped in the configuration; the names are not
						// trimmed here.
						currentRecord.setAuthorizations(currentRecord.getAuthorization().split(separator));
						currentRecord.resetAuthorizationId();
						for (int i = 0; i < currentRecord.getAuthorizations().length; i++) {			
							// Compared against the true token with "true" as its default, unlike
							// the "1" default used for record columns; with no tokens configured,
							// "TRUE" enables creation.
							boolean createIfNotExists = _cfg.getProperty("authorization.createIfNotExists", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true","true"))?true:false;
							// Each name is resolved for the record's site and stored at the same
							// index.
							currentRecord.setAuthorizationId( WsmDbManager.getAuthIdFromAuthName(currentRecord.getAuthorizations(i), currentRecord.getSite(), createIfNotExists, wsm, logger), i);					
							if (firstRecord)
								logger.debug("Resolving Auth: " + currentRecord.getAuthorizations(i) + " --> " +  currentRecord.getAuthorizationId(i));	
							// The loop keeps going after a missing name, so the message set last
							// is that of the last missing one.
							if (currentRecord.getAuthorizationId(i)==-1) {															
								// When allowIfNotExist matches the true token, false is passed as
								// the first argument together with the message, instead of true.
								currentRecord.setInvalid(!_cfg.getProperty("authorization.allowIfNotExist", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true","true"))?true:false, currentRecord.getAuthorizations(i) + " : " + ImportResourceManager.getString("Import.setInvalid..auth.no.site","Authorization not present for site") + " : " + currentRecord.getSite());	
							}
						}
					}
				}
				//ALTERNATIVE AUTHORIZATIONS
				if (currentRecord.isAlternativeAuthorizationFlag() && !currentRecord.invalid()) {
					String separator =_cfg.getProperty("Authorization.separator", ",");
					// Same separator rules as for the main authorizations.
					separator = separator.isEmpty() ? ",":separator;
					
					if ( currentRecord.getAlternative()== null || currentRecord.getAlternative().trim().equals("")) {
						
						if (currentRecord.getAlternativeAuthorizationPolicy()==RecordItem.AUTH_OPTIONAL || currentRecord.getAlternativeAuthorizationPolicy()==RecordItem.AUTH_OWNERSHIP ){// '3 = OPTIONAL Authorization
							currentRecord.setAlternativeAuthorizations(new String[0]);
							currentRecord.resetAlternativeAuthorizationId();
						}
						else
							currentRecord.setInvalid(true,ImportResourceManager.getString("Import.setInvalid.AltAuth", "Alternative authorization field empty or wrong."));
					}
					else {
						currentRecord.setAlternativeAuthorizations(currentRecord.getAlternative().split(separator));
						currentRecord.resetAlternativeAuthorizationId();
						for (int i = 0; i < currentRecord.getAlternativeAuthorizations().length; i++) {	
							boolean createIfNotExists = _cfg.getProperty("authorization.createIfNotExists", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true","true"))?true:false;
							currentRecord.setAlternativeAuthorizationId(WsmDbManager.getAuthIdFromAuthName(currentRecord.getAlternativeAuthorizations(i), currentRecord.getSite(), createIfNotExists, wsm, logger), i);			
							if (firstRecord)
								logger.debug("Resolving Alternative Auth: " + currentRecord.getAlternativeAuthorizations(i) + " --> " +  currentRecord.getAlternativeAuthorizationId(i));	
							if (currentRecord.getAlternativeAuthorizationId(i)==-1) {															
								// Unlike the main list, a missing alternative always passes true,
								// whatever allowIfNotExist says.
								currentRecord.setInvalid(true, currentRecord.getAlternativeAuthorizations(i) + " : " +ImportResourceManager.getString("Import.setInvalid.AltAuth.no.site", "Alternative authorization not present for site") + " : " + currentRecord.getSite());	
							}
						}
					}	
				}
				
				//CARDS
				
				if (!currentRecord.invalid()){
					// Each filled clear code is trimmed and looked up with the peripheral user
					// type set for the import type; empty slots are left untouched.
					if (currentRecord.getClear_code1() != null && !currentRecord.getClear_code1().trim().equals(""))
						currentRecord.setWsmCard1( WsmDbManager.alreadyExistsClearCodeInCard(currentRecord.getClear_code1().trim(), currentRecord.getWsmPerifUserType(), wsm, logger));
					}		
				
				if (!currentRecord.invalid()){
				if (currentRecord.getClear_code2()!=null && !currentRecord.getClear_code2().trim().equals("")) 
					currentRecord.setWsmCard2( WsmDbManager.alreadyExistsClearCodeInCard(currentRecord.getClear_code2().trim(), currentRecord.getWsmPerifUserType(), wsm, logger));
				}
				if (!currentRecord.invalid()){
					if (currentRecord.getClear_code3()!=null && !currentRecord.getClear_code3().trim().equals("")) 
						currentRecord.setWsmCard3( WsmDbManager.alreadyExistsClearCodeInCard(currentRecord.getClear_code3().trim(), currentRecord.getWsmPerifUserType(), wsm, logger));
				}		
				
			}	
			} catch (TemporaryCardFoundException e) {
				// The temporary card case is logged at info level, while other errors below are
				// logged as errors with their stack trace.
				logger.info(e.getMessage());
				currentRecord.setInvalid(true, e.getMessage() + "-" + e.getCause());
			}catch (Exception e) {
				logger.error("Error Managing ", e);
				currentRecord.setInvalid(true, e.getMessage() + "-" + e.getCause());
			}
			// Every path returns false, which is what makes manage pass false for all records
			// after the first.
			return false;
	}
	/**
	 * Check if vehicle type is allowed and set vehicle type (if present)
	 */
	private void setVehicleTypology(RecordItem recordItem)
	{
		// A missing typology leaves the numeric typology unchanged and is not an error.
		String typology = recordItem.getTypology();
		if (typology != null)
		{
			typology = typology.trim();
			// The typology properties have no defaults, so an unset one never matches; with none
			// configured every typology is rejected.
			if (typology.equals(_cfg.getProperty("typology.personal_car"))) {
				recordItem.setNumericTypology((byte) 1);
			}
			else if (typology.equals(_cfg.getProperty("typology.company_car"))) {
				recordItem.setNumericTypology((byte) 2);
			}
			else if (typology.equals(_cfg.getProperty("typology.external_company_car"))) {
				recordItem.setNumericTypology((byte) 3);
			}
			else 
			{
				recordItem.setInvalid(true,ImportResourceManager.getString("Import.setInvalid.vehicle.type", "unknown type of vehicle") + " : " + typology);
			}
			if (!recordItem.invalid())
				logger.debug("Typology: " + typology + " --- >" + recordItem.getNumericTypology());
		}
	}
	
	/**
	 * Check if vehicle fuel types are allowed and set vehicle fuel (if present).
	 * Fuel could be a list of fuel types; each known type sets its own bit.
	 */
	private void setVehicleFuel(RecordItem recordItem)
	{
		String fuel = recordItem.getFuel();
		// A null or blank fuel skips parsing and stores 0.
		fuel = fuel == null ? null : fuel.trim();
		byte prevFuel = 0;
		if (fuel != null && fuel.length() > 0)
		{
			// The separator is used as a regular expression; each trimmed name must match a
			// configured name exactly, case included.
			String[] fuelTypes = fuel.split(_cfg.getProperty("Fuel.separator", ","));
			Map fuelTypeMap = new HashMap();
			// Each fuel name maps to a bit position from 0 to 5; if two properties share a name,
			// the later put wins.
			fuelTypeMap.put(_cfg.getProperty("fueltype.gasoline", "benzina"), new Byte((byte) 0));
			fuelTypeMap.put(_cfg.getProperty("fueltype.diesel", "diesel"), new Byte((byte) 1));
			fuelTypeMap.put(_cfg.getProperty("fueltype.methane", "metano"), new Byte((byte) 2));
			fuelTypeMap.put(_cfg.getProperty("fueltype.gas", "GPL"), new Byte((byte) 3));
			fuelTypeMap.put(_cfg.getProperty("fueltype.electric", "elettrica"), new Byte((byte) 4));
			fuelTypeMap.put(_cfg.getProperty("fueltype.hydrogen", "idrogeno"), new Byte((byte) 5));
			for (int i = 0; i < fuelTypes.length; i++) 
			{
				fuelTypes[i] = fuelTypes[i].trim();
				Byte fuelCode = (Byte)fuelTypeMap.get(fuelTypes[i]);
				if (fuelCode == null) 
				{
					recordItem.setInvalid(true,ImportResourceManager.getString("Import.setInvalid.vehicle.fuel", "Fuel type unknown") + " : " + fuelTypes[i]);
					// Returns before setNumericFuel, so an unknown name leaves the record's fuel
					// value as it was.
					return;
				}
				logger.debug("Fuel: " + fuelTypes[i] + " --- >" + fuelCode);
				// Each known fuel sets one bit: "diesel, GPL" gives 1<<1 | 1<<3 = 2 + 8 = 10, and
				// the highest, bit 5, still fits in a byte.
				prevFuel = (byte)(prevFuel | (byte)(1<<fuelCode.byteValue()));
			}
		}
		// Also reached for a null or blank fuel, which stores 0.
		recordItem.setNumericFuel(prevFuel);
	}

	@Override
	public void clean() {
	}
	@Override
	public Properties get_cfg() {
		// After manage has run this returns the table's configuration, not necessarily the one
		// given to set_cfg.
		return _cfg;
	}
	@Override
	public void set_cfg(Properties _cfg) {
		this._cfg = _cfg;
		// Switches are recomputed at once, so the configuration given here decides what later
		// lookups may create.
		setParameters(_cfg);
	}
	@Override
	public void setParameters(Properties _cfg) {
		// A null configuration leaves the switches as they were.
		if (_cfg == null)
			return;
		// Each switch is on only when its property equals the true token ignoring case; with no
		// tokens set, "True" turns it on while "1" does not.
		createSiteIfNotExists        = _cfg.getProperty("site.createIfNotExists", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true","true"));
		createLocationIfNotExists    = _cfg.getProperty("location.createIfNotExists", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true","true"));
		createDepartmentIfNotExists  = _cfg.getProperty("department.createIfNotExists", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true","true"));
	}
	
}
