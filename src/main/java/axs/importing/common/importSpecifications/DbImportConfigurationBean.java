package axs.importing.common.importSpecifications;

import axs.importing.common.consts.TokenDelims;
import axs.importing.common.importSpecifications.mappings.MappingArrayElement;
import axs.importing.common.importSpecifications.mappings.MappingCompositeElement;
import axs.importing.common.importSpecifications.mappings.MappingElement;
import axs.importing.common.importSpecifications.mappings.MappingUnsizedArrayElement;
import axs.importing.common.utils.BeanFieldMapper;
import axs.importing.common.utils.ObjectUtilities;
import axs.importing.common.utils.SourceFieldParser;
import axs.importing.common.utils.StringUtilities;
import axs.importing.common.utils.exceptions.SpitDataException;
import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.jdbc.dataSourceConfiguration.SpecificationException;
import axs.util.StringUtils;

import org.apache.log4j.Logger;

/**
 * Database import configuration whose fields are filled from import properties. mappings holds one
 * element per bean field, looked up in the specs by objName.propertyName.
 */
public class DbImportConfigurationBean extends DbImportGeneralConfigurationBean {

	private static final long serialVersionUID = 4585683276721304705L;

	//=======================================  instance variables for the bean  ======================================
	
	/** mappings array for transfer object fields. <i> Column's keys array for destination table</i> **/

	public 	MappingElement[] 						mappings						;

	/**	 
	 * Creates an empty configuration; the data are loaded by {@code setNewConfiguration(...)}
	 */
	public DbImportConfigurationBean(ImportProperties specifications) throws SpecificationException {
		
	}
	
	//=============================================    Methods    ===============================================
		
	/** new configuration: gets the general specifications from the given properties.
	 * <p> If logical consistency  is not respected, a {@code SpecificationException} is thrown
	 * 
	 * @throws SpecificationException
	 * 
	 * 
	 */
	public void setNewConfiguration(ImportProperties specs, Logger logger) throws SpecificationException {
		
		// Rewraps a failure so its message names the DB import configuration step.
		try {
			getGeneralProperties(specs, logger);
		}catch (SpecificationException e) {
			throw new SpecificationException("Unable to get a CORRECT DB import configuration \n-> " + e.getMessage(), false);
		}
		
	}

	/**
	 * Get general database import characteristics:
	 * <ul>
    <li>get mappings (corresponding target table fields, once instantiated {@code mappings} array) and set them from the specifications</li>
    <li>set the current object's fields with the specification data</li>
    <li>check the specification logics</li>
	</ul>
	* 
	 * @throws SpecificationException
	 * 
	 */
	void getGeneralProperties(ImportProperties specs, Logger logger) throws SpecificationException {

		// Order matters: mappings are built from this class's fields, filled from specs, copied
		// into the fields, and only then validated. Null specs is a SpecificationException.
		try {
			
			if (specs != null) {
				try {
					//get the mapping elements for this bean's fields
					mappings = BeanFieldMapper.getMapOfFieldNames(null, this.getClass(), null, logger);
				}catch (UnableToRecognizeObjectPropertiesException e3) {
					throw new SpecificationException("Unable to get fields names \n->" + e3.getMessage());
				}
				
				// Fills each mapping in place from specs. This must happen before the values are
				// copied into the fields below.
				setDbObjectAssociations(mappings, specs, false);
				
				//set the current object's fields with config data
				try {
					ObjectUtilities.setClassObjectFieldsWithSourceData(this, mappings, null, logger);
				} catch (SpitDataException e) {
					throw new SpecificationException("Tried to set bad data for object: " + StringUtils.getClassName(this.getClass()), false);
				}
															
				// The consistency check reads the populated fields, so it must follow the copy.
				if(!areGeneralSpecificationsCorrect(logger))
					throw new SpecificationException("Invalid specification logics!", false);
			}else{
				
				throw new SpecificationException("Unable to set General DB Import parameters from Import Specification File");
				
			}
			
		} catch (SpecificationException e) {
			throw new SpecificationException(e.getMessage());
		}
		
	}



	/** utility called to set the DB fields from import.spec 
	 * <b><i>(mapping elements are MODIFIED BY SIDE EFFECT: they get the values coming from ImportProperties)</i></b>
	 * @throws SpecificationException 
	 * 
	 * **/

