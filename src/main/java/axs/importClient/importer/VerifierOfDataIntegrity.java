/*
 * Checks one DbDataStructure record against its mapped source values before import: one pass tests
 * that key fields have values, another tests value types. Both top-level methods choose the user
 * and/or card object by which mode the general configuration enables, checking
 * card-holder-employee, then employee, then card. They then add the company, external company and
 * site objects when the structure says these must be initialized. The per-object checks share the
 * static report field, which each call resets to empty, so getReport reflects only the last object
 * checked.
 */
package axs.importClient.importer;

import axs.importClient.importer.exceptions.ClientImportException;
import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.utils.ClassFieldsReflection;
import axs.importing.common.utils.SourceFieldParser;
import axs.importing.common.utils.db.DbObject;
import axs.importing.common.utils.destDbHandling.DbDataStructure;
import axs.importing.common.utils.exceptions.SpitDataException;
import axs.util.StringUtils;

import java.util.Map;

import org.apache.log4j.Logger;

public class VerifierOfDataIntegrity {

    /**
     * Holds the message from the most recent per-object check; it is empty when that check found
     * nothing to report.
     */
    private static String report;

    /*
     * The next method verifies the keys and the mandatory fields for a
     * DbDataStructure instance.
     */
    public static boolean verifyKeysAndManadatories(DbImportGeneralConfigurationBean impGenConfBean, Map propertiesMap, DbDataStructure dbDataStruct, Logger logger) {
        boolean checkPassed = true;

        // Card-holder-employee mode checks user then card; the && skips the card when the user
        // fails, so report keeps the user's message.
        if (impGenConfBean.isCardHolderEmployeeEnabled()) {
            checkPassed = verifyKeysAndManadatoriesForBeanObject(propertiesMap, dbDataStruct.user, logger) && verifyKeysAndManadatoriesForBeanObject(propertiesMap, dbDataStruct.card, logger);
        } else if (impGenConfBean.isEmployeeEnabled()) {
            checkPassed = verifyKeysAndManadatoriesForBeanObject(propertiesMap, dbDataStruct.user, logger);
        } else if (impGenConfBean.isCardEnabled()) {
            checkPassed = verifyKeysAndManadatoriesForBeanObject(propertiesMap, dbDataStruct.card, logger);
        }

        // userClass stays null when there is no user object, and is passed to the company and
        // external-company decisions below.
        Class userClass = null;
        if (dbDataStruct.user != null && dbDataStruct.user.obj != null) {
            userClass = dbDataStruct.user.obj.getClass();
        }
        if (dbDataStruct.companyHasToBeInited(userClass, impGenConfBean)) {
            // checkPassed comes first, so once a check has failed the later objects are skipped
            // and report keeps the first failure.
            checkPassed = checkPassed && verifyKeysAndManadatoriesForBeanObject(propertiesMap, dbDataStruct.company, logger);
        }

        if (dbDataStruct.extCompanyHasToBeInited(userClass, impGenConfBean, logger)) {
            checkPassed = checkPassed && verifyKeysAndManadatoriesForBeanObject(propertiesMap, dbDataStruct.externalCompany, logger);
        }

        if (dbDataStruct.siteHasToBeInited(impGenConfBean)) {
            checkPassed = checkPassed && verifyKeysAndManadatoriesForBeanObject(propertiesMap, dbDataStruct.site, logger);
        }

        return checkPassed;
    }

    /*
     * The next method verifies the data types for a DbDataStructure instance.
     */
    static boolean verifyDataTypesForBeanObject(DbImportGeneralConfigurationBean impGenConfBean, Map propertiesMap, DbDataStructure dbDataStruct, Logger logger) throws ClientImportException {
        boolean checkPassed = true;

        if (impGenConfBean.isCardHolderEmployeeEnabled()) {
            checkPassed = verifyDataTypeIntegrityForBeanObject(propertiesMap, dbDataStruct.user, logger) && verifyDataTypeIntegrityForBeanObject(propertiesMap, dbDataStruct.card, logger);
        } else if (impGenConfBean.isEmployeeEnabled()) {
            checkPassed = verifyDataTypeIntegrityForBeanObject(propertiesMap, dbDataStruct.user, logger);
        } else if (impGenConfBean.isCardEnabled()) {
            checkPassed = verifyDataTypeIntegrityForBeanObject(propertiesMap, dbDataStruct.card, logger);
        }

        Class userClass = null;
        if (dbDataStruct.user != null && dbDataStruct.user.obj != null) {
            userClass = dbDataStruct.user.obj.getClass();
        }
        if (dbDataStruct.companyHasToBeInited(userClass, impGenConfBean)) {
            // Unlike the key checks, the new check comes before checkPassed, so every required
            // object is still type-checked after an earlier failure.
            checkPassed = verifyDataTypeIntegrityForBeanObject(propertiesMap, dbDataStruct.company, logger) && checkPassed;
        }

        if (dbDataStruct.extCompanyHasToBeInited(userClass, impGenConfBean, logger)) {
            checkPassed = verifyDataTypeIntegrityForBeanObject(propertiesMap, dbDataStruct.externalCompany, logger) && checkPassed;
        }

        if (dbDataStruct.siteHasToBeInited(impGenConfBean)) {
            checkPassed = verifyDataTypeIntegrityForBeanObject(propertiesMap, dbDataStruct.site, logger) && checkPassed;
        }

        return checkPassed;
    }

