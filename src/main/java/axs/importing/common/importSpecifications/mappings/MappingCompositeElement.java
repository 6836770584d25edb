/*
 * Maps one object property onto several named sub-properties: the constructor fixes how many slots
 * exist, setMap records the parent mapping and names each slot from the given property names, and
 * clone copies the slots deeply through cloneDeepMap.
 */
package axs.importing.common.importSpecifications.mappings;

import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.util.ArrayUtils;

import java.io.Serializable;

public class MappingCompositeElement extends MappingComplexElement implements Serializable {

    private static final long serialVersionUID = -2264939087124799306L;

    /**
     * Costruttore vuoto. passa 0 al costruttore della classe padre.
     */
    public MappingCompositeElement(){
        super();
    }

    /**
     * Costruttore con dimensione
     *
     * @param size dimensione
     */
    public MappingCompositeElement(Integer size){
        super(size);
    }


    public void setMap(String objName, String propertyName, boolean isPrimaryKey, String[] propertyNames, String sourceField) throws UnableToRecognizeObjectPropertiesException {
        super.setMap(objName, propertyName, isPrimaryKey, sourceField);
        // The loop runs over propertyNames, not the slot array, so propertyNames must be no longer
        // than the size given to the constructor or an ArrayIndexOutOfBoundsException follows; a
        // shorter list leaves the trailing slots as they were, e.g. size 2 with {"street","city"}
        // gives slots street and city.
        for (int i = 0; i < propertyNames.length; i++) {
            sourceFields[i] = new MappingElement();
            sourceFields[i].objName = objName;
            sourceFields[i].propertyName = propertyNames[i];
            sourceFields[i].isPrimaryKey=false;
        }
    }


    public void setMap(String objName, String propertyName, boolean isPrimaryKey, String[] propertyNames) throws UnableToRecognizeObjectPropertiesException {
        // Same as the five-argument form except that the parent's sourceField is not overwritten.
        super.setMap(objName, propertyName, isPrimaryKey);
        for (int i = 0; i < propertyNames.length; i++) {
            sourceFields[i] = new MappingElement();
            sourceFields[i].objName = objName;
            sourceFields[i].propertyName = propertyNames[i];
            sourceFields[i].isPrimaryKey=false;
        }
    }

    @Override
    public String toString() {
        return "[composite property name: " + propertyName + "\n" +
                ArrayUtils.printPrefixedArray(sourceFields," - ") + "]";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MappingCompositeElement o = new MappingCompositeElement();
        try {
            // A failure to clone any slot arrives here and is rethrown as
            // CloneNotSupportedException.
            o.cloneDeepMap(this);
        } catch (UnableToRecognizeObjectPropertiesException e) {
            throw new CloneNotSupportedException("Unable to create a clone of this Mapping Composite Element: " +
                    this + "\n-> " + e.getMessage());
        }
        return o;
    }
}