	public static void setDbObjectAssociations(MappingElement[] mappings, ImportProperties specs, boolean skipMessage) throws SpecificationException{
		
		// Builds each lookup key as objName.propertyName, so objName "user" and propertyName
		// "name" look up "user.name". Null entries are skipped. A null property value leaves that
		// mapping untouched. Null specs throws.
		if (specs != null) {
			String compoundKey = "";
			int lengthOfMappingsObjects = mappings.length;
			for (int cont = 0; cont < lengthOfMappingsObjects; cont++) {
				if (mappings[cont] != null){
					compoundKey = "";
					compoundKey = mappings[cont].objName + "." + mappings[cont].propertyName;
					//set source, condition and operator in mapping objects from in specification file
					setMappingsForProperty(specs.getProperty(compoundKey), skipMessage, mappings[cont]);
				}
			}
		}else{
			throw new SpecificationException("Unable to set Import parameters from Import Specification File");
		}
	}

	/** This is the utility the calls a process
	 * to set the mappings object fields (for arrays and composite objects as well)
	 * from a sempilification parsing process 
	 * <p><b><i>No objects are returned: they are MODIFIED BY SIDE EFFECT (mappings list) </i></b></p>
	 * 
	 * @param sourceField
	 * @param skipMessage
	 * @param mappings
	 * @throws SpecificationException
	 * 
	 */
	public static void setMappingsForProperty(String sourceField, boolean skipMessage, MappingElement mappings) throws SpecificationException{
		
		// A null source leaves the element unchanged. Unsized arrays are tested first, so an
		// element that matches both array kinds is handled as unsized.
		if(sourceField != null){
		
			if(mappings instanceof MappingUnsizedArrayElement){
				
				// The untrimmed expression is stored first. The array and composite helpers later
				// overwrite it with the trimmed text.
				mappings.sourceField = sourceField;
				
				setUnsizedArrayMappingsFromAssociatedSourceExpression(sourceField, skipMessage, mappings);
				
			}else if(mappings instanceof MappingArrayElement){
				
				mappings.sourceField = sourceField;
				
				setMappingsForArrayProperty(sourceField, skipMessage, mappings);
				
			}else if(mappings instanceof MappingCompositeElement){
				
				mappings.sourceField = sourceField;
				
				setMappingsForCompositeProperty(sourceField, skipMessage, mappings);
				
			}else{
				// Plain elements take sourceField from the parser, not from the raw text.
				setMappingsForSingleProperty(sourceField, skipMessage, mappings);
			}
		
		}
		
	}
	
	/**
	 * Picks the parser from the expression's own delimiters, not from the element type. Composite
	 * £...ç is checked before array {...}. The chosen helper still throws if the element is not of
	 * the matching type.
	 */
	public static void setMappingForGenericProperty(String sourceField, boolean skipMessage, MappingElement destinationField) throws SpecificationException{
	
		if(SourceFieldParser.isAnItemExpression(sourceField, TokenDelims.SOURCE_COMPOSITE_BEGIN_DELIM, TokenDelims.SOURCE_COMPOSITE_END_DELIM)){
			
			//composite source expression
			setMappingsForCompositeProperty(sourceField, skipMessage, destinationField);
			
		}else if (SourceFieldParser.isAnItemExpression(sourceField, TokenDelims.SOURCE_ARRAY_BEGIN_DELIM, TokenDelims.SOURCE_ARRAY_END_DELIM)){

			//array source expression
			setMappingsForArrayProperty(sourceField, skipMessage, destinationField);
			
		}else{
			//single source expression
			setMappingsForSingleProperty(sourceField, skipMessage, destinationField);	
			
		}
		
	}

	/** utility that gets mapping data from source expression in mappings fields
	 * (source field, target condition expression and operator are MODIFIED BY SIDE EFFECT)
	 * 
	 * -> this is used  for single object and simple cases (there is no reference to arrays or composite objects)
	 * 
	 * @throws SpecificationException 
	 * 
	 */
	public static void setMappingsForSingleProperty(String sourceField, boolean skipMessage, final MappingElement mappings) throws SpecificationException{
		
			// Splits the trimmed expression into source, condition constant and operator, and
			// overwrites all three fields. sourceField must be non-null because trim is called on
			// it; the path through setMappingsForProperty guarantees that. Anything the parser
			// does not append stays an empty string.
			if(mappings != null){
				
				axs.utilities.strings.StringBuilder constSB = new axs.utilities.strings.StringBuilder("");
				axs.utilities.strings.StringBuilder operatorSB = new axs.utilities.strings.StringBuilder("");
				axs.utilities.strings.StringBuilder sourceStrBuf = new axs.utilities.strings.StringBuilder("");
								
				sourceStrBuf.append("");
								
				SourceFieldParser.parseSourceExpression(sourceField.trim(), sourceStrBuf, constSB, operatorSB, skipMessage);
	   					
				mappings.sourceField = sourceStrBuf.toString();
				mappings.targetConditionExpression = constSB.toString();
	   					
				//set OPERATOR (set operator instance variable)
				mappings.targetConditionOperator = operatorSB.toString();
		
			}else{
					
				throw new SpecificationException("Current mapping element is invalid: bad source expression \n-> " + sourceField, false);
		
			}
			
	}

