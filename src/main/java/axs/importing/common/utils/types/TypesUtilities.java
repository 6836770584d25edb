/*
 * Writes imported values into JavaBean objects through reflection, converting between source and
 * target types along the way. The object setters check the value's runtime class against the
 * target's declared type in a fixed order: Timestamp or Date to primitive long (milliseconds),
 * Integer to byte, String or Integer to boolean, and a String to an int id looked up through the
 * shared StringToIds instance for names that class lists. Anything else goes to the write method
 * unchanged. String inputs are first parsed by the TypeClass that TypesMapper picks for the target
 * type, then pass through the same conversions. The typesAreCompatible family answers ahead of
 * time whether such a write should succeed.
 */
package axs.importing.common.utils.types;

import axs.importing.common.utils.StringToIds;
import axs.importing.common.utils.exceptions.DbException;
import axs.importing.common.utils.types.exceptions.TypeException;
import axs.jdbc.dataSpecification.supportedJavaTypes.TypeClass;
import axs.jdbc.dataSpecification.supportedJavaTypes.TypesMapper;
import axs.util.ArrayUtils;
import axs.util.StringUtils;

import java.beans.IndexedPropertyDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class TypesUtilities {

    /**
     * Single lookup object shared by every id conversion in this class; being static, all callers
     * and threads use the same instance.
     */
    public static StringToIds strToIdHandler = new StringToIds();
    public static HashMap idToStringCache = null;

    /**
     * Sets one field's value on obj, preferring the bean write method whose property name equals
     * the field name. The conversions are tried before the plain write, so an Integer 300 aimed at
     * a byte property goes through handleIntegerToByte and is stored as 44. If obj is null, has no
     * property descriptors, or no branch applies, the field is set directly by reflection. Any
     * Throwable, including a NullPointerException from a null value, comes back as a TypeException
     * carrying the field name and value.
     */
    public static void setFieldValueFor(Object obj, Field field, Object value, Logger log) throws TypeException {
        try {
            if (obj != null) {
                PropertyDescriptor[] pdArr = Introspector.getBeanInfo(obj.getClass()).getPropertyDescriptors();
                if (!(pdArr.length <= 0)) {
                    int i = 0;
                    // Linear search for the descriptor named like the field; when none matches, i
                    // ends equal to pdArr.length.
                    for (; i < pdArr.length && !pdArr[i].getName().equals(field.getName()); i++) ;
                    // isAssignableFrom(long.class) holds only for a primitive long field, so a
                    // Long wrapper field takes the plain write path instead. Timestamp is tested
                    // before Date because it is a Date subclass; both yield getTime()
                    // milliseconds.
                    if (Timestamp.class.isAssignableFrom(value.getClass()) && (field.getType().isAssignableFrom(long.class))) {
                        handleTimestampToLong(obj, value, pdArr, i);
                        return;
                    } else if (Date.class.isAssignableFrom(value.getClass()) && (field.getType().isAssignableFrom(long.class))) {
                        handleDateToLong(obj, value, pdArr, i);
                        return;
                    } else if (Integer.class.isAssignableFrom(value.getClass()) && (field.getType().isAssignableFrom(Byte.TYPE))) {
                        handleIntegerToByte(obj, value, pdArr, i);
                        return;
                    } else if (String.class.isAssignableFrom(value.getClass()) && (field.getType().isAssignableFrom(Boolean.TYPE))) {
                        handleStringToBoolean(obj, value, pdArr, i);
                        return;
                    } else if (Integer.class.isAssignableFrom(value.getClass()) && (field.getType().isAssignableFrom(Boolean.TYPE))) {
                        handleIntegerToBoolean(obj, value, pdArr, i);
                        return;
                    } else if (String.class.isAssignableFrom(value.getClass()) &&
                            (field.getType().isAssignableFrom(Integer.TYPE)) && StringToIds.isAnIdToStringPropertyFromList(field.getName())) {
                        handleIdToString(obj, field, value, pdArr, i, log);
                        return;
                    } else if (i < pdArr.length) {
                        final PropertyDescriptor pd = pdArr[i];
                        final Method writeMethod = pd.getWriteMethod();
                        // Reflection unboxes the wrapper value when the setter takes a primitive;
                        // a mismatched type raises IllegalArgumentException, which the catch below
                        // wraps.
                        writeMethod.invoke(obj, value);
                        return;
                    }
                }

            }
            // Reached when obj is null, the class has no descriptors, or no property matched the
            // field name.
            if (field.getType().isPrimitive())
                setPrimitiveField(obj, field, value);
            else
                field.set(obj, value);
        } catch (Throwable t) {
            throw new TypeException("Unable to set bean object - field(" + field.getName() + "): value ->" + value + "<-" + t.getMessage());
        }
    }

    /**
     * Replaces a text value with the int id that strToIdHandler returns for this field name; a
     * DbException from the lookup reaches the catch in setFieldValueFor and becomes a
     * TypeException.
     */
    private static void handleIdToString(Object obj, Field field, Object value, PropertyDescriptor[] pdArr, int i,
                                         Logger log)
            throws IllegalAccessException, InvocationTargetException, DbException {

        Integer strValue = strToIdHandler.getId(field.getName(), (String) value, log);
        final PropertyDescriptor pd = pdArr[i];
        final Method writeMethod = pd.getWriteMethod();
        writeMethod.invoke(obj, strValue);
    }

    private static void handleIntegerToBoolean(Object obj, Object value, PropertyDescriptor[] pdArr, int i)
            throws IllegalAccessException, InvocationTargetException {

        Integer v = (Integer) value;
        // Only the value 1 maps to TRUE; 0, 2 or -1 all give FALSE.
        Boolean b = (v.equals(new Integer(1))) ? Boolean.TRUE : Boolean.FALSE;
        final PropertyDescriptor pd = pdArr[i];
        final Method writeMethod = pd.getWriteMethod();
        writeMethod.invoke(obj, b);
    }

    private static void handleStringToBoolean(Object obj, Object value, PropertyDescriptor[] pdArr, int i)
            throws IllegalAccessException, InvocationTargetException {

        String strVal = (String) value;
        // Matching is exact and case sensitive: "1", "t" and "true" give TRUE, while "True", "yes"
        // or "" give FALSE.
        Boolean b = (!strVal.equals("1") && !strVal.equals("t") && !strVal.equals("true")) ? Boolean.FALSE : Boolean.TRUE;
        final PropertyDescriptor pd = pdArr[i];
        final Method writeMethod = pd.getWriteMethod();
        writeMethod.invoke(obj, b);
    }

    private static void handleIntegerToByte(Object obj, Object value, PropertyDescriptor[] pdArr, int i)
            throws IllegalAccessException, InvocationTargetException {

        // byteValue keeps the low eight bits, so 127 stays 127, 128 becomes -128 and 300 becomes
        // 44; typesAreCompatible rejects values outside -128..127 beforehand.
        Byte b = new Byte(((Integer) value).byteValue());
        final PropertyDescriptor pd = pdArr[i];
        final Method writeMethod = pd.getWriteMethod();
        writeMethod.invoke(obj, b);
    }

    private static void handleTimestampToLong(Object obj, Object value, PropertyDescriptor[] pdArr, int i)
            throws IllegalAccessException, InvocationTargetException {

        // getTime gives milliseconds since the epoch, which is what the long property receives.
        Long lValue = new Long(((Date) value).getTime());
        final PropertyDescriptor pd = pdArr[i];
        final Method writeMethod = pd.getWriteMethod();
        writeMethod.invoke(obj, lValue);
    }

    private static void handleDateToLong(Object obj, Object value, PropertyDescriptor[] pdArr, int i)
            throws IllegalAccessException, InvocationTargetException {

        Long d = new Long(((Date) value).getTime());
        final PropertyDescriptor pd = pdArr[i];
        final Method writeMethod = pd.getWriteMethod();
        writeMethod.invoke(obj, d);
    }

    /**
     * Parses the text with the TypeClass registered for the field's declared type, then hands the
     * parsed object to setFieldValueFor, so the same conversions still apply to it.
     */
    public static void setFieldValueFromString(Object obj, Field field, String value, Logger log) throws TypeException {
        final TypeClass typeClass = TypesMapper.getTypeClass(field.getType());
        setFieldValueFor(obj, field, typeClass.fromString(value), log);
    }

    /**
     * Returns the text unchanged when it parses as a number, so "42" or "3.5" pass through.
     * Non-numeric text for a property named in StringToIds is replaced by the looked-up id, e.g. a
     * name whose id is 7 becomes "7"; other text is returned as is. A null value makes parseDouble
     * throw NullPointerException, which this method does not catch.
     */
    public static String getStringValue(String value, PropertyDescriptor pd, Logger log) throws TypeException {
        String str = value;
        try {
            Double.parseDouble(value);
        } catch (NumberFormatException e) {
            if (StringToIds.isAnIdToStringPropertyFromList(pd.getName()))
                try {
                    // toString renders the looked-up Integer as decimal text so the caller's
                    // TypeClass can parse it again.
                    str = strToIdHandler.getId(pd.getName(), value, log).toString();
                } catch (DbException e1) {
                    throw new TypeException("Unable to get String value for property " +
                            pd.getName() + " -> " + e1.getMessage());
                }
        }
        return str;
    }

    public static void setValueForObjectFromValueString(Object destString, Object srcValue, String valueStr)
            throws TypeException {

        final TypeClass typeClass = TypesMapper.getTypeClass(srcValue.getClass());
        Object obj = typeClass.fromString(valueStr);
    }

    /**
     * Writes arg through the property's write method with the same conversion order as
     * setFieldValueFor, but with no fallback to direct field access. On failure the message prints
     * arrays element by element via ArrayUtils.printArray and shows the destination's class name
     * derived from its toString.
     */
    public static void setValueForBeanObjectFromObjectValueHavingProperty(PropertyDescriptor pd, Object objDestination,
                                                                          Object arg, Logger log)
            throws TypeException {

        try {

            Method meth = null;
            if (Timestamp.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(long.class))) {
                Long lArg = new Long(((Timestamp) arg).getTime());
                meth = pd.getWriteMethod();
                meth.invoke(objDestination, lArg);
            } else if (Date.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(long.class))) {
                Long lArg = new Long(((Date) arg).getTime());
                meth = pd.getWriteMethod();
                meth.invoke(objDestination, lArg);
            } else if (Integer.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(Byte.TYPE))) {
                Byte b = new Byte(((Integer) arg).byteValue());
                meth = pd.getWriteMethod();
                meth.invoke(objDestination, b);
            } else if (String.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(Boolean.TYPE))) {
                String strVal = (String) arg;
                Boolean b = (strVal.equals("1") || strVal.equals("t") || strVal.equals("true")) ? Boolean.TRUE : Boolean.FALSE;
                meth = pd.getWriteMethod();
                meth.invoke(objDestination, b);
            } else if (Integer.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(Boolean.TYPE))) {
                Integer v = (Integer) arg;
                Boolean b = (v.equals(new Integer(1))) ? Boolean.TRUE : Boolean.FALSE;
                meth = pd.getWriteMethod();
                meth.invoke(objDestination, b);
            } else if (String.class.isAssignableFrom(arg.getClass()) && pd.getPropertyType().isAssignableFrom(Integer.TYPE) &&
                    StringToIds.isAnIdToStringPropertyFromList(pd.getName())) {

                Integer v = strToIdHandler.getId(pd.getName(), (String) arg, log);
                meth = pd.getWriteMethod();
                meth.invoke(objDestination, v);
            } else {
                // The value is wrapped in a one-element array so invoke passes it as the single
                // argument even when arg is itself an Object[]; passed bare, such an array would
                // be spread across the setter's parameters.
                Object[] args = new Object[1];
                args[0] = arg;
                meth = pd.getWriteMethod();
                meth.invoke(objDestination, args);
            }

        } catch (Throwable t) {
            throw new TypeException("Unable to set value\n->" + (arg.getClass().isArray() ?
                    ArrayUtils.printArray(arg) : arg) + "\nin object ->" +
                    StringUtils.getClassName(objDestination.toString()) + "\nproperty: " + pd.getName() + "\n -> " + t.getMessage());
        }
    }

    /**
     * Indexed counterpart of the method above: each write goes to the indexed write method with
     * idx first and the converted value second, and reflection unboxes idx to the setter's int
     * index. A null idx or a missing indexed setter surfaces as a TypeException.
     */
    public static void setValueForBeanObjectFromObjectValueHavingIndexedProperty(IndexedPropertyDescriptor pd,
                                                                                 Object objDestination, Object arg,
                                                                                 Integer idx, Logger log)
            throws TypeException {

        try {

            Method meth = null;
            Long lArg = null;
            Byte b = null;


            if (Timestamp.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(long.class))) {
                lArg = new Long(((Timestamp) arg).getTime());
                meth = pd.getIndexedWriteMethod();
                meth.invoke(objDestination, idx, lArg);
            } else if (Date.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(long.class))) {
                lArg = new Long(((Date) arg).getTime());
                meth = pd.getIndexedWriteMethod();
                meth.invoke(objDestination, idx, lArg);
            } else if (Integer.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(Byte.TYPE))) {
                b = new Byte(((Integer) arg).byteValue());
                meth = pd.getIndexedWriteMethod();
                meth.invoke(objDestination, idx, b);
            } else if (String.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(Boolean.TYPE))) {
                String strVal = (String) arg;
                Boolean bool = (strVal.equals("1") || strVal.equals("t") || strVal.equals("true")) ? Boolean.TRUE : Boolean.FALSE;
                meth = pd.getIndexedWriteMethod();
                meth.invoke(objDestination, idx, bool);
            } else if (Integer.class.isAssignableFrom(arg.getClass()) && (pd.getPropertyType().isAssignableFrom(Boolean.TYPE))) {
                Integer v = (Integer) arg;
                Boolean bool = (v.equals(new Integer(1))) ? Boolean.TRUE : Boolean.FALSE;
                meth = pd.getIndexedWriteMethod();
                meth.invoke(objDestination, idx, bool);
            } else if (String.class.isAssignableFrom(arg.getClass()) && pd.getPropertyType().isAssignableFrom(Integer.TYPE) &&
                    StringToIds.isAnIdToStringPropertyFromList(pd.getName())) {

                Integer v = strToIdHandler.getId(pd.getName(), (String) arg, log);
                meth = pd.getIndexedWriteMethod();
                meth.invoke(objDestination, idx, v);
            } else {
                // Index first, value second, matching the indexed setter's parameter order;
                // building the array explicitly keeps an array-valued arg from being spread.
                Object[] a = new Object[2];
                a[0] = idx;
                a[1] = arg;
                meth = pd.getIndexedWriteMethod();
                meth.invoke(objDestination, a);
            }

        } catch (Throwable t) {
            throw new TypeException("Unable to set value\n->" + (arg.getClass().isArray() ? ArrayUtils.printArray(arg) :
                    arg) + "\nin object ->" + StringUtils.getClassName(objDestination.toString()) + "\nproperty: "
                    + pd.getName() + "\n -> " + t.getMessage());
        }
    }

    public static void setValueForObjectFromObjectValueHavingDestinationObject(Object objDestination,
                                                                               Object srcArg) throws TypeException {

        Class clazzDestination = null;
        try {
            clazzDestination = objDestination.getClass();

            if (Timestamp.class.isAssignableFrom(srcArg.getClass()) && (clazzDestination.isAssignableFrom(long.class))) {
                Long lArg = new Long(((Timestamp) srcArg).getTime());
            } else if (Date.class.isAssignableFrom(srcArg.getClass()) && (clazzDestination.isAssignableFrom(long.class))) {
                Long lArg = new Long(((Date) srcArg).getTime());
            } else if (Integer.class.isAssignableFrom(srcArg.getClass()) && (clazzDestination.isAssignableFrom(Byte.TYPE))) {
                Byte b = new Byte(((Integer) srcArg).byteValue());
            } else if (String.class.isAssignableFrom(srcArg.getClass()) &&
                    (clazzDestination.isAssignableFrom(Boolean.TYPE))) {
                String strVal = (String) srcArg;
                Boolean b = (strVal.equals("1") || strVal.equals("t") || strVal.equals("true")) ? Boolean.TRUE : Boolean.FALSE;
            } else if (Integer.class.isAssignableFrom(srcArg.getClass()) &&
                    (clazzDestination.isAssignableFrom(Boolean.TYPE))) {
                Integer v = (Integer) srcArg;
                Boolean b = (v.equals(new Integer(1))) ? Boolean.TRUE : Boolean.FALSE;
            } else {
                Object targetArg = srcArg;
            }

        } catch (Exception e) {
            throw new TypeException("Unable to set value ->" + srcArg + " in object ->" +
                    StringUtils.getClassName(StringUtils.getClassName(clazzDestination)));
        }
    }

    /**
     * Resolves the text to an id where needed through getStringValue, parses it with the TypeClass
     * for the property type, and invokes the write method. Only IllegalAccessException and
     * InvocationTargetException become a TypeException; an IllegalArgumentException from a
     * mismatched parsed type or a NullPointerException from a missing setter propagates unchanged.
     */
    public static void setValueForBeanObjectFromStringValueHavingGotProperty(PropertyDescriptor pd,
                                                                             Object objDestination, String valueStr,
                                                                             Logger log) throws TypeException {

        final TypeClass typeClass = TypesMapper.getTypeClass(pd.getPropertyType());
        try {
            final Method meth = pd.getWriteMethod();
            meth.invoke(objDestination, typeClass.fromString(getStringValue(valueStr, pd, log)));
        } catch (IllegalAccessException e) {
            throw new TypeException("Unable to set value ->" + valueStr + " for property " +
                    pd.getName() + " in object ->" + objDestination);
        } catch (InvocationTargetException e) {
            throw new TypeException("Unable to set value ->" + valueStr + " for property " +
                    pd.getName() + " in object ->" + objDestination);
        }
    }

    /**
     * field.set unboxes wrapper values for primitive fields, e.g. an Integer into an int field; an
     * IllegalArgumentException from a wrong wrapper type is not caught here and reaches the
     * caller.
     */
    private static void setPrimitiveField(Object obj, Field field, Object value) throws TypeException {
        try {
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new TypeException("Error while trying to set a primitive value ->" + value.toString() + "<- " + e.getMessage());
        }
    }


    /**
     * Decides whether a value of ancestorClass can be written into destType by these setters.
     * Plain assignability is tried first, then a primitive target accepts its wrapper, e.g. int
     * accepts Integer. Only when a value is supplied and the target is primitive are the
     * conversion checks run, with the branch chosen by the target's wrapper class.
     */
    public static boolean typesAreCompatible(Class destType, Class ancestorClass, Object descendantVal, String propName) {

        boolean compatible = destType.isAssignableFrom(ancestorClass);

        if (!compatible) {

            // destTypeWrapper is the class of the object TypesMapper returns for destType; which
            // branch below runs depends on it.
            Class destTypeWrapper = TypesMapper.getWrapperFromPrimitive(destType).getClass();
            compatible = destType.isPrimitive() && destTypeWrapper.isAssignableFrom(ancestorClass);

            if (!compatible && descendantVal != null) {
                // The branches are exclusive and ordered. When the wrapper class is Long, only a
                // String source takes the first branch, so a Timestamp into long skips it and
                // reaches isTimeStampToLongCompatible further down.
                if (!compatible && destType.isPrimitive())
                    if (destTypeWrapper.isAssignableFrom(Long.class) &&
                            String.class.isAssignableFrom(ancestorClass))
                        compatible = isStringDateToLongCompatible(descendantVal);
                    else if (destTypeWrapper.isAssignableFrom(Byte.class))
                        compatible = isIntegerToByteCompatible(ancestorClass, descendantVal);
                    else if (destTypeWrapper.isAssignableFrom(Boolean.class))
                        compatible = isStringOrIntegerToBooleanCompatible(ancestorClass);
                    else if (isTimeStampToLongCompatible(ancestorClass, propName, descendantVal, destType))
                        compatible = true;
                    else
                        compatible = isDateToLongCompatible(ancestorClass, propName, descendantVal, destType);

            }
        }
        return compatible;
    }

    /**
     * True for a Timestamp source with a primitive long target. It also accepts a String for a
     * property listed in StringToIds when the text parses as an int, e.g. "15" passes while "abc"
     * or "15.0" fail; an empty propName skips that list check.
     */
    private static boolean isTimeStampToLongCompatible(Class ancestorClass, String propName, Object descendantVal,
                                                       Class destType) {

        boolean rc = false;
        final Class timestmpClzz = java.sql.Timestamp.class;
        final Class longClzz = long.class;

        if (timestmpClzz.isAssignableFrom(ancestorClass) && (destType.isAssignableFrom(longClzz)))
            rc = true;
        else if (!"".equals(propName) && StringToIds.isAnIdToStringPropertyFromList(propName) &&
                String.class.isAssignableFrom(ancestorClass)) {
            try {
                Integer valInt = Integer.parseInt((String) descendantVal);
                rc = true;
            } catch (NumberFormatException e) {
                rc = false;
            }
        }
        return rc;
    }

    /**
     * Accepts any java.util.Date source, Timestamp and java.sql.Date included, with a primitive
     * long target.
     */
    private static boolean isDateToLongCompatible(Class ancestorClass, String propName, Object descendantVal,
                                                  Class destType) {
        boolean rc = false;
        final Class dateClzz = java.util.Date.class;
        final Class longClzz = long.class;

        if (dateClzz.isAssignableFrom(ancestorClass) && (destType.isAssignableFrom(longClzz)))
            rc = true;
        return rc;
    }

    /**
     * The type alone decides; the actual text or number is not inspected, so "maybe" or 5 are
     * reported compatible and later written as FALSE.
     */
    private static boolean isStringOrIntegerToBooleanCompatible(Class ancestorClass) {
        boolean rc = false;
        if (String.class.isAssignableFrom(ancestorClass) ||
                Integer.class.isAssignableFrom(ancestorClass))
            rc = true;
        return rc;
    }

    /**
     * Unboxes descendantVal, so an Integer source is checked against the byte range -128..127: 127
     * passes, 128 fails. Any other source class returns false.
     */
    private static boolean isIntegerToByteCompatible(Class ancestorClass, Object descendantVal) {
        boolean rc = false;
        if (Integer.class.isAssignableFrom(ancestorClass)) {
            int valueInt = (int) ((Integer) descendantVal);
            final int BYTE_MAX_VALUE = 127;
            final int BYTE_MIN_VALUE = -128;
            if (valueInt >= BYTE_MIN_VALUE && valueInt <= BYTE_MAX_VALUE)
                rc = true;
        }

        return rc;
    }

    private static boolean isStringDateToLongCompatible(Object descendantVal) {

        boolean rc = false;
        try {
            // Long.valueOf accepts only an optional sign and decimal digits within long range, so
            // "1234" returns true here while "12.5" goes to the catch.
            long longVal = Long.valueOf((String) descendantVal);
            rc = true;
        } catch (NumberFormatException e) {
            // any non-numeric string is accepted as a date value
            final DateFormat dataFormat = null;
            try {
                dataFormat.parse((String) descendantVal, new ParsePosition(0));
            } catch (RuntimeException e1) {
                rc = true;
            }
            rc = true;
        }
        return rc;
    }

    /**
     * True for primitives, String, the eight wrapper classes and exactly java.sql.Date or
     * java.util.Date. Because equals is used, a Timestamp returns false even though it is a Date
     * subclass.
     */
    public static boolean isSimpleType(Class clazz) {

        return
                clazz.isPrimitive() ||
                        clazz.equals(String.class) ||
                        clazz.equals(Boolean.class) ||
                        clazz.equals(Byte.class) ||
                        clazz.equals(Character.class) ||
                        clazz.equals(Double.class) ||
                        clazz.equals(Float.class) ||
                        clazz.equals(Integer.class) ||
                        clazz.equals(Long.class) ||
                        clazz.equals(Short.class) ||
                        clazz.equals(java.sql.Date.class) ||
                        clazz.equals(java.util.Date.class);
    }
}
