/*
 * Turns one imported record into resolved database identifiers and import decisions, leaving the
 * result on the record rather than in the return value. After the record's field mappings run, a
 * fixed sequence of steps resolves company, user type, existing user, department, location, site,
 * layer, field profile, card formats, string flags, authorization policies, organizational and
 * functional structures, authorizations and existing cards. Most steps are guarded by the record's
 * invalid flag, so the first failure skips most later lookups. Later steps reuse ids set by
 * earlier ones, for example the company id and the site. The Import.type setting selects the
 * vehicle, external-user or internal-user path, and two private helpers translate vehicle typology
 * and fuel.
 */
package axs.lightimport.managers;

import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.recordItems.RecordItemCommon;
import axs.lightimport.wsmDbWriter.WForceWsmDbManager;
import axs.util.ArrayUtils;
import axs.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WForceManager_Enel extends WForceManager implements Manager {

    /**
     * Always returns false: success or failure is read from the record's invalid flag and message,
     * and the resolved values from its setters. The configuration, database handle, logger and
     * create-if-missing flags it uses are not declared in this class. The step order matters,
     * because department, location and structure lookups need the company id, and authorization
     * lookups need the site.
     */
    @Override
    public boolean manageRecord(boolean debugParam, RecordItemCommon recc) {

        // The cast assumes callers pass a RecordItem; any other RecordItemCommon raises
        // ClassCastException here, before either try block.
        RecordItem rec = (RecordItem) recc;

        try {
            // A mapping failure does not return early: it marks the record invalid, and the
            // invalid guards below then skip most lookups.
            rec.manageMappings(debugParam);
        } catch (Exception e) {
            rec.setInvalid(true, "Errore Mapping :" + e.getMessage());
            _logger.error("Errore Managing Record", e);
        }

        try {
            // Matched without regard to case; any value other than VEHICLE or EXTERNAL_USER,
            // including the INTERNAL_USER default, takes the internal-user path.
            String mode = _cfg.getProperty("Import.type", "INTERNAL_USER").trim();
            boolean vehicle = mode.equalsIgnoreCase("VEHICLE");
            boolean externalCompanyUser = mode.equalsIgnoreCase("EXTERNAL_USER");
            if (!rec.invalid()) {
                // The raw identifier becomes both the SIS identifier used later to find the
                // existing user and the record's key value.
                rec.setIdentificatoreSIS(rec.getIdentifier());
                rec.setKeyValue(rec.getIdentifier());
            }
            if (vehicle) {
                if (!rec.invalid()) rec.setPlate(rec.getPlate());
                if (!rec.invalid()) rec.setBrand(rec.getBrand());
                if (!rec.invalid()) rec.setModel(rec.getModel());
            } else {
                if (!rec.invalid()) rec.setLastname(rec.getLastname());
                if (!rec.invalid()) rec.setFirstname(rec.getFirstname());
            }

            // *** Resolve COMPANY identifier ***
            if (!rec.invalid())
                rec.setWsmCompanyId(WForceWsmDbManager.getIdFromCompanyName(rec.getWsmCompanyId(), rec.getCompany(), rec.getCompanyDescription(), true, true, wsm, _logger));
            // Runs even when the record is already invalid, so a company id left negative by an
            // earlier failure also adds this message.
            if (rec.getWsmCompanyId() < 0) rec.setInvalid(true, "Company:" + rec.getCompany() + " non esistente.");

            // *** Resolve USER-TYPE (CONST) type & PERIF type***
            if (!rec.invalid()) {
                // Each path fixes a user-type constant and a peripheral user type: 29 and 4 for
                // external users, 30 and 3 for vehicles, 28 and 1 otherwise. The peripheral type
                // is later used in the card lookups.
                if (externalCompanyUser) {
                    rec.setWsmUserTypeConst(29);
                    rec.setWsmPerifUserType(4);
                    // *** Resolve External COMPANY identifier ***
                    rec.setWsmExternalCompanyId(WForceWsmDbManager.getIdFromCompanyName(rec.getWsmCompanyId(), rec.getExternal_company(), rec.getExternal_companyDescription(), false, true, wsm, _logger));
                    // Only -1 counts as a failure here, unlike the company check above, which
                    // rejects any negative id.
                    if (rec.getWsmExternalCompanyId() == -1)
                        rec.setInvalid(true, "External Company non esistente e non creata.");
                } else if (vehicle) {
                    rec.setWsmUserTypeConst(30);
                    rec.setWsmPerifUserType(3);
                    if (!rec.invalid()) {
                        // The typology and fuel helpers can mark the record invalid; the guard
                        // lets the fuel check run only when the typology was accepted.
                        setVehicleTypology(rec);
                    }
                    if (!rec.invalid()) {
                        setVehicleFuel(rec);
                    }
                } else {
                    rec.setWsmUserTypeConst(28);
                    rec.setWsmPerifUserType(1);
                }
            }

            // *** GET USER BEAN by identifier ***
            if (!rec.invalid())
                rec.set_userBean(WForceWsmDbManager.getBeanFromUserIdentifier(rec.getIdentificatoreSIS(), rec.getWsmCompanyId(), rec.getWsmExternalCompanyId(), rec.getWsmUserTypeConst(), _cfg, wsm, _logger));
            // A missing user bean gives user id -1 and image id 0, meaning the user is treated as
            // new.
            if (!rec.invalid())
                rec.setWsmUserId(rec.get_userBean() != null ? rec.get_userBean().getId() : -1);
            if (!rec.invalid())
                rec.setWsmImageId(rec.get_userBean() != null ? rec.get_userBean().getImageId() : 0);
            // Runs outside the invalid guard, so when the record was already invalid the flag
            // reflects whatever user id the record held before.
            if (rec.getWsmUserId() == -1) rec.setInDb(false);
            else rec.setInDb(true);

            if (!rec.invalid()) {
                rec.setWsmUserTypeId(WForceWsmDbManager.getUserTypeIdFromUserTypeName(rec.getUserType(), _logger));
            }

            // v_id_department stays 0 when the record has no department, and that 0 is then passed
            // to the location lookup below.
            if (!rec.invalid()) {
                // *** Resolve DEPARTMENT identifier ***
                int v_id_department = 0;
                if (!StringUtils.isEmptyString(rec.getDepartment())) {
                    v_id_department = WForceWsmDbManager.getIdFromDepartmentName(rec.getDepartment(), rec.getDepartmentDescription(), rec.getWsmCompanyId(), createDepartmentIfNotExists, wsm, _logger);
                    rec.setWsmDepartmentId(v_id_department);
                }

                // *** Resolve LOCATION identifier (& SITE) ***
                if (!StringUtils.isEmptyString(rec.getLocation())) {

                    // Uses the department id stored on the record, which is left unchanged here
                    // when the department field is empty.
                    rec.setWsmLocationId(WForceWsmDbManager.getIdFromLocationName(rec.getLocation(), rec.getLocationDescription(), rec.getWsmCompanyId(), rec.getWsmDepartmentId(), createLocationIfNotExists, wsm, _logger));
                }

                // *** Resolve SITE identifier ***
                if (!StringUtils.isEmptyString(rec.getSite())) {
                    // An explicit site name wins; otherwise the site comes from the location found
                    // by name and department.
                    rec.setWsmSiteId(WForceWsmDbManager.getIdFromSiteName(rec.getSite().trim(), createSiteIfNotExists, wsm, _logger));
                } else {
                    try {
                        // If the location lookup returns null, calling getSite throws, and the
                        // catch turns that or any other failure into an invalid record.
                        rec.setWsmSiteId(WForceWsmDbManager.getLocation(rec.getLocation(), v_id_department, _logger).getSite());
                    } catch (Exception e) {
                        _logger.error("Errore Managing Site-Location ", e);
                        rec.setInvalid(true, "Location (sede) non valida: " + rec.getLocation());
                    }
                }
            }

            if (!rec.invalid()) {
                // *** Resolve LAYER NAME & FIELD PROFILE ***
                rec.setWsmLayerId(WForceWsmDbManager.getIdFromLayerName(rec.getLayer(), _logger));

                rec.setWsmFieldProfileId(WForceWsmDbManager.getIdFromFieldProfileName(rec.getFieldProfileName(), _logger));

                // *** Resolve CardFormat NAME ***
                try {
                    // Each card-format lookup is isolated: a failure only sets that slot to -1 and
                    // does not invalidate the record.
                    rec.setWsmFormatId1(WForceWsmDbManager.getFormatIdFromFormatName(rec.getCardFormat1(), _logger));
                } catch (Exception e) {
                    rec.setWsmFormatId1(-1);
                }

                try {
                    rec.setWsmFormatId2(WForceWsmDbManager.getFormatIdFromFormatName(rec.getCardFormat2(), _logger));
                } catch (Exception e) {
                    rec.setWsmFormatId2(-1);
                }

                try {
                    rec.setWsmFormatId3(WForceWsmDbManager.getFormatIdFromFormatName(rec.getCardFormat3(), _logger));
                } catch (Exception e) {
                    rec.setWsmFormatId3(-1);
                }
                // *** Resolve ENABLED FLAG ***
                if (rec.getFlagEnabled() != null) {
                    // String flags are compared, after trimming, against the configured true and
                    // false tokens (defaults 1 and 0). A value matching neither leaves the
                    // previous enabled value unchanged, and a missing value means enabled.
                    if (rec.getFlagEnabled().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
                        rec.setEnabled(true);
                    } else if (rec.getFlagEnabled().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
                        rec.setEnabled(false);
                    }
                } else {
                    rec.setEnabled(true);
                }

                // *** manage validity dates ***
                if (rec.getValidityStart() > System.currentTimeMillis() || rec.getValidityEnd() < System.currentTimeMillis()) {
                    rec.setEnabled(false);
                }

                // *** Resolve EXPORT FLAG ***
                if (rec.getExport() != null) {
                    if (rec.getExport().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
                        rec.setExportFlag(true);
                    } else if (rec.getExport().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
                        rec.setExportFlag(false);
                    }
                } else {
                    // A missing export value defaults to true, as do visitability and card
                    // management, while a missing photo value defaults to false.
                    rec.setExportFlag(true);
                }

                // ***  Resolve VISITABILITY FLAG ***
                if (vehicle) rec.setVisitabilityFlag(false);
                else if (rec.getManageVisitability() != null) {
                    if (rec.getManageVisitability().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
                        rec.setVisitabilityFlag(true);
                    } else if (rec.getManageVisitability().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
                        rec.setVisitabilityFlag(false);
                    }
                } else {
                    rec.setVisitabilityFlag(true);
                }

                // ***  Resolve PHOTO FLAG ***
                if (rec.getManagePhoto() != null) {
                    if (rec.getManagePhoto().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
                        rec.setPhotoFlag(true);
                    } else if (rec.getManagePhoto().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
                        rec.setPhotoFlag(false);
                    }
                } else {
                    rec.setPhotoFlag(false);
                }

                // ***  Resolve Manage Card FLAG ***
                if (rec.getManageCards() == null || rec.getManageCards().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
                    rec.setHasTemporaryCards(wsm);
                    if (rec.hasTemporaryCards())
                        _logger.debug("User " + rec.get_userBean().getIdentifier() + " has a temporary card: its cards will be not managed.");
                }
                if (rec.getManageCards() != null) {
                    if (rec.getManageCards().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
                        rec.setCardsFlag(true);
                    } else if (rec.getManageCards().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
                        rec.setCardsFlag(false);
                    }
                } else {
                    rec.setCardsFlag(true);
                }

                // ***  Resolve REPLACE CARD FLAG ***
                if (rec.isCardsFlag()) {
                    String tmpRepl = rec.getReplaceCards();
                    // Cards are replaced unless the input explicitly says false; a missing or
                    // unrecognised value both mean replace.
                    if (tmpRepl != null && tmpRepl.trim().equals(_cfg.getProperty("boolean.false", "0"))) {
                        rec.setReplaceCardsFlag(false);
                    } else {
                        rec.setReplaceCardsFlag(true);
                    }
                    // Only the configured replace token (default REPLACE) replaces existing card
                    // formats; anything else, including null, keeps them.
                    if (rec.getManageCardFormats() != null && rec.getManageCardFormats().trim().equals(_cfg.getProperty("cardFormats.replace", "REPLACE"))) {
                        rec.setCardFormatsPolicy(RecordItem.CARDFORMAT_REPLACE);
                    } else {
                        rec.setCardFormatsPolicy(RecordItem.CARDFORMAT_LEAVE_EXISTING);
                    }
                }

                // ***  Resolve MANAGE AUTHORIZATION FLAG ***
                if (rec.getManageAuthorization() != null) {
                    // Each recognised token sets both the flag and the policy, and only the false
                    // token turns management off. A missing value means OVERWRITE, while an
                    // unrecognised value leaves both fields unchanged.
                    if (rec.getManageAuthorization().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
                        rec.setAuthorizationFlag(true);
                        rec.setAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);
                    } else if (rec.getManageAuthorization().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
                        rec.setAuthorizationFlag(false);
                        rec.setAuthorizationPolicy(RecordItem.AUTH_IGNORE);
                    } else if (rec.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.optional", "OPTIONAL"))) {
                        rec.setAuthorizationFlag(true);
                        rec.setAuthorizationPolicy(RecordItem.AUTH_OPTIONAL);
                    } else if (rec.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.merge", "MERGE"))) {
                        rec.setAuthorizationFlag(true);
                        rec.setAuthorizationPolicy(RecordItem.AUTH_MERGE);
                    } else if (rec.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.ownership", "OWNERSHIP"))) {
                        rec.setAuthorizationFlag(true);
                        rec.setAuthorizationPolicy(RecordItem.AUTH_OWNERSHIP);
                        // The ownership suffix comes from configuration, and the record's current
                        // suffix is used as the fallback when the property is not set.
                        rec.setOWNERSHIP_SUFFIX(_cfg.getProperty("authorization.ownership.suffix", rec.getOWNERSHIP_SUFFIX()));
                    } else if (rec.getManageAuthorization().trim().equals(_cfg.getProperty("authorization.whenisempty", "WHENISEMPTY"))) {
                        rec.setAuthorizationFlag(true);
                        rec.setAuthorizationPolicy(RecordItem.AUTH_WHENISEMPTY);
                    }
                } else {
                    rec.setAuthorizationFlag(true);
                    rec.setAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);
                }
                // ***  Resolve ALTERNATIVE AUTHORIZATION ENABLED FLAG ***
                if (rec.getAlternativesAuthorizationEnabled() != null) {
                    if (rec.getAlternativesAuthorizationEnabled().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
                        rec.setAlternativesEnabled(true);
                    } else if (rec.getAlternativesAuthorizationEnabled().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
                        rec.setAlternativesEnabled(false);
                    }
                }
                // ***  Resolve MANAGE ALTERNATIVE AUTHORIZATION FLAG ***
                if (rec.getManageAlternativeAuthorization() != null) {
                    // Accepts the true, false, OPTIONAL, MERGE and OWNERSHIP tokens; any other
                    // non-null value leaves the alternative flag and policy unchanged.
                    if (rec.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("boolean.true", "1"))) {
                        rec.setAlternativeAuthorizationFlag(true);
                        rec.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);
                    } else if (rec.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("boolean.false", "0"))) {
                        rec.setAlternativeAuthorizationFlag(false);
                        rec.setAlternativeAuthorizationPolicy(RecordItem.AUTH_IGNORE);
                    } else if (rec.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("authorization.optional", "OPTIONAL"))) {
                        rec.setAlternativeAuthorizationFlag(true);
                        rec.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OPTIONAL);
                    } else if (rec.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("authorization.merge", "MERGE"))) {
                        rec.setAlternativeAuthorizationFlag(true);
                        rec.setAlternativeAuthorizationPolicy(RecordItem.AUTH_MERGE);
                    } else if (rec.getManageAlternativeAuthorization().trim().equals(_cfg.getProperty("authorization.ownership", "OWNERSHIP"))) {
                        rec.setAlternativeAuthorizationFlag(true);
                        rec.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OWNERSHIP);
                        rec.setOWNERSHIP_SUFFIX(_cfg.getProperty("authorization.ownership.suffix", rec.getOWNERSHIP_SUFFIX()));
                    }
                } else {
                    rec.setAlternativeAuthorizationFlag(true);
                    rec.setAlternativeAuthorizationPolicy(RecordItem.AUTH_OVERWRITE);
                }
                if (!rec.invalid()) {
                    // Both structure ids are looked up per company and user-type constant using
                    // the shared structure objects.
                    rec.setWsmFunctionalId(WForceWsmDbManager.getFunctionalStructureId(rec.getWsmCompanyId(), rec.getWsmUserTypeConst(), wsm, _logger, functStruct));
                }
                if (!rec.invalid()) {
                    rec.setWsmOrganizationalId(WForceWsmDbManager.getOrganizationalStructureId(rec.getWsmCompanyId(), rec.getWsmUserTypeConst(), wsm, _logger, orgStruct));
                }
                // Fields are loaded only when both ids are non-negative. If either is negative,
                // this block is skipped without marking the record invalid.
                if ((rec.getWsmFunctionalId() >= 0) && (rec.getWsmOrganizationalId() >= 0)) {
                    if (!rec.invalid())
                        rec.setOrganizationalFields(WForceWsmDbManager.getFields(rec.getWsmOrganizationalId(), rec.getWsmCompanyId(), _logger, orgStruct));
                    if (!rec.invalid())
                        rec.setFunctionalFields(WForceWsmDbManager.getFields(rec.getWsmFunctionalId(), rec.getWsmCompanyId(), _logger, functStruct));
                    try {
                        if (!rec.invalid())
                            rec.manageFunctionalsAndOrganizationals(debugParam);
                    } catch (Exception e) {
                        // The invalid message carries the exception message, its cause and the
                        // printed stack trace.
                        rec.setInvalid(true, e.getMessage() + " " + e.getCause() + " " + ArrayUtils.printArray(e.getStackTrace()));
                        _logger.error("Errore Managing Org & Funct", e);
                    }
                }

                if (rec.isAuthorizationFlag() && !rec.invalid()) {
                    // An empty configured separator falls back to a comma. String.split reads the
                    // separator as a regular expression, and the pieces are not trimmed, so for
                    // example "A, B" yields "A" and " B".
                    String separator = _cfg.getProperty("Authorization.separator", ",");
                    separator = separator.isEmpty() ? ",":separator;
                    if (rec.getAuthorization() == null || rec.getAuthorization().trim().equals("")) {
                        // optional and ownership policies accept an empty authorization list
                        if (rec.getAuthorizationPolicy() == RecordItem.AUTH_OPTIONAL || rec.getAuthorizationPolicy() == RecordItem.AUTH_OWNERSHIP) {
                            rec.setAuthorizations(new String[]{});
                            rec.resetAuthorizationId();
                        } else {
                            rec.setInvalid(true, "Campo Authorization vuoto o errato.");
                        }
                    } else {
                        rec.setAuthorizations(rec.getAuthorization().split(separator));
                        rec.resetAuthorizationId();
                        for (int a = 0; a < rec.getAuthorizations().length; a++) {
                            // Creation is enabled only when authorization.createIfNotExists equals
                            // the configured true token, ignoring case. That token defaults to
                            // "true" here but to "1" in the flag checks above.
                            boolean createIfNotExists = _cfg.getProperty("authorization.createIfNotExists", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true", "true"));
                            // Each name is resolved against the record's site field as given, not
                            // the resolved site id.
                            rec.setAuthorizationId(WForceWsmDbManager.getAuthIdFromAuthName(rec.getAuthorizations(a), rec.getSite(), createIfNotExists, wsm, _logger), a);
                            if (debugParam)
                                _logger.debug("Resolving Auth: " + rec.getAuthorizations(a) + " --> " + rec.getAuthorizationId(a));
                            // An unresolved name marks the record invalid, but the loop still
                            // resolves the remaining names.
                            if (rec.getAuthorizationId(a) == -1)
                                rec.setInvalid(true, "Auth:" + rec.getAuthorizations(a) + " non esistente per il Sito " + rec.getSite());
                        }
                    }
                }
                if (rec.isAlternativeAuthorizationFlag() && !rec.invalid()) {
                    String separator = _cfg.getProperty("Authorization.separator", ",");
                    separator = separator.isEmpty() ? ",":separator;
                    if (rec.getAlternative() == null || rec.getAlternative().trim().equals("")) {
                        if (rec.getAlternativeAuthorizationPolicy() == RecordItem.AUTH_OPTIONAL || rec.getAlternativeAuthorizationPolicy() == RecordItem.AUTH_OWNERSHIP) {
                            rec.setAlternativeAuthorizations(new String[]{});
                            rec.resetAlternativeAuthorizationId();
                        } else {
                            rec.setInvalid(true, "Campo AlternativeAuthorization vuoto o errato.");
                        }
                    } else {
                        // Follows the same split, reset and resolve sequence as the main
                        // authorization list, but stores the results in the alternative slots.
                        rec.setAlternativeAuthorizations(rec.getAlternative().split(separator));
                        rec.resetAlternativeAuthorizationId();
                        for (int a = 0; a < rec.getAlternativeAuthorizations().length; a++) {

                            boolean createIfNotExists = _cfg.getProperty("authorization.createIfNotExists", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true", "true"));
                            rec.setAlternativeAuthorizationId(WForceWsmDbManager.getAuthIdFromAuthName(rec.getAlternativeAuthorizations(a), rec.getSite(), createIfNotExists, wsm, _logger), a);
                            if (debugParam)
                                _logger.debug("Resolving Alternative Auth: " + rec.getAlternativeAuthorizations(a) + " --> " + rec.getAlternativeAuthorizationId(a));
                            if (rec.getAlternativeAuthorizationId(a) == -1)
                                rec.setInvalid(true, "Alternative Auth:" + rec.getAlternativeAuthorizations(a) + " non esistente per il Sito " + rec.getSite());
                        }
                    }
                }
                if (!rec.invalid() && rec.getClear_code1() != null && !rec.getClear_code1().trim().equals("")) {
                    // A card code is looked up only when it is non-empty after trimming, and the
                    // trimmed code is checked for the peripheral user type set earlier.
                    rec.setWsmCard1(WForceWsmDbManager.alreadyExistsClearCodeInCard(rec.getClear_code1().trim(), rec.getWsmPerifUserType(), wsm, _logger));
                }
                if (!rec.invalid() && rec.getClear_code2() != null && !rec.getClear_code2().trim().equals("")) {
                    rec.setWsmCard2(WForceWsmDbManager.alreadyExistsClearCodeInCard(rec.getClear_code2().trim(), rec.getWsmPerifUserType(), wsm, _logger));
                }
                if (!rec.invalid() && rec.getClear_code3() != null && !rec.getClear_code3().trim().equals("")) {
                    rec.setWsmCard3(WForceWsmDbManager.alreadyExistsClearCodeInCard(rec.getClear_code3().trim(), rec.getWsmPerifUserType(), wsm, _logger));
                }

            }

        } catch (Exception e1) {
            // Any unexpected exception in the steps above ends processing and marks the record
            // invalid with its message and cause.
            _logger.error("Errore Managing ", e1);
            rec.setInvalid(true, e1.getMessage() + "-" + e1.getCause());
        }
        return false;
    }


    /**
     * Maps the trimmed typology text to 1, 2 or 3 by comparing it with the three configured
     * typology tokens. A null typology leaves the numeric value unset and the record valid, while
     * unmatched text marks the record invalid.
     */
    private void setVehicleTypology(RecordItem rec) {
        String vType = rec.getTypology();
        if (vType != null) {
            vType = vType.trim();
            if (vType.equals(_cfg.getProperty("typology.personal_car"))) {
                rec.setNumericTypology((byte) 1);
            } else if (vType.equals(_cfg.getProperty("typology.company_car"))) {
                rec.setNumericTypology((byte) 2);
            } else if (vType.equals(_cfg.getProperty("typology.external_company_car"))) {
                rec.setNumericTypology((byte) 3);
            } else {
                rec.setInvalid(true, "Tipo di veicolo sconosciuto: " + vType);
            }
            // The record may already have been invalid before this call, in which case nothing is
            // logged even after a successful match.
            if (!rec.invalid()) {
                _logger.debug("Typology: " + vType + " --- >" + rec.getNumericTypology());
            }
        }
    }

    /**
     * Builds a byte bitmap with one bit per fuel listed in the record. With the default tokens,
     * "benzina, GPL" sets bits 0 and 3, giving 1 + 8 = 9. Repeating a fuel sets the same bit
     * again, and the six bit positions 0 to 5 keep the largest value at 63.
     */
    private void setVehicleFuel(RecordItem rec) {
        String vType = rec.getFuel() != null ? rec.getFuel().trim() : null;
        byte fuelBitmap = 0;
        // A null or blank fuel skips parsing, so a numeric fuel of 0 is stored.
        if (vType != null && vType.length() > 0) {
            // The fuel separator is also a regular expression; each piece is trimmed before
            // lookup, so matching against the configured names is exact and case-sensitive.
            String[] vTypeSplit = vType.split(_cfg.getProperty("Fuel.separator", ","));
            Map fuelMap = new HashMap();
            fuelMap.put(_cfg.getProperty("fueltype.gasoline", "benzina"), new Byte((byte) 0));
            fuelMap.put(_cfg.getProperty("fueltype.diesel", "diesel"), new Byte((byte) 1));
            fuelMap.put(_cfg.getProperty("fueltype.methane", "metano"), new Byte((byte) 2));
            fuelMap.put(_cfg.getProperty("fueltype.gas", "GPL"), new Byte((byte) 3));
            fuelMap.put(_cfg.getProperty("fueltype.electric", "elettrica"), new Byte((byte) 4));
            fuelMap.put(_cfg.getProperty("fueltype.hydrogen", "idrogeno"), new Byte((byte) 5));
            for (int v = 0; v < vTypeSplit.length; v++) {
                vTypeSplit[v] = vTypeSplit[v].trim();
                Byte currentFuelType = (Byte) fuelMap.get(vTypeSplit[v]);
                if (currentFuelType == null) {
                    rec.setInvalid(true, "Tipo di carburante sconosciuto: " + vTypeSplit[v]);
                    // The first unknown fuel returns at once, so setNumericFuel is not called and
                    // no partial bitmap is stored.
                    return;
                } else {
                    _logger.debug("Fuel: " + vTypeSplit[v] + " --- >" + currentFuelType);
                    // each fuel type sets its own bit in the bitmap
                    fuelBitmap |= (1 << currentFuelType.byteValue());
                }
            }
        }
        rec.setNumericFuel(fuelBitmap);
    }

}
