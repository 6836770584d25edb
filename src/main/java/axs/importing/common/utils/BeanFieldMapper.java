package axs.importing.common.utils;

import axs.importing.common.importSpecifications.mappings.MappingArrayElement;
import axs.importing.common.importSpecifications.mappings.MappingCompositeElement;
import axs.importing.common.importSpecifications.mappings.MappingElement;
import axs.importing.common.importSpecifications.mappings.MappingUnsizedArrayElement;
import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.importing.common.utils.types.TypesUtilities;
import axs.util.StringUtils;
import axs.wsm.beans.ExtCoreBean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class 'BeanFieldMapper' contains the methods to access any field within a data bean,
 * as well as their types. Such methods are designed to step through also the fields
 * of a single property, in case such property is no more of a simple type, that is beans
 * fields are built recursively and all grouped into different mapping type objects 
 *
 */

public class BeanFieldMapper
{
	//---------------------------------- getBeanFieldNames --------------------------------------- 
	/**
	 * returns an array of mapping elements corresponding to each field of obj
	 * 
	 * @param	object the object of which the caller needs to obtain the mapping of
	 * @param	logger an instance of the Log4j logger, if there's one on the server side
	 * @return	an array of mapping elements associated to the object fields
	 * @throws UnableToRecognizeObjectPropertiesException
	 */
	
	private static MappingElement[] getBeanFieldNames(Object object , Class objClass, Logger logger) throws UnableToRecognizeObjectPropertiesException
	{
		// The object name and field count live in ClassFieldsReflection through static setters,
		// and the loop below reads them back on each pass. A nested call to this method replaces
		// them.
		ClassFieldsReflection.setDbObjName(StringUtils.getClassName(objClass));
		PropertyDescriptor[] pd = ClassFieldsReflection.getDescriptors(objClass);
		ClassFieldsReflection.setHowManyFields(pd.length);
		MappingElement[] map = new MappingElement[ClassFieldsReflection.getHowManyFields()];
		
		//now let's resolve fields one by one
		String fieldName="";
		
		try
		{
			for (int i=0; i<ClassFieldsReflection.getHowManyFields(); i++)
			{
				fieldName = pd[i].getName(); 
				Class clazz = pd[i].getPropertyType();
				//check if it's a basic type. in such case it's simply to get if from the object having a PropertyDescriptor

				map[i] = setBeanMap(object, ClassFieldsReflection.getDbObjName(), fieldName, pd[i], clazz, logger);
				// fieldName is reset after each property so the exception message names only the
				// property that was being mapped when it failed.
				fieldName = ""; //reset the field name
			}
		}
		catch (Exception e)
		{
			// Any exception, including ones rethrown from nested levels, is wrapped here, and the
			// nested message is appended to this one.
			throw new UnableToRecognizeObjectPropertiesException("Unable to set property '" + fieldName + "' for object ->" + ClassFieldsReflection.getDbObjName() + " \n-> " + e.getMessage());
		}
		return map;
	}

	
	//---------------------------------- setBeanMap ---------------------------------------
	/** set a MappingElement for the property param passed in. Type is evaluated and the
	 * 	MappingElement is addressed to the proper subclass with different philosophy. An 'operative'
	 * 	MappingElement will be thus created as an array, a single data or a floating hierarchy of 
	 * 	other MappingElements (composite fields)
	 *
	 * @param object    the object to inspect
	 * @param owner     name of the object owning the property
	 * @param fieldName name of the property
	 * @param pd        descriptor of the property
	 * @param t         class of the property
	 * @param logger
	 */
	
	private static MappingElement setBeanMap(	Object object, String owner, 
												String fieldName, 
												PropertyDescriptor pd,
												Class t,
												Logger logger) 
												throws UnableToRecognizeObjectPropertiesException
	{
		// This placeholder mapping is what comes back for skipped names and for a null property
		// type.
		MappingElement map = ClassFieldsReflection.getAfakeNullMapping(owner, fieldName, t);				

		//immediately set a void map if it's a property regarding Class of Bean
		if (uselessToEvaluateProperty(fieldName)) 
			return map;
		if (t != null)
		{
			//check if it's a basic type
			if (TypesUtilities.isSimpleType(t)) 
				map = setSimpleBeanMap(owner, fieldName, t, true);
			else if (t.isArray())
				map = setArrayBeanFieldMap(object, owner, fieldName, pd, t, logger);
			else if (t.getClass().equals( Map.class)) 
				throw new UnableToRecognizeObjectPropertiesException("Unable to set single map for property " + fieldName + " 'cause it's of type 'Collection'");
			else 
				map = setCompositePropertyMap(object, owner, fieldName, pd, t, logger);			
		}		
		return map;
	}

	//---------------------------------- setSinglePropertyMap ---------------------------------------

