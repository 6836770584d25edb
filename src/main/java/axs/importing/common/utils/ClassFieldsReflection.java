package axs.importing.common.utils;

import axs.importing.common.importSpecifications.DbSpecificationUtilities;
import axs.importing.common.importSpecifications.mappings.MappingArrayElement;
import axs.importing.common.importSpecifications.mappings.MappingComplexElement;
import axs.importing.common.importSpecifications.mappings.MappingCompositeElement;
import axs.importing.common.importSpecifications.mappings.MappingElement;
import axs.importing.common.importSpecifications.mappings.MappingUnsizedArrayElement;
import axs.importing.common.utils.db.DbObject;
import axs.importing.common.utils.exceptions.SpitDataException;
import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.importing.common.utils.types.TypesUtilities;
import axs.importing.common.utils.types.exceptions.TypeException;
import axs.jdbc.dataSpecification.supportedJavaTypes.TypesMapper;
import axs.util.ArrayUtils;
import axs.util.StringUtils;
import axs.wsm.beans.ExtCoreBean;
import axs.wsm.beans.StructureAttribute;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class ClassFieldsReflection {

	/**
	 * These statics are shared by all callers. dbObjName is used only in messages and getters.
	 */
	private static Field[] fields; //variabile che conterrà i campi dell'oggetto in questione
	private static String dbObjName; //Nome dell'oggetto sul database da riempire con i dati
	private static int howManyFields; /*Numero di campi dell'oggetto*/
	//questo vettore serve x indicare quali sono i campi mandatori
	static String[] mandatories;
	//questo vettore serve per indicare quali sono i campi chiave
	private static String[] keys;
	
	/**
	 * Class-wide flag shared by every call in the JVM.
	 * getObjectFromPropertyDescriptorAndObjOwningProperty_BEFORE sets it to true when it had to
	 * create the object, and _AFTER reads it to decide whether to write back. Only
	 * setCompositeBeanObjectProperty resets it to false.
	 */
	static boolean artificiallyCreated;
	
	public static MappingElement getAfakeNullMapping(String propertyName, String source, Class clazz) throws UnableToRecognizeObjectPropertiesException
	{
		MappingElement map=null;
		map = ObjectUtilities.setSingleElementMap(clazz, propertyName, source, false, null, true);
		return map;
	}
	/**
	 * Get a vector with names of all class's fields
	 * @return
	 * @throws UnableToRecognizeObjectPropertiesException
	 */
	public static String[] getClassFieldsNames(Class cls) throws UnableToRecognizeObjectPropertiesException 
	{
		// Descriptors take precedence. Public fields, inherited ones included, are used only when
		// introspection finds no property. For an ordinary class the list includes "class", read
		// from Object.getClass.
		PropertyDescriptor[] pds = getDescriptors(cls);
		String[] output = null;
		if (pds.length>0)
		{
			output = new String[pds.length];
			for (int i=0;i<pds.length;i++)
			{
				output[i] = pds[i].getName();
			}
			
		}
		else
		{
			final Field[] fields = cls.getFields();
			output = new String[fields.length];
			for (int i=0;i<fields.length;i++)
			{
				output[i] = fields[i].getName();
			}
		}
		return output;
	}

	public static PropertyDescriptor[] getDescriptors(
			final Class cls) throws UnableToRecognizeObjectPropertiesException 
	{
		PropertyDescriptor[] pds =null;
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(cls);
			pds = beanInfo.getPropertyDescriptors();
		} catch (IntrospectionException e)
		{
			throw new UnableToRecognizeObjectPropertiesException("Unable to get fields while trying to set mappings" +
					" for field of type "+StringUtils.getClassName(cls)+"\n-> "+e.getMessage());
		}
		return pds;
	}

	/**
	 * For an indexed property the element type is introspected, not the array type.
	 */
	private static PropertyDescriptor[] getDescriptors(
			PropertyDescriptor allPropsPd) throws UnableToRecognizeObjectPropertiesException 
	{
		PropertyDescriptor[] pds =null;
		Class cls=null;
		if (allPropsPd instanceof IndexedPropertyDescriptor)
			cls = ((IndexedPropertyDescriptor) allPropsPd).getIndexedPropertyType();
		else
			cls = allPropsPd.getPropertyType();

		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(cls);
			pds = beanInfo.getPropertyDescriptors();
		} catch (IntrospectionException e)
		{
			throw new UnableToRecognizeObjectPropertiesException("Unable to get fields while trying to set mappings" +
					" for field of type "+StringUtils.getClassName(cls)+"\n-> "+e.getMessage());
		}
		return pds;
	}

	/**
	 * Built from the same descriptors as getClassFieldsNames, so names[i] and types[i] refer to
	 * the same property.
	 */
	private static Class[] getClassFieldsTypes(Class cls) throws UnableToRecognizeObjectPropertiesException 
	{
		PropertyDescriptor[] pds = getDescriptors(cls);
		Class[] output = null;
		if (pds.length>0)
		{
			output = new Class[pds.length];
			for (int i=0;i<pds.length;i++)
			{
				output[i] = pds[i].getPropertyType();
			}
			
		}
		else
		{
			final Field[] fields = cls.getFields();
			output = new Class[fields.length];
			for (int i=0;i<fields.length;i++)
			{
				output[i] = fields[i].getType();
			}
		}
		return output;
	}
	
	public static PropertyDescriptor getDescriptorFromPropertyName(
			Class objectClass, 
			String propName) throws UnableToRecognizeObjectPropertiesException
	{
		PropertyDescriptor out=null;
		final PropertyDescriptor[] allDescriptors = getDescriptors(objectClass);
		boolean found=false;

		if (allDescriptors.length>0)
		{
			for (int i=0;i<allDescriptors.length && !found;i++)
			{
				
				if (allDescriptors[i].getName().equals(propName))
				{
					found=true;
					
					// Array-typed properties are accepted only as IndexedPropertyDescriptor, which
					// requires indexed accessors. A plain array getter/setter pair fails the cast
					// and is reported as not accessible by index. A name that is not found returns
					// null.
					if (allDescriptors[i].getPropertyType().isArray())
					{
						try
						{
							out = (IndexedPropertyDescriptor)allDescriptors[i];
						}
						catch (Exception e)
						{
							throw new UnableToRecognizeObjectPropertiesException("An object of "+
									"type "+StringUtils.getClassName(objectClass)+
									" was supposed to be an 'accessible by index'"+
									" array object but it wasn't!");
						}
					}
					else
						out = allDescriptors[i];
				}
			}
		}
		else
		{
			throw new UnableToRecognizeObjectPropertiesException("An object of "+
					"type "+StringUtils.getClassName(objectClass)+
					" was supposed to be a bean object but it wasn't!");
		}
		return out;
	}
	
	public static Object getArrayFromPropertyDescriptor(
			PropertyDescriptor indexedProp,
			String arrayName,
			Object destObj,
			Logger logger/*for debugging*/) throws UnableToRecognizeObjectPropertiesException
	{
		return getObjectFromPropertyDescriptorAndObjOwningProperty(
				indexedProp,
				arrayName,
				destObj,
				logger/*for debugging*/);
	}

	public static Object getObjectFromPropertyDescriptorAndObjOwningProperty(
			PropertyDescriptor prop,
			String fieldName,
			Object destObj,
			Logger logger/*for debugging*/) throws UnableToRecognizeObjectPropertiesException
	{
		Method met=null;
		
		if (destObj!=null)
		{
			met = prop.getReadMethod();
			try
			{
				// A null argument array calls the no-argument getter. Invocation failures are only
				// logged and then return null. To the caller, a failing getter looks the same as a
				// null property, and _BEFORE then builds a new object.
				return met.invoke(destObj, (Object[])null);
			}
			catch (IllegalArgumentException e)
			{
				log(logger, "Unavailable object "+
				"("+dbObjName+")"+" while trying to set " +
				"an array ("+fieldName+") property "+
				"\n"+"-> "+e.getMessage());
			}
			catch (IllegalAccessException e)
			{
				log(logger, "Unavailable object "+
				"("+dbObjName+")"+" while trying to set " +
				"an array ("+fieldName+") property "+
				"\n"+"-> "+e.getMessage());
			}
			catch (InvocationTargetException e)
			{
				log(logger, "Unavailable object "+
				"("+dbObjName+")"+" while trying to set " +
				"an array ("+fieldName+") property "+
				"\n"+"-> "+e.getMessage());
			}
			return null;
		}
		else
			throw new UnableToRecognizeObjectPropertiesException("Unavailable object "+
					"("+dbObjName+")"+" while trying to set " +
					"an array ("+fieldName+") property");

	}

	/**
	 * Gets the object held by a property of destObj; if it is null, a new one
	 * is created and artificiallyCreated is set.
	 * 
	 * @param destObj
	 * @param prop
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	private static Object getObjectFromPropertyDescriptorAndObjOwningProperty_BEFORE(
	Object destObj, 
	PropertyDescriptor prop, 
	String fieldName,
	Logger logger/*for debugging*/) throws Exception
	{
		Object out = null;

		//Get Object from field
		try {
			out = getObjectFromPropertyDescriptorAndObjOwningProperty(
					prop,
					prop.getName(), 
					destObj, 
					null);
		}
		catch (UnableToRecognizeObjectPropertiesException uorope)
		{
			throw new Exception("While trying to get an field object from"+
					" ("+StringUtils.getClassName(destObj)+")"+
					" \n-> "+uorope.getMessage());
		}
		//If the object related to record field is brand new, we initialize it artificially
		if (out==null)
		{
			artificiallyCreated=true;
			try {
				// An array property gets a zero-length array of its component type. Any other type
				// needs an accessible no-argument constructor, or the call fails with Exception.
				if (prop.getPropertyType().isArray())
					out = Array.newInstance(prop.getPropertyType().getComponentType(), 0);
				else
					out = prop.getPropertyType().newInstance();
				
			}
			catch (InstantiationException e)
			{
				throw new Exception("While trying to get an field object from"+
						" ("+StringUtils.getClassName(destObj)+")"+
						" \n-> "+e.getMessage());
			} catch (IllegalAccessException e)
			{
				throw new Exception("While trying to get an field object from"+
						" ("+StringUtils.getClassName(destObj)+")"+
						" \n-> "+e.getMessage());
			}
		}
		// The special cases are applied to every object returned here, whether it already existed
		// or was just created. A matching StructureAttribute property therefore always has its
		// structure type overwritten.
		if (out!=null)
			specialCases(out, prop.getName(), prop.getPropertyType());
		return out;
	}

	private static void specialCases(Object out,
			String propertyName, Class propertyType) {
		if (propertyType.equals(StructureAttribute.class))
		{
			if (propertyName.equals("functionalStructure"))
				((StructureAttribute)out).setStructureType((short) 41);
			if (propertyName.equals("organizationalStructure"))
				((StructureAttribute)out).setStructureType((short) 42);
		}
		
	}

	/**
	 * Tha va con il metodo precedente
	 * @param destObj
	 * @param prop
	 * @param out
	 * @throws Exception
	 */
	private static void getObjectFromPropertyDescriptorAndObjOwningProperty_AFTER(
	Object destObj,
	PropertyDescriptor prop,
	Object out) throws Exception
	{
		/*
		  Only an artificially created object is written back to its owner.
		*/
		if (artificiallyCreated)
		{
			try {
					prop.getWriteMethod().invoke(destObj, new Object[]{out});
			}
			catch (IllegalArgumentException e)
			{
				throw new Exception("Unable to assign artificially object "+
						"(property: "+prop.getName()+") to "+StringUtils.getClassName(destObj)+ " \n->"+e.getMessage());
			} catch (IllegalAccessException e)
			{
				throw new Exception("Unable to assign artificially object "+
						"(property: "+prop.getName()+") to "+StringUtils.getClassName(destObj)+ " \n->"+e.getMessage());
			} catch (InvocationTargetException e)
			{
				throw new Exception("Unable to assign artificially object "+
						"(property: "+prop.getName()+") to "+StringUtils.getClassName(destObj)+ " \n->"+e.getMessage());
			}
		}
	}
	
	/**
	 * Both checks read class-wide arrays. keys is set through setKeys, and mandatories is set
	 * directly from within the package.
	 */
	public static boolean isMandatory(String fieldName){ return StringUtilities.isInStringVector(mandatories,fieldName);}
	public static boolean isKey(String fieldName){ return StringUtilities.isInStringVector(keys,fieldName);}

	public static boolean verifyTypes(DbObject dbObj, Map indexByName, Logger logger) throws SpitDataException
	{
		if (isAbean(dbObj.obj.getClass()))
			return verifyBeanTypes(dbObj, indexByName, logger);
		else
			return ObjectUtilities.verifyObjectTypes(dbObj, indexByName, logger);
	}
	
	private static boolean verifyBeanTypes(DbObject dbObj, Map indexByName, Logger logger) throws SpitDataException
	{
		boolean out=true;
		String fieldName="";
		String source="";
		final Class cls = dbObj.obj.getClass();
		PropertyDescriptor[] pds;

		try {
			pds = getDescriptors(cls);
			for (int i=0;i<pds.length;i++)
			{
				fieldName = pds[i].getName();
				Class fieldType = pds[i].getPropertyType();
				if (fieldType!=null)
				{
					//Simple types will be compared
					if (TypesUtilities.isSimpleType(fieldType))
					{
						source = MappingElement.getSourceByPropertyName(fieldName, dbObj.mappings).trim();
						//Unspecified sources are skipped
						if (!source.equals("axs_no_source_value_axs"))
							out = out && verifySingleBeanField(indexByName, cls, source, fieldName, fieldType, logger);
					}
					//Arrays will be compared
					else if (fieldType.isArray())
					{
						// A null array has no elements to verify and is skipped.
						Object arr =pds[i].getReadMethod().invoke(dbObj.obj, (Object[])null);
						if (arr!=null)
							out = out && verifyBeanTypesForArray(dbObj, cls, indexByName, logger,
								fieldName, fieldType, arr);
					}
				}
			}
		}
		catch (Throwable t)
		{
			throw new SpitDataException("ERROR: unable to access (can be incompatible type for)"+
			" object: "+
			StringUtils.getClassName(dbObj.obj.getClass())+" field: "+fieldName+
			" (Associated source: "+source+
			") \n->"+t.getMessage());
		}
		return out;
	}

	private static boolean verifyBeanTypesForArray(DbObject dbObj,
			Class cls, Map indexByName, Logger logger, String fieldName,
			Class fieldType, Object arr) throws SpitDataException, TypeException {
		boolean out=true;
		//Get size of array field in question
		int length = Array.getLength(arr);
		//Is array a simple type array?
		Class fieldTypeComponentType = fieldType.getComponentType();
		if (TypesUtilities.isSimpleType(fieldTypeComponentType))
		{
			String source="";
			for (int i=0;i<length;i++)
			{
				source = MappingElement.getSourceByFieldName(fieldName, dbObj.mappings, i).trim();
				//Unspecified sources are skipped
				if (!source.equals("axs_no_source_value_axs"))
					out = out && verifySingleBeanField(indexByName, cls, source, fieldName, fieldTypeComponentType, logger);
			}
		}
		//If it's not a simple type array and not another array,
		//its components are some kind of objects...
		else if (!fieldTypeComponentType.isArray())
		{
			// The mapping must have at least as many entries as the live array, because
			// sourceFields[i] is read for each element.
			MappingArrayElement mae = (MappingArrayElement)MappingElement.getMappingFromPropertyName(fieldName, dbObj.mappings);
			if (mae==null)
				throw new SpitDataException("Unable to gather mapping information for property "+fieldName);
			MappingCompositeElement mce;

			for (int i=0;i<length;i++)
			{
				mce = (MappingCompositeElement)mae.sourceFields[i];
				out = out && verifyBeanTypesForCompositeElement(indexByName, cls, fieldTypeComponentType, mce, logger);
					
			}
		}
		return out;
	}

	private static boolean verifyBeanTypesForCompositeElement(Map indexByName,
			Class cls, Class compositeFieldType, MappingCompositeElement mce,
			Logger logger) throws SpitDataException, TypeException {
		boolean out=true;
		String fieldName = "";
		Class[] classComponentFieldsTypes = null;
		
		try
		{
			classComponentFieldsTypes = getClassFieldsTypes(compositeFieldType);
		}
		catch (UnableToRecognizeObjectPropertiesException e)
		{
			throw new SpitDataException("Unable to get class propertyes for type -> "+
					StringUtils.getClassName(compositeFieldType));
		}
		
		for (int i=0;i<mce.sourceFields.length;i++)
		{
			fieldName = mce.sourceFields[i].propertyName;
			//field type of component i of array
			Class fieldType = classComponentFieldsTypes[i];
			//source for component i of array
			String subSource = (mce.sourceFields[i].sourceField);
			//Unspecified sources are skipped
			if (!subSource.equals("axs_no_source_value_axs"))
					out = out && verifySingleBeanField(indexByName, cls, subSource, fieldName, fieldType, logger);
		}
		return out;
	}

	public static Object getSourceDataFromStringSourceValueAndRecord(
			String source,
			Class sourceDataType,
			Map indexByName,
			Object[] rec) throws TypeException
	{
		Object out = null;
		if (SourceFieldParser.isAconst(source))
		{
			out = TypesMapper.getTypeClass(sourceDataType).fromString(SourceFieldParser.getConst(source));
		}
		else
		{
			if (!source.trim().equals(""))
			{
				// indexByName is keyed by upper-cased record field names. A source missing from it
				// fails with NullPointerException when the index is unboxed. Constants are
				// converted to sourceDataType, while record values are returned as they are.
				out = rec[((Integer)indexByName.get(source.toUpperCase())).intValue()];
			}
			//else out remains null
		}

		return out;
	}
	
	private static Object getSourceDataFromStringSourceValueAndMappedData(
			String source,
			Class sourceDataType,
			Map recordMap) throws TypeException
	{
		Object out = null;
		if (SourceFieldParser.isAconst(source))
		{
			out = TypesMapper.getTypeClass(sourceDataType).fromString(SourceFieldParser.getConst(source));
		}
		else
		{
			if (!source.equals(""))
				out = recordMap.get(source.toUpperCase());
			//else out remains null
		}

		return out;
	}


	/**
	 * We're dealing with fields of a second object (a source data object)
	 * that has been created from fields (indexed by field name in Map
	 * recordMap) of a first object (a record object) 
	 * 
	 * @param recordMap
	 * @param cls
	 * @param source
	 * @param fieldName
	 * @param fieldType
	 * @param logger
	 * @return
	 * @throws TypeException 
	 */
	private static boolean verifySingleBeanField(final Map recordMap,
			Class cls,
			String source, 
			String fieldName,
			Class fieldType,
			Logger logger) throws TypeException
	{
		boolean out=true;
		Object sourceData=null;
		//	si l'assegnamento è valido si procede,
		//altrimenti si avverte l' utente e si rimanda semplicemente la esecuzione
		if (!"axs_no_source_value_axs".equals(source))
		{		
			//This method is for checking consistency between class field 
			//and its associated source. We expect they're both ints...
			if (isAnIdToStringPropertyFromList(fieldName, source,
					recordMap, logger))
			{
				//TODO: If it's a mandatory field you should not go ahead.
				return out;
			}

			//se il tipo di dato non è string, si viene a conoscenza di ciò
			//ottenendo il tipo di sorgente e confrontandolo col tipo di
			//dato della corrispondente variabile candidata
			sourceData = getSourceDataFromStringSourceValueAndMappedData(source, fieldType, recordMap);
			// Missing source data only produces a warning, and the field still counts as
			// compatible.
			if (sourceData==null)
			{
				log(logger, "Warning: Alert about Specification (while checking for data type compatibility): "+
						StringUtils.getClassName(cls)+" -> "+
						"field: "+fieldName+" type: "+fieldType.getName()+
						" (Associated source: >"+source+"< type: NULL)");
			}
			else
			{
				Class sourceClass = sourceData.getClass();
				if	(
						// mismatch: source type not compatible with the class' field type
						!TypesUtilities.typesAreCompatible(fieldType, sourceClass,sourceData, "")
					)
				{
						String preamble="";
						// For id properties a type mismatch is only a warning. For all other
						// properties it makes the result false.
						if (StringToIds.isAnIdToStringPropertyFromList(fieldName))
							preamble="WARNING: ";
						else
						{
							preamble = "ERROR: ";
							out = false;
						}
						log(
							logger, 
							preamble+"incompatible type for object: "+
							StringUtils.getClassName(cls)+
							"  ->  "+
							"field: "+ fieldName + "  type: "+StringUtils.getClassName(fieldType)+
							"  (Associated source: >"+source+"<  type: "+
							StringUtils.getClassName(sourceClass)+
							"  value: >"+sourceData.toString()+"< " +
							"))");
				}
			}
		}
		return out;
	}


	private static boolean isAnIdToStringPropertyFromList(String fieldName,
			String source, 
			Map recordMap, 
			Logger logger)
	{
		boolean out=false;
		if (StringToIds.isAnIdToStringPropertyFromList(fieldName))
		{
			if (SourceFieldParser.isAconst(source))
				source = SourceFieldParser.getConst(source);
			else
			{
				if (!source.equals(""))
				{
					Object value = recordMap.get(source.toUpperCase());
					if (value==null)
						return out;
					source = value.toString();
				}
			}
			if (!StringUtilities.isNumeric(source))
			{
				log(logger, "Warning: Found Id (int) property ("+fieldName+") being specified by a string value ("+source+")");
				out=true;
			}
		}
		return out;
	}

	/**
	 * A null logger sends output to System.err. Otherwise everything goes to debug level, so
	 * warnings and errors appear only when debug is enabled.
	 */
	private static void log(Logger logger, String msg)
	{
		if (logger==null)
			System.err.println(msg);
		else
			logger.debug(msg);
	}

	/**
	 * We are dealing with fields of a first object (obj) that is to be filled with
	 * those of a second object (source data record)
	 * 
	 * @param obj
	 * @param fields
	 * @param rec
	 * @param indexByName
	 * @param noFillupPaths
	 * @param logger
	 * @throws SpitDataException 
	 */
	public static void setObjectFieldsWithSourceData(
			Object obj,
			MappingElement[] fields,/*select mappings belonging to a specific structure*/
			Object[] rec,
			Map indexByName,
			String[] noFillupPaths,
			Logger logger) throws SpitDataException
	{
		// Beans are filled with beanIsAdministrator set to false, so indexByName must not be null.
		if (isAbean(obj.getClass()))
			setBeanObjectFieldsWithSourceData(obj, fields, rec, indexByName, noFillupPaths, false, logger);
		else
			ObjectUtilities.setClassObjectFieldsWithSourceData(obj, fields, rec, logger);
	}

	public static void setBeanObjectFieldsWithSourceData(
			Object dstObj,
			MappingElement[] mappingElements,/*select mappings belonging to a specific structure*/
			Object[] rec,
			Map indexByName,
			String[] noFillupPaths,
			boolean beanIsAdministrator,
			Logger logger
	) throws SpitDataException
	{
		/* The map may be missing only for administrator beans. */
		if (indexByName==null && !beanIsAdministrator)
			throw new SpitDataException("Data Mapping is unavailable !");

		final Class cls = dstObj.getClass();
		PropertyDescriptor[] pds = null;

		try {
			pds = getDescriptors(cls);
		}
		catch (UnableToRecognizeObjectPropertiesException uorope)
		{
			throw new SpitDataException("While trying to set Bean Object Fields with source data"+
					" (object: "+StringUtils.getClassName(cls)+")"+ "\n-> "+uorope.getMessage());
		}

		// Unlike log(), this dereferences logger directly, so a null logger throws here.
		logger.debug("gonna set obj fields for "+StringUtils.getClassName(dstObj.getClass())+" ...");

		//Each property of the object will be explored
		for (int i=0;i<pds.length;i++)
		{
			String propPath = pds[i].getName().trim();
			
			//if the property is not in the list of paths not to be filled up
			if (!StringUtilities.isInStringVector(noFillupPaths, propPath))
			{
				String source = DbSpecificationUtilities.getSourceFromPropertyName(propPath, mappingElements);
				final MappingElement propMapping = DbSpecificationUtilities.getPropertyMappingFromPropertyName(propPath, mappingElements);
				if  (
						!source.equals("axs_no_source_value_axs")
					)/*se è un campo non mappato non faccio niente*/
				{
					try{
						setSingleBeanObjectProperty(
								dstObj,
								source,
								pds[i],
								rec,
								indexByName,
								propMapping,/*select mappings belonging to a specific property*/
								noFillupPaths,
								null,
								logger);
					} catch (Exception e)
					{
						throw new SpitDataException(
								"Spit record: "+
								"while trying to set a value ("+
								source+
								") for property "+propPath+
								" (object: "+StringUtils.getClassName(cls)+")"+
								" \n"+
								"-> "+e.getMessage());
					}
				}
			}
		}
		logger.debug("obj was filled up");
	}

	public static void setBeanObjectFieldWithSourceData(
			ExtCoreBean dstObj,
			MappingElement[] mappingElements,/*select mappings belonging to a specific structure*/
			Object[] rec,
			Map indexByName,
			String[] noFillupPaths,
			String propertyName,
			Logger logger
	) throws SpitDataException, UnableToRecognizeObjectPropertiesException, TypeException
	{
		// A null or empty property name does nothing.
		if (propertyName!=null && !propertyName.equals(""))
		{
			setSingleBeanObjectProperty(
					dstObj,
					DbSpecificationUtilities.getSourceFromPropertyName(propertyName, mappingElements),
					getDescriptorFromPropertyName(dstObj.getClass(), propertyName),
					rec, 
					indexByName, 
					DbSpecificationUtilities.getPropertyMappingFromPropertyName(propertyName, mappingElements), 
					noFillupPaths,
					null,
					logger);
		}
	}


	/**
	 * We're dealing with the same object (destObj) by processing singleProperty,
	 * exploring its inner fields, down to simple fields ,
	 * which are like leaves.
	 * ...One degree down: go down to sub-element (root) or leaf,
	 * and RETURN HERE a such lower level's content...
	 *
	 * @param destObj
	 * @param source
	 * @param singleProperty
	 * @param rec
	 * @param indexByName
	 * @param singlePropertyMapping
	 * @param noFillupPaths
	 * @param indexIfArray
	 * @param logger
	 * @throws TypeException 
	 */
	public static void setSingleBeanObjectProperty(
			Object destObj,
			String source, 
			PropertyDescriptor singleProperty,
			Object[] rec,
			Map indexByName,
			/* if not null, eases knowing what kind
			of structure is to be delt while handling comples objects
			*/
			MappingElement singlePropertyMapping, 
			
			String[] noFillupPaths,
			Integer indexIfArray,
			Logger logger) throws TypeException
	{
		// The source string selects the handler, and singlePropertyMapping must be the matching
		// mapping subclass, or the cast throws ClassCastException.
		if (source.equals("axs_unsized_vector_field"))
		{
			setUnsizedArrayBeanObjectProperty(
					destObj, 
					singleProperty, 
					rec, 
					indexByName, 
					(MappingUnsizedArrayElement)singlePropertyMapping,
					noFillupPaths,
					logger);
		}	

		else if (source.equals("axs_sized_vector_field"))
		{
			setArrayBeanObjectProperty(
					destObj, 
					singleProperty, 
					rec, 
					indexByName, 
					(MappingArrayElement)singlePropertyMapping, /*select mappings belonging to a specific property*/
					noFillupPaths,
					logger);
		}
		
		else if (source.equals("axs_composite_field"))
			setCompositeBeanObjectProperty(
					destObj, 
					singleProperty, 
					rec, 
					indexByName, 
					(MappingCompositeElement)singlePropertyMapping, /*select mappings belonging to a specific property*/
					noFillupPaths,
					logger);

		else//simple/single value field
			setSingleSimpleBeanObjectProperty(
					destObj, 
					source, 
					singleProperty, 
					rec, 
					indexByName,
					logger);
	}



	/**
	 * Sets one element of an indexed property of destObj, either filling propObj
	 * from its complex mapping or taking its value from a constant or the record.
	 *
	 * @param destObj
	 * @param propObj This is an object: WHICH WILL BE ASSIGNED A SPECIFIED OR NULL VALUE COMPATIBLE
	 *                WITH ITS DATA TYPE
	 * @param source
	 * @param singleProperty
	 * @param rec
	 * @param indexByName
	 * @param singlePropertyMapping
	 * @param noFillupPaths
	 * @param indexIfArray
	 * @param logger
	 * @throws TypeException 
	 */
	public static void setSingleBeanObjectIndexedProperty(
			Object destObj,
			Object propObj,
			String source, 
			IndexedPropertyDescriptor singleProperty,
			Object[] rec,
			Map indexByName,
			MappingElement singlePropertyMapping, /*select mappings belonging to a specific property*/
			String[] noFillupPaths,
			Integer indexIfArray,
			Logger logger
	) throws TypeException//	
   {
		// A complex element is filled in place through a recursive call, with beanIsAdministrator
		// set to false. That requires indexByName, and then the element is stored at indexIfArray.
		if (source.equals("axs_unsized_vector_field")
		|| source.equals("axs_sized_vector_field")
		|| source.equals("axs_composite_field"))
		{
			try
			{
				setBeanObjectFieldsWithSourceData(
						propObj,
						((MappingComplexElement)singlePropertyMapping).sourceFields,
						rec,
						indexByName,
						noFillupPaths,
						false,
						logger);
			}
			catch (SpitDataException sde)
			{
				throw new TypeException("Unable to set a single bean indexed property ("+
						singleProperty.getName()+") -> "+sde.getMessage());
			}
		}
		/*Simple property*/
		else
		{
			if (propObj instanceof String)
			{
				//A constant is used by itself, without the mapping indexByName
				if (SourceFieldParser.isAconst(source))
				{
					propObj = SourceFieldParser.getConst(source);
				}
				else
					propObj = rec[((Integer)indexByName.get(source.toUpperCase())).intValue()];
			}
			else
			{
				// A non-String element is replaced by the raw record value, not filled in place.
				Object val = rec[((Integer)indexByName.get(source.toUpperCase())).intValue()];
				propObj = val;
			}
			/* Then, this object will be assigned to current property.
			 */
		}
		
		setSingleIndexedBeanObjectProperty(destObj, propObj, indexIfArray/*Integer index*/, singleProperty, rec, indexByName, logger);
	}


	public static void setSingleSimpleBeanObjectProperty(Object destObj,
			String source, PropertyDescriptor singleProperty, Object[] rec,
			Map indexByName, Logger logger) throws TypeException
	{
		if (SourceFieldParser.isAconst(source))
			TypesUtilities.setValueForBeanObjectFromStringValueHavingGotProperty(singleProperty, destObj, SourceFieldParser.getConst(source), logger);
		else
			setValueForBeanObjectFromObjectValueHavingProperty(destObj, source, singleProperty, rec, indexByName, logger);
	}

	/**
	 * It assigns an object to an indexed property (array)
	 * at specified index
	 *
	 * @param destObj
	 * @param propObj
	 * @param index
	 * @param singleProperty
	 * @param rec
	 * @param indexByName
	 * @param logger
	 * @throws TypeException 
	 */
	public static void setSingleIndexedBeanObjectProperty(Object destObj,
			Object propObj, Integer index, IndexedPropertyDescriptor singleProperty,
			Object[] rec, Map indexByName, Logger logger) throws TypeException
	{
		if (index==null)
			throw new TypeException("Invalid index ("+index+") for Indexed property ("+
					singleProperty.getName()+") having source associated value: "+propObj);
		else
		{
			setValueForBeanObjectFromObjectValueHavingIndexedProperty(
					destObj, propObj, index, singleProperty, rec, indexByName, logger);
		}
	}


	private static void setValueForBeanObjectFromObjectValueHavingIndexedProperty(
			Object destObj, 
			Object propObj, 
			Integer index,
			IndexedPropertyDescriptor singleProperty, 
			Object[] rec, 
			Map indexByName, 
			Logger logger
	) throws TypeException
	{
		// A null element value leaves the slot untouched.
		if (propObj!=null)
			TypesUtilities.setValueForBeanObjectFromObjectValueHavingIndexedProperty(
					singleProperty, destObj, propObj, index, logger);
	}


	private static void setValueForBeanObjectFromObjectValueHavingProperty(Object destObj,
			String source, PropertyDescriptor singleProperty, Object[] rec,
			Map indexByName, Logger logger) throws TypeException
	{
		//source must be a NON EMPTY STRING (either valid records field or const value)
		if (!source.trim().equals(""))
		{
			// A null record value leaves the property as it was. It is not cleared.
			Object val = rec[((Integer)indexByName.get(source.toUpperCase())).intValue()];
			//	if val is not null propObj will be assigned a value
			if (val!=null)
				TypesUtilities.setValueForBeanObjectFromObjectValueHavingProperty(singleProperty, destObj, val, logger);
		}
	}


	private static void setArrayBeanObjectProperty(Object destObj, PropertyDescriptor singleProperty,
			Object[] rec, Map indexByName, MappingArrayElement mme, String[] noFillupPaths, Logger logger) throws TypeException
	{
		Object[] arrObj = null;
		String singlePropertyName = singleProperty.getName().trim();

		// The array is built and assigned to the property before any element is set. The
		// per-element writes below then go through destObj's indexed setter, not only through
		// arrObj.
		Class[] arr_type = setUpComponentTypes(singlePropertyName, destObj, singleProperty, mme);
		Class componentType = singleProperty.getPropertyType().getComponentType();
		arrObj = getNewTypedArray(mme, arr_type, componentType);
		
		try {
			TypesUtilities.setValueForBeanObjectFromObjectValueHavingProperty(singleProperty, destObj, arrObj, logger);
		}
		catch (TypeException te)
		{
			throw new TypeException("Spit record -> "+
					"while trying to assign an array to an array property of "+StringUtils.getClassName(arr_type)+" type"+
					" \n-> "+te.getMessage());
		}
		
		//for each array component
		for (int i=0; i<mme.sourceFields.length;i++)
		{
			MappingElement singleFieldMapping = mme.sourceFields[i];
			//We're supporting only one-level arrays
			String singleSource = DbSpecificationUtilities.getSourceFromPropertyName(singleFieldMapping.propertyName, mme.sourceFields);
			
			//if it's not an unspecified record source
			if (!singleSource.equals("axs_no_source_value_axs"))
				try
				{
					Object obIx=null;
					// A constant is set only on a String element, which
					// setSingleBeanObjectIndexedProperty takes as it is; other constant-sourced
					// elements, and <NULL>, keep whatever getNewTypedArray put in their slot.
					if (!SourceFieldParser.isAconst(singleSource) || (arr_type[i] == String.class && !isNull(singleSource)))
					{
						obIx = arr_type[i] != null ? arr_type[i].newInstance() : null;
					
						arrObj[i]=obIx;
						setSingleBeanObjectIndexedProperty(
								destObj, 
								obIx,
								singleSource, 
								(IndexedPropertyDescriptor)singleProperty, 
								rec, 
								indexByName,
								/* if not null, ease knowing what kind
								 * of structure is to be delt while handling comples objects */
								singleFieldMapping, 
								noFillupPaths,
								new Integer(i), logger);
					}
					/*else assigned object remains null (it can be null)*/
				}
				catch (TypeException te)
				{
					throw new TypeException("Spit record: "+
							"while trying to set an array object ("+singlePropertyName+")"+
							" \n-> "+te.getMessage());
				}
				catch (Exception e)
				{
					throw new TypeException("Spit record: "+
							"while trying to set an array object ("+singlePropertyName+")"+
							" \n-> "+e.getMessage());
				}

			//else it's an unspecified source -> leave the value to be null (it can be null)
		}		
	}

	/**
	 * Element i is null when the mapping entry is null, unmapped, or a "<NULL>" constant.
	 * Otherwise it is a new instance of arr_type[i], built through its no-argument constructor.
	 * For example, three entries with the first unmapped give [null, new, new]. The mapping needs
	 * at least arr_type.length entries.
	 */
	private static Object[] getNewTypedArray(MappingArrayElement mme, Class[] arr_type, Class propType) throws TypeException
	{
		Object obArr = Array.newInstance(propType, arr_type.length);
		
		for (int i=0;i<arr_type.length;i++)
		{
			if (mme.sourceFields[i]!=null)
			{
				try
				{
					String singleSource = DbSpecificationUtilities.getSourceFromPropertyName(mme.sourceFields[i].propertyName, mme.sourceFields);
					if
					(
							singleSource.equals("axs_no_source_value_axs")
							||
							(
							 SourceFieldParser.isAconst(singleSource)
							 &&
							 isNull(singleSource)
							)
					)
							Array.set(obArr, i, null);/*so that no unspecified value NOT EVEN FORCE AN UPDATE (when all objs are null...)*/
					else
					{
						Object z = arr_type[i].newInstance();
						Array.set(obArr, i, z);
					}
				}
				catch (InstantiationException ie)
				{
					throw new TypeException("Unable to create a new typed array. "+
							"There's a problem with a property having name "+mme.sourceFields[i].propertyName+
							" and type (must not be simple) "+arr_type[i].getName()+" \n->"+ie.getMessage());					
				}
				catch (IllegalAccessException iae)				
				{
					throw new TypeException("Unable to create a new typed array. "+
							"There's a problem with a property having name "+mme.sourceFields[i].propertyName+
							" and type (must not be simple) "+arr_type[i].getName()+" \n->"+iae.getMessage());
				}
			}
			else
				Array.set(obArr, i, null);
		}
		return (Object[])obArr;
	}


	/**
	 * When destObj already holds an array, each element's runtime class is kept, the length is the
	 * larger of the array's and the mapping's, and null or missing elements fall back to the
	 * declared component type. For example, an existing [SubA,
	 * null] with component Base gives [SubA.class, Base.class]. With no array or no owner, the
	 * mapping length is used with the component type throughout.
	 */
	private static Class[] setUpComponentTypes(String singlePropertyName,
			Object destObj, PropertyDescriptor singleProperty,
			MappingArrayElement mme) throws TypeException
	{
		Class[] arr_type = null;
		Class componentType = singleProperty.getPropertyType().getComponentType();
		
		if (destObj!=null)
		{
			try
			{
				Object pdFieldObj = getArrayFromPropertyDescriptor(singleProperty, singlePropertyName, destObj, null);
				if (pdFieldObj!=null)
				{
					int existingLength = Array.getLength(pdFieldObj);
					arr_type = new Class[Math.max(existingLength, mme.sourceFields.length)];
				
					//for each field of the array
					for (int i=0;i<arr_type.length;i++)
					{
						Object arrEl = i<existingLength ? Array.get(pdFieldObj, i) : null;
						arr_type[i] = arrEl!=null
							? arrEl.getClass() : componentType;				
					}
				}
				else
				{
					arr_type = new Class[mme.sourceFields.length];
					setUpComponentTypeForUnsizedArray(arr_type, mme, componentType);
				}
			}
			catch (UnableToRecognizeObjectPropertiesException uorope)
			{
				throw new TypeException("Unable to set up component types \n->"+uorope.getMessage());
			}
		}
		else
		{
			arr_type = new Class[mme.sourceFields.length];
			setUpComponentTypeForUnsizedArray(arr_type, mme, componentType);
		}
		
		return arr_type;
	}

	private static void setUpComponentTypeForUnsizedArray(Class[] arr_type,
			MappingArrayElement mme, Class componentType) {
		for (int i=0;i<arr_type.length;i++)
			arr_type[i] = componentType;
	}


	private static void setUnsizedArrayBeanObjectProperty(Object destObj, PropertyDescriptor singleProperty,
			Object[] rec, Map indexByName, MappingUnsizedArrayElement mme, String[] noFillupPaths, Logger logger) throws TypeException
	{
		setArrayBeanObjectProperty(destObj, singleProperty,
									rec, indexByName,
									//NB: upcast a MappingUnsizedArrayElement a MappingArrayElement
								    (MappingArrayElement)mme,/*select mappings belonging to a specific property*/
									noFillupPaths,
									logger);
	}




	/**
	 * Fills the object held by a composite property of destObj, property by property,
	 * from the mapping's source fields.
	 *
	 * @param destObj
	 * @param singleProperty
	 * @param rec
	 * @param indexByName
	 * @param singlePropertyMapping
	 * @param noFillupPaths
	 * @param logger
	 * @throws TypeException
	 */
	private static void setCompositeBeanObjectProperty(Object destObj, PropertyDescriptor singleProperty,
			Object[] rec, Map indexByName, MappingCompositeElement singlePropertyMapping, String[] noFillupPaths, Logger logger) throws TypeException
	{
		
		String fieldName = null;
		Object cobj = null;
		// The flag is cleared once per composite property. Any creation inside the loop below sets
		// it again, and that also makes the final write-back on destObj happen.
		artificiallyCreated=false;
		PropertyDescriptor[] namePropDescriptors=null;
		try {
			namePropDescriptors = getDescriptors(singleProperty);
		}
		catch (UnableToRecognizeObjectPropertiesException uorope)
		{
			throw new TypeException(
					"Spit record: "+
					"while trying to set a composite property ("+singleProperty.getName()+")"+
					" \n-> "+uorope.getMessage());
		}
		try
		{
			//obtain the object held by the composite property (created if missing)
			cobj = getObjectFromPropertyDescriptorAndObjOwningProperty_BEFORE(destObj, singleProperty, singleProperty.getName(), null);
			final boolean cobjCreated = artificiallyCreated;
			
			for (int i=0;i<singlePropertyMapping.sourceFields.length;i++)
			{
				// Only the number of iterations comes from the mapping. The first
				// sourceFields.length descriptors of the property's type are visited, and each
				// source is then looked up by that descriptor's name. A mapping longer than the
				// descriptor list fails with an index exception, which is wrapped into
				// TypeException below.
				fieldName = namePropDescriptors[i].getName();
				//get source for the considered field
				String source = DbSpecificationUtilities.getSourceFromPropertyName(fieldName, singlePropertyMapping.sourceFields);
				// isNull rejects "<NULL>" sources before the unmapped sentinel is checked, so such
				// fields are neither created nor written.
				if (!isNull(source))//or they won't anyway be assigned
				{
					final MappingElement propMapping = DbSpecificationUtilities.getPropertyMappingFromPropertyName(fieldName, singlePropertyMapping.sourceFields);
					if(!source.equals("axs_no_source_value_axs"))/*se è un campo non mappato non faccio niente*/
					{
						// Simple-type properties are set directly. For any other property the held
						// object is obtained and, when the flag is set, stored on cobj through the
						// setter before setSingleBeanObjectProperty fills or replaces it.
						if (!TypesUtilities.isSimpleType(namePropDescriptors[i].getPropertyType()))
						{
							Object returnedObject = getObjectFromPropertyDescriptorAndObjOwningProperty_BEFORE(cobj, namePropDescriptors[i], fieldName, null);
							getObjectFromPropertyDescriptorAndObjOwningProperty_AFTER(cobj, namePropDescriptors[i], returnedObject);
						}
						setSingleBeanObjectProperty(
								cobj,
								source, 
								namePropDescriptors[i],
								rec, 
								indexByName, 
								propMapping, /*select mappings belonging to a specific property*/ 
								noFillupPaths,
								null, 
								logger);
					}
				}
			}
			// This writes cobj into destObj only if the shared flag is true at this point. The
			// flag may have been set by this composite's own creation or by the creation of any
			// inner property in the loop; an inner composite clears it, so this composite's own creation is set again.
			artificiallyCreated = artificiallyCreated || cobjCreated;
			getObjectFromPropertyDescriptorAndObjOwningProperty_AFTER(destObj, singleProperty, cobj);
		}
		catch(Exception e)
		{
			throw new TypeException(
					"Spit record: "+
					"while trying to set a composite property ("+singleProperty.getName()+")"+
					" \n-> "+e.getMessage());
		}
	}

	
	private static void setSingleObjectField(
	Object owner,
	Object cobj,
	String source, 
	Object[] rec, 
	Map indexByName, 
	MappingElement singleFieldMapping, 
	String[] noFillupPaths, 
	Logger logger
	)
	throws TypeException 
	{
		if (source.equals("axs_unsized_vector_field"))
		{
			setArrayObjectField(owner, 
					cobj, 
					rec, 
					indexByName, 
					(MappingUnsizedArrayElement)singleFieldMapping, 
					noFillupPaths,
					logger);
		}	

		else if (source.equals("axs_sized_vector_field"))
		{
			setArrayObjectField(owner, 
					cobj, 
					rec, 
					indexByName, 
					(MappingArrayElement)singleFieldMapping, 
					noFillupPaths, 
					logger);
		}
		
		else if (source.equals("axs_composite_field"))
			setCompositeObject(
					owner, 
					cobj, 
					rec,
					indexByName, 
					(MappingCompositeElement)singleFieldMapping,
					noFillupPaths, 
					logger);

		else//simple/single value field
		{
			// Constants are converted against owner. Record values go through
			// setValueForBeanObjectFromObjectValueHavingRecord, which ignores null.
			if (SourceFieldParser.isAconst(source))//constant data is assigned directly
				TypesUtilities.setValueForObjectFromValueString(owner, cobj, SourceFieldParser.getConst(source));
			else
				setValueForBeanObjectFromObjectValueHavingRecord(rec, indexByName, source, cobj);
		}
	}

	private static void setValueForBeanObjectFromObjectValueHavingRecord(Object[] rec, Map indexByName, 
			String source, Object destObj) throws TypeException
	{
		//source must be a NON EMPTY STRING (either valid records field or const value)
		if (!source.trim().equals(""))
		{
			Object val = rec[((Integer)indexByName.get(source.toUpperCase())).intValue()];
			//	if val is not null destObj will be assigned a value
			if (val!=null)			
				TypesUtilities.setValueForObjectFromObjectValueHavingDestinationObject(destObj, val);
		}
	}

	private static void setArrayObjectField(
			Object dstObj,
			Object propObj, 
			Object[] rec, 
			Map indexByName, 
			MappingArrayElement mme,
			String[] noFillupPaths, 
			Logger logger)
	throws TypeException
	{
		Object arrObj = null;

		// propObj must be a non-null array. Its runtime component type sizes and types the new
		// array.
		Class singleFieldType = propObj.getClass();
		Class componentType = singleFieldType.getComponentType();
		arrObj = Array.newInstance(componentType, mme.sourceFields.length);
		
		//for each array component
		for (int i=0; i<mme.sourceFields.length;i++)
		{
			MappingElement singleFieldMapping = mme.sourceFields[i];
			String singleSource = DbSpecificationUtilities.getSourceFromPropertyName(singleFieldMapping.propertyName, mme.sourceFields);
			//if it's not an unspecified record source
			if (!singleSource.equals("axs_no_source_value_axs"))
				try
				{
					if (!SourceFieldParser.isAconst(singleFieldMapping.sourceField))
					{
						Object newComponentObj = componentType.newInstance();
						Array.set(arrObj, i, newComponentObj);//create a new object for this array
						setSingleObjectField(propObj, Array.get(arrObj, i), singleSource, rec, indexByName, singleFieldMapping, noFillupPaths, logger);
					}
				}
				catch (TypeException te)
				{
					throw new TypeException("Spit record: "+
							"while trying to set an array object ("+
							StringUtils.getClassName(propObj.getClass())+")"+
							" \n-> "+te.getMessage());
				}
				catch (Exception e)
				{
					throw new TypeException("Spit record: "+
							"while trying to set an array object ("+
							StringUtils.getClassName(propObj.getClass())+")"+
							" \n-> "+e.getMessage());
				}
		}
		
		try {
			// In this non-bean path the array is assigned to dstObj only after all its elements
			// are filled.
			TypesUtilities.setValueForObjectFromObjectValueHavingDestinationObject(dstObj, arrObj);
		}
		catch (TypeException te)
		{
			throw new TypeException("Spit record -> "+
					"while trying to assign an array to an array property of "+StringUtils.getClassName(componentType)+" type"+
					" \n-> "+te.getMessage());
		}
	}



	private static void setCompositeObject(Object owner, Object cobj,
			Object[] rec, Map indexByName, MappingCompositeElement singlePropertyMapping, String[] noFillupPaths,
			Logger logger)
	throws TypeException 
	{
		try
		{
			setBeanObjectFieldsWithSourceData(cobj, singlePropertyMapping.sourceFields, rec, indexByName, noFillupPaths, false, logger);
		}
		catch (SpitDataException sde)
		{
			throw new TypeException("Spit record: "+
					"while trying to set a composite object ("+
					StringUtils.getClassName(cobj.getClass())+") owned (not directly) by object '"+
					owner+
					"'"+	"\n-> "+sde.getMessage());
		}
	}


	/**
	 * Returns true when an update is needed. out stays true only while every mapped property
	 * compares equal, and the loop stops at the first difference. srcProps[i] and destProps[i] can
	 * be used in parallel because both objects are checked below to have the same class.
	 */
	public static boolean usefulToUpdateBean(DbObject dObj, DbObject dObj_AssociatedData, Logger logger, Object[] rec, Map indexByName) throws SpitDataException
	{
		boolean out = true;
		
		// Both objects must be ExtCoreBean. Otherwise a ClassCastException is thrown before the
		// class comparison.
		ExtCoreBean destObj = (ExtCoreBean) dObj.obj;
		ExtCoreBean srcObj  = (ExtCoreBean) dObj_AssociatedData.obj;
		
		
		if (!destObj.getClass().equals(srcObj.getClass()))
			throw new SpitDataException("Error: tried to compare "+
					"bean object having different classes! -> original: "+StringUtils.getClassName(destObj.getClass())
					+" support: "+StringUtils.getClassName(srcObj.getClass()));

		PropertyDescriptor[] destProps = null;
		PropertyDescriptor[] srcProps = null;

		final Class destCls = destObj.getClass();
		final Class srcCls = srcObj.getClass();
		try
		{
			destProps = getDescriptors(destCls);
			srcProps = getDescriptors(srcCls);
		}
		catch (UnableToRecognizeObjectPropertiesException uoropoe)
		{
			throw new SpitDataException("Unable to get bean properties "+
					"from destination object ->"+StringUtils.getClassName(destCls));
		}

		logger.debug("IS IT WORTH UPDATING BEAN?");
		//out stays true while all compared values are equal
		for (int i=0; i<destProps.length && out; i++)
		{
			String source = "axs_no_source_value_axs";
			String fieldName = destProps[i].getName();
			source = DbSpecificationUtilities.getSourceFromPropertyName(fieldName, dObj.mappings);
			logger.debug("[property = "+fieldName+"] [source = "+source+"]");
			//We don't compare any thing that has a non-specified source
			if (!source.equals("axs_no_source_value_axs") && !source.trim().equals(""))
			{
				logger.debug(fieldName+" is not unspecified");
				out = out && compareSourceAndDestinationValues(
						srcObj, 
						srcProps[i], 
						destObj, 
						destProps[i], 
						true, 
						logger);
			}
		}
		if (out)
			logger.debug("IT'S NOT WORTH UPDATING BEAN -> It's unnecessary to update bean obect "+
				"-> "+StringUtils.getClassName(destObj.getClass())+
				" having Id -> "+destObj.getId());
		else
			logger.debug("IT'S WORTH UPDATING BEAN "+StringUtils.getClassName(destObj.getClass()));
		
		return !out;
	}
	
	/**
	 * Compares the value of a property of srcObj with the value of the
	 * corresponding property of destObj.
	 * 
	 * @param srcObj
	 * @param srcProp
	 * @param destObj
	 * @param destProp
	 * @param bPrintError
	 * @param logger
	 * @return true when the two values are equal
	 * @throws SpitDataException
	 */
	public static boolean compareSourceAndDestinationValues(
			ExtCoreBean srcObj, 
			PropertyDescriptor srcProp, 
			ExtCoreBean destObj, 
			PropertyDescriptor destProp, 
			boolean bPrintError, 
			Logger logger) throws SpitDataException
	{
		boolean equal;
		
		Class zr = null;
		String name = "";
		Object obSrc=null;
		Object obDest = null;
		
		
		try {
			name = srcProp.getName();
			zr = srcProp.getPropertyType();
			obSrc = srcProp.getReadMethod().invoke(srcObj, (Object[])null);
			obDest = destProp.getReadMethod().invoke(destObj, (Object[])null);
		}
		catch (Exception e) {
			throw new SpitDataException("Spit record: "+
					"while trying to get a typed value from property "+
					name+" (object: "+StringUtils.getClassName(srcObj.getClass())+")"+
					" \n-> "+e.getMessage());
		}

		//array found
		if (zr.isArray())
		{
			if (bPrintError)
				logger.debug("destProp obj is an array -> will check for array equality");
			// For arrays a difference is logged even when bPrintError is false.
			equal = ObjectUtilities.equals(obSrc, obDest, logger);
			if (!equal)
				logger.debug("\n"+
						"The value of property '"+name+"' "+
						"\n"+" ("+
						ArrayUtils.printArray(obSrc)+
						") "+
						"\n"+
						"is different "+
						"from its associated source "+
						"value "+
						"\n"+
						ArrayUtils.printArray(obDest)
				);
		}
		else
		{
			if (bPrintError)
				logger.debug("destProp obj is not an array but a "+(obSrc==null ? "null" : StringUtils.getClassName(obSrc.getClass())));
			equal = ObjectUtilities.equals(obSrc, obDest, logger);
			if (!equal && bPrintError)
			{
				logger.debug("\n"+
						"The value of property '"+name+"' "+
						"\n"+" ("+
						obSrc+
						") "+
						"\n"+
						"is different "+
						"from its associated source "+
						"value "+
						"\n"+
						"("+obDest+")"
				);
				logFormattedValues(obDest, obSrc, logger);
			}
		}
		
		return equal;
	}




	/**
	 * Long values are also shown as dates, reading them as milliseconds since the epoch.
	 */
	private static void logFormattedValues(Object val1, Object val2, Logger logger) {
		if (val1 instanceof Long)
			logger.debug("source value is a long -> it's date value is "+new Date(((Long)val1).longValue()));
		if (val2 instanceof Long)
			logger.debug("dest value is a long -> it's date value is "+new Date(((Long)val2).longValue()));
	}


	public static void setBeanKeysValues(
			ExtCoreBean destObj,
			Object[] destData,
			Logger logger) throws SpitDataException{
		
		PropertyDescriptor[] destProps = null;
		Class destCls = destObj.getClass();
		
		//SPIT KEYS:
		int keyIndex;
		String destPropertyName;

		try
		{
			destProps = getDescriptors(destCls);
		}
		catch (UnableToRecognizeObjectPropertiesException uoropoe)
		{
			throw new SpitDataException("Unable to get bean properties "+
					"from destination object -> "+StringUtils.getClassName(destCls));
		}

		// destData[k] holds the value for importKeys()[k]. A key without a matching property is
		// skipped silently.
		for (keyIndex=0;keyIndex<destObj.importKeys().length;keyIndex++)
		{
			destPropertyName = destObj.importKeys()[keyIndex];
			for (int i=0;i<destProps.length;i++)
			{
				if (destPropertyName.equals(destProps[i].getName().trim()))
				{
					try 
					{
						TypesUtilities.setValueForBeanObjectFromObjectValueHavingProperty(destProps[i], destObj, destData[keyIndex], logger);
					}
					catch (TypeException te)
					{
						throw new SpitDataException("Spit record: "+
							"unable to set value ("+destData[keyIndex]+") for object "+StringUtils.getClassName(destCls)+
							"\n-> "+te.getMessage());						
					}
					catch (Exception e)
					{
						throw new SpitDataException("Spit record: "+
							"bad expression \n-> "+e.getMessage());
					}
				}
			}
		}
	}



	public static boolean isNull(String compoundNullString)
	{
		String source = compoundNullString.trim().toUpperCase();
		String value;
		if (!compoundNullString.startsWith("{")
				&&
			!compoundNullString.startsWith("\u00a3")
		   )
			value = source;
		else
			value = source.substring(1,source.length()-2);
		return value.equals("<NULL>");
	}


	/**
	 * Bean handling is chosen by name alone. A class whose name, as returned by
	 * StringUtils.getClassName, ends in "Bean" goes through introspection; any other class goes
	 * through ObjectUtilities.
	 */
	public static boolean isAbean(final Class cls)
	{
		return StringUtils.getClassName(cls.getName()).endsWith("Bean");
	}


	public static String getDbObjName() {
		return dbObjName;
	}

	public static void setDbObjName(String dbObjName) {
		ClassFieldsReflection.dbObjName = dbObjName;
	}

	public static Field[] getFields() {
		return fields;
	}

	/**
	 * Returns null when fields is unset or i is out of range.
	 */
	public static Field getField(int i) {
		if (fields!=null && i>-1 && i<fields.length)
			return fields[i];
		else
			return null;
	}
	
	public static void setFields(Field[] fields) {
		ClassFieldsReflection.fields = fields;
	}
	public static int getHowManyFields() {
		return howManyFields;
	}
	public static void setHowManyFields(int howManyFields) {
		ClassFieldsReflection.howManyFields = howManyFields;
	}
	


	public static String[] getKeys() {
		return keys;
	}

	public static void setKeys(String[] keys) {
		ClassFieldsReflection.keys = keys;
	}


}
