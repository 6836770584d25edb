/*
 * Decides deep equality of imported values and copies mapped record data into objects by
 * reflection. equals sorts each pair by shape: identity, a single null, arrays,
 * AuthorizationsList, classes whose name contains "BEAN", StructureAttribute, and otherwise the
 * object's own equals. compareArrays, compareStructures, compareBeansForEquality and
 * compareObjectsForEquality call back into equals, so nested arrays, beans and structures are
 * compared recursively. On the mapping side, getClassFieldNames and verifyObjectTypes load a
 * class's public fields into the static ClassFieldsReflection state. getFieldFromName takes its
 * loop bound from that state, so one of those loaders must run first for the same fields.
 */
package axs.importing.common.utils;

import axs.importing.common.importSpecifications.mappings.MappingArrayElement;
import axs.importing.common.importSpecifications.mappings.MappingCompositeElement;
import axs.importing.common.importSpecifications.mappings.MappingElement;
import axs.importing.common.utils.db.DbObject;
import axs.importing.common.utils.exceptions.SpitDataException;
import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.importing.common.utils.types.TypesUtilities;
import axs.importing.common.utils.types.exceptions.TypeException;
import axs.util.StringUtils;
import axs.wsm.beans.AuthorizationsList;
import axs.wsm.beans.StructureAttribute;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.log4j.Logger;

public class ObjectUtilities {
    /**
     * The branch order matters: the identity test makes two nulls equal, and the single-null test
     * then leaves both operands non-null for every later branch. atLeasOneIsAuthList relies on
     * that because it calls obj1.getClass(). Example: an int[] compared with a String reaches the
     * array branch, finds only one array and yields false.
     */
    public static boolean equals (Object obj1, Object obj2, Logger logger) throws SpitDataException {
        logger.debug("gonna compare " + obj1 + " with " + obj2);
        int zzy = 0;
        
        boolean areEqual;
        
        // if they are the same
        if (obj1 == obj2) {
            logger.debug("they are the same object");
            areEqual = true;
        }
        // if they aren't and only one of them is null -> areEqual=false
        else if (obj1 == null && obj2 != null || obj1 != null && obj2 == null) {
            logger.debug("only one of them is null");
            areEqual = false;
        }
        // they aren't equals and they aren't both null
        // -> no one is null and one of them is an array
        else if (atLeastOneIsAnArray(obj1, obj2)) {
            logger.debug("at least one is an array");
            // if only one is an array, then they can't be equal
            if (onlyOneIsAnArray(obj1, obj2)) {
                logger.debug("only one is an array");
                areEqual = false;
            }
            // if they are both arrays
            else {
                logger.debug("they are both arrays");
                // Compared element by element. java.lang.reflect.Array boxes the entries, so
                // primitive arrays are handled too.
                areEqual = compareArrays (obj1, obj2, logger);                
            }            
        }
        // if none of them is an array
        else {
            logger.debug("no one is an array");
            
            // Authorization lists are checked before the bean and structure tests, so they always
            // use AuthorizationsList.compareAuthsLists.
            if(atLeasOneIsAuthList(obj1, obj2, logger)) {
                if(onlyOneIsAuthList(obj1, obj2, logger)) {
                    logger.debug("only one is an auths list");
                    areEqual = false;
                }
                else {
                    logger.debug("gonna compare auth lists");
                    // At least one is a list and not exactly one is, so both are
                    // AuthorizationsList and the casts hold.
                    areEqual = AuthorizationsList.compareAuthsLists((AuthorizationsList)obj1, (AuthorizationsList)obj2);
                }
            }
            else {
                // if obj are both beans -> compare them
                if(areAbeans (obj1, obj2)) {
                    logger.debug("will compare beans");
                    areEqual = compareBeansForEquality (obj1, obj2, logger);
                }
                // if they are both axsJ2EE structures -> compare them
                else if(areStructures (obj1, obj2)){
                    logger.debug("they are structures -> will compare 'em");
                    areEqual = compareStructures (obj1, obj2, logger);
                }
                else {
                    logger.debug("not beans -> directly comparing objects");
                    // Fallback for everything else. obj1 is known to be non-null here.
                    areEqual = obj1.equals (obj2);
                    logger.debug("the two objects where directly compared");
                }
            }            
        }
        
        if(areEqual)
            logger.debug("values are equal\n");
        else
            logger.debug("values are different\n");
        
        return areEqual;
    }
    
