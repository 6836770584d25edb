package axs.importing.common.importSpecifications.mappings;

import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.util.ArrayUtils;

import java.io.Serializable;

/**
 * Mapping di un array di dimensione non specificata: l'elemento all'indice 0
 * descrive il mapping generale di tutti gli elementi.
 */
public class MappingUnsizedArrayElement extends MappingArrayElement implements Serializable {

	private static final long serialVersionUID = -5107305734938172713L;

    /**
     * Creazione della classe, partendo da un array di dimensioni 1;
     */
    public MappingUnsizedArrayElement() {
        // Size 1 so that slot 0 exists for getGeneralElement and cloneDeepMap.
        super(new Integer(1));
    }

    /**
     * Restituisce il MappingElement che permette di decidere l'intero mapping dell'array non specificato.
     * @return il MappingElement presente all'indice 0 di sourceFields.
     */
    public MappingElement getGeneralElement() {
        // Null until setMap or cloneDeepMap fills slot 0.
        return this.sourceFields[0];
    }

    @Override
	public Object clone()  throws CloneNotSupportedException  {
		MappingArrayElement o = new MappingUnsizedArrayElement();
		try {
			// The argument's static type is complex, so this resolves to
			// cloneDeepMap(MappingComplexElement) and copies the whole array, not the override
			// below.
			o.cloneDeepMap(this);
		} catch (UnableToRecognizeObjectPropertiesException e) {
			throw new CloneNotSupportedException("Unable to create a clone of this Mapping Unsized Array Element: " +
												 this + "\n-> " + e.getMessage());
		}
		return o;
	}
    
    /**
     * Copies the scalar fields of mapClone, then stores a clone of mapClone itself as the general
     * element in slot 0.
     */
    @Override
	public void cloneDeepMap(MappingElement mapClone) throws UnableToRecognizeObjectPropertiesException{
    	// Copio superficialmente i nuovi valori
		super.cloneShallowMap(mapClone);
		MappingElement mElement = null; 
		// Il clone di mapClone diventa l'elemento all'indice 0 di sourceFields
		try {
				// Dispatches on mapClone's runtime type, so a complex source yields a complex
				// general element.
				mElement = (MappingElement)mapClone.clone();
				this.sourceFields[0] = mElement;
				
		} catch (CloneNotSupportedException e) {
			throw new UnableToRecognizeObjectPropertiesException("Unable to create a clone of this Mapping Unsized Array Element: " +
																 this + "\n-> " + e.getMessage());
		}
		// Must follow the assignment, because the clone still carries mapClone's name. For
		// example, "tel" becomes "tel_0".
		this.sourceFields[0].propertyName = this.propertyName+"_0";
	}

	@Override
	public String toString() {						
		return "[(void)array property name: " + propertyName + "\n" +
						 ArrayUtils.printPrefixedArray(sourceFields," - ") + "]";
	}
}