	private static MappingElement setSinglePropertyMap(Object object	, String owner, String fieldName,
														Class t,
														Logger logger) throws UnableToRecognizeObjectPropertiesException
	{
		// Unlike setBeanMap, this returns null, not a placeholder, for skipped names and for a
		// null type.
		MappingElement map = null;
		
		//immediately set a void map if it's a property regarding Class of Bean
		if (uselessToEvaluateProperty(fieldName)) 
			return map;
		if (t != null)
		{
			//check if it's a basic type
			if (TypesUtilities.isSimpleType(t)) 
 				map = setSimpleBeanMap(owner, fieldName, t, true);
			else if (t.isArray())
			{
				// The fields are read from the type t itself, not from its component type.
				map = new MappingArrayElement();
				((MappingArrayElement)map).sourceFields = getBeanFieldNames(object, t, logger);
			}
			else if (t.getClass().equals( Map.class))
 				throw new UnableToRecognizeObjectPropertiesException("Unable to set single map for property " + fieldName + " 'cause it's of type 'Collection'");
			else 
			{
				map = new MappingCompositeElement();
				((MappingCompositeElement)map).sourceFields = getBeanFieldNames(object, t, logger);			
			}
			//finally append mapping's reference data in the field parsed
			map.objName = owner;
			map.propertyName = fieldName;
		}
		return map;
	}

	/**
	 * For beans the keys are stored before the fields are mapped. For other classes the keys are
	 * not used and the plain class fields are mapped.
	 */
	public static MappingElement[] getMapOfFieldNames(Object object, Class clazz, String[] keys, Logger logger) throws UnableToRecognizeObjectPropertiesException
	{
		//check if passed object is a ExtCoreBean/CoreBean and if keys where declared
		if (ClassFieldsReflection.isAbean(clazz)) 
		{
			ClassFieldsReflection.setKeys(keys);
			return getBeanFieldNames(object, clazz, logger);
		}

		//otherwise map the plain class fields
		return ObjectUtilities.getClassFieldNames(clazz, logger);
	}
	
	//---------------------------------- uselessToEvaluateProperty ---------------------------------------
	/** decides whether the string propertyName is a meaningful field property to be mapped or not	.
	 * 	For instance doesn't make sense to consider a field named 'class' when dealing with JAVA beans
	 * 
	 * @return true if field has a not valid name
	 */
	
	private static boolean uselessToEvaluateProperty(String fieldName)
	{
		boolean useless = false;
		
		// These names are never mapped; the match is case-sensitive and fieldName must be
		// non-null. "class" comes from Object.getClass() on every bean.
		if (fieldName.equals("class") ||
			fieldName.equals("bean")  ||
				fieldName.equals("keyFilter")  ||
					fieldName.equals("byteStore") )
			useless = true;
		
		return useless;
	}

	//---------------------------------- setSimpleBeanMap ---------------------------------------
	/** set a MappingElement for the property param passed in. Type is evaluated and the
	 * 	MappingElement is addressed to the proper subclass with different philosophy. An 'operative'
	 * 	MappingElement will be thus created as an array, a single data or a floating hierarchy of 
	 * 	other MappingElements (composite fields)
	 *
	 * @param	t			class of field to be mapped
	 * @param	fieldName	name of field to be mapped
	 * @param	store		true if field of simple type, and therefore directly handled by an actual data in the beean,
	 * 						false if it has to be inserted from another place
	 *
	 * @return A MappingElement even if it's void
	 * 	
	 */
	
	private static MappingElement setSimpleBeanMap(String objOwner, String fieldName, Class t, boolean store) throws UnableToRecognizeObjectPropertiesException
	{
		MappingElement map =  ObjectUtilities.setSingleElementMap(t, objOwner, fieldName, true, null, store);
		return map;
	}


	//---------------------------------- setArrayBeanFieldMap ---------------------------------------
	/** set a MappingElement for the property param passed in. Type is evaluated and the
	 * 	MappingElement is addressed to the proper subclass with different philosophy. An 'operative'
	 * 	MappingElement will be thus created as an array, a single data or a floating hierarchy of 
	 * 	other MappingElements (composite fields)
	 *
	 * @param	clazz		class of field to be mapped
	 * @param	fieldName	name of field to be mapped
	 *
	 * @return A MappingElement even if it's void
	 * 	
	 */
	