    /**
     * The structure types are compared with == first, and the attributes are examined only when
     * the types match. The attributes go through the full equals dispatch, so nested arrays, beans
     * or structures inside them are compared deeply.
     */
    private static boolean compareStructures (Object obj1, Object obj2, Logger logger) throws SpitDataException{
        int zzy = 0;
        StructureAttribute s1 = (StructureAttribute)obj1;
        StructureAttribute s2 = (StructureAttribute)obj2;
        
        boolean areEqual = (s1.getStructureType() == s2.getStructureType());
        if(areEqual) {
            areEqual = equals (s1.getAttributes(), s2.getAttributes(), logger);
        }
        return areEqual;
    }
    
    private static boolean areStructures (Object obj1, Object obj2) {
        boolean areEqual = false;
        if(obj1 instanceof StructureAttribute && obj2 instanceof StructureAttribute)
            areEqual = true;
        return areEqual;
    }
    
    /**
     * Each object's class name, taken from StringUtils.getClassName and upper-cased, is tested
     * against "BEAN" with StringUtilities.isInString. The second object is examined only when the
     * first matches, so both must match for a true result.
     */
    private static boolean areAbeans (Object obj1, Object obj2) {
        boolean areEqual = false;
        if (StringUtilities.isInString (StringUtils.getClassName (obj1.getClass ()).toUpperCase(), "BEAN"))
            areEqual = StringUtilities.isInString (StringUtils.getClassName (obj2.getClass ()).toUpperCase(), "BEAN");
        return areEqual;
    }
    
    /**
     * Two cheap pre-checks run before any element comparison: the lengths, then the counts of
     * non-null entries. Example: {a, null} against {null, a} passes both checks (length 2, one
     * non-null), then fails at index 0 because null is compared with a.
     */
    private static boolean compareArrays (Object arr1, Object arr2, Logger logger) throws SpitDataException {
        int zzy = 0;
        boolean areEqual;
        
        int len1 = Array.getLength (arr1);
        int len2 = Array.getLength (arr2);
        if (len1 != len2) {
            logger.debug("the two arrays have different length");
            areEqual =  false;
        }
        else if (ArrayUtilities.howManyNotNull (arr1) != ArrayUtilities.howManyNotNull (arr2)) {
            logger.debug("the two arrays have a different number of not null elements");
            areEqual =  false;
        }
        else {
            areEqual = true;
            // The loop condition includes areEqual, so the scan stops at the first differing pair.
            for (int i=0; i < len1 && areEqual; i++) {
                Object e1 = Array.get (arr1, i);
                Object e2 = Array.get (arr2, i);
                // if the value of i-th locations are different,
                // probably the two arrays are different
                areEqual = ObjectUtilities.compareObjectsForEquality (e1, e2, logger);
                if (!areEqual)
                    logger.debug("these locations are different: (1) " + e1 + " - (2) " + e2);
            }
        }
        return areEqual;
    }
    
    /**
     * An exclusive-or of the two instanceof tests. It is only called after atLeasOneIsAuthList
     * returned true, so a false result here means both are lists.
     */
    private static boolean onlyOneIsAuthList (Object obj1, Object obj2, Logger logger) {
        boolean result = false;
        
        if(obj1 instanceof AuthorizationsList && (!(obj2 instanceof AuthorizationsList)) || 
        (!(obj1 instanceof AuthorizationsList)) && obj2 instanceof AuthorizationsList)
                result = true;
        
        if(result)
            logger.debug("only one is an AuthList");
        else
            logger.debug("both are AuthLists");
        
        return result;
    }
    
    /**
     * The debug line dereferences obj1, so obj1 must be non-null; equals guarantees this by the
     * time it gets here.
     */
    private static boolean atLeasOneIsAuthList (Object obj1, Object obj2, Logger logger) {
        boolean result = false;
        
        logger.debug("obj1 is " + obj1 + "\n and its class is " + obj1.getClass());
        
        if(obj1 instanceof AuthorizationsList || obj2 instanceof AuthorizationsList)
            result = true;
            
        return result;
    }
    
    /**
     * A null operand counts as not being an array.
     */
    private static boolean atLeastOneIsAnArray (Object obj1, Object obj2){
        int zzy = 0;
        
        boolean arr1 = (obj1 != null ? obj1.getClass ().isArray () : false);
        boolean arr2 = (obj2 != null ? obj2.getClass ().isArray () : false);
        
        return arr1 || arr2;
    }
    
