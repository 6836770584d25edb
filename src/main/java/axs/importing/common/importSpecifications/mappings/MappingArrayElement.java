/*
 * Maps one object property onto a fixed number of sub-mappings, one per array slot: setMap stores
 * the parent's names and key flag, then refills every slot with a fresh MappingElement named after
 * the parent plus its index, and clone copies the slot array deeply.
 */
package axs.importing.common.importSpecifications.mappings;

import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.util.ArrayUtils;

import java.io.Serializable;

public class MappingArrayElement extends MappingComplexElement implements Serializable {

    private static final long serialVersionUID = 3225799639254772377L;

    /**
	 * Costruttore vuoto. passa 0 al costruttore della classe padre.
	 */
	public MappingArrayElement() {
		super();
	}


	/**
	 * @param size Dimensione dell'array di MappingElement.
	 */
	public MappingArrayElement(Integer size) {
		super(size);
	}
	
	/**
	 * Dopo il mapping della superclasse, per ciascun elemento dell'array di sourceFields viene creato un nuovo
	 * MappingElement con propertyName pari a quello del padre + _<indice>.
	 */
	@Override
	public void setMap(String objName, String propertyName, boolean isPrimaryKey,
			String sourceField) throws UnableToRecognizeObjectPropertiesException {
		super.setMap(objName, propertyName, isPrimaryKey, sourceField);
		// The constructor fixes the slot count, so with the no-argument constructor no sub-mapping
		// is made; for "price" and size 3 this yields price_0, price_1 and price_2, each left with
		// the default NO_SOURCE_SPECIFIED source and never a primary key.
		for (int i=0; i<sourceFields.length ; i++){
			sourceFields[i] = new MappingElement();
			sourceFields[i].objName = objName;
			sourceFields[i].propertyName = propertyName +"_"+i;
			sourceFields[i].isPrimaryKey=false;

		}
	}
	
	@Override
	public void setMap(String objName, String propertyName, boolean isPrimaryKey) throws UnableToRecognizeObjectPropertiesException {
		super.setMap(objName, propertyName, isPrimaryKey);
		// Same slot refill as the four-argument form, but the parent's own sourceField is left
		// unchanged.
		for (int i=0; i<sourceFields.length ; i++){
			sourceFields[i] = new MappingElement();
			sourceFields[i].objName = objName;
			sourceFields[i].propertyName = propertyName +"_"+i;
			sourceFields[i].isPrimaryKey=false;
		}
	}


	@Override
	public String toString() {						
		return "[array property name: " + propertyName + "\n" +
						 ArrayUtils.printPrefixedArray(sourceFields," - ") + "]";
	}
		
	@Override
	public Object clone()  throws CloneNotSupportedException  {
		MappingArrayElement o = new MappingArrayElement();
		try {
			// Resolves to the MappingComplexElement overload, which resizes the slots to this
			// element's length, clones each one and rebuilds null slots from the parent's names.
			o.cloneDeepMap(this);
		} catch (UnableToRecognizeObjectPropertiesException e) {
			throw new CloneNotSupportedException("Unable to create a clone of this Mapping Array Element: " +
												 this + "\n-> " + e.getMessage());
		}
		return o;
	}
}
