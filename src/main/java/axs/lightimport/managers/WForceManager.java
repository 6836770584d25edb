/*
 * Resolves each imported record in a RecordTable against the Wsm database, filling in its ids,
 * flags and policies so later stages can write it. init must run first to set the logger and Wsm
 * connection, and set_cfg or setParameters must run to set the create-if-missing switches. manage
 * and manageRecordTable then take the Properties from the table and pass every record through
 * manageRecord. manageRecord runs a fixed chain of lookups through WForceWsmDbManager. Each step
 * after the first is skipped once the record is marked invalid. The functStruct and orgStruct maps
 * live on the manager and are handed to the database layer on every record.
 */
package axs.lightimport.managers;

import axs.client.WsmConnection;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.recordItems.RecordItemCommon;
import axs.lightimport.wsmDbWriter.WForceWsmDbManager;
import axs.util.ArrayUtils;
import axs.util.StringUtils;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Implementa il manager per i dati relativi alla versione applicativa di Wsm.
 *
 */
public class WForceManager implements Manager {

	protected Logger _logger = null;
	protected Properties _cfg = null;

	protected WsmConnection wsm = null;

	Connection _srcConn = null;

	/**
	 * Passed to the database layer with every functional-structure lookup and field read, so
	 * whatever it stores stays on this manager for all records and all calls to manage.
	 */
	HashMap functStruct = new HashMap();

	HashMap orgStruct = new HashMap();

	/**
	 * Used only by manage and never reset there. Since manageRecord always returns false, only the
	 * very first record this instance handles through manage is treated as first.
	 */
	boolean isFirst = true;

	/**
	 * Set by setParameters from config, and never by manage or manageRecordTable, which only copy
	 * the Properties. The same applies to the two flags below.
	 */
	protected boolean createSiteIfNotExists=false;

	protected boolean createLocationIfNotExists=false;

	protected boolean createDepartmentIfNotExists=false;
	
	/**
	 * Inizializza il manager con la connessione Wsm e il logger.
	 * 
	 * @param logger
	 * @param wsm
	 * @return <tt>true</tt> se l'inizializzazione e' andata a buon fine.
	 */
	public boolean init(Logger logger,WsmConnection wsm) {
		
		// The logger is used from the first line of manage and manageRecordTable, so init must be
		// called before either.
		_logger = logger;
		this.wsm = wsm;
		// The result is simply whatever the database layer's own init returns for this connection
		// and logger.
		return WForceWsmDbManager.init(this.wsm,_logger);

	}

	public boolean manage(RecordTable records) {

		// From here on, manageRecord and the vehicle helpers read every mapping string and default
		// from these Properties.
		_cfg = records.get_cfg();

		for (int k = 0; k < records.size(); k++) {
			RecordItem curr = (RecordItem) records.get(k);
			// Logs progress for the first record, every tenth, and the last. With 25 records it
			// logs 1/25, 10/25, 20/25 and 25/25.
			if (k == 0 || (k + 1) % 10 == 0 || (k + 1) == records.size())
				_logger.debug("Managing record " + (k + 1) + "/"
					+ records.size() + "...");

			// Stops at the first record whose stop flag is set and returns false. Records before
			// it have already been resolved in place.
			isFirst = manageRecord(isFirst, curr);
			if (curr.getStop())
				return false;

		}
		return true;
	}

	public RecordTable manageRecordTable(RecordTable records) {
		_logger.debug("");
		_logger.debug("ManageRecords...");
		_logger.debug("");

		_cfg = records.get_cfg();

		RecordTable invalids = new RecordTable();

		// Unlike manage, this local flag starts at true on each call, so the first record of every
		// table is treated as first.
		boolean isFirstRecord = true;
		for (int k = 0; k < records.size(); k++) {

			RecordItem curr = (RecordItem) records.get(k);
			isFirstRecord = manageRecord(isFirstRecord, curr);
			if (curr.invalid()) {
				// sposta il record invalido e rimpiazzalo con l'ultimo
				invalids.add(curr);
				// Swap-remove: the last record takes the invalid one's slot, so the table order is
				// not kept. For [A,B,C] with B invalid, B goes to invalids and C moves to index 1.
				records.set(k, records.lastElement());
				records.remove(records.size() - 1);
				// Steps back so the record just moved into slot k is processed next. If the
				// invalid record was itself the last one, the loop ends because the size has
				// shrunk.
				k--;
			}
		}
		return invalids;

	}
	