	private static MappingElement setArrayBeanFieldMap(Object object, 	String objOwner, 
																	String fieldName, 
																	PropertyDescriptor pd,
																	Class clazz,
																	Logger logger) throws UnableToRecognizeObjectPropertiesException
	{
		// With an object, the size of the actual array in the bean picks the mapping: a null or
		// empty array maps as unsized, otherwise one element per slot. Without an object the array
		// is always unsized, and a null class throws.
		MappingElement map = ClassFieldsReflection.getAfakeNullMapping(objOwner, fieldName, clazz);				

		if (object != null)
		{
			Object arrayObj = ClassFieldsReflection.getArrayFromPropertyDescriptor(pd, fieldName, object, logger);
			int size = (arrayObj == null)? 0 : Array.getLength(arrayObj);
			if (size > 0)
				map = setSizedArrayBeanFieldMap(object, objOwner, fieldName, pd, clazz, size);
			else
				map = setUnsizedArrayBeanFieldMap(objOwner, fieldName, pd, clazz);
			// Owner and property names are set here only for the branch that had an object.
			map.propertyName = fieldName;
			map.objName = objOwner;
		}
		else
		{
			if (clazz != null)
				map = setUnsizedArrayBeanFieldMap(objOwner, fieldName, pd, clazz);				
			else
				throw new UnableToRecognizeObjectPropertiesException("Unavailable object (" + objOwner + ") while trying to set an array (" + fieldName + ") property");
		}
		return map;
	}

	private static MappingElement setUnsizedArrayBeanFieldMap(String objOwner, String fieldName, PropertyDescriptor pd, Class clazz) throws UnableToRecognizeObjectPropertiesException
	{
		Class t = clazz.getComponentType();
		MappingUnsizedArrayElement map = new MappingUnsizedArrayElement();											 			
		// The unsized mapping takes a deep copy of one template element built from the component
		// type, with the descriptor passed along.
		map.cloneDeepMap(ObjectUtilities.setSingleElementMap(t, objOwner, fieldName, false, pd, false));
		return map;
	}


	private static MappingElement setSizedArrayBeanFieldMap(Object object, String objOwner, String fieldName, PropertyDescriptor pd, Class clazz, int size) throws UnableToRecognizeObjectPropertiesException
	{
		// The loop fills sourceFields from 0 to size-1, one element per slot of the array found in
		// the bean.
		MappingArrayElement map = new MappingArrayElement(new Integer(size));						 			
		Class t = clazz.getComponentType();
		for (int x=0; x<size; x++)
		{
			MappingElement singleMap = ObjectUtilities.setSingleElementMap(t, objOwner, fieldName, false, pd, false);
			// Each slot's name gets its index appended. With size 3 the suffixes are _0, _1 and
			// _2, added to the name setSingleElementMap gave the element.
			singleMap.propertyName = singleMap.propertyName  + "_" + x;
			map.sourceFields[x] = singleMap;
		}
		return map;
	}
	
	//---------------------------------- setCompositePropertyMap ---------------------------------------
	/** set a MappingElement for the property param passed in. Type is evaluated and the
	 * 	MappingElement is addressed to the proper subclass with different philosophy. An 'operative'
	 * 	MappingElement will be thus created as an array, a single data or a floating hierarchy of 
	 * 	other MappingElements (composite fields)
	 *
	 * @param	clazz		class of field to be mapped
	 * @param	fieldName	('unique') name of field to be mapped
	 *
	 * @return A MappingElement is set even if it's void
	 * 	
	 */

	private static MappingElement setCompositePropertyMap(Object object,
																	String objOwner,
																	String fieldName,
																	PropertyDescriptor pd,
																	Class clazz,
																	Logger logger) throws UnableToRecognizeObjectPropertiesException
	{
		MappingElement map = ClassFieldsReflection.getAfakeNullMapping(objOwner, fieldName, clazz);				

		if (clazz != null)
		{
			PropertyDescriptor[] childrenPD = null;			
			try { childrenPD = ClassFieldsReflection.getDescriptors(clazz); }
			catch (UnableToRecognizeObjectPropertiesException e)
			{
				throw new UnableToRecognizeObjectPropertiesException("Unable to get class propertyes for type -> " + StringUtils.getClassName(clazz));
			}
			// One slot for each property descriptor of the property's class.
			map = new MappingCompositeElement(new Integer(childrenPD.length));
			// retrieve owning object for next lookup
			Object childWrapper = ClassFieldsReflection.getObjectFromPropertyDescriptorAndObjOwningProperty(pd, 
																		fieldName, object, logger);
			for (int i=0; i<childrenPD.length; i++)
			{
				((MappingCompositeElement)map).sourceFields[i] = getMapForSingleCompositeField(childWrapper, objOwner, 
																								childrenPD[i].getPropertyType(),
																								childrenPD[i].getName(),
																								childrenPD[i],
																								logger);
			}
			//finally append mapping's reference data in the field parsed
			map.propertyName = fieldName;
			map.objName = objOwner;
		}
		return map;
	}