	/** 
	 * Composite objects utility. 
	 * 
	 * @param sourceExpression
	 * @param skipMessage
	 * @param mappingEl
	 * @throws SpecificationException 
	 * 
	 * 
	 */
	private static void setMappingsForCompositeProperty(String sourceExpression, boolean skipMessage, final MappingElement mappingEl) throws SpecificationException {
		
		// The element must be a MappingCompositeElement, whose parts are separated by ^ between £
		// and ç. sourceField gets the trimmed text only after parsing.
		MappingCompositeElement mappingEl1;
		
		String elementSourceItem = sourceExpression.trim();
			
			if(mappingEl instanceof MappingCompositeElement){
				
				mappingEl1 = (MappingCompositeElement)mappingEl;
				
				SourceFieldParser.parseSourceItemExpression(elementSourceItem, mappingEl1, skipMessage, TokenDelims.SOURCE_COMPOSITE_ELEM_DELIM, TokenDelims.SOURCE_COMPOSITE_BEGIN_DELIM, TokenDelims.SOURCE_COMPOSITE_END_DELIM);
				
				mappingEl1.sourceField = elementSourceItem;
				
			}else{
				throw new SpecificationException("Error while trying to get source composite data " +
							" (source expression: " +
							elementSourceItem +
							") for destination field.", false);
				
			}
			
						
	}

	/**
	 * 
	 * (to prepare the destination value on ResultSet for an sql query or a data base update)
	 * 
	 * (in mappings) vector, with names, element delimiter and end
	 * 
	 * @param sourceExpression
	 * @param skipMessage
	 * @param mappingEl
	 * @throws SpecificationException 
	 * 
	 */
	private static void setMappingsForArrayProperty(String sourceExpression, boolean skipMessage, final MappingElement mappingEl) throws SpecificationException {

		// The element must be a MappingArrayElement, whose parts are separated by $ between { and
		// }. sourceField gets the trimmed text only after parsing.
		MappingArrayElement mappingElement;
		
		if(mappingEl instanceof MappingArrayElement){
			
			mappingElement = (MappingArrayElement)mappingEl;
			
			String elementSourceItem = sourceExpression.trim();
																		
				SourceFieldParser.parseSourceItemExpression(elementSourceItem, mappingElement,
						skipMessage, TokenDelims.SOURCE_ARRAY_ELEM_DELIM, TokenDelims.SOURCE_ARRAY_BEGIN_DELIM, TokenDelims.SOURCE_ARRAY_END_DELIM);
			
			mappingElement.sourceField = elementSourceItem;
						
		}else{
			
			throw new SpecificationException("Error while trying to get source array data " +
					" (source expression: " +
					sourceExpression +
					") for destination field.", false);
			
		}
			
	}
	
	/**
	 * Calls a utility that parses an unsized vector source expression into the given mapping element.
	 * 
	 * @param sourceExpression
	 * @param skipMessage
	 * @param destinationField
	 * @throws SpecificationException 
	 * 
	 */
	private static void setUnsizedArrayMappingsFromAssociatedSourceExpression(String sourceExpression, boolean skipMessage, final MappingElement destinationField) throws SpecificationException{
		
		// Both parser failure types become a SpecificationException that carries the expression
		// and the original message.
		String elementSourceItem = sourceExpression.trim();
		
		try {
			SourceFieldParser.parseSourceUnsizedArrayExpression(elementSourceItem, destinationField, skipMessage);
			
		} catch (SpecificationException e) {
			throw new SpecificationException("Error while trying to get unsized array data " +
					" (source expression: " +
					elementSourceItem +
					") for simple/single destination field.\n-> " +
					e.getMessage(),
					false);
		} catch (UnableToRecognizeObjectPropertiesException e) {
			throw new SpecificationException("Error while trying to get unsized array data " +
					" (source expression: " +
					elementSourceItem +
					") for simple/single destination field.\n-> " +
					e.getMessage(),
					false);
		}
								
	}

	
	/** tells whether the source field expression contains the composite element delimiter
	 * 
	 * @param sourceFieldExpr
	 * @return
	 */
	public static boolean isCompositeObject(String sourceFieldExpr){
		
		// Checks only for the ^ separator, not the £ and ç bounds, so any text containing ^ counts
		// as composite.
		if(StringUtilities.isInString(sourceFieldExpr, TokenDelims.SOURCE_COMPOSITE_ELEM_DELIM)){
			
			return true;
			
		}else{
			
			return false;
			
		}
		
	}
	
	//==========================================    getter and setters    ========================================
	
	public MappingElement[] getMappings() {
		return mappings;
	}

	public void setMappings(MappingElement[] mappings) {
		this.mappings = mappings;
	}

}
