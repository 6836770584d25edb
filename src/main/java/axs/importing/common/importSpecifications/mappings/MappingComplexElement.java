package axs.importing.common.importSpecifications.mappings;

import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;

import java.io.Serializable;

/**
 * Base for mappings that expand into one child MappingElement per sub-value, held in sourceFields.
 */
public abstract class MappingComplexElement extends MappingElement implements Serializable{
	
	
	/** Array di MappingElement, uno per ciascun elemento
	 *  del vettore da mappare*/
	public MappingElement sourceFields[];
	
	@Override
	abstract public String toString();
	
	@Override
	public String exportProperty() {
		// Only the children are exported, not this element's own propertyName and sourceField. A
		// null array gives an empty string.
		String result = "";
		if (sourceFields != null)
			for (int i=0; i<sourceFields.length;i++ ){
				if (sourceFields[i] != null)
					result += sourceFields[i].exportProperty();
			}
		return result;
	}
	
	/**
	 * Costruttore vuoto. Setta a 0 la dimensione dell'array di MappingElement.
	 */
	public MappingComplexElement(){
		this(new Integer(0));
	}
	
	/**
	 * Crea un array di MappingElement di dimensione size. Se size == null, allora il numero di 
	 * MappingElement viene impostato a 0
	 * @param size Dimensione dell'array di MappingElement.
	 */
	public MappingComplexElement(Integer size){
		// A null or zero size gives an empty array, never null. A negative size fails with
		// NegativeArraySizeException.
		if (size!=null && size.intValue() != 0){
			sourceFields = new MappingElement[size.intValue()];
		} else {
			sourceFields = new MappingElement[0];
		}
	}
	
	public void cloneDeepMap(MappingComplexElement mapClone) throws UnableToRecognizeObjectPropertiesException{
		// Runs first, so a null mapClone is rejected before its sourceFields is read.
		this.cloneShallowMap(mapClone);
		// The array is resized to the source's length, whatever size this instance was built with.
		sourceFields = new MappingElement[mapClone.sourceFields.length];
		// Scorro tutti gli elementi dell'array mappingClone
		for (int i=0;i<mapClone.sourceFields.length;i++){
			try {
				if (mapClone.sourceFields[i]!= null){
					// Each child clones through its own clone(), so nested complex children are
					// copied deeply.
					this.sourceFields[i] = (MappingElement)mapClone.sourceFields[i].clone();
				} else {
					// Se il mapClone.sourceFields[i] == null, allora significa che la mappa non era stata totalmente
					// settata prima, per cui imposto i valori standard (di default). Per tanto creo
					// un nuovo MappingElement e lo setto con il metodo BASE setMap (senza lanciare cloni profondi,
					// perché comunque non c'è nulla da leggere).
					sourceFields[i] = new MappingElement();
					// An empty source slot becomes a default child carrying the parent's
					// unsuffixed propertyName, no source, and not a key.
					sourceFields[i].setMap(mapClone.objName, mapClone.propertyName, false);
				}
			} catch (CloneNotSupportedException e) {
				throw new UnableToRecognizeObjectPropertiesException("Unable to create a clone of this Mapping Complex Element: " +
																	 this + "\n-> " + e.getMessage());
			} catch (Exception e) {
				throw new UnableToRecognizeObjectPropertiesException("Unable to create a clone of this Mapping Complex Element: " +
																	 this + "\n-> " + e.getMessage());
			}
		}
	}
	
	public void cloneDeepMap(MappingElement[] sourceFields) throws UnableToRecognizeObjectPropertiesException{
		// A null array gives a null sourceFields; exportProperty accepts that.
		if (sourceFields == null){
			this.sourceFields = null;
			return;
		}
		this.sourceFields = new MappingElement[sourceFields.length];
		for (int i=0; i<sourceFields.length;i++){
			try {
				// A null slot here raises NullPointerException, which the generic catch below
				// wraps.
				this.sourceFields[i] = (MappingElement)sourceFields[i].clone();
			} catch (CloneNotSupportedException e) {
				throw new UnableToRecognizeObjectPropertiesException("Unable to create a clone of this Mapping Complex Element: " +
																	 this + "\n-> " + e.getMessage());
			} catch (Exception e) {
				throw new UnableToRecognizeObjectPropertiesException("Unable to create a clone of this Mapping Complex Element: " +
																	 this + "\n-> " + e.getMessage());
			}
		}
	}
	
	
}