	private static MappingElement getMapForSingleCompositeField (Object object,
																	String objOwner,
																	Class clazz,
																	String fieldName,
																	PropertyDescriptor pd,
																	Logger logger) throws UnableToRecognizeObjectPropertiesException
	{
		MappingElement map = ClassFieldsReflection.getAfakeNullMapping(objOwner, fieldName, clazz);				

		// Simple types map directly. With a descriptor, setBeanMap recurses. Without one, the
		// component type is instantiated and mapped on its own.
		if (clazz != null)
		{
			//check if it's a basic type
			if (TypesUtilities.isSimpleType(clazz)) 
				map = setSimpleBeanMap(objOwner, fieldName, clazz, true);
			else if (pd != null) 
				map = setBeanMap(object, objOwner, fieldName, pd, clazz, logger);
			else 
			{
				// This branch is reached only when pd is null. clazz must then be an array type
				// whose component class has an accessible no-argument constructor.
				Class t = clazz.getComponentType();
				try { map = setSinglePropertyMap(t.newInstance(), objOwner, fieldName, t, logger); }
					
				catch (UnableToRecognizeObjectPropertiesException e)
				{
					throw new UnableToRecognizeObjectPropertiesException("Unable to get Map for single composite field " + fieldName + " (owned by " +objOwner+") \n->" + e.getMessage());
				}
				catch (InstantiationException e)
				{
					throw new UnableToRecognizeObjectPropertiesException("Unable to get Map for single composite field " + fieldName + " (owned by " +objOwner+") \n->" + e.getMessage());
				}
				catch (IllegalAccessException e)
				{
					throw new UnableToRecognizeObjectPropertiesException("Unable to get Map for single composite field " + fieldName + " (owned by " +objOwner+") \n->" + e.getMessage());
			}
			}
		} 
		return map;
	}

	//---------------------------------- getBeanKeys ---------------------------------------
	/**
	 * returns an array of string corresponding to the field names which values occlude
	 * some elements of the set being pointed by Bean.importKeys() in case of extCoreBeans
	 * 
	 * @param 	clazz the class of the bean
	 * @throws UnableToRecognizeObjectPropertiesException 
	 * @return 	an array of Strings composed by the names of key fields
	 */
	
	public static String[] getBeanKeys(Class clazz) throws UnableToRecognizeObjectPropertiesException
	{
		// look for import keys in all fields
		try 
		{
			// The field list and object name are read from ClassFieldsReflection, so they must
			// already be set, for example by mapping the bean first.
			ClassFieldsReflection.setKeys(
					lookForKeys("importKeys", ClassFieldsReflection.getFields(),
						clazz, ClassFieldsReflection.getDbObjName()));
		}
		
		catch (Exception e)
		{
			throw new UnableToRecognizeObjectPropertiesException("Unable to get key from object ->" + ClassFieldsReflection.getDbObjName() + "\n->" + e.getMessage());  
		}		
		
		return ClassFieldsReflection.getKeys();
	}
	

	//---------------------------------- lookForKeys ---------------------------------------
	/** looks for keys owned by importKeys() if ExtCoreBean, or in keyFilter() field if vanilla
	 * 	pojos or struts objects
	 * 
	 * 	@return keys as an array of String
	 * 	@throws IntrospectionException, IllegalArgumentException, IllegalAccessException 
	 */

	public  static String[] lookForKeys(String key, Field[] fld, Class clazz, String field) throws IllegalAccessException, IntrospectionException
	{
		//check if clazz is a bean and lookup differently
		if (ClassFieldsReflection.isAbean(clazz)) 
			return lookBeanForKeys(key, clazz);
		//otherwise lookup for key fields and assign them he key values found
		return lookClassForKeys(key, fld);
	}

	private static String[] lookBeanForKeys(String key, Class clazz) throws IntrospectionException
	{
		// clazz must be an ExtCoreBean with an accessible no-argument constructor.
		try {return ((ExtCoreBean)clazz.newInstance()).importKeys();}
		catch (InstantiationException e) {throw new IntrospectionException("Unable to get Bean keys \n-> " + e.getMessage()); }
		catch (IllegalAccessException e) {throw new IntrospectionException("Unable to get Bean keys \n-> " + e.getMessage()); }
	}

	
	public static Field getClassField(String name, Class clazz)
	{
		Field field = null;
		Field[] fields =  clazz.getFields();
		
		boolean found=false;
			
		// The bound is the length of the public field array of clazz.
		for (int i =0;  ((i< fields.length) && (!found)); i++)
		{
			if (fields[i].getName().equals(name))
			{
				found = true;
				field = fields[i];
				break;
			}
		}
		return field;
	}
	
	private static String[] lookClassForKeys(String key, Field[] fld) throws IllegalAccessException
	{
		String[] result = null;
		Field field;
		field = ObjectUtilities.getFieldFromName(key ,fld);
		if (field!=null)
			result = (String[]) field.get(null);
		return result;
	}
}