    /**
     * Two nulls give false, as do two arrays; only a mixed pair gives true.
     */
    private static boolean onlyOneIsAnArray (Object obj1, Object obj2){
        int zzy = 0;
        
        boolean arr1 = (obj1 != null ? obj1.getClass ().isArray () : false);
        boolean arr2 = (obj2 != null ? obj2.getClass ().isArray () : false);
        
        return arr1 && !arr2 || !arr1 && arr2; // is an XOR
    }
    
    /**
     * Nulls are settled first. Next, the classes must be exactly equal, so a subclass against its
     * superclass, or an Integer 1 against a Long 1, is unequal. Simple types then use their own
     * equals, and anything else goes through the full equals dispatch.
     */
    public static boolean compareObjectsForEquality (Object obj1, Object obj2, Logger logger) throws SpitDataException {
        boolean areEqual;
        // if they aren't equals and they aren't both null (first if)
        // -> no one is null (second if)
        if (obj1 == null ^ obj2 == null) {
            // Exactly one of the two is null.
            areEqual = false;
        }
        else if (obj1 == null && obj2 == null) {
            areEqual = true;
        }
        else {
            //get the class
            Class objClass = obj1.getClass ();
            
            // if they are of different classes
            if(!objClass.equals (obj2.getClass ()))
                areEqual = false;
            else {
                // if the two objects are 'objects' of Java
                if (obj1 == null) { // the first one is a java object but both can't be null
                    if (obj2 == null)
                        areEqual = true;
                    else
                        areEqual = false;
                }
                // They aren't 'objects'
                else {
                    // Beans, structures, axs j2ee types
                    
                    // if they are simple types (String, integer, boolean, array of them ...)
                    if(TypesUtilities.isSimpleType(objClass)){
                        areEqual = obj1.equals (obj2);
                    }
                    else { // complex objects -> have to analyze them
                        // Complex values may come back here through compareArrays, so nested
                        // structures are walked to any depth.
                        areEqual = equals (obj1, obj2, logger);
                    }
                }
            }
        }
        return areEqual;
    }
    
    /**
     * Overwrites the shared ClassFieldsReflection state with objClass's public fields, including
     * inherited public ones, their count and the class name. It then builds one MappingElement per
     * field, carrying the object name, the property name and a primary-key flag. Any failure in
     * the key lookup or in the loop is rethrown as UnableToRecognizeObjectPropertiesException.
     */
    public static MappingElement[] getClassFieldNames(Class objClass, Logger logger) throws UnableToRecognizeObjectPropertiesException {
        // first of all get the class fields and then
        // set the ClassFieldsReflection properties
        // -> when getFields() returns with a non empty array
        // flds are NOT NULL
        ClassFieldsReflection.setFields(objClass.getFields());
        ClassFieldsReflection.setHowManyFields(ClassFieldsReflection.getFields().length);
        // set the object name
        ClassFieldsReflection.setDbObjName(StringUtils.getClassName(objClass));
        
        try {
            // The keys must be stored before the loop, because isKey in the loop reads them back
            // from the shared state.
            ClassFieldsReflection.setKeys (BeanFieldMapper.lookForKeys ("keys", ClassFieldsReflection.getFields(), objClass, ClassFieldsReflection.getDbObjName()));
        }
        catch (Exception e) {
             throw new UnableToRecognizeObjectPropertiesException ("Unable to get key from object ->" + ClassFieldsReflection.getDbObjName() + "->" + e.getMessage());
        }
        
        MappingElement[] properties = new MappingElement[ClassFieldsReflection.getHowManyFields()];
        String propName = "";
        try{
            for(int i=0;i<ClassFieldsReflection.getHowManyFields();i++){
                properties[i] = new MappingElement();
                properties[i].objName = ClassFieldsReflection.getDbObjName();
                // propName lives outside the try so that the error message can name the field
                // being processed. It is reset after each field, so a failure before the name is
                // read for the next field reports an empty name.
                propName = StringUtils.getClassName(ClassFieldsReflection.getField(i).getName());
                properties[i].propertyName = propName;
                properties[i].isPrimaryKey = ClassFieldsReflection.isKey(propName);
                propName = "";
            }
        } catch (Exception e) {
            throw new UnableToRecognizeObjectPropertiesException ("Unable to set property " + propName + " from object ->" + ClassFieldsReflection.getDbObjName());
        }
        return properties;
    }
    
