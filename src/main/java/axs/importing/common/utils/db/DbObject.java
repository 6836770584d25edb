package axs.importing.common.utils.db;

import axs.importing.common.importSpecifications.DbImportConfigurationBean;
import axs.importing.common.importSpecifications.ImportProperties;
import axs.importing.common.importSpecifications.mappings.MappingElement;
import axs.importing.common.utils.BeanFieldMapper;
import axs.importing.common.utils.ClassFieldsReflection;
import axs.importing.common.utils.exceptions.DbException;
import axs.importing.common.utils.exceptions.SpitDataException;
import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.jdbc.dataSourceConfiguration.SpecificationException;
import axs.util.StringUtils;
import axs.wsm.beans.ExtCoreBean;

import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Pairs an ExtCoreBean instance with the field mappings derived for its class.
 */
public class DbObject implements Serializable
{
	/**
	 * Changing this makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4161017496351868690L;

	public ExtCoreBean obj;

	public MappingElement[] mappings;

	
	public DbObject()
	{
		this.obj = null;
		this.mappings = null;
	}


	/**
	 * initializes DbObject MappingElement[] impl when instantiated from import specification properties
	 */
	public DbObject(@SuppressWarnings("rawtypes") Class kindOfObject, Logger logger) throws DbException
	{
		if(kindOfObject != null){
			
			try {
				// The class needs an accessible no-arg constructor and must be an ExtCoreBean, or
				// the cast throws ClassCastException. Instantiation failures are logged and rethrown as DbException.
				this.obj = (ExtCoreBean) kindOfObject.newInstance();
			} catch (InstantiationException e1) {
				logger.error("Cannot instantiate bean object " + "\n" + "-> " + e1.getMessage());
				throw new DbException("Cannot instantiate bean object " + "\n" + "-> " + e1.getMessage());
			} catch (IllegalAccessException e1) {
				logger.error("Cannot access bean object " + "\n" + "-> " + e1.getMessage());
				throw new DbException("Cannot access bean object " + "\n" + "-> " + e1.getMessage());
			}
			
			try {
				this.mappings = BeanFieldMapper.getMapOfFieldNames(this.obj, kindOfObject, this.obj.importKeys(), logger);
			} catch (UnableToRecognizeObjectPropertiesException e) {
				// A mapping failure becomes a DbException naming the short class name.
				throw new DbException("Unable to set mappings for object (" + StringUtils.getClassName(kindOfObject.getName()) + ")" + "\n" + "-> " + e.getMessage());
			}
			
		}else{
			throw new DbException("Cannot instantiate bean object: class is null!");
		}
	}
	 
	/**
	 * initializes DbObject impl from external DbObject bean
	 */
	public DbObject(ExtCoreBean extCoreBean, Logger logger)
	{
		// extCoreBean must be non-null. A mapping failure is only logged, which leaves mappings
		// null.
		Class beanClass = extCoreBean.getClass();
		
		this.obj = extCoreBean;
		try {
			this.mappings = BeanFieldMapper.getMapOfFieldNames(this.obj, beanClass, this.obj.importKeys(), logger);
		} catch (UnableToRecognizeObjectPropertiesException e) {
			logger.error("Unable to set mappings for object (" + beanClass.getName() + ")" + "\n" + e.getMessage());
		}
		
	}
	
	
	/**
	 * sets db object association having mapped importing columns in the dataset source, from import specifications user has to enter
	 */
	public void setDbObjectAssociations(ImportProperties importProperties) throws SpecificationException{
		try {
			DbImportConfigurationBean.setDbObjectAssociations(this.mappings, importProperties, false);
		} catch (SpecificationException e) {
			// The cause is folded into the message, and the same false flag is passed on.
			throw new SpecificationException("Error while trying to set object association from import specification " +  "\n" + "-> " + e.getMessage(), false);
		}
	}


	/**
	 * (important method)
	 * sets object fields (of this.obj) providing input data record
	 */
	public void setObjectFieldsWithSourceData(Object[] record, Map pojoProperties2ColumnNames, String arrayFormatRecord[], Logger logger) throws SpitDataException	
	{
		// Writes the record's values into the bean held in obj, using the current mappings.
		ClassFieldsReflection.setObjectFieldsWithSourceData(this.obj, this.mappings, record, pojoProperties2ColumnNames, arrayFormatRecord, logger);	
	}	

}
