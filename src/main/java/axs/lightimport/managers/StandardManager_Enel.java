/*
 * Resolves each imported record against the WSM database, turning file fields into WSM ids, flags
 * and policies, and marks a record invalid with a reason when a step fails. init must run first,
 * because it stores the logger and connection and sets up WsmDbManager. manage takes the
 * configuration from the table and passes each record in order to manageRecord. manageRecord runs
 * its steps in a fixed sequence, and most steps are skipped once the record is invalid. The
 * configuration supplies the true/false tokens, operation names, policy names and vehicle values,
 * and setParameters derives the create-if-missing flags from it.
 */
package axs.lightimport.managers;

import axs.client.WsmConnection;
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

/**
 * Manager dei Record. Inizializzato con le strutture iniziali di
 * Azienda,Funzionali,Organizzativi,Tipi e Stati Utente,Tipi e Formati Tessere
 * 
 * Effettua le seguenti elaborazioni sull' utente: - check del tipo
 * operazione da eseguire: [inserimento o aggiornamento] - mapping del tipo
 * utente, profilo caricato dal file al profilo presente in WSM - set dei
 * funzionali dell' utente - set dell' organizzativo dell' utente - set delle
 * autorizzazioni dell' utente - set delle tessere assegnate all' utente
 */
public class StandardManager_Enel implements Manager {
	/**
	 * Must be set by init before manage runs, since every record step logs through it.
	 */
	protected Logger _logger = null;

	/**
	 * Overwritten at each manage call with the table's configuration; only set_cfg also refreshes
	 * the create-if-missing flags from it.
	 */
	protected Properties _cfg = null;

	protected WsmConnection wsm = null;

	protected Connection _srcConn = null;

	/**
	 * Passed to every functional structure and field lookup, so whatever WsmDbManager keeps in it
	 * lasts across all records of this instance; orgStruct does the same for organizational
	 * lookups.
	 */
	protected HashMap functStruct = new HashMap();
	protected HashMap orgStruct = new HashMap();

	/**
	 * Read only by the department, location and site lookups; all three stay false unless
	 * setParameters runs with a configuration that enables them.
	 */
	protected boolean createSiteIfNotExists = false;
	protected boolean createLocationIfNotExists = false;
	protected boolean createDepartmentIfNotExists = false;

	/**
	 * Init. Inizializza la connessione verso il DB e le strutture dati
	 * necessarie alle elaborazioni.
	 * 
	 * @param _logger
	 *            logger da utilizzare per le elaborazioni.
	 * @param wsm
	 *            connessione verso WSM.
	 */
	public boolean init(Logger _logger, WsmConnection wsm) {
		// Init della connessione verso il WSMDB
		this._logger = _logger;
		this.wsm = wsm;

		// The result of the database manager's setup is returned unchanged.
		return WsmDbManager.init(wsm, this._logger);
	}

	/**
	 * manage. Effettua l' elaborazione di un file.
	 * 
	 * @param X
	 *            e' la lista dei record appartenenti ad un tipo al file da
	 *            elaborare.
	 */
	public boolean manage(RecordTable X) {
		_cfg = X.get_cfg();
		// manageRecord's result is fed back in, and it always returns false, so detailed mapping
		// and authorization logs appear only for the first record of each table.
		boolean logDetails = true;
		for (int i = 0; i < X.size(); i++) {
			RecordItem R = (RecordItem) X.get(i);
			int ip1 = (i + 1);
			// Progress is logged for the first record, every tenth and the last: with 25 records,
			// lines appear for 1, 10, 20 and 25.
			if (i == 0 || ip1 % 10 == 0 || ip1 == X.size()) {
				_logger.debug("Managing record " + ip1 + "/" + X.size() + "...");
			}
			logDetails = manageRecord(logDetails, R);
		}
		// Returns true regardless of individual outcomes; failures stay on each record as its
		// invalid state.
		return true;
	}

