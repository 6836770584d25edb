package axs.importing.common.importSpecifications.mappings;

import axs.importing.common.jdbcConsts.DataSourceSpecification;
import axs.importing.common.utils.ClassFieldsReflection;
import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;

import java.io.Serializable;

/**
 * One mapping from a property of the target object to a source field.
 */
public class MappingElement implements Serializable, Cloneable {

	private static final long serialVersionUID = 9171678883108233341L;
	
	//*************************************
	// ATTRIBUTI
	//*************************************
	
	/** Oggetto (tipo di Oggetto) associato alla specifica di mapping.
	 * Da Notare che ogni singolo mapping ha un objName (quello per mapping di tipo composite
	 * è quello padre) */
	public String objName="";
	/** Nome del campo dell'Oggetto contenente il dato importato.*/
	public String propertyName ="";
	/** Campo dal quale acquisire il dato da importare.
	 * Di default indica che non è specificata alcuna sorgente.*/
	public String sourceField = DataSourceSpecification.NO_SOURCE_SPECIFIED;
	/**
	 * cloneShallowMap copies neither these two fields nor isMandatory, so a clone has them at
	 * their defaults.
	 */
	public String targetConditionOperator="";
	public String targetConditionExpression="";
	/** Indica se un valore è importato, obbligatorio, o facoltativo */
	public boolean isMandatory = false;
	/** Indica se il MappingElement è una chiave primaria */
	public boolean isPrimaryKey = false;
	
	//*************************************
	// METODI
	//*************************************
	
	@Override
	public String toString() {
		return "[property name = " + propertyName + "], [Source = "+
				   sourceField + "]"+"[PK=" +
				   isPrimaryKey + ", mandatory="+
				   isMandatory +"]";
	}
	
	public String exportProperty() {
		String result = propertyName +" = " + sourceField + "\n";
		return result;
	}
	
	/**
	 * Setta i valori dell'oggetto nome dell'oggetto, nome della propietà e nome del source.
	 * @param objName Nome dell'oggetto da caricare
	 * @param propertyName Nome della proprietà da valorizzare.
	 * @param sourceField Campo Sorgente da cui importare il dato.
	 * @throws UnableToRecognizeObjectPropertiesException Sollevata se il nome
	 *         della propietà proprietà non consiste ad una propietà dell'oggetto
	 */
	public void setMap(String objName, String propertyName, boolean isPrimaryKey, String sourceField) throws UnableToRecognizeObjectPropertiesException{
		setCompleteMap(objName, propertyName, isPrimaryKey, sourceField);
	}
	
	/**
	 * Setta i valori dell'oggetto nome dell'oggetto e nome della propietà. In questo caso il sourceField
	 * non viene modificato.
	 * @param objName Nome dell'oggetto da caricare
	 * @param propertyName Nome della proprietà da valorizzare.
	 * @throws UnableToRecognizeObjectPropertiesException Sollevata se il nome
	 *         della propietà proprietà non consiste ad una propietà dell'oggetto
	 */
	public void setMap(String objName, String propertyName, boolean isPrimaryKey) throws UnableToRecognizeObjectPropertiesException{
		setBasicMap(objName,propertyName,isPrimaryKey);
	}
	
	/**
	 * Setta i dati di mapping base di default.
	 * @param objName Nome dell'oggetto da caricare
	 * @param propertyName Nome della proprietà da valorizzare.
	 * @throws UnableToRecognizeObjectPropertiesException Sollevata se il nome
	 *         della propietà proprietà non consiste ad una propietà dell'oggetto.
	 */
	public void setBasicMap(String objName, String propertyName, boolean isPrimaryKey) throws UnableToRecognizeObjectPropertiesException {
		this.objName = objName;
		this.propertyName = propertyName;
		// A key only when the caller asks for one and ClassFieldsReflection.isKey accepts the
		// property name.
		this.isPrimaryKey = (isPrimaryKey)?ClassFieldsReflection.isKey(propertyName):false;
	}
	
	
	/**
	 * Setta completamente i dati di mapping.
	 * @param objName Nome dell'oggetto da caricare
	 * @param propertyName Nome della proprietà da valorizzare.
	 * @param sourceField Campo Sorgente da cui importare il dato.
	 * @throws UnableToRecognizeObjectPropertiesException Sollevata da <code>setBasicMap</code> 
	 *         (vedi <code>setBasicMap</code>).
	 */
	public void setCompleteMap(String objName, String propertyName, boolean isPrimaryKey, String sourceField) throws UnableToRecognizeObjectPropertiesException{
		// Faccio i settaggi base
		setBasicMap(objName, propertyName, isPrimaryKey);
		// Assigned after setBasicMap, so if that throws, sourceField keeps its old value.
		this.sourceField = sourceField;
	}
	