    /**
     * Chooses the element kind. An array flag forces a plain MappingElement, and a simple ftnType
     * also gives a plain element. A non-simple array type is logged as an error and null is
     * returned. Any other non-simple type gives a MappingCompositeElement sized to ftnType's field
     * names.
     */
    public static MappingElement setSingleElementMap (Class ftnType, String sourceField, String propName, boolean iskey, PropertyDescriptor descr, boolean isArray) throws UnableToRecognizeObjectPropertiesException{
        // Example: with isArray true and ftnType String[], simple is true and a plain
        // MappingElement is built.
        boolean simple = (isArray ? true : TypesUtilities.isSimpleType (ftnType));
        
        Class mythClazz = simple ? MappingElement.class :
            (ftnType.isArray () ? MappingArrayElement.class : MappingCompositeElement.class);
        
        MappingElement newElem = null;
        
        if(simple){
            newElem = new MappingElement ();
            newElem.setMap (sourceField, propName, iskey);
        }
        else if (mythClazz.equals (MappingCompositeElement.class)) { // here we set a translation structure
            // The composite's size and its sub-field names both come from ftnType's fields as
            // listed by ClassFieldsReflection.
            String structureCompositeFldName [] = ClassFieldsReflection.getClassFieldsNames (ftnType);
            newElem = new MappingCompositeElement(new Integer(structureCompositeFldName.length));
            ((MappingCompositeElement) newElem).setMap (sourceField, propName, iskey,  structureCompositeFldName);
        }
        else
            if(mythClazz.equals (MappingArrayElement.class)){
                axs.util.logger.Logger.error("Error: array element of an array! (not handle at the moment)");
                // null
            }
            else if (ftnType.getClass ().equals (Map.class)){
                // HASHMAP: at the moment can't be handled
                // null
            }
        
        return newElem;
    }
    
    /**
     * A linear search by exact name that returns the first match, or null when none is found. The
     * bound comes from ClassFieldsReflection.getHowManyFields rather than flds.length, so flds
     * must hold at least that many entries.
     */
    public static Field getFieldFromName (String fldName, Field[] flds){
        Field f = null;
        for(int i = 0; i < ClassFieldsReflection.getHowManyFields (); i++){
            if(flds[i].getName ().equals (fldName)){
                f = flds[i];
                break;
            }
        }
        return f;
    }
    
    // NOTE: source field names are looked up in upper case
    public static boolean verifyObjectTypes(DbObject obj, Map dbData, Logger logger) throws SpitDataException {
        // find the object class
        boolean compatible = true;
        
        // Loads obj's public fields into the shared state and walks obj.mappings by the same index
        // up to the field count, so mappings needs at least that many entries. For each real
        // source name, the field is looked up by the name exactly as given and the record value by
        // its trimmed, upper-cased key. The first incompatible pair stops the scan with false. A
        // RuntimeException is logged, and the value reached so far is returned.
        Class objClass = obj.getClass ();
        ClassFieldsReflection.setFields (objClass.getFields ());
        // set the object name
        ClassFieldsReflection.setDbObjName (objClass.getName ());
        ClassFieldsReflection.setHowManyFields(ClassFieldsReflection.getFields().length);
        
        try {
            for(int i = 0; i < ClassFieldsReflection.getHowManyFields () ; i++){
                String sourcValName = obj.mappings[i].sourceField;
                
                // if there is a value to check
                if(!"axs_no_source_value_axs".equals(sourcValName)){
                    if(!(sourcValName.trim().equals(""))){
                        // find the type of the field
                        if(!TypesUtilities.typesAreCompatible (getFieldFromName (sourcValName, ClassFieldsReflection.getFields ()).getType (),
                        dbData.get (sourcValName.trim().toUpperCase()).getClass (), sourcValName, "")){
                            compatible = false;
                            break;
                        }
                    }
                }
            }
        }catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
        return compatible;
    }
    
    /**
     * When SourceFieldParser recognises fieldValue as a constant, the field is set from that
     * constant's string form. Otherwise the field takes the record value at the mapping's own
     * position, and a blank source name leaves the field untouched.
     */
    private static void setObjectIthField (String fieldValue, int position, Object obj, Object objProps[], Field fld, Object retVal, Logger logger) throws TypeException{
        if(SourceFieldParser.isAconst (fieldValue)) {
            // one of the argument is a value (a string, integer ...)
            // not an obj attribute
            TypesUtilities.setFieldValueFromString (obj, fld, SourceFieldParser.getConst(fieldValue), logger);
        }
        else {
            // the array index is position
            if(!(fieldValue.trim().equals("")))
                TypesUtilities.setFieldValueFor (obj, fld, objProps [position], logger);
        }
    }
    