	public boolean manageRecord(boolean logDetails, RecordItemCommon _R) {
		// The cast sits outside every try block, so an argument that is not a RecordItem throws
		// ClassCastException to the caller instead of invalidating a record.
		RecordItem R = (RecordItem) _R;

		// Serve per eseguire il resolve di funzionali e organizzativi
		try{
			// Mapping dei campi standard (Funzionali,Organizzativi) sul formato di WSM
			R.manageMappings(logDetails);
		}
		catch (Exception e){
			// A mapping failure marks the record invalid but does not stop the method; later steps
			// test invalid() and mostly skip themselves.
			R.setInvalid(true, "Errore Mapping :" + e.getMessage());
			_logger.error("Errore Managing Record", e);
		}
		
		// INIZIO ELABORAZIONE DELL' UTENTE
		try {
			//Se la configurazione prevede anche la possibilita' di effettuare il match degli utenti
			if(R.getMatchUsersByIdentifierOnly() != null){
				// Values are trimmed and matched against the configured tokens, default 1 and 0; a
				// value equal to neither leaves the flag as it was, while a missing value forces
				// it false.
				if(R.getMatchUsersByIdentifierOnly().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
					R.setMatchUsersByIdentifierOnlyFlag(true);
				}else if(R.getMatchUsersByIdentifierOnly().trim().equals(_cfg.getProperty("boolean.false", "0"))){
					R.setMatchUsersByIdentifierOnlyFlag(false);
				}
			}else{
				R.setMatchUsersByIdentifierOnlyFlag(false);
			}

			// VEHICLE or EXTERNAL_USER, compared ignoring case, select those kinds; any other
			// value, including the INTERNAL_USER default, is treated as an internal user.
			String strappo = _cfg.getProperty("Import.type", "INTERNAL_USER").trim();
			final boolean vehicle;
			final boolean externalUser;
			vehicle = strappo.equalsIgnoreCase("VEHICLE");
			externalUser = strappo.equalsIgnoreCase("EXTERNAL_USER");
			
			// IDENT Campi che permettono l' accesso in lettura e/o
			// scrittura diretta sul campo dell' utente passato dal file
			if (!R.invalid()) R.setIdentificatoreSIS(R.getIdentifier());
			if (!R.invalid()) R.setKeyValue(R.getIdentifier());

			if(vehicle){
				if(!R.invalid()) R.setPlate(R.getPlate());
				if(!R.invalid()) R.setBrand(R.getBrand());
				if(!R.invalid()) R.setModel(R.getModel());
			}else{
				if (!R.invalid()) R.setLastname(R.getLastname());
				if (!R.invalid()) R.setFirstname(R.getFirstname());
			}
			
			//Identifico la Company di appartenenza
			if (!R.invalid()){
				// Takes the current company id, name and description; a negative result is
				// rejected by the check below.
				R.setWsmCompanyId(WsmDbManager.getIdFromCompanyName(R
						.getWsmCompanyId(), R.getCompany(), R
						.getCompanyDescription(), true, true, wsm, _logger));
			}

			// Runs even when the record is already invalid, so any negative company id adds this
			// message.
			if (R.getWsmCompanyId() < 0) {
				R.setInvalid(true, "Company:" + R.getCompany()
						+ " non esistente.");
			}
			
			//Identifico il TAG Internal_user/External_User/Vehicle
			if (!R.invalid()) {
				// Each kind gets fixed constants: internal 28 with peripheral type 1, external 29
				// with 4, vehicle 30 with 3; the first feeds the user and structure lookups, the
				// second the card lookups.
				if(externalUser){
					R.setWsmUserTypeConst(29);
					R.setWsmPerifUserType(4);
					
					R.setWsmExternalCompanyId(WsmDbManager
							.getIdFromCompanyName(R.getWsmCompanyId(), R
									.getExternal_company(), R
									.getExternal_companyDescription(), false,
									true, wsm, _logger));
					// Only -1 counts as failure here, whereas the company check above rejects any
					// negative id.
					if (R.getWsmExternalCompanyId() == -1)
						R
								.setInvalid(true,
										"External Company non esistente e non creata.");
				}else if(vehicle){
					R.setWsmUserTypeConst(30);
					R.setWsmPerifUserType(3);
					
					// Typology is resolved first; if it invalidates the record, fuel is not
					// evaluated.
					if (!R.invalid())
						setVehicleTypology(R);
					if (!R.invalid())
						setVehicleFuel(R);
				}else{
					R.setWsmUserTypeConst(28);
					R.setWsmPerifUserType(1);
				}
			}
			
			//Identifico l'utente in wsm 
			//Se li identificatore coincide con un utente già inserito
			//l'oggetto _userBean viene opportunamente valorizzato
			if (!R.invalid())
				R.set_userBean(WsmDbManager.getBeanFromUserIdentifier(R
						.getIdentificatoreSIS(),R.getUserIdentityCompanyId(),R.getUserIdentityExternalCompanyId(),R.getWsmUserTypeConst(),_cfg, wsm, _logger));
			
			// Without a matching user bean the user id becomes -1 and the image id 0, and the -1
			// is what the presence test below relies on.
			if (!R.invalid())
				R.setWsmUserId((R.get_userBean() != null) ? R.get_userBean().getId()
						: -1);
			if (!R.invalid())
				R.setWsmImageId((R.get_userBean() != null) ? R.get_userBean()
						.getImageId() : 0);
			

			// CONTROLLO SE L' UTENTE E' GIA' INSERITO
			if (R.getWsmUserId() == -1) {
				R.setInDb(false);
			} else {
				R.setInDb(true);
			}

			// --------- GESTIONE TIPO di OPERAZIONE
			// SULL' UTENTE : update/insert/cancel
			if (R.isInDb()) {
				// The requested operation is recast by the user's actual presence: a present user
				// gets update for either the update or insert string, an absent one gets insert
				// for either, cancel stays cancel; comparison ignores case, and a null operation
				// makes equalsIgnoreCase throw into the outer catch, invalidating the record.
				if (R.getOperazione().equalsIgnoreCase(
						_cfg.getProperty("operazione.updatestring")))
					R.setUpdate(true);
				if (R.getOperazione().equalsIgnoreCase(
						_cfg.getProperty("operazione.insertstring")))
					R.setUpdate(true);
				if (R.getOperazione().equalsIgnoreCase(
						_cfg.getProperty("operazione.cancelstring")))
					R.setCancel(true);
			} else {
				if (R.getOperazione().equalsIgnoreCase(
						_cfg.getProperty("operazione.updatestring")))
					R.setInsert(true);
				if (R.getOperazione().equalsIgnoreCase(
						_cfg.getProperty("operazione.insertstring")))
					R.setInsert(true);
				if (R.getOperazione().equalsIgnoreCase(
						_cfg.getProperty("operazione.cancelstring")))
					R.setCancel(true);
			}

			/* __ID - USER TYPE ID Mapping tipi record */
			if (!R.invalid())
				R.setWsmUserTypeId(WsmDbManager.getUserTypeIdFromUserTypeName(R
						.getUserType(), _logger));

			
			//Identificazione Department Location e Site
			if (!R.invalid()){
				// Stays 0 when no department is given, and is then passed as the department to the
				// site fallback below.
				int departmentId = 0;
				if(!StringUtils.isEmptyString(R.getDepartment())){
					departmentId = WsmDbManager.getIdFromDepartmentName(R.getDepartment(), R.getDepartmentDescription(), R.getWsmCompanyId(), this.createDepartmentIfNotExists, wsm, _logger);
					R.setWsmDepartmentId(departmentId);
				}
				
				if(!StringUtils.isEmptyString(R.getLocation()))
					R.setWsmLocationId(WsmDbManager.getIdFromLocationName(R.getLocation(), R.getLocationDescription(), R.getWsmCompanyId(), R.getWsmDepartmentId(), this.createLocationIfNotExists, wsm, _logger));
				
				// With a site name the site is looked up, or created if allowed; without one the
				// site comes from the location found by name and department id, and any exception
				// there marks the record invalid.
				if(!StringUtils.isEmptyString(R.getSite()))
					R.setWsmSiteId(WsmDbManager.getIdFromSiteName(R.getSite().trim(), this.createSiteIfNotExists, wsm, _logger));
				else{
					try {
						R.setWsmSiteId(WsmDbManager.getLocation(R.getLocation(), departmentId, _logger).getSite());
					} catch (Exception e) {
						_logger.error("Errore Managing Site-Location ", e);
						R.setInvalid(true, "Location (sede) non valida: " + R.getLocation());
					}
				}
			}

			if (!R.invalid()) {
				// __ID - LAYER ID Mapping layers
				R.setWsmLayerId(WsmDbManager.getIdFromLayerName(R.getLayer(),
						_logger));

				// __ID - FIELD ID Mapping campi di ruolo
				R.setWsmFieldProfileId(WsmDbManager.getIdFromFieldProfileName(
						R.getFieldProfileName(), _logger));

				// __ID - FORMAT ID Mapping formati tessera
				// Gestisco fino a 3 formati tessera diversi
				// nota: i formati vengono mappati sui formati presenti su WSM
				try {
					// Each of the three formats is resolved on its own; a lookup that throws
					// stores -1 in that slot instead of invalidating the record.
					R.setWsmFormatId1(WsmDbManager.getFormatIdFromFormatName(R
							.getCardFormat1(), _logger));
				} catch (Exception e) {
					R.setWsmFormatId1(-1);
				}
				try {
					R.setWsmFormatId2(WsmDbManager.getFormatIdFromFormatName(R
							.getCardFormat2(), _logger));
				} catch (Exception e) {
					R.setWsmFormatId2(-1);
				}
				try {
					R.setWsmFormatId3(WsmDbManager.getFormatIdFromFormatName(R
							.getCardFormat3(), _logger));
				} catch (Exception e) {
					R.setWsmFormatId3(-1);
				}			

				// enabled flag
				if (R.getFlagEnabled() != null) {
					// The flags below share one rule: the trimmed value is matched against the
					// configured tokens, a value matching neither leaves the flag unchanged, and a
					// missing value takes a default, true for enabled, export and non-vehicle
					// visitability, false for photo.
					if (R.getFlagEnabled().trim().equals(
							_cfg.getProperty("boolean.true", "1")))
						R.setEnabled(true);
					else if (R.getFlagEnabled().trim().equals(
							_cfg.getProperty("boolean.false", "0")))
						R.setEnabled(false);
				} else
					R.setEnabled(true);

				// export flag
				if (R.getExport() != null) {
					if (R.getExport().trim().equals(
							_cfg.getProperty("boolean.true", "1")))
						R.setExportFlag(true);
					else if (R.getExport().trim().equals(
							_cfg.getProperty("boolean.false", "0")))
						R.setExportFlag(false);
				} else
					R.setExportFlag(true);

				// visibility flag
				if(vehicle)
					R.setVisitabilityFlag(false);
				else{
					if (R.getManageVisitability() != null) {
						if (R.getManageVisitability().trim().equals(
								_cfg.getProperty("boolean.true", "1")))
							R.setVisitabilityFlag(true);
						else if (R.getManageVisitability().trim().equals(
								_cfg.getProperty("boolean.false", "0")))
							R.setVisitabilityFlag(false);
					} else
						R.setVisitabilityFlag(true);
				}

				// photo flag
				if (R.getManagePhoto() != null) {
					if (R.getManagePhoto().trim().equals(
							_cfg.getProperty("boolean.true", "1")))
						R.setPhotoFlag(true);
					else if (R.getManagePhoto().trim().equals(
							_cfg.getProperty("boolean.false", "0")))
						R.setPhotoFlag(false);
				} else
					R.setPhotoFlag(false);
				
				
				// Temporary cards are checked only when card management is missing or true, before
				// the cards flag below is set.
				if (R.getManageCards() == null
						|| R.getManageCards().trim().equals(
								_cfg.getProperty("boolean.true", "1"))) {
					R.setHasTemporaryCards(wsm);
					if(R.hasTemporaryCards()){
						_logger.debug("User " + R.get_userBean().getIdentifier() + " has a temporary card: its cards will be not managed.");
					}
				}			
				
				// cards flag
				if (R.getManageCards() != null) {
					if (R.getManageCards().trim().equals(_cfg.getProperty("boolean.true", "1")))
						R.setCardsFlag(true);
					else if (R.getManageCards().trim().equals(_cfg.getProperty("boolean.false", "0")))
						R.setCardsFlag(false);
				} else
					R.setCardsFlag(true);

				// replace cards flag
				if (R.isCardsFlag()) {
					// If the ManageCards flag is TRUE and ReplaceCards is EMPTY we
					// assume replace policy is TRUE for Cards
					// otherwise we evaluate it
					String strReplaceCards = R.getReplaceCards();
					// Anything but the false token, including a missing value, turns replacement
					// on; replacement and format policy are set only when cards are managed.
					if (strReplaceCards == null
							|| !strReplaceCards.trim().equals(_cfg.getProperty("boolean.false", "0"))) {
						R.setReplaceCardsFlag(true);
					} else
						R.setReplaceCardsFlag(false);

					// politica formati tessera: 2 = replace, 1 = merge
					if (R.getManageCardFormats() != null && R.getManageCardFormats().trim().equals(_cfg.getProperty("cardFormats.replace", "REPLACE")))
						R.setCardFormatsPolicy(RecordItem.CARDFORMAT_REPLACE);
					else
						R.setCardFormatsPolicy(RecordItem.CARDFORMAT_LEAVE_EXISTING);
				}

				// manage authorization flag
				// politiche: 0 = disabilitata, 1 = merge, 2 = replace, 3 = optional, 4 = ownership, 5 = whenisempty
				if (R.getManageAuthorization() != null) {
					// True means overwrite, false ignore, and the OPTIONAL, MERGE, OWNERSHIP and
					// WHENISEMPTY tokens pick those policies; OWNERSHIP also reads its suffix from
					// configuration, keeping the current one as default. An unrecognised value
					// leaves flag and policy unchanged; a missing value means overwrite.
					if (R.getManageAuthorization().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
						R.setAuthorizationFlag(true);
						R.setAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);
					} else if (R.getManageAuthorization().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
						R.setAuthorizationFlag(false);
						R.setAuthorizationPolicy(RecordItem.AUTH_IGNORE);
					} else if (R.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.optional", "OPTIONAL"))) {
						R.setAuthorizationFlag(true);
						R.setAuthorizationPolicy(RecordItem.AUTH_OPTIONAL);
					} else if (R.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.merge", "MERGE"))) {
						R.setAuthorizationFlag(true);
						R.setAuthorizationPolicy(RecordItem.AUTH_MERGE);
					} else if (R.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.ownership", "OWNERSHIP"))) {
						R.setAuthorizationFlag(true);
						R.setAuthorizationPolicy(RecordItem.AUTH_OWNERSHIP);
						R.setOWNERSHIP_SUFFIX(_cfg.getProperty("authorization.ownership.suffix", R.getOWNERSHIP_SUFFIX()));
					} else if (R.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.whenisempty", "WHENISEMPTY"))) {
						R.setAuthorizationFlag(true);
						R.setAuthorizationPolicy(RecordItem.AUTH_WHENISEMPTY);
					}
				} else {
					R.setAuthorizationFlag(true);
					R.setAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);
				}

				// flag per gestire o meno le autorizzazioni alternative
				String strappo2 = R.getAlternativesAuthorizationEnabled();
				// A missing or unrecognised value leaves the alternatives flag untouched.
				if(strappo2 != null){
					if (strappo2.trim().equals(_cfg.getProperty("boolean.true", "1"))) {
						R.setAlternativesEnabled(true);
					} else if (strappo2.trim().equals(_cfg.getProperty("boolean.false", "0"))) {
						R.setAlternativesEnabled(false);
					}
				}
				
				
				if (R.getManageAlternativeAuthorization() != null) {
					// Same mapping as for authorizations, but WHENISEMPTY is not accepted here.
					if (R.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
						R.setAlternativeAuthorizationFlag(true);
						R.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);
					} else if (R.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
						R.setAlternativeAuthorizationFlag(false);
						R.setAlternativeAuthorizationPolicy(RecordItem.AUTH_IGNORE);
					} else if (R.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("authorization.optional", "OPTIONAL"))) {
						R.setAlternativeAuthorizationFlag(true);
						R.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OPTIONAL);
					} else if (R.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("authorization.merge", "MERGE"))) {
						R.setAlternativeAuthorizationFlag(true);
						R.setAlternativeAuthorizationPolicy(RecordItem.AUTH_MERGE);
					} else if (R.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("authorization.ownership", "OWNERSHIP"))) {
						R.setAlternativeAuthorizationFlag(true);
						R.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OWNERSHIP);
						R.setOWNERSHIP_SUFFIX(_cfg.getProperty("authorization.ownership.suffix", R.getOWNERSHIP_SUFFIX()));
					} 
				} else {
					R.setAlternativeAuthorizationFlag(true);
					R.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);
				}
				
				// Both ids come from company id and user-type constant; if either is negative the
				// field steps below are skipped without invalidating the record.
				if (!R.invalid())
					R.setWsmFunctionalId(WsmDbManager.getFunctionalStructureId(R.getWsmCompanyId(),R.getWsmUserTypeConst(),wsm, _logger, functStruct));
				if (!R.invalid())
					R.setWsmOrganizationalId(WsmDbManager.getOrganizationalStructureId(R.getWsmCompanyId(),R.getWsmUserTypeConst(),wsm, _logger, orgStruct));
				
				// I campi vengono gestiti solo se entrambe le strutture
				// funzionale e organizzativa sono state risolte
				if (R.getWsmFunctionalId() >= 0 && R.getWsmOrganizationalId() >= 0) {
					/** GESTIONE CAMPI ORGANIZZATIVI */
					if (!R.invalid())
						R.setOrganizationalFields(WsmDbManager.getFields(R.getWsmOrganizationalId(), R.getWsmCompanyId(), _logger, orgStruct));
					/** GESTIONE CAMPI FUNZIONALI */
					if (!R.invalid())
						R.setFunctionalFields(WsmDbManager.getFields(R.getWsmFunctionalId(), R.getWsmCompanyId(), _logger, functStruct));

					// Verifica dei campi organizzativi e funzionali dell' utente;
					// in caso di errore l' utente diventa invalido
					try {
						if (!R.invalid()) {
							R.manageFunctionalsAndOrganizationals(logDetails);
						}
					} catch (Exception e) {
						// The reason carries the cause and the whole stack trace, so it can be
						// long.
						R.setInvalid(true, e.getMessage() + " "
								+ e.getCause() + " " + ArrayUtils.printArray(e.getStackTrace()));
						_logger.error("Errore Managing Org & Funct", e);
					}

				}

				// MANAGE authorizations
				if (R.isAuthorizationFlag()) {
					if (!R.invalid()) {
						// An empty configured separator falls back to a comma; String.split reads
						// the separator as a regular expression.
						String separator = _cfg.getProperty("Authorization.separator", ",");
						separator = separator.isEmpty() ? ",":separator;
						if (R.getAuthorization() != null
								&& !R.getAuthorization().trim().equals("")) {
							/** GESTIONE VETTORI DI AUTORIZZAZIONI */
							String[] auths = R.getAuthorization().split(separator);
							R.setAuthorizations(auths);
							R.resetAuthorizationId();
							for (int j = 0; j < R.getAuthorizations().length; j++) {
								// Le autorizzazioni inesistenti vengono create solo se la configurazione lo prevede
								boolean createAuthIfDoesntExist = _cfg.getProperty(
										"authorization.createIfNotExists", "false").equalsIgnoreCase(
										_cfg.getProperty("boolean.true", "true"));
								R.setAuthorizationId(WsmDbManager.getAuthIdFromAuthName(R.getAuthorizations(j), R.getSite(), createAuthIfDoesntExist, wsm, _logger), j);
								if (logDetails)
									_logger.debug("Resolving Auth: " + R.getAuthorizations(j)
											+ " --> " + R.getAuthorizationId(j));
								// An unresolved name invalidates the record, but the loop still
								// resolves the remaining names.
								if (R.getAuthorizationId(j) == -1)
									R.setInvalid(true, "Auth:"
											+ R.getAuthorizations(j)
											+ " non esistente per il Sito " +R.getSite());
							}
						} else {
							// A blank list is accepted only under OPTIONAL or OWNERSHIP, where it
							// becomes an empty array; any other policy invalidates the record.
							if (R.getAuthorizationPolicy() == RecordItem.AUTH_OPTIONAL
									|| R.getAuthorizationPolicy() == RecordItem.AUTH_OWNERSHIP) {

								R.setAuthorizations(new String[0]);
								R.resetAuthorizationId();
							} else {
								R.setInvalid(true,
										"Campo Authorization vuoto o errato.");
							}
						}
					}
				}

				// MANAGE alternative authorizations
				if (R.isAlternativeAuthorizationFlag()) {
					// Alternative authorizations follow the same steps, read from the alternative
					// field and stored in the alternative arrays.
					if (!R.invalid()) {
						String separator = _cfg.getProperty("Authorization.separator", ",");
						separator = separator.isEmpty() ? ",":separator;
						if (R.getAlternative() != null
								&& !R.getAlternative().trim().equals("")) {
							/** GESTIONE VETTORI DI AUTORIZZAZIONI */
							String[] auths = R.getAlternative().split(separator);
							R.setAlternativeAuthorizations(auths);
							R.resetAlternativeAuthorizationId();
							for (int j = 0; j < R
									.getAlternativeAuthorizations().length; j++) {
								boolean createAuthIfDoesntExist = _cfg.getProperty(
										"authorization.createIfNotExists", "false").equalsIgnoreCase(
										_cfg.getProperty("boolean.true", "true"));
								R.setAlternativeAuthorizationId(WsmDbManager.getAuthIdFromAuthName(R.getAlternativeAuthorizations(j), R.getSite(),createAuthIfDoesntExist, wsm, _logger), j);

								if (logDetails)
									_logger.debug("Resolving Alternative Auth: "
											+ R.getAlternativeAuthorizations(j) + " --> "
											+ R.getAlternativeAuthorizationId(j));
								if (R.getAlternativeAuthorizationId(j) == -1)
									R.setInvalid(true, "Alternative Auth:"
											+ R.getAlternativeAuthorizations(j)
											+ " non esistente per il Sito "+ R.getSite());
							}
						} else {
							if (R.getAlternativeAuthorizationPolicy() == RecordItem.AUTH_OPTIONAL
									|| R.getAlternativeAuthorizationPolicy() == RecordItem.AUTH_OWNERSHIP) {

								R.setAlternativeAuthorizations(new String[0]);
								R.resetAlternativeAuthorizationId();
							} else {
								R.setInvalid(true,
										"Campo AlternativeAuthorization vuoto o errato.");
							}
						}
					}
				}

				if (!R.invalid()
						&& !(R.getClear_code1() == null || R.getClear_code1().trim()
								.equals(""))) {
					// Each non-blank clear code, trimmed, is looked up for an existing card of the
					// record's peripheral user type; blank codes leave that card slot unset.
					R.setWsmCard1(WsmDbManager.alreadyExistsClearCodeInCard(
							R.getClear_code1().trim(), R.getWsmPerifUserType(),
							wsm, _logger));
				}

				if (!R.invalid()
						&& !(R.getClear_code2() == null || R.getClear_code2().trim()
								.equals(""))) {
					R.setWsmCard2(WsmDbManager.alreadyExistsClearCodeInCard(
							R.getClear_code2().trim(), R.getWsmPerifUserType(),
							wsm, _logger));
				}

				if (!R.invalid()
						&& !(R.getClear_code3() == null || R.getClear_code3().trim()
								.equals(""))) {
					R.setWsmCard3(WsmDbManager.alreadyExistsClearCodeInCard(
							R.getClear_code3().trim(), R.getWsmPerifUserType(),
							wsm, _logger));
				}
			}
		} catch (Exception e) {
			_logger.error("Errore Managing ",e);
			R.setInvalid(true, e.getMessage() + "-" + e.getCause());
		}
		// Always false, which switches off detailed logging for the records that follow.
		return false;
	}
	
	/**
	 * Maps the trimmed typology to 1, 2 or 3 by comparing it with the configured personal, company
	 * and external-company car values; those keys have no default, so an absent key never matches.
	 * Other values invalidate the record; a missing typology leaves the numeric value unchanged.
	 */
	private void setVehicleTypology(RecordItem R){
		String typologyStr = R.getTypology();
		if(typologyStr != null){
			String strappo = typologyStr.trim();
			if(strappo.equals(_cfg.getProperty("typology.personal_car"))){
				R.setNumericTypology((byte) 1);
			}else if(strappo.equals(_cfg.getProperty("typology.company_car"))){
				R.setNumericTypology((byte) 2);
			}else if(strappo.equals(_cfg.getProperty("typology.external_company_car"))){
				R.setNumericTypology((byte) 3);
			}else{
				R.setInvalid(true, "Tipo di veicolo sconosciuto: " + strappo);
			}
			if(!R.invalid())
				_logger.debug("Typology: " + strappo + " --- >" + R.getNumericTypology());
		}
	}
	
	/**
	 * Builds a bit mask with one bit per fuel listed: each configured name maps to a bit position
	 * from 0 to 5, so with default names "diesel,GPL" sets bits 1 and 3, 0x02 | 0x08 = 0x0A.
	 */
	private void setVehicleFuel(RecordItem R){
		String strappo = R.getFuel() != null ? R.getFuel().trim() : null;
		// A missing or blank fuel leaves the mask at 0, and 0 is still stored.
		byte numericFuel = (byte) 0x00;
		if(strappo != null && strappo.length() > 0){
			// Fuel.separator is also read by String.split as a regular expression; names are then
			// trimmed and matched exactly, case included.
			String[] fuelArray = strappo.split(_cfg.getProperty("Fuel.separator", ","));
			Map fuelRef = new HashMap();
			fuelRef.put(_cfg.getProperty("fueltype.gasoline", "benzina"), new Byte((byte)0)); 
			fuelRef.put(_cfg.getProperty("fueltype.diesel", "diesel"), new Byte((byte)1)); 
			fuelRef.put(_cfg.getProperty("fueltype.methane", "metano"), new Byte((byte)2));
			fuelRef.put(_cfg.getProperty("fueltype.gas", "GPL"), new Byte((byte)3));
			fuelRef.put(_cfg.getProperty("fueltype.electric", "elettrica"), new Byte((byte)4));
			fuelRef.put(_cfg.getProperty("fueltype.hydrogen", "idrogeno"), new Byte((byte)5));
			for(int i = 0; i < fuelArray.length; i++){
				fuelArray[i] = fuelArray[i].trim();
				Byte k = (Byte)fuelRef.get(fuelArray[i]);
				// An unknown name invalidates the record and returns before the mask is stored, so
				// bits gathered so far are discarded.
				if(k == null){
					R.setInvalid(true, "Tipo di carburante sconosciuto: " + fuelArray[i]);
					return;
				}
				_logger.debug("Fuel: " + fuelArray[i] + " --- >" + k);
				numericFuel |= (byte) (0x01 << k.byteValue());
			}
		}
		R.setNumericFuel(numericFuel);
	}

	/**
	 * clean. Clean per il Light Import. Non occore.
	 * 
	 */
	public void clean() {
	}

	public Properties get_cfg() {
		return _cfg;
	}

	public void set_cfg(Properties _cfg) {
		this._cfg = _cfg;
		// The create-if-missing flags are refreshed only through this path, not by manage.
		setParameters(_cfg);
	}

	public void setParameters(Properties cfg) {
		// A null configuration leaves the flags as they were.
		if (cfg == null)
			return;

		// CreateSiteIfNotExists flag
		this.createSiteIfNotExists = cfg.getProperty("site.createIfNotExists",
				"false").equalsIgnoreCase(
				cfg.getProperty("boolean.true", "true"));

		// Each flag is true only when its property, default false, equals the true token ignoring
		// case; that token defaults to true here, so a value of 1 with no boolean.true set does
		// not enable creation.
		this.createLocationIfNotExists = cfg.getProperty("location.createIfNotExists",
			"false").equalsIgnoreCase(
					cfg.getProperty("boolean.true", "true"));

		this.createDepartmentIfNotExists = cfg.getProperty("department.createIfNotExists",
			"false").equalsIgnoreCase(
					cfg.getProperty("boolean.true", "true"));

	}
}
