/*
 * Decides whether two values are equal according to what kind of value they are. equals first
 * handles nulls. Arrays then go element by element through compareObjectsForEquality, which calls
 * equals again for non-simple elements. Pairs of AuthorizationsList use their own comparison,
 * classes whose names contain BEAN are compared property by property through introspection,
 * StructureAttribute pairs get a type and attribute check, and anything else falls to
 * Object.equals. Separate helpers compare UserTechnology arrays ignoring order and
 * AddressBookEntry objects treating null and empty strings alike. verifyObjectTypes fills the
 * static ClassFieldsReflection state that getFieldFromName then reads, so it must run first.
 */
package axs.lightimport.utils;

import axs.importing.common.utils.ClassFieldsReflection;
import axs.importing.common.utils.StringUtilities;
import axs.importing.common.utils.db.DbObject;
import axs.importing.common.utils.exceptions.SpitDataException;
import axs.importing.common.utils.types.TypesUtilities;
import axs.util.StringUtils;
import axs.wsm.beans.AddressBookEntry;
import axs.wsm.beans.AuthorizationsList;
import axs.wsm.beans.StructureAttribute;
import axs.wsm.beans.UserTechnology;
import axs.xatlas.types.UserAttributeValue;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Map;

import org.apache.log4j.Logger;

public class ObjectUtilities {

    /**
     * The order of the checks matters. The null checks come first so that later helpers can call
     * getClass on both values. Arrays are tested before AuthorizationsList, beans before
     * structures, and only values that match none of these reach Object.equals. Example: two
     * distinct int[]{1, 2} objects fail the identity check, are both arrays, and compareArrays
     * returns true.
     */
    public static boolean equals(Object obj1, Object obj2, Logger log) throws SpitDataException {
        boolean result = true;

        if (obj1 == obj2) {
            result = true; // they are the same object
        } else {

            // Exactly one value is null. Both null was already caught by the identity check, so
            // past this branch both values are non-null.
            if (obj1 == null && obj2 != null || obj1 != null && obj2 == null) {
                result = false;
            }
            else if (atLeastOneIsAnArray(obj1, obj2)) {
                // An array against a non-array is never equal, whatever the elements.
                if (onlyOneIsAnArray(obj1, obj2))
                    result = false; // an array with an object is not equals
                else
                    result = compareArrays(obj1, obj2, log);
            } else if (atLeasOneIsAuthList(obj1, obj2, log)) {
                if (onlyOneIsAuthList(obj1, obj2, log))
                    result = false; // an AuthList with an object is not equals
                else
                    result = AuthorizationsList.compareAuthsLists((AuthorizationsList) obj1, (AuthorizationsList) obj2);

            } else if (areAbeans(obj1, obj2)) {
                result = compareBeansForEquality(obj1, obj2, log);

            } else if (areStructures(obj1, obj2)) {
                result = compareStructures(obj1, obj2, log);

            } else {
                // Fallback for values of no special kind: the class's own equals decides, which
                // means identity for classes that do not override it.
                result = obj1.equals(obj2);

            }
        }
        return result;
    }


    /**
     * Callers must pass two StructureAttribute values, as equals does after areStructures, or the
     * casts fail. The attribute arrays are compared only when the structure types match, so a type
     * mismatch returns false without touching them.
     */
    public static boolean compareStructures(Object obj1, Object obj2, Logger log) throws SpitDataException {
        StructureAttribute struct1 = (StructureAttribute) obj1;
        StructureAttribute struct2 = (StructureAttribute) obj2;
        boolean founded = true;
        //1) type equality check
        founded = (struct1.getStructureType() == struct2.getStructureType());

        if (founded) {
            //2) attribute equality check
            founded = equalsUserAttributes(struct1.getAttributes(), struct2.getAttributes(), log);
        }
        return founded;
    }