    // objProps are the database data
    // obj the result object instance
    public static void setClassObjectFieldsWithSourceData(Object obj, MappingElement mapping [], Object objProps [], Logger logger) throws SpitDataException {
        // find the object class
        Class objClass = obj.getClass ();
        
        // Mapping i pairs with objProps[i], so the record array is ordered like the mapping array.
        // Mappings whose property has no field in the class are skipped, as are those carrying the
        // no-source sentinel. TypeException and any other Exception thrown while setting a value
        // are rethrown as SpitDataException naming the class.
        int len = mapping.length;
        for(int i = 0; i < len ; i++){
            Object retVal = null;
            String fieldValue = "";
            
            Field fld = BeanFieldMapper.getClassField(mapping [i].propertyName, objClass);
            if(fld != null){

             String sourceValName = mapping [i].sourceField;
                if(!sourceValName.equals("axs_no_source_value_axs")){
                    try {
                        setObjectIthField (sourceValName, i, obj, objProps, fld, retVal, logger);
                    } catch (TypeException e) {
                        throw new SpitDataException ("Spit record: while trying to set a value for a field  (object: " + StringUtils.getClassName (objClass) + ") -> " + e.getMessage ());
                    } catch (Exception e) {
                        throw new SpitDataException ("Spit record: while trying to set a value for a field  (object: " + StringUtils.getClassName (objClass) + ") -> " + e.getMessage ());
                    }
                }
            }
        }
    }
    
    /**
     * Introspects both classes and pairs their property descriptors by index, so the bean classes
     * must expose the same number of properties. Each pair is read through its getter with no
     * arguments, and reflection failures become SpitDataException. When obj1 reports no properties
     * at all, the comparison is handed back to equals.
     */
    public static boolean compareBeansForEquality (Object obj1, Object obj2, Logger logger) throws SpitDataException {
        boolean areEqual = true;
        
        BeanInfo bnInfo1 = null;
        BeanInfo bnInfo2 = null;
        
        logger.debug("gonna compare beans...");
        
        try{
            bnInfo1 = Introspector.getBeanInfo (obj1.getClass ());
            bnInfo2 = Introspector.getBeanInfo (obj2.getClass ());
        } catch (IntrospectionException e) {
            throw new SpitDataException ("Unable to get bean properties from destination object ->" + StringUtils.getClassName (obj1.getClass ()));
        }
        
        //get the property descriptors
        PropertyDescriptor propDscrs1 [] = bnInfo1.getPropertyDescriptors ();
        
        Object prop1 = null, prop2 = null;
        
        if (propDscrs1.length > 0) {
            PropertyDescriptor propDscrs2 [] = bnInfo2.getPropertyDescriptors ();
            if (propDscrs1.length != propDscrs2.length) {
                areEqual = false;
            }
            else {
                Object firstVal = null, secondVal = null;
                
                // Stops at the first differing pair. A non-null simple-typed first value uses its
                // own equals, and other values go through the equals dispatch, which handles
                // nulls, arrays and nested beans.
                for (int i = 0; i < propDscrs1.length && areEqual; i++) {
                    // beans
                    try {
                        prop1 = propDscrs1 [i].getReadMethod ().invoke (obj1, (Object[]) null);
                        prop2 = propDscrs2 [i].getReadMethod ().invoke (obj2, (Object[]) null);
                        
                        logger.debug("first value is '" + prop1 + "' - second value is '" + prop2 + "'");
                        
                    } catch (IllegalArgumentException e) {
                        throw new SpitDataException ("Unable to compare properties of bean object (" + StringUtils.getClassName (obj1.getClass ()) + ") \n-> " + e.getMessage ());
                    } catch (IllegalAccessException e) {
                        throw new SpitDataException ("Unable to compare properties of bean object (" + StringUtils.getClassName (obj1.getClass ()) + ") \n-> " + e.getMessage ());
                    } catch (InvocationTargetException e) {
                        throw new SpitDataException ("Unable to compare properties of bean object (" + StringUtils.getClassName (obj1.getClass ()) + ") \n-> " + e.getMessage ());
                    }
                    
                    // CASE BEAN property -> recursion
                    areEqual = (areEqual && prop1 != null && TypesUtilities.isSimpleType (prop1.getClass ()) ? prop1.equals (prop2) : equals (prop1, prop2, logger));
                }
            }
        }
        else {
            areEqual = equals (obj1, obj2, logger);
        }
        
        return areEqual;
    }
}