    /**
     * The next method verifies the mandatory fields for all the fields mapped
     * from the input source..
     */
    static boolean verifyKeysAndManadatoriesForBeanObject(Map propertiesMap, DbObject dbObject, Logger logger) {
        boolean checkPassed = true;
        report = "";

        // An object that declares no import keys passes at once, leaving report empty.
        if ( dbObject.obj.importKeys().length == 0 ) {
          return true;
        }

        for (int j = 0, len = dbObject.mappings.length; j < len; j++) {

            // Only mappings flagged as primary key are examined; null entries in the mapping array
            // are skipped.
            if (dbObject.mappings[j] != null && dbObject.mappings[j].isPrimaryKey) {
                // The key value is found into the current record from the
                // source table!
                Object value = null;
                // A constant source yields its literal value; otherwise the source column is
                // looked up in propertiesMap by its upper-cased name.
                if (SourceFieldParser.isAconst(dbObject.mappings[j].sourceField)) {// constant
                    value = SourceFieldParser.getConst(dbObject.mappings[j].sourceField);
                } else {// column
                    value = propertiesMap.get(dbObject.mappings[j].sourceField.toUpperCase());
                }

                // A key fails when its source is the axs_no_source_value_axs marker, when no value
                // is found, or when the value is blank after trimming.
                if ((dbObject.mappings[j].sourceField.equals("axs_no_source_value_axs")) || value == null || ((String) value).trim().equals("")) {
                    checkPassed = false;
                    // Missing or blank values are shown as NULL; a marker-sourced key that does
                    // have a value shows that value.
                    String displayValue = "NULL";
                    if (value != null && !((String) value).trim().equals("")) {
                        displayValue = value.toString();
                    }
                    String classProp = StringUtils.getClassName(dbObject.obj.getClass()) + " -> invalid data association for (mandatory) field (" + dbObject.mappings[j].propertyName + ") -> source: " + dbObject.mappings[j].sourceField + " -> value:" + displayValue;
                    // Without a logger the message goes to standard error instead.
                    if (logger == null) {
                        System.err.println(classProp);
                    } else {
                        logger.warn(classProp);
                    }
                    // Only the first failing key is recorded, since the loop stops right after
                    // this.
                    report = classProp;
                    // In case checkPassed = false the next code will be not
                    // executed!
                    break;
                }
            }
        }
        return checkPassed;
    }

    /**
     * The next method verifies the data types for all fields mapped from the
     * input source.
     *
     * @throws ClientImportException
     */
    static boolean verifyDataTypeIntegrityForBeanObject(Map propertiesMap, DbObject dbObject, Logger logger) throws ClientImportException {

        boolean checkPassed = true;
        report = "";

        try {
            // A false result from verifyTypes fails the check without setting report; only a
            // SpitDataException fills report, and it is rethrown as ClientImportException with the
            // same message.
            if (!ClassFieldsReflection.verifyTypes(dbObject, propertiesMap, logger)) {
                checkPassed = false;
            }
        } catch (SpitDataException e) {
            report = "Type Error (invalid data source) -> " + e.getMessage();
            throw new ClientImportException("Type Error (invalid data source) -> " + e.getMessage());
        }
        return checkPassed;
    }

    /**
     * @return the report
     */
    public static String getReport() {
        // Returns whatever the last per-object check or setReport left here.
        return report;
    }

    /**
     * @param report
     *            the report to set
     */
    public static void setReport(String report) {
        VerifierOfDataIntegrity.report = report;
    }
}