    /**
     * Compares the two arrays ignoring order. Each element's toString is taken, both string arrays
     * are sorted, and the sorted arrays are compared position by position. Example: [A, B] against
     * [B, A] sorts to [A, B] on both sides and returns true. [A, A, B] against [A, B, B] returns
     * false, because duplicates count. Elements must be non-null, since toString is called on each
     * one.
     */
    public static boolean compareUserTechologies(UserTechnology[] obj1, UserTechnology[] obj2, Logger log) {
        // ***********************************************************
        // supporta null, quindi andiamo a verificare se uno dei due
        // e' a null
        // ***********************************************************
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 == null && obj2 != null) {
            return false;
        } else if (obj1 != null && obj2 == null) {
            return false;
        }
        // ******************************************************************
        // confronto quantita' oggetti
        // ******************************************************************
        if (obj1.length != obj2.length) {
            return false;
        }
        // ******************************************************************
        // se siamo qui significa che le dimensioni degli array sono uguali
        // ******************************************************************
        String[] arr1 = new String[obj1.length];
        String[] arr2 = new String[obj2.length];
        for (int i = 0; i < obj1.length; i++) {
            arr1[i] = obj1[i].toString();
            arr2[i] = obj2[i].toString();
        }
        // ******************************************************************
        // riordino gli array
        // ******************************************************************
        java.util.Arrays.sort(arr1);
        java.util.Arrays.sort(arr2);

