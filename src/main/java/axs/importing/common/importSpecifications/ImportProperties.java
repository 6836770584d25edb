package axs.importing.common.importSpecifications;

import axs.jdbc.dataSourceConfiguration.JdbcSpecificationProperties;
import axs.jdbc.dataSourceConfiguration.SpecificationException;

import java.util.Properties;

/**
 * Loads import specifications. A null or empty file name always falls back to "import.spec".
 */
public class ImportProperties extends JdbcSpecificationProperties {
		
	public ImportProperties(Properties props){

		this.setProperties(props);
		
	}
	
	public ImportProperties(){
		
	}
	
	public ImportProperties(String fileToBeUsed) throws SpecificationException{

		importProperties(fileToBeUsed);
		
	}

	/**
	 * A null or empty section uses the file-only load, without selecting a section.
	 */
	public ImportProperties(String fileToBeUsed, String sectionToBeUsed) throws SpecificationException{
		
		if((sectionToBeUsed != null) && !(sectionToBeUsed.equals("")))
			 importProperties(fileToBeUsed, sectionToBeUsed);
		else
			importProperties(fileToBeUsed);
			
	}

	/**
	 * Loads the import properties from the given file
	 * <p> If no file is given, "import.spec" is read</p>
	 * 
	 */
	private void importProperties(String propFileToBeUsed) throws SpecificationException{
		
		//main try block
		try {
			
			if((propFileToBeUsed != null) && !(propFileToBeUsed.equals("")))
				getPropertiesFromFile(propFileToBeUsed);
			else
				getPropertiesFromFile("import.spec");
			
		} catch (SpecificationException e) {
			
			// Failures are rewrapped so the message names the import specification step.
			throw new SpecificationException("Unable to get import properties from specification file \n-> " + e.getMessage(), false);
			
		}
		
	}	
	
	/**
	 * Loads the import properties of the given section from the given file
	 * <p> If no file is given, "import.spec" is read</p>
	 * 
	 */
	public void importProperties(String propFileToBeUsed, String propSectionToBeUsed) throws SpecificationException{
		
		//main try block
		try {
			
			if((propFileToBeUsed != null) && !(propFileToBeUsed.equals("")))
				getProperties(propFileToBeUsed, propSectionToBeUsed);
			else
				getProperties("import.spec", propSectionToBeUsed);
			
		} catch (SpecificationException e) {
			
			throw new SpecificationException("Unable to get import properties from specification file \n-> " + e.getMessage(), false);
			
		}
		
	}	
	

}
