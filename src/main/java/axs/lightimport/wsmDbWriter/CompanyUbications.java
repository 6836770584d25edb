package axs.lightimport.wsmDbWriter;

import java.util.Iterator;
import java.util.Vector;

/**
 * Holds one company's ubication names, its ids and its functional fields.
 */
public class CompanyUbications {

	String companyName="";
	String[] ubications;  //names
	int companyId;
	int functionalId;
	Vector functionalFields;

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}
	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	/**
	 * @return the ubications
	 */
	public String[] getUbications() {
		return ubications;
	}
	/**
	 * @param ubications the ubications to set
	 */
	public void setUbications(String[] ubications) {
		this.ubications = ubications;
	}

	public void setUbication(String loc, int indice){
		// The array must already be set and indice must be inside it, or this throws.
		this.ubications[indice]=loc;
	}

	/**
	 * Returns null rather than throwing when the index is out of range or no array is set.
	 */
	public String getUbication(int indice) {
		try {
			return (this.ubications[indice]);
		} catch (Exception ex) {
			return (null);
		}
	}
	/**
	 * @return true if the first ubication is "ALL" or one of the ubications matches the given value
	 */
	public boolean isValidRow(String function){

		// "ALL" counts only in the first slot. An empty array or a null element throws here, and
		// the loop's match is trimmed but case-sensitive.
		if (this.ubications[0].equals("ALL"))
			return true;

		for (int i =0; i< this.ubications.length; i++){
			if (this.ubications[i].trim().equals(function.trim()))
				return true;
		}
		return false;
	}

	/**
	 * @return the companyId
	 */
	public int getCompanyId() {
		return companyId;
	}
	/**
	 * @param companyId the companyId to set
	 */
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	/**
	 * @return the functionalId
	 */
	public int getFunctionalId() {
		return functionalId;
	}
	/**
	 * @param functionalId the functionalId to set
	 */
	public void setFunctionalId(int functionalId) {
		this.functionalId = functionalId;
	}

	/**
	 * @return the functionalFields
	 */
	public Vector getFunctionalFields() {
		return functionalFields;
	}
	/**
	 * @param functionalFields the functionalFields to set
	 */
	public void setFunctionalFields(Vector functionalFields) {
		this.functionalFields = functionalFields;
	}

	/**
	 * @param name
	 * @return FunctionalField with values compared by ignoreCase;
	 */
	public static FunctionalField getValuesFromAttrName(String name, Vector communication){
		// Linear search where the first case-insensitive name match wins. Returns null when
		// nothing matches.
		Iterator it = communication.iterator();
		while (it.hasNext()){
			FunctionalField ff = (FunctionalField) it.next();
			if (ff.name.equalsIgnoreCase(name)) return ff;
		}

		return null;
	}
}