        return java.util.Arrays.equals(arr1, arr2);//confrono gli array
    }


    /**
     * Unlike compareUserTechologies, this comparison is positional: element i of one array is
     * compared only with element i of the other. Two null arrays, or null entries at the same
     * index, count as equal. Non-null entries must have the same type, and then their toString
     * results must match after trimming.
     */
    private static boolean equalsUserAttributes(UserAttributeValue[] obj1, UserAttributeValue[] obj2, Logger log) {
        // ***********************************************************
        // supporta null, quindi andiamo a verificare se uno dei due
        // e' a null
        // ***********************************************************
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 == null && obj2 != null) {
            return false;
        } else if (obj1 != null && obj2 == null) {
            return false;
        }
        // ******************************************************************
        // confronto quantita' oggetti
        // ******************************************************************
        if (obj1.length != obj2.length) {
            return false;
        }
        // ******************************************************************
        // se siamo qui significa che le dimensioni degli array sono uguali
        // ******************************************************************
        for (int i = 0; i < obj2.length; i++) {
            // *****************************************************
            // confrontiamo se uno dei due e' nullo
            // *****************************************************
            if (obj1[i] == null && obj2[i] != null) {
                return false;
            } else if (obj1[i] != null && obj2[i] == null) {
                return false;
            } else if (obj1[i] != null && obj2[i] != null) {
                //lanciamo il confronto UserAttributes;
                UserAttributeValue attsDest = obj1[i];
                UserAttributeValue attsSource = obj2[i];
                // *****************************************************
                // controlliamo se gli attributi hanno il
                // type differente
                // *****************************************************
                if (attsDest.getType() != attsSource.getType()) {
                    return false;
                } else if (attsDest != null && attsSource != null) {
                    // *****************************************************
                    // confrontiamo gli attributi
                    // *****************************************************
                    if (attsDest.toString() != null && attsSource.toString() == null) {
                        return false;
                    } else if (attsDest.toString() == null && attsSource.toString() != null) {
                        return false;
                    } else if (attsDest.toString() != null && attsSource.toString() != null) {
                        // Surrounding whitespace is ignored but case is not, so abc followed by a
                        // space equals abc, while Abc does not.
                        if (!attsDest.toString().trim().equals(attsSource.toString().trim())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private static boolean areStructures(Object obj1, Object obj2) {
        boolean founded = false;
        if (obj1 instanceof StructureAttribute && obj2 instanceof StructureAttribute) {
            founded = true;
        }
        return founded;
    }

    /**
     * Both objects are treated as beans when their class names contain "BEAN".
     */
    private static boolean areAbeans(Object obj1, Object obj2) {
        boolean founded = false;

        // The check runs on the upper-cased name from StringUtils.getClassName, so it ignores
        // case. obj2 is checked only when obj1 qualifies, so both must match.
        if (StringUtilities.isInString(StringUtils.getClassName(obj1.getClass()).toUpperCase(), "BEAN")) {
            founded = StringUtilities.isInString(StringUtils.getClassName(obj2.getClass()).toUpperCase(), "BEAN");
        }
        return founded;
    }

    /**
     * The lengths must match first. Then elements at the same index go through
     * compareObjectsForEquality, and the loop stops at the first mismatch because result is part
     * of its condition. Array.get boxes primitive elements, so primitive arrays are handled too.
     * Example: {1, 2, 3} against {1, 5, 3} stops at index 1 and returns false.
     */
    private static boolean compareArrays(Object obj1, Object obj2, Logger log) throws SpitDataException {
        int arraySize1 = Array.getLength(obj1);
        int arraySize2 = Array.getLength(obj2);
        boolean result;

        if (arraySize1 != arraySize2) {
            log.debug("the two arrays have different length");
            result = false;
        } else {
            result = true;
            for (int i = 0; i < arraySize1 && result; i++) {
                Object value1 = Array.get(obj1, i);
                Object value2 = Array.get(obj2, i);
                result = compareObjectsForEquality(value1, value2, log);
                if (!result) {
                    log.debug("these locations are different: (1) " + value1 + " - (2) " + value2);
                }
            }
        }
        return result;
    }

    /**
     * Called only after atLeasOneIsAuthList returned true, so false here means both values are
     * AuthorizationsList and the casts in equals succeed.
     */
    private static boolean onlyOneIsAuthList(Object obj1, Object obj2, Logger log) {
        boolean result;
        result = obj1 instanceof AuthorizationsList && !(obj2 instanceof AuthorizationsList) ||
                !(obj1 instanceof AuthorizationsList) && obj2 instanceof AuthorizationsList;
        if (result) {
            log.debug("only one is an AuthList");
        } else {
            log.debug("both are AuthLists");
        }
        return result;
    }

    private static boolean atLeasOneIsAuthList(Object obj1, Object obj2, Logger log) {
        // obj1 must be non-null here because of the getClass call; the earlier null checks in
        // equals guarantee this.
        log.debug("obj1 is " + obj1 + "\n and its class is " + obj1.getClass());
        return obj1 instanceof AuthorizationsList || obj2 instanceof AuthorizationsList;
    }

    /**
     * A null value counts as not being an array.
     */
    private static boolean atLeastOneIsAnArray(Object obj1, Object obj2) {
        boolean isArray1 = false;
        boolean isArray2 = false;

        if (obj1 != null)
            isArray1 = obj1.getClass().isArray();

        if (obj2 != null)
            isArray2 = obj2.getClass().isArray();

        return isArray1 || isArray2;
    }

    /**
     * A null value counts as not being an array, so a null against an array yields true here.
     */
    private static boolean onlyOneIsAnArray(Object obj1, Object obj2) {
        boolean isArray1 = false;
        boolean isArray2 = false;

        if (obj1 != null)
            isArray1 = obj1.getClass().isArray();
        if (obj2 != null)
            isArray2 = obj2.getClass().isArray();

        return isArray1 && !isArray2 || !isArray1 && isArray2;
    }

    /**
     * It compares the two objects (unless the recursively) and returns a boolean.
     * Before using it you should be sure the two objects have the same type.
     */
    public static boolean compareObjectsForEquality(Object object1, Object object2, Logger log) throws SpitDataException {
        log.debug(object1 + "   " + object2);
        // Exactly one null gives false and two nulls give true, so below this point both values
        // are non-null.
        if (object1 == null ^ object2 == null)
            return false;
        else if (object1 == null && object2 == null)
            return true;

        Class aClass = object1.getClass();
        // The runtime classes must be identical, so Integer 1 against Long 1 returns false, and so
        // does a subclass instance against a superclass instance with the same content.
        if (!aClass.equals(object2.getClass())) {
            return false;
        } else if (object1 == null ? object2 != null :
                (TypesUtilities.isSimpleType(aClass) ? !object1.equals(object2) : !equals(object1, object2, log)))
            return false;

        return true;
    }


    /**
     * It returns the Field of the ClassFieldsReflection object basing on the xml field name.
     *
     * @return the Field found.
     */
    public static Field getFieldFromName(String name, Field[] fields) {
        Field field = null;
        for (int i = 0; i < ClassFieldsReflection.getHowManyFields(); i++) {
            if (fields[i].getName().equals(name)) {
                field = fields[i];
                break;
            }
        }
        return field;
    }


    /**
     * Stores the public fields of dbObject's class, the class name and the field count in
     * ClassFieldsReflection, then walks dbObject.mappings by the same index. Each mapping with a
     * real source name is looked up in values by its trimmed, upper-cased name. The type of the
     * field with that source name is then checked against the class of the value, and the first
     * incompatible pair returns false.
     */
    public static boolean verifyObjectTypes(DbObject dbObject, Map values) throws SpitDataException {
        boolean result = true;
        Class dbObjClass = dbObject.getClass();
        // These static setters must run before getFieldFromName is called below, because it reads
        // the count they store.
        ClassFieldsReflection.setFields(dbObjClass.getFields());
        ClassFieldsReflection.setDbObjName(dbObjClass.getName());
        ClassFieldsReflection.setHowManyFields(ClassFieldsReflection.getFields().length);
        // Then we check if the xml field values match with the ClassFieldsReflection ones.
        try {
            for (int i = 0; i < ClassFieldsReflection.getHowManyFields(); i++) {
                String si = dbObject.mappings[i].sourceField;
                // Mappings marked with the no-source marker string, or with a blank source, are
                // skipped.
                if (!"axs_no_source_value_axs".equals(si) && !si.trim().equals("")) {
                    if (!TypesUtilities.typesAreCompatible(getFieldFromName(si, ClassFieldsReflection.getFields()).getType(),
                            values.get(si.trim().toUpperCase()).getClass(), si, "")){
                        result = false;
                        break;
                    }
                }
            }
        } catch (RuntimeException runtime) {
            // A RuntimeException from any step ends the loop; its stack trace is printed and
            // result keeps the value it had.
            runtime.printStackTrace();
        }
        return result;
    }


    /**
     * Null entries are handled first. Then the nine contact fields are compared in order through
     * checkEqualityNullAndEmpty, and the first difference returns false. Example: entries that
     * differ only in floor, null on one side and empty on the other, are still equal.
     */
    public static boolean compareAddressForEquality(AddressBookEntry obj1, AddressBookEntry obj2, Logger log) {
        boolean result = true;
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 != null && obj2 == null) {
            return false;
        } else if (obj1 == null && obj2 != null) {
            return false;
        }
        // ***************************************************
        // BUILDING
        // ***************************************************
        if (!checkEqualityNullAndEmpty(obj1.getBuilding(), obj2.getBuilding(), log))
            return false;

        // ***************************************************
        // FLOOR
        // ***************************************************
        if (!checkEqualityNullAndEmpty(obj1.getFloor(), obj2.getFloor(), log))
            return false;

        // ***************************************************
        // ROOM
        // ***************************************************
        if (!checkEqualityNullAndEmpty(obj1.getRoom(), obj2.getRoom(), log))
            return false;

        // ***************************************************
        // OFFICE
        // ***************************************************
        if (!checkEqualityNullAndEmpty(obj1.getOffice(), obj2.getOffice(), log))
            return false;

        // ***************************************************
        // OFFICE TEL
        // ***************************************************
        if (!checkEqualityNullAndEmpty(obj1.getOfficeTel(), obj2.getOfficeTel(), log))
            return false;

        // ***************************************************
        // MOBILE TEL
        // ***************************************************
        if (!checkEqualityNullAndEmpty(obj1.getMobileTel(), obj2.getMobileTel(), log))
            return false;

        // ***************************************************
        // FAX
        // ***************************************************
        if (!checkEqualityNullAndEmpty(obj1.getFax(), obj2.getFax(), log))
            return false;

        // ***************************************************
        // PAGER
        // ***************************************************
        if (!checkEqualityNullAndEmpty(obj1.getPager(), obj2.getPager(), log))
            return false;

        // ***************************************************
        // EMAIL
        // ***************************************************
        if (!checkEqualityNullAndEmpty(obj1.getEmail(), obj2.getEmail(), log))
            return false;

        return result;
    }

    /**
     * Compares two strings, treating null and empty as equal.
     */
    public static boolean checkEqualityNullAndEmpty(String obj1, String obj2, Logger log) {
        // Null and the empty string are interchangeable; otherwise the comparison is exact.
        // Examples: null against null, null against empty and empty against null give true. Null
        // against x gives false. Empty against a space gives false, since nothing is trimmed. Abc
        // against abc gives false.
        boolean result = true;
        if (obj1 == null && obj2 == null)
            return true;
        if (obj1 != null && obj2 == null && obj1.length() == 0)
            return true;
        if (obj1 == null && obj2 != null && obj2.length() == 0)
            return true;
        // just ONE of the two is null
        if (obj1 != null && obj2 == null) {
            return false;
        }
        if (obj1 == null && obj2 != null) {
            return false;
        }
        // Both values are non-null here.
        if (!obj1.equals(obj2))
            return false;
        return result;
    }

    /**
     * It compares the two objects for equality, calling each property. It's necessary to use this method instead of the Object.equals one
     * because the latter compares the references only
     */
    public static boolean compareBeansForEquality(Object object1, Object object2, Logger log) throws SpitDataException {

        if (object1 == null && object2 == null) {
            return true;
        } else if (object1 != null && object2 == null) {
            return false;
        } else if (object1 == null && object2 != null) {
            return false;
        }

        boolean result = true;
        BeanInfo info2, info1 = null;
        try {
            // Both classes are introspected, and a failure on either is reported with the first
            // object's class name.
            info1 = Introspector.getBeanInfo(object1.getClass());
            info2 = Introspector.getBeanInfo(object2.getClass());
        } catch (IntrospectionException e) {
            throw new SpitDataException("Unable to get bean properties from destination object ->" + StringUtils.getClassName(object1.getClass()));
        }

        PropertyDescriptor[] props1 = info1.getPropertyDescriptors();

        if (props1.length <= 0)
            // if this object is a bean but it doesn't have the get/get methods:
            result = equals(object1, object2, log);
        else {
            // we retrieve the propertyDescriptors from the destination object
            PropertyDescriptor[] props2 = info2.getPropertyDescriptors();
            // Properties are paired by index, so both classes must expose the same number of
            // properties in the same order; a different count ends the comparison at once.
            if (props1.length != props2.length)
                return false;

            Object value1 = null;
            Object value2 = null;

            // Because result is part of the condition, the loop stops as soon as one pair of
            // properties differs.
            for (int i = 0; i < props1.length && result; ++i) {
                try {
                    // Each read method is called with no arguments, and any reflection failure is
                    // wrapped in SpitDataException naming the first object's class.
                    value1 = props1[i].getReadMethod().invoke(object1, (Object[]) null);
                    value2 = props2[i].getReadMethod().invoke(object2, (Object[]) null);

                } catch (IllegalArgumentException e) {
                    throw new SpitDataException("Unable to compare properties of bean object (" + StringUtils.getClassName(object1.getClass()) + ")" + " \n-> " + e.getMessage());
                } catch (IllegalAccessException e) {
                    throw new SpitDataException("Unable to compare properties of bean object (" + StringUtils.getClassName(object1.getClass()) + ")" + " \n-> " + e.getMessage());
                } catch (InvocationTargetException e) {
                    throw new SpitDataException("Unable to compare properties of bean object (" + StringUtils.getClassName(object1.getClass()) + ")" + " \n-> " + e.getMessage());
                }
                // A null value against a non-null one makes the beans unequal; two nulls leave
                // result unchanged.
                if (value1 != null && value2 == null ||
                        value1 == null && value2 != null) {
                    result = false;
                } else if (value1 != null && value2 != null) {
                    // Simple-typed values use equals. Others are compared recursively through the
                    // equals dispatcher, so nested beans, arrays and structures are handled.
                    result = result && (TypesUtilities.isSimpleType(value1.getClass()) ? value1.equals(value2) :
                            equals(value1, value2, log));

                }
            }
        }
        return result;
    }


}
