/*
 * Applies imported values to a CardBean and records whether anything actually changed. Each setter
 * writes its value and marks the card for writing when the bean is new (id 0) or the value differs
 * from the stored one. Changes to existing cards are logged at debug level. Technologies are
 * either replaced wholesale or merged by card format id, using comparisons that ignore order and
 * optionally the edition. After the setters have run, the caller reads isToBeWritten and
 * hasCardCode.
 */
package axs.lightimport.utils;

import axs.db.types.CardTechnology;
import axs.wsm.beans.CardBean;

import org.apache.log4j.Logger;

public final class CardUtilities {

    private final CardBean card;
    private final boolean newBean;
    private final Logger logger;
    /**
     * Becomes true on the first setter that changes the card and is never reset.
     */
    private boolean toBeWritten;
    /**
     * Existing cards start out as having a code. Only the technology setters change this, based on
     * whether the incoming array holds any non-null entry.
     */
    private boolean cardCodePresent;

    public CardUtilities(CardBean card, Logger logger) {
        this.card = card;
        // An id of 0 marks a card not yet stored, for which every setter writes unconditionally.
        this.newBean = (card.getId() == 0);
        this.logger = logger;
        this.toBeWritten=false;
        this.cardCodePresent = !this.newBean;
    }

    public final void setClearCode(String newClearCode) {
        // Strings are compared by value with null handling, so setting null on a card whose code
        // is already null is no change.
        if (newBean || isChanged(card.getClearCode(), newClearCode)) {
            card.setClearCode(newClearCode);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) ClearCode Changed");
            }
        }
    }

    public final void setCompany(int companyId) {
        if (newBean || (card.getCompany() != companyId)) {
            card.setCompany(companyId);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) Company Changed");
            }
        }
    }

    public final void setSite(int siteId) {
        if (newBean || (card.getSite() != siteId)) {
            card.setSite(siteId);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) Site Changed");
            }
        }
    }

    public final void setLayer(int layer) {
        if (newBean || (card.getLayer() != layer)) {
            card.setLayer(layer);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) Layer Changed");
            }
        }
    }

    public final void setEnabled(boolean enabled) {
        if (newBean || (card.isEnabled() != enabled)) {
            card.setEnabled(enabled);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) Enabled Changed");
            }
        }
    }

    public final void setValidityStart(long validityStart) {
        // Validity times are compared with FuzzyDateUtilities.isFuzzyEqual, so values it treats as
        // equal leave the card untouched.
        if (newBean || (!FuzzyDateUtilities.isFuzzyEqual(card.getValidityStart(), validityStart))) {
            card.setValidityStart(validityStart);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) ValidityStart Changed");
            }
        }
    }

    public final void setValidityEnd(long validityEnd) {
        if (newBean || (!FuzzyDateUtilities.isFuzzyEqual(card.getValidityEnd(), validityEnd))) {
            card.setValidityEnd(validityEnd);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) ValidityEnd Changed");
            }
        }
    }

    public final void setUserType(short userTypeId) {
        if (newBean || (card.getUserType() != userTypeId)) {
            card.setUserType(userTypeId);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) UserType Changed");
            }
        }
    }

    public final void setCardType(byte cardType) {
        if (newBean || (card.getCardType() != cardType)) {
            card.setCardType(cardType);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) CardType Changed");
            }
        }
    }

    public final void setEscortRequired(boolean escortRequired) {
        if (newBean || (card.isEscortRequired() != escortRequired)) {
            card.setEscortRequired(escortRequired);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) isEscortRequired Changed");
            }
        }
    }

    public final void setEscortCapable(boolean escortCapable) {
        if (newBean || (card.isEscortCapable() != escortCapable)) {
            card.setEscortCapable(escortCapable);
            toBeWritten = true;
            if (!newBean) {
                logger.debug(" - (Card) isEscortCapable Changed");
            }
        }
    }

    /**
     * When the sets differ, the whole technology array is replaced with techs, so technologies not
     * in techs are dropped from the card.
     */
    private final void setTechnologiesWithReplace(CardTechnology[] techs, int matchMode) {
        if (newBean || (isChanged(card.getTechnologies(), techs, matchMode))) {
            card.setTechnologies(techs);
            toBeWritten = true;
            cardCodePresent = hasTech(techs);
            if (!newBean) {
                logger.debug("setTechnologiesWithReplace: CardTechnology Changed");
            }
        }
    }

    public final void setTechnologies(CardTechnology[] techs, int techUpdateStrategy, int matchMode) {
        // strategy 2 replaces all technologies, any other value merges them
        if (techUpdateStrategy == 2) {
            setTechnologiesWithReplace(techs, matchMode);
        } else {
            setTechnologies(techs, matchMode);
        }
    }

    /**
     * Merges techs into the card's current technologies, then compares the merged result with the
     * current array; old technologies with other format ids are kept. hasCardCode follows the
     * incoming techs, not the merged array.
     */
    private final void setTechnologies(CardTechnology[] techs, int matchMode) {
        CardTechnology[] newTech = getUpdatedTechnologies(card.getTechnologies(), techs, matchMode);
        if (newBean || isChanged(card.getTechnologies(), newTech, matchMode)) {
            card.setTechnologies(newTech);
            toBeWritten = true;
            cardCodePresent = hasTech(techs);
            if (!newBean) {
                logger.debug("setTechnologies: CardTechnology Changed");
            }
        }
    }

    /**
     * A null old value counts as changed only when the new value is not null.
     */
    private final boolean isChanged(String oldValue, String newValue) {
        return (oldValue == null) ? (newValue != null) : (!oldValue.equals(newValue));
    }

    /**
     * Order-insensitive comparison. Each non-null old entry is looked up in the unmatched tail of
     * newArray and swapped to the front of that tail, so newArray is reordered in place. An old
     * entry without a match, or a non-null new entry left over, means a change. Example: old [A,
     * B], new [B, A]: A is found at 1 and swapped to 0, B is then found at 1, nothing is left
     * over, so the result is false.
     */
    private final boolean isChanged(CardTechnology[] oldArray, CardTechnology[] newArray, int matchMode) {
        int numHandled = 0;
        for (int i = 0; i < oldArray.length; i++) {
            CardTechnology oldTech = oldArray[i];
            if (oldTech != null) {
                int index = indexOf(oldTech, newArray, numHandled, matchMode);
                if (index >= 0) {
                    swap(newArray, index, numHandled);
                    numHandled++;
                } else {
                    return true;
                }
            }
        }

        for (int i = numHandled; i < newArray.length; i++) {
            if (newArray[i] != null) {
                return true;
            }
        }
        return false;
    }

    private final CardTechnology[] getUpdatedTechnologies(CardTechnology[] oldArray, CardTechnology[] newArray, int matchMode) {
        // Works on a copy, so the merge never modifies the card's own array.
        CardTechnology[] res = new CardTechnology[oldArray.length];
        for (int i = 0; i < oldArray.length; i++) {
            res[i] = oldArray[i];
        }
        for (int i = 0; i < newArray.length; i++) {
            CardTechnology newTech = newArray[i];
            if (newTech != null) {
                res = updateTechnology(newTech, res, matchMode);
            }
        }
        return res;
    }

    private final void swap(CardTechnology[] array, int i1, int i2) {
        if (i1 != i2) {
            CardTechnology temp = array[i1];
            array[i1] = array[i2];
            array[i2] = temp;
        }
    }

    /**
     * Searches from start only, so entries already matched by isChanged are not matched twice;
     * returns -1 when none matches.
     */
    private final int indexOf(CardTechnology ta, CardTechnology[] array, int start, int matchMode) {
        for (int i = start; i < array.length; i++) {
            // match mode 2 compares exactly, any other value ignores the edition
            if (matchMode == 2) {
                if (ta.equals(array[i])) {
                    return i;
                }
            } else {
                if (ta.equalsEditionInsensitive(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A tech whose card format id is already on the card replaces the first entry with that id,
     * unless they are equal under the match mode. Otherwise the tech is added.
     */
    private final CardTechnology[] updateTechnology(CardTechnology newTech, CardTechnology[] oldArray, int matchMode) {
        int formatId = newTech.getCardFormatId();
        boolean done = false;
        for (int i = 0; i < oldArray.length && !done; i++) {
            if (oldArray[i] != null) {
                if (oldArray[i].getCardFormatId() == formatId) {
                    done = true;
                    if (matchMode == 2) {
                        if (!oldArray[i].equals(newTech)) {
                            oldArray[i] = newTech;
                        }
                    } else {
                        if (!oldArray[i].equalsEditionInsensitive(newTech)) {
                            oldArray[i] = newTech;
                        }
                    }
                }
            }
        }

        if (!done) {
            // This type of tech is not currently set on card. Add it.
            oldArray = addTechnology(newTech, oldArray);
        }
        return oldArray;
    }

    private final CardTechnology[] addTechnology(CardTechnology newTech, CardTechnology[] oldArray) {
        // Arrays shorter than three are widened to three slots; a longer array can only take the
        // new tech in a null slot.
        if (oldArray.length < 3) {
            CardTechnology[] arrayCopy = new CardTechnology[3];
            for (int i = 0; i < oldArray.length; i++) {
                arrayCopy[i] = oldArray[i];
            }
            oldArray = arrayCopy;
        }

        boolean added = false;
        for (int i = 0; (i < oldArray.length) && !added; i++) {
            if (oldArray[i] == null) {
                oldArray[i] = newTech;
                added = true;
            }
        }

        // When no slot is free, the technology is dropped and only an error is logged.
        if (!added) {
            logger.error("Unable to add technology " + newTech + " to current card.");
        }
        return oldArray;
    }
    
    /**
     * True when at least one entry is non-null; an empty or all-null array counts as no card code.
     */
    private final boolean hasTech(CardTechnology[] newTech) {
       for (int i = 0; i < newTech.length; i++) {
           if (newTech[i]!=null) {
             return true;
           }
       }
       return false;
    }

    public final boolean isToBeWritten() {
        return toBeWritten;
    }

    public boolean hasCardCode() {
        return cardCodePresent;
    }
}
