package axs.importing.common.importSpecifications;

import axs.importing.common.importSpecifications.mappings.MappingArrayElement;
import axs.importing.common.importSpecifications.mappings.MappingCompositeElement;
import axs.importing.common.importSpecifications.mappings.MappingElement;
import axs.importing.common.importSpecifications.mappings.MappingUnsizedArrayElement;
import axs.importing.common.utils.ClassFieldsReflection;
import axs.importing.common.utils.SourceFieldParser;

/**
 * a set of routines that can be used by several types of objects (client or server) to get some specific information
 *
 */
public class DbSpecificationUtilities {
	
	public DbSpecificationUtilities() {
		
	}
	
	/**
	 * Returns the display source of the first mapping whose propertyName matches, or "" if none
	 * matches. Null entries are skipped, but the array itself must be non-null.
	 */
	public static String getSourceFromPropertyName(String propertyName, MappingElement[] mappings){
		
		String s = "";
		
		for(int cont = 0; cont < mappings.length; cont++){
			
			if(mappings[cont] != null){
				
				if(mappings[cont].propertyName.equals(propertyName)){
					
					s = getCustomizedSource(mappings[cont]);

					break;
					
				}else{
					
					//continue 
					
				}
								
			}else{
				
				//continue 
				
			}
						
		}
		
		return s;
		
	}
	
	/**
	 * A null source, or a constant whose upper-cased value is NULL (so null and Null also match),
	 * is shown as "<NULL>". Filled-in unsized arrays, sized arrays and composites are replaced by
	 * a fixed marker. Unset ones, meaning the no-source default or blank, are returned as they
	 * are. Unsized is tested before sized, so it keeps its own marker.
	 */
	public static String getCustomizedSource(MappingElement mapField){
				
		if(ClassFieldsReflection.isNull(mapField.sourceField)){
						
			return "<NULL>";
			
			
		}else if(SourceFieldParser.isAconst(mapField.sourceField)
				&& SourceFieldParser.getConst(mapField.sourceField.trim().toUpperCase()).equals("NULL")){
			
			return "<NULL>";
			
		}else if(mapField instanceof MappingUnsizedArrayElement){
			//in this case all the source-fields with no exaltation are
			//set by default to a 'no_source' value: the ones properly filled-in
			//in import.spec end up with no such default
			//also if actually nothing has been set
			//check the contrary
			if((mapField.sourceField.equals("axs_no_source_value_axs")) ||
					((mapField.sourceField.trim()).equals(""))){
				return mapField.sourceField;
				
			}else{
				
				return "axs_unsized_vector_field";
				
			}
			
		}else if(mapField instanceof MappingArrayElement){
			//in this case all the source-fields with no exaltation are
			//set by default to a 'no_source' value: the ones properly filled-in
			//in import.spec end up with no such default
			//also if actually nothing has been set
			//check the contrary
			if((mapField.sourceField.equals("axs_no_source_value_axs")) ||
					((mapField.sourceField.trim()).equals(""))){
				return mapField.sourceField;
				
			}else{
				
				return "axs_sized_vector_field";
				
			}
			
		}else if(mapField instanceof MappingCompositeElement){
			//in this case all the source-fields with no exaltation are
			//set by default to a 'no_source' value: the ones properly filled-in
			//in import.spec end up with no such default
			//also if actually nothing has been set
			//check the contrary
			if((mapField.sourceField.equals("axs_no_source_value_axs")) ||
					((mapField.sourceField.trim()).equals(""))){
				return mapField.sourceField;
				
			}else{
				
				return "axs_composite_field";
				
			}
			
		}else{
						
			return mapField.sourceField;
			
		}	
			
	}

	
	/**
	 * Returns the first mapping with that propertyName, or null if none matches. The array must be
	 * non-null.
	 */
	public static MappingElement getPropertyMappingFromPropertyName(String propertyName, MappingElement[] mappings){
		
		MappingElement mapField = null;
		
		for(int cont = 0; cont < mappings.length; cont++){
			
			if(mappings[cont] != null){
				
				if(mappings[cont].propertyName.equals(propertyName)){
					
					mapField = mappings[cont];
					
					break;
					
				}else{
					
					//continue for next cycle 
					
				}
				
			}else{
				
				//continue for next cycle 
				
			}
						
		}
		
		return mapField;
		
	}

}