	/**
	 * Returns false in every path. Callers store the result as their first-record flag, so only
	 * the first call in a run sees _isFirst true. That flag controls extra mapping behaviour and
	 * the per-authorization debug logging.
	 */
	public boolean manageRecord(boolean _isFirst, RecordItemCommon rec) {
		
		RecordItem currItem=(RecordItem)rec;

		try {
			// risolve mappings
			currItem.manageMappings(_isFirst);
		} catch (Exception e) {
			// A mapping failure does not stop the method. The later steps check invalid() and skip
			// themselves, but the outer try still runs.
			currItem.setInvalid(true, "Errore Mapping :" + e.getMessage());
			_logger.error("Error Managing Record", e);

		}
		
		try {
			// Any value other than VEHICLE or EXTERNAL_USER, compared without case, is handled as
			// an internal user.
			String rectype = _cfg.getProperty("Import.type", "INTERNAL_USER").trim();

			boolean importVehicles = rectype.equalsIgnoreCase("VEHICLE");
			boolean importExternalUsers = rectype
					.equalsIgnoreCase("EXTERNAL_USER");


			// LINK tra identifier, sisidentifier e chiave di confronto col db esterno
			if(!currItem.invalid()) {
				// The identifier becomes both the SIS identifier used for the user lookup below
				// and the key value.
				currItem.setIdentificatoreSIS(currItem.getIdentifier());
				currItem.setKeyValue(currItem.getIdentifier());
			}

			// set plate per mezzi, firstname e lastname per persone
			if (importVehicles) {
				if(!currItem.invalid())
					currItem.setPlate(currItem.getPlate());
				
				if(!currItem.invalid())
					currItem.setBrand(currItem.getBrand());
				
				if(!currItem.invalid())
					currItem.setModel(currItem.getModel());
				
			} else {
				if(!currItem.invalid())
					currItem.setLastname( currItem.getLastname());

				if(!currItem.invalid())
					currItem.setFirstname( currItem.getFirstname());

			}

			// *********************************************************
			//          COMPANY
			// *********************************************************
			// costruisce l'id dalla company
			if(!currItem.invalid()) {
				// The lookup is given the current id together with the company name and
				// description, and its result replaces the id.
				currItem.setWsmCompanyId(WForceWsmDbManager.getIdFromCompanyName(
						currItem.getWsmCompanyId(),
						currItem.getCompany(),
						currItem.getCompanyDescription(),
						true, true, wsm, _logger));
			}
			
			// Any negative id counts as a missing company. This check runs even when an earlier
			// step already marked the record invalid.
			if (currItem.getWsmCompanyId() < 0) {
				currItem.setInvalid(true,"Company:" + currItem.getCompany() + " does not exist.");
			}

			// *********************************************************
			//              TIPO UTENTE
			// *********************************************************
			if (!currItem.invalid()) {
				// dobbiamo gestire external con external-company
				if (importExternalUsers) {

					// Each import type sets a pair of constants: external users 29/4, vehicles
					// 30/3, internal users 28/1. The first of the pair also selects the functional
					// and organizational structures further down.
					currItem.setWsmUserTypeConst(29);

					currItem.setWsmPerifUserType(4);
					currItem.setWsmExternalCompanyId( WForceWsmDbManager.getIdFromCompanyName(
							currItem.getWsmCompanyId(),
							currItem.getExternal_company(),
							currItem.getExternal_companyDescription(),
							false, true, wsm, _logger));
					// Only exactly -1 marks the external company as missing here, while the
					// company check above rejects any negative value.
					if (currItem.getWsmExternalCompanyId() == -1) {
						currItem.setInvalid(true,"External Company does not exist and is not be created.");
					}

				} else if (importVehicles) {

					currItem.setWsmUserTypeConst(30);
					currItem.setWsmPerifUserType(3);
					if(!currItem.invalid()) {
						// Vehicles also need a typology and a fuel mask. Either helper can mark
						// the record invalid, and the fuel helper is skipped if typology fails.
						setVehicleTypology(currItem);
					}
					if(!currItem.invalid()) {
						setVehicleFuel(currItem);
					}

				} else {
					// if simple internal user
					currItem.setWsmUserTypeConst(28);

					currItem.setWsmPerifUserType(1);

				}
			}
			
			// *********************************************************
			//              SELEZIONE UTENTE DA SIS IDENTIFIER
			// *********************************************************
			if(!currItem.invalid()) {
				// Finds the existing user by SIS identifier, scoped by company, external company
				// and user type constant.
				currItem.set_userBean(WForceWsmDbManager.getBeanFromUserIdentifier(
						currItem.getIdentificatoreSIS(),
						currItem.getWsmCompanyId(),
						currItem.getWsmExternalCompanyId(),
						currItem.getWsmUserTypeConst(), _cfg, wsm, _logger));
			}
			
			// *********************************************************
			//              USER ID
			// *********************************************************
			if(!currItem.invalid())
				currItem.setWsmUserId(currItem.get_userBean()!= null ? currItem.get_userBean().getId() : -1);

			// *********************************************************
			//              PHOTO ID
			// *********************************************************
			if(!currItem.invalid())
				currItem.setWsmImageId(currItem.get_userBean()!= null ? currItem.get_userBean().getImageId() : 0);

			// inDb follows the user id, so -1 means the record is handled as a user not yet in the
			// database.
			if (currItem.getWsmUserId() == -1)
				currItem.setInDb(false);
			else
				currItem.setInDb(true);

			// *********************************************************
			//              USER TYPE
			// *********************************************************
			// risolvo il tipo di utente di appartenenza
			if(!currItem.invalid())
				currItem.setWsmUserTypeId(WForceWsmDbManager.getUserTypeIdFromUserTypeName(
					currItem.getUserType(), _logger));

			// risoluzione del resto degli ID collegati
			if(!currItem.invalid()) {
				// The site is trimmed before lookup, and a site missing from the database is only
				// created when site.createIfNotExists matched boolean.true in setParameters.
				currItem.setWsmSiteId(WForceWsmDbManager.getIdFromSiteName(
					currItem.getSite().trim(),
					createSiteIfNotExists,
					wsm,_logger));

				// Department and location are looked up only when given, and location uses the
				// department id resolved just before. The order of these two steps therefore
				// matters.
				if (!StringUtils.isEmptyString(currItem.getDepartment())) {
					// pu' essere settato a null se non obbligatorio
					currItem.setWsmDepartmentId(WForceWsmDbManager.getIdFromDepartmentName(
						currItem.getDepartment(),
						currItem.getDepartmentDescription(),
						currItem.getWsmCompanyId(),
						createDepartmentIfNotExists,
						wsm,_logger));
				}

				if (!StringUtils.isEmptyString(currItem.getLocation())) {
					// pu' essere settato a null se non obbligatoria
					currItem.setWsmLocationId(WForceWsmDbManager.getIdFromLocationName(
						currItem.getLocation(),
						currItem.getLocationDescription(),
						currItem.getWsmCompanyId(), currItem
								.getWsmDepartmentId(),
						createLocationIfNotExists,
						wsm,_logger));
				}

				currItem.setWsmLayerId(WForceWsmDbManager.getIdFromLayerName(
					currItem.getLayer(),_logger));

				currItem.setWsmFieldProfileId(
					WForceWsmDbManager.getIdFromFieldProfileName(
						currItem.getFieldProfileName(),
						_logger));

				// A failing format lookup yields -1 for that slot and does not invalidate the
				// record. The same holds for the other two formats.
				try {
					currItem.setWsmFormatId1(
						WForceWsmDbManager.getFormatIdFromFormatName(
							currItem.getCardFormat1(), _logger));
				} catch (Exception e1) {
					currItem.setWsmFormatId1(-1);
				}

				try {
					currItem.setWsmFormatId2(
						WForceWsmDbManager.getFormatIdFromFormatName(
							currItem.getCardFormat2(), _logger));
				} catch (Exception e1) {
					currItem.setWsmFormatId2(-1);
				}
				try {
					currItem.setWsmFormatId3(
						WForceWsmDbManager.getFormatIdFromFormatName(
							currItem.getCardFormat3(), _logger));
				} catch (Exception e1) {
					currItem.setWsmFormatId3(-1);
				}

				// enable
				if (currItem.getFlagEnabled() != null) {
					// Flag strings are compared with config boolean.true and boolean.false
					// (defaults "1" and "0"). A value matching neither, such as "yes", leaves the
					// flag unchanged, and a null value means enabled.
					if (currItem.getFlagEnabled().trim().equals(
							_cfg.getProperty("boolean.true", "1")))
						currItem.setEnabled( true);
					else if (currItem.getFlagEnabled().trim().equals(
							_cfg.getProperty("boolean.false", "0")))
						currItem.setEnabled( false);

				} else
					currItem.setEnabled(true);

				// export
				if (currItem.getExport() != null) {
					// Same rule as enabled: a null value means export, and an unmatched value
					// leaves the flag untouched.
					if (currItem.getExport().trim().equals(
							_cfg.getProperty("boolean.true", "1")))
						currItem.setExportFlag( true);
					else if (currItem.getExport().trim().equals(
							_cfg.getProperty("boolean.false", "0")))
						currItem.setExportFlag( false);

				} else
					currItem.setExportFlag(true);

				// gestione visitabilita'
				if (importVehicles) {
					// Vehicles never get visitability. For people, true gives policy 2, MERGE
					// gives 1, false gives 0, and null gives 2.
					currItem.setVisitabilityFlag( false);
					currItem.setVisitabilityPolicy( 0);
				} else {
					if (currItem.getManageVisitability() != null) {
						if (currItem.getManageVisitability().trim().equals(
								_cfg.getProperty("boolean.true", "1"))) {
							currItem.setVisitabilityFlag( true);
							currItem.setVisitabilityPolicy( 2);
						} else if (currItem.getManageVisitability().trim()
								.equals(_cfg.getProperty("visitability.merge",
										"MERGE"))) {
							currItem.setVisitabilityFlag( true);
							currItem.setVisitabilityPolicy( 1);
						} else if (currItem.getManageVisitability().trim()
								.equals(_cfg.getProperty("boolean.false", "0"))) {
							currItem.setVisitabilityFlag( false);
							currItem.setVisitabilityPolicy( 0);
						}
					} else {
						currItem.setVisitabilityFlag( true);
						currItem.setVisitabilityPolicy( 2);
					}
				}

				// photo
				if (currItem.getManagePhoto() != null) {
					// Unlike the other flags, a missing photo value defaults to false.
					if (currItem.getManagePhoto().trim().equals(
							_cfg.getProperty("boolean.true", "1")))
						currItem.setPhotoFlag( true);
					else if (currItem.getManagePhoto().trim().equals(
							_cfg.getProperty("boolean.false", "0")))
						currItem.setPhotoFlag(false);

				} else
					currItem.setPhotoFlag(false);

				//ManageCards
				if (currItem.getManageCards() == null
					|| currItem.getManageCards().trim().equals(
						_cfg.getProperty("boolean.true", "1"))) {
					// The temporary-card check runs when ManageCards is null or true. Cards are
					// looked up through the Wsm connection.
					currItem.setHasTemporaryCards(wsm);
					String finalValue = _cfg.getProperty("ManageCards.RaiseErrorOn.TemporaryCardFound", "true");
					if(currItem.hasTemporaryCards()) {
						// Boolean.valueOf is true only for "true" in any case, so any other config
						// value just logs and lets the record continue.
						if (Boolean.valueOf(finalValue)) {
							// This is a plain Exception, so it reaches the general catch at the
							// end, which logs it as an error and marks the record invalid.
							throw new Exception("User " + currItem.get_userBean().getIdentifier() + " has a temporary card: record will be not managed.");
						}
						else
							_logger.debug("User " + currItem.get_userBean().getIdentifier() + " has a temporary card: its cards will be not managed.");
					}

				}

				//CardsFlag
				if (currItem.getManageCards() != null) {
					// Null means cards are managed. An unmatched value leaves the existing cards
					// flag as it was.
					if (currItem.getManageCards().trim().equals(
							_cfg.getProperty("boolean.true", "1")))
						currItem.setCardsFlag(true);
					else if (currItem.getManageCards().trim().equals(
							_cfg.getProperty("boolean.false", "0")))
						currItem.setCardsFlag(false);

				} else
					currItem.setCardsFlag(true);

				// solo se cardsflag e' true:
				if(currItem.isCardsFlag()) {

				//ReplaceCards
				String booleanString = currItem.getReplaceCards();
				// Replacing cards is the default: only a value equal to boolean.false turns it
				// off, and null or any other text turns it on.
				if (booleanString == null
						|| !booleanString.trim().equals(
								_cfg.getProperty("boolean.false", "0")))
					currItem.setReplaceCardsFlag( true);
				else
					currItem.setReplaceCardsFlag( false);

					// REPLACE (from cardFormats.replace) gives format policy 2. Null or any other
					// value gives 1.
					if (currItem.getManageCardFormats() != null
						&& currItem.getManageCardFormats().trim().equals(
							_cfg.getProperty("cardFormats.replace", "REPLACE")))

						currItem.setCardFormatsPolicy( 2);
					else
						currItem.setCardFormatsPolicy( 1);
				}

				if (currItem.getManageAuthorization()!= null) {
					// Authorization policies: true→2, false→0, OPTIONAL→3, MERGE→1, OWNERSHIP→4
					// (also sets the suffix), WHENISEMPTY→5. Null gives flag true with policy 2,
					// and an unmatched string changes nothing.
					if (currItem.getManageAuthorization().trim().equals(
							_cfg.getProperty("boolean.true", "1"))) {

						currItem.setAuthorizationFlag( true);
						currItem.setAuthorizationPolicy( 2);

					} else if (currItem.getManageAuthorization().trim().equals(
							_cfg.getProperty("boolean.false", "0"))) {
						currItem.setAuthorizationFlag( false);
						currItem.setAuthorizationPolicy( 0);

					} else if (currItem.getManageAuthorization().trim().equals(
							_cfg.getProperty("authorization.optional",
									"OPTIONAL"))) {
						currItem.setAuthorizationFlag( true);
						currItem.setAuthorizationPolicy( 3);
					} else if (currItem.getManageAuthorization().trim().equals(
							_cfg.getProperty("authorization.merge", "MERGE"))) {
						currItem.setAuthorizationFlag( true);
						currItem.setAuthorizationPolicy( 1);

					} else if (currItem.getManageAuthorization().trim().equals(
							_cfg
									.getProperty("authorization.ownership",
											"OWNERSHIP"))) {
						currItem.setAuthorizationFlag( true);
						currItem.setAuthorizationPolicy( 4);
						// The config suffix overrides the record's own only when
						// authorization.ownership.suffix is set. Otherwise the current suffix is
						// kept.
						currItem.setOWNERSHIP_SUFFIX(_cfg.getProperty(
								"authorization.ownership.suffix",currItem.getOWNERSHIP_SUFFIX()));

					} else if (currItem.getManageAuthorization().trim().equals(
							_cfg.getProperty("authorization.whenisempty",
									"WHENISEMPTY"))) {

						currItem.setAuthorizationFlag( true);
						currItem.setAuthorizationPolicy( 5);
					}
				} else {
					currItem.setAuthorizationFlag( true);
					currItem.setAuthorizationPolicy( 2);
				}


				// ************************************* 
				//  ALTERNATIVE PIN
				// ************************************* 
				// risolviamo il flag che dice se popolo il pin
				if(currItem.getAlternativesAuthorizationEnabled()!=null) {
					// Left untouched when null or when it matches neither boolean string.
					if (currItem.getAlternativesAuthorizationEnabled().trim().equals(
							_cfg.getProperty("boolean.true", "1"))) {
						currItem.setAlternativesEnabled( true);

					} else if (currItem.getAlternativesAuthorizationEnabled().trim().equals(
							_cfg.getProperty("boolean.false", "0"))) {
						currItem.setAlternativesEnabled( false);

					}
				}
				// Same mapping as the main authorization, without WHENISEMPTY. OWNERSHIP here
				// writes the same shared suffix field.
				if (currItem.getManageAlternativeAuthorization()!= null) {
					if (currItem.getManageAlternativeAuthorization().trim().equals(
							_cfg.getProperty("boolean.true", "1"))) {

						currItem.setAlternativeAuthorizationFlag( true);
						currItem.setAlternativeAuthorizationPolicy( 2);

					} else if (currItem.getManageAlternativeAuthorization().trim().equals(
							_cfg.getProperty("boolean.false", "0"))) {
						currItem.setAlternativeAuthorizationFlag( false);
						currItem.setAlternativeAuthorizationPolicy( 0);

					} else if (currItem.getManageAlternativeAuthorization().trim().equals(
							_cfg.getProperty("authorization.optional",
									"OPTIONAL"))) {
						currItem.setAlternativeAuthorizationFlag( true);
						currItem.setAlternativeAuthorizationPolicy( 3);
					} else if (currItem.getManageAlternativeAuthorization().trim().equals(
							_cfg.getProperty("authorization.merge", "MERGE"))) {
						currItem.setAlternativeAuthorizationFlag( true);
						currItem.setAlternativeAuthorizationPolicy( 1);

					} else if (currItem.getManageAlternativeAuthorization().trim().equals(
							_cfg
									.getProperty("authorization.ownership",
											"OWNERSHIP"))) {
						currItem.setAlternativeAuthorizationFlag( true);
						currItem.setAlternativeAuthorizationPolicy( 4);
						currItem.setOWNERSHIP_SUFFIX(_cfg.getProperty(
								"authorization.ownership.suffix",currItem.getOWNERSHIP_SUFFIX()));

					}
				} else {
					currItem.setAlternativeAuthorizationFlag( true);
					currItem.setAlternativeAuthorizationPolicy( 2);
				}


				// risolve i functional & organizational
				if(!currItem.invalid()) {
					// The structure ids depend on the company and the user type constant set
					// earlier, and the shared maps are passed in for the database layer to use.
					currItem.setWsmFunctionalId(WForceWsmDbManager.getFunctionalStructureId(
						currItem.getWsmCompanyId(),
						currItem.getWsmUserTypeConst(),
						wsm, _logger, functStruct));
				}

				if(!currItem.invalid()) {
					currItem.setWsmOrganizationalId(WForceWsmDbManager.getOrganizationalStructureId(
						currItem.getWsmCompanyId(),
						currItem.getWsmUserTypeConst(),
						wsm, _logger, orgStruct));
				}

				// Fields are loaded only when both structure ids are non-negative. If either is
				// negative, this whole block, including manageFunctionalsAndOrganizationals, is
				// skipped.
				if ((currItem.getWsmFunctionalId() >= 0)
						&& (currItem.getWsmOrganizationalId() >= 0)) {
					// inizializzo i fields dei functional o organizational attraverso
					// l'id
					// dello struttura
					if(!currItem.invalid()) {
						currItem.setOrganizationalFields(WForceWsmDbManager.getFields(
							currItem.getWsmOrganizationalId(),
							currItem.getWsmCompanyId(),
							_logger, orgStruct));
					}
					if(!currItem.invalid()) {
						currItem.setFunctionalFields(WForceWsmDbManager.getFields(
							currItem.getWsmFunctionalId(),
							currItem.getWsmCompanyId(),_logger, functStruct));
					}

					try {
						// risolve gli id e i valori dei functional e organizational
						if(!currItem.invalid())
							currItem.manageFunctionalsAndOrganizationals(_isFirst); // dovrebbe riempire gli id relativi ai custom field presenti
					} catch (Exception e2) {
					    // The invalid message carries the message, the cause and the printed stack
					    // trace so the failing custom field can be traced.
					    currItem.setInvalid(true,
							e2.getMessage() + " " + e2.getCause() + " "
									+ ArrayUtils.printArray(e2.getStackTrace()));
					    _logger.error("Error Managing Org & Funct", e2);

					}

				}


				// ************************************* 
				//  PIN
				// ************************************* 
				// dobbiamo scinderli per il separatore e controllare che le autorizzazioni
				// esistano
				if (currItem.isAuthorizationFlag() && !currItem.invalid()) {
					// scindiamo le funzionalita'
					String separ = _cfg.getProperty("Authorization.separator", ",");
					// An empty separator falls back to a comma. String.split reads the separator
					// as a regular expression, so characters such as | or . need escaping in
					// config.
					separ = separ.isEmpty() ? ",":separ;
					if (currItem.getAuthorization() == null || currItem.getAuthorization().trim().equals("")) {
						// An empty authorization is accepted only under the optional or ownership
						// policies. The record then gets an empty list and reset ids.
						if (currItem.getAuthorizationPolicy()!=RecordItem.AUTH_OPTIONAL && currItem.getAuthorizationPolicy()!=RecordItem.AUTH_OWNERSHIP) {
							currItem.setInvalid(true,
									"Authorization field is wrong or empty.");
						} else {
							// pin optional or ownership without the authorization field
							currItem.setAuthorizations(new String[0]);
							currItem.resetAuthorizationId();
						}
					} else {
						currItem.setAuthorizations(currItem.getAuthorization().split(separ));
						currItem.resetAuthorizationId();
						for (int i = 0; i < currItem.getAuthorizations().length ; i++) {
							// Creation is enabled only when authorization.createIfNotExists equals
							// boolean.true without case; boolean.true here defaults to "true", not
							// "1". Names are not trimmed after splitting, so "A, B" looks up " B".
							boolean createIfNotExists = _cfg.getProperty("authorization.createIfNotExists", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true","true"));
							currItem.setAuthorizationId(
								WForceWsmDbManager.getAuthIdFromAuthName(
									currItem.getAuthorizations(i),
									currItem.getSite(),
									createIfNotExists, wsm, _logger),
								i);

							if(_isFirst)
								_logger.debug("Resolving Auth: " + currItem.getAuthorizations(i) + " --> " + currItem.getAuthorizationId(i));


							// The loop does not stop at the first missing name. Every name is
							// resolved and each -1 marks the record invalid again.
							if (currItem.getAuthorizationId(i) == -1)
								currItem.setInvalid(true,
										"Authorization:" + currItem.getAuthorizations(i)
												+ " doesn't exist for Site:"
												+ currItem.getSite());
						}
					}

				}
				// Mirrors the main authorization block for the alternative field, with the same
				// separator and creation rules.
				if (currItem.isAlternativeAuthorizationFlag() && !currItem.invalid()) {
					// scindiamo le funzionalita'
					String separ = _cfg.getProperty("Authorization.separator", ",");
					separ = separ.isEmpty() ? ",":separ;
					if (currItem.getAlternative() == null || currItem.getAlternative().trim().equals("")) {
						if (currItem.getAlternativeAuthorizationPolicy()!=RecordItem.AUTH_OPTIONAL && currItem.getAlternativeAuthorizationPolicy()!=RecordItem.AUTH_OWNERSHIP) {
							currItem.setInvalid(true,
									"AlternativeAuthorization field worng or empty.");
						} else {
							// pin optional or ownership without the authorization field
							currItem.setAlternativeAuthorizations(new String[0]);
							currItem.resetAlternativeAuthorizationId();
						}
					} else {
						currItem.setAlternativeAuthorizations(currItem.getAlternative().split(separ));
						currItem.resetAlternativeAuthorizationId();
						for (int i = 0; i < currItem.getAlternativeAuthorizations().length ; i++) {
							boolean createIfNotExists = _cfg.getProperty("authorization.createIfNotExists", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true","true"));
							currItem.setAlternativeAuthorizationId(
								WForceWsmDbManager.getAuthIdFromAuthName(
									currItem.getAlternativeAuthorizations(i),
									currItem.getSite(),
									createIfNotExists, wsm, _logger),
								i);

							if(_isFirst)
								_logger.debug("Resolving Alternative Auth: " + currItem.getAlternativeAuthorizations(i) + " --> " + currItem.getAlternativeAuthorizationId(i));


							if (currItem.getAlternativeAuthorizationId(i) == -1)
								currItem.setInvalid(true,
										"Alternative Auth:" + currItem.getAlternativeAuthorizations(i)
												+ " doesn't exist for Site:"
												+ currItem.getSite());
						}
					}

				}


				// CARDS CLEAR_CODE
				if (!currItem.invalid() && currItem.getClear_code1() != null
					&& !currItem.getClear_code1().trim().equals("")) {
						// Each of the three clear codes is trimmed and checked only when
						// non-blank. The result is looked up by perif user type and stored as that
						// slot's card.
						currItem.setWsmCard1(WForceWsmDbManager.alreadyExistsClearCodeInCard(
							currItem.getClear_code1().trim(),
							currItem.getWsmPerifUserType(),
							wsm,_logger));
				}
				if (!currItem.invalid() && currItem.getClear_code2() != null
						&& !currItem.getClear_code2().trim().equals("")) {
					currItem.setWsmCard2(WForceWsmDbManager.alreadyExistsClearCodeInCard(
						currItem.getClear_code2().trim(),
						currItem.getWsmPerifUserType(),
						wsm,_logger));
				}
				if (!currItem.invalid() && currItem.getClear_code3() != null
						&& !currItem.getClear_code3().trim().equals(
								"")) {
					currItem.setWsmCard3(WForceWsmDbManager.alreadyExistsClearCodeInCard(
						currItem.getClear_code3().trim(),
						currItem.getWsmPerifUserType(),
						wsm,_logger));
				}

				// ----------------------------------
				// -- fine gestione ids
				// ----------------------------------

			} 
		} catch (TemporaryCardFoundException tcfe){
			// Expected case: logged at info, not error, and the record is marked invalid with
			// message and cause.
			_logger.info(tcfe.getMessage());
			currItem.setInvalid(true,tcfe.getMessage() + "-" + tcfe.getCause());
		}
		catch (Exception e) {
			// Any other failure, including the temporary-card exception thrown above, invalidates
			// the record instead of reaching the caller.
			_logger.error("Error Managing ", e);
			currItem.setInvalid(true,e.getMessage() + "-" + e.getCause());
		}
		return false;

	}
	
	private void setVehicleTypology(RecordItem currItem) {
		String typos;
		// A null typology leaves the numeric typology unset and the record valid.
		if( (typos = currItem.getTypology()) == null) 
			return;
		typos = typos.trim();
		
		// The typology properties have no defaults, so if one is missing its getProperty returns
		// null, equals fails, and a value meant for it ends up as "Wrong vehicle type".
		if (typos.equals(_cfg.getProperty("typology.personal_car"))) 
			currItem.setNumericTypology( (byte) 1);
		else if (typos.equals(_cfg.getProperty("typology.company_car"))) 
			currItem.setNumericTypology( (byte) 2);
		else if (typos.equals(_cfg.getProperty("typology.external_company_car"))) 
			currItem.setNumericTypology( (byte) 3);
		else 
			currItem.setInvalid(true,"Wrong vehicle type: " + typos);
		
		if(!currItem.invalid())
			_logger.debug("Typology: " + typos + " --- >" + currItem.getNumericTypology());
	}
	
	private void setVehicleFuel(RecordItem currItem) {
		String fuelString = null;
		byte fuel = 0;


		// A null or blank fuel gives mask 0, no fuel bits.
		fuelString = currItem.getFuel() == null ? null : currItem.getFuel().trim();
		if(fuelString==null || fuelString.length()==0)
			currItem.setNumericFuel(fuel);
		else {
			// scindiamo dal separatore tutti i tipi di carburante
			String fuels[] = fuelString.split(_cfg.getProperty(
							"Fuel.separator", ","));

			// Each configured fuel name maps to a bit position 0–5. If two names are configured
			// the same, the later put wins.
			Map valoriFuel = new HashMap();
			valoriFuel.put(_cfg.getProperty("fueltype.gasoline", "benzina"), new Byte((byte) 0));
			valoriFuel.put(_cfg.getProperty("fueltype.diesel", "diesel"), new Byte((byte) 1));
			valoriFuel.put(_cfg.getProperty("fueltype.methane", "metano"), new Byte((byte) 2));
			valoriFuel.put(_cfg.getProperty("fueltype.gas", "GPL"), new Byte((byte) 3));
			valoriFuel.put(_cfg.getProperty("fueltype.electric", "elettrica"), new Byte((byte) 4));
			valoriFuel.put(_cfg.getProperty("fueltype.hydrogen", "idrogeno"), new Byte((byte) 5));
			
			// ogni tipo di carburante e' un bit della maschera
			for (int j = 0; j < fuels.length ; j++) {
			
				// Pieces are trimmed, so "diesel, GPL" matches both names. Matching is
				// case-sensitive against the configured strings.
				fuels[j] = fuels[j].trim();
				Byte fuelValue = (Byte) valoriFuel.get(fuels[j]);
				if(fuelValue == null) {
					// The first unknown fuel invalidates the record and returns before numericFuel
					// is set.
					currItem.setInvalid(true,"Wrong fuel type: " + fuels[j]);
					return;
				}
				else
					_logger.debug("Fuel: " + fuels[j] + " --- >" + fuelValue);
				// Sets the fuel's bit. For "diesel,GPL", bits 1 and 3 give 2|8 = 10, and benzina
				// alone gives 1. Repeated names change nothing, and all six together give 63,
				// which fits in a byte.
				fuel = (byte) (fuel | (byte) (1 << fuelValue.byteValue()));
			}
			
			currItem.setNumericFuel(fuel);
		}
	}

	public void clean() {

	}

	public Properties get_cfg() {
		return _cfg;
	}

	/**
	 * Unlike the copy made in manage, this also refreshes the create-if-missing switches.
	 */
	public void set_cfg(Properties config) {
		_cfg = config;
		setParameters(config);
	}

	public void setParameters(Properties config) {
		// With null Properties the switches keep their current values.
		if(config==null)
			return;

		// Each switch is true only when its property equals boolean.true without case. With
		// boolean.true unset, "true" turns it on; with boolean.true=1, only "1" does.
		createSiteIfNotExists=config.getProperty("site.createIfNotExists","false").equalsIgnoreCase(config.getProperty("boolean.true","true"));
		createLocationIfNotExists=config.getProperty("location.createIfNotExists","false").equalsIgnoreCase(config.getProperty("boolean.true","true"));
		createDepartmentIfNotExists=config.getProperty("department.createIfNotExists","false").equalsIgnoreCase(config.getProperty("boolean.true","true"));
	}

}