	/**
	 * Clone Superficiale.
	 * Copia i valori dell'oggetto passato come parametro nell'oggetto corrente.
	 * @param mapClone Oggetto MappingElement da cui copiare i dati.
	 * @throws UnableToRecognizeObjectPropertiesException Se l'oggeto passato è null 
	 *                    (vedi anche <code>setCompleteMap</code>) 
	 */
	public void cloneShallowMap(MappingElement mapClone) throws UnableToRecognizeObjectPropertiesException{
		if (mapClone == null)
			throw new UnableToRecognizeObjectPropertiesException("Unable to clone a null Map");
		// Goes through setCompleteMap, so isPrimaryKey is checked again by isKey rather than
		// copied verbatim.
		setCompleteMap(mapClone.objName, mapClone.propertyName, mapClone.isPrimaryKey, mapClone.sourceField);
	}
	
	/**
	 * Attualmente chiama <code>cloneShallowMap</code>
	 * @param mapClone Oggetto MappingElement da cui copiare i dati.
	 * @throws UnableToRecognizeObjectPropertiesException Sollevata da <code>cloneShallowMap</code>
	 */
	public void cloneDeepMap(MappingElement mapClone) throws UnableToRecognizeObjectPropertiesException{
		// Subclasses override this; MappingComplexElement only adds overloads taking other
		// parameter types.
		cloneShallowMap(mapClone);
	}
	
	@Override
	public Object clone()  throws CloneNotSupportedException {
		MappingElement o = new MappingElement();
		try {
			// The copy is built from a new instance, not Object.clone. Its fields come from the
			// cloneDeepMap chosen for a MappingElement argument.
			o.cloneDeepMap(this);
		} catch (UnableToRecognizeObjectPropertiesException e) {
			throw new CloneNotSupportedException("Unable to create a clone of this Mapping Element: " +
												  this + "\n-> " + e.getMessage());
		}
		return o;
	}
	
	/**
	 * Cerca il MappingElement corrispondente a quello con nome propertyName
	 * e appartenente alla lista di MappingElement delta. Quando trova il MappingElement
	 * corrispondente, in sourceFields[] trova il source specificato per la "sotto-propietà"
	 * specificata da index.
	 * @param propertyName nome della propietà del Mapping Element da cercare.
	 * @param delta vettore di eleementi in cui cercare.
	 * @param index l'indice della sotto-propietà da cui ottenere il mapping.
	 * @return il source della sotto-propietà, o NO_SOURCE_SPECIFIED se il mapping non è trovato.
	 */
	public static String getSourceByFieldName(String propertyName, MappingElement[] delta, int index){
		String result = DataSourceSpecification.NO_SOURCE_SPECIFIED;
		MappingElement arrayElement = getMappingFromPropertyName(propertyName,delta);
		if (arrayElement != null){
			// Anything found by name must be a MappingArrayElement with index in range, or the
			// cast or index fails. Only "not found" yields NO_SOURCE_SPECIFIED.
			result = ((MappingArrayElement)arrayElement).sourceFields[index].sourceField;
		}
		return result;
	}
	
	/**
	 * Cerca il mapping relativo all'attributo di nome propertyName in delta.
	 * Se trova il mapping restituisce il MappingElement corrispondente, altrimenti restituisce null.
	 * @param propertyName nome della proprietà (dell'Oggetto) da cercare.
	 * @param delta vettore di eleementi in cui cercare.
	 * @return il MappingElement trovato, o null.
	 */
	public static MappingElement getMappingFromPropertyName(String propertyName, MappingElement[] delta){
		MappingElement result = null;
		int i = 0;
		// delta must not be null. Null entries are skipped, and the first element whose name
		// matches wins.
		int size = delta.length;
		// Ciclo sulla lista per cercare se esiste uno mapping per il campo dell'oggetto
		// e se l'oggetto non è nullo
		while (i<size && result == null){
			if (delta[i] != null && delta[i].propertyName.equals(propertyName))
				result = delta[i];
			i++;
		}
		return result;
	}
	
	/**
	 * Same search, but returns the first match's sourceField, or NO_SOURCE_SPECIFIED when nothing
	 * matches.
	 */
	public static String getSourceByPropertyName(String propertyName, MappingElement[] mElements){
		String result = DataSourceSpecification.NO_SOURCE_SPECIFIED;
		int i = 0;
		int size = mElements.length;
		// Ciclo sulla lista per cercare se esiste uno mapping per il campo dell'oggetto
		// e se l'oggetto non è nullo
		while (i<size){
			if (mElements[i] != null && 
				mElements[i].propertyName.equals(propertyName)){
				result = mElements[i].sourceField;
				break;
			}
			i++;
		}
		return result;
	}

}
