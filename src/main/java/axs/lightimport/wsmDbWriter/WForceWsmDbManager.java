/*
 * Copies an imported record's values onto the bean the record item carries (internal user,
 * external user or vehicle, chosen by the item's type constant 28, 29 or 30) and saves it through
 * a WsmConnection. updateBean overwrites and writes every time. partialUpdate reads the stored
 * bean and writes only when a comparison or a field check asks for it. isToBeUpdated makes the
 * same choice but returns the bean for the caller to write. getUpdatedCardIds builds the card id
 * list and keeps state on the item through its beanCardsAlreadyManaged flag, and manageCardUpdates
 * fills and writes a single card bean. Failures mark the item invalid and are logged instead of
 * thrown.
 */
package axs.lightimport.wsmDbWriter;

import axs.client.WsmConnection;
import axs.db.types.CardTechnology;
import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.utils.CardUtilities;
import axs.importing.common.utils.StringUtilities;
import axs.util.ArrayUtils;
import axs.util.StringUtils;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.CardFormatBean;
import axs.wsm.beans.ExternalUserBean;
import axs.wsm.beans.InternalUserBean;
import axs.wsm.beans.SystemUserBean;
import axs.wsm.beans.VehicleBean;
import axs.wsm.beans.VehicleUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * All members are static; the unqualified lookups used here (layout, pool, assembly point,
 * authorization, card and format helpers) come from WsmDbManagerBase.
 */
public class WForceWsmDbManager extends WsmDbManagerBase {

	/**
	 * Sets the record's values on the item's bean and writes it with no comparison to stored data.
	 * It returns false only when writeBean throws; for a type constant other than 28, 29 or 30
	 * nothing is written and true is returned.
	 */
	public static boolean updateBean(RecordItem item,
			WsmConnection con, Logger log, boolean enableLog) {
		// Stays true unless a write fails, so an unsupported type falls through with true.
		boolean fOk = true;
		//update internalUserBean
		short type = item.getWsmUserTypeConst();
		if (type == 28) {
			// The cast assumes the item's bean matches its type constant; it sits outside the try,
			// so a mismatch throws ClassCastException to the caller.
			InternalUserBean user = (InternalUserBean) item.get_userBean();
			
			//dati del bean
			user.setEnabled(item.isEnabled());
			user.setValidityStart(item.getValidityStart());
			user.setValidityEnd(item.getValidityEnd());
			user.setExportTransaction(item.isExportTransaction());
			//dati utente
			user.setFirstname(item.getFirstname());
			user.setLastname(item.getLastname());
			user.setSex(item.getSex());
			user.setBirthDate(item.getBirthDate());
			user.setBirthPlace(item.getBirthPlace());
			user.setBirthProvince(item.getBirthProvince());
			user.setBirthCountry(item.getBirthCountry());
			user.setResidenceStreet(item.getResidenceStreet());
			user.setResidencePlace(item.getResidencePlace());
			user.setResidenceZipCode(item.getResidenceZipCode());
			user.setResidenceProvince(item.getResidenceProvince());
			user.setResidenceCountry(item.getResidenceCountry());
			user.setUserTypeId(item.getWsmUserTypeId());
			user.setSite(item.getWsmSiteId());
			user.setShortName(item.getShortName());
			user.setEmail(item.getEmail());
			user.setLayer(item.getWsmLayerId());
			user.setFieldProfileId(item.getWsmFieldProfileId());
			// The image id is set here without a flag and set again from the same getter under the
			// photo flag below, so both steps store the same value.
			user.setImageId(item.getWsmImageId());
							
			user.setApbControl(item.isApbControl());	
			user.setTimeControl(item.isTimeControl());
			user.setUserControl(item.isUserControl());
			user.setOneInOneOut(item.isOneInOneOut());
			
			user.setHaveHighRights(item.isSkipMultiTransaction());
			user.setOptionalKey(item.getOptionalKey());
							
			//dati carta
			if(!StringUtils.isEmptyString(item.getFrontLayout())) { 
				// A layout id is replaced only when a layout name is given; an empty name keeps
				// the bean's current layout id.
				user.setFrontLayoutId(getIdFromLayoutName(item.getFrontLayout(), log));
			}
			if(!StringUtils.isEmptyString(item.getBackLayout())) { 
				user.setBackLayoutId(getIdFromLayoutName(item.getBackLayout(), log));
			}
				
			//autorizzazioni 
			if( item.isAuthorizationFlag() ) {
				// The authorization list is rebuilt from the item and the bean's current list only
				// under the authorization flag; otherwise the stored list is kept unchanged.
				user.setAuthorizations(getAuthorizationList(item, 
						user.getAuthorizations(), log));
			}
				
			if( item.isAlternativeAuthorizationFlag() ) {
				// The alternative list and its start, end and enabled values change together under
				// one flag, so they cannot be updated separately.
				user.setAlternatives(getAlternativeAuthorizationList(item, 
						user.getAlternatives(), log));
				user.setAlternativesStart(item.getAlternativesStart());
				user.setAlternativesEnd(item.getAlternativesEnd());
				user.setAlternativesEnabled(item.isAlternativesEnabled());
			}
				
			//gestione smartcards
			if( item.isCardsFlag() ) {
				// Internal users go through getUpdatedCardIds, which may keep or filter the cards
				// already on the bean; the external and vehicle branches call getCardIds directly.
				user.setUserCards(getUpdatedCardIds(item, log, con));
			}
			
			//foto
			if(item.isPhotoFlag()) {
				user.setImageId(item.getWsmImageId());
			}
			
			//rubrica
			if(item.isVisitabilityFlag()) {
				user.setAddressBook(getAddressBook(item, log));
			}
			
			try {
					// A failed write is recorded on the item rather than thrown, so callers learn
					// of it from the return value and the item's invalid state.
					con.writeBean(user);
			} catch (Exception e) {
				// This message uses the exception's cause, while the external-user branch uses
				// getMessage.
				item.setInvalid(true, "Errore in Update : "
						+ e.getCause());
				log.error(e.getMessage(), e);
				fOk = false;
			}
				
				
	    //update externalUserBean
		} else if (type == 29) {
			// Besides the internal-user fields, this branch sets the identifier from
			// getIdentificatoreSIS and, just before the write, the external company id.
			ExternalUserBean user = (ExternalUserBean) item.get_userBean();
			
			//dati del bean
			user.setEnabled(item.isEnabled());
			user.setValidityStart(item.getValidityStart());
			user.setValidityEnd(item.getValidityEnd());
			user.setIdentifier(item.getIdentificatoreSIS());
			user.setExportTransaction(item.isExportTransaction());

			//dati utente
			user.setFirstname(item.getFirstname());
			user.setLastname(item.getLastname());
			user.setSex(item.getSex());
			user.setBirthDate(item.getBirthDate());
			user.setBirthPlace(item.getBirthPlace());
			user.setBirthProvince(item.getBirthProvince());
			user.setBirthCountry(item.getBirthCountry());
			user.setResidenceStreet(item.getResidenceStreet());
			user.setResidencePlace(item.getResidencePlace());
			user.setResidenceZipCode(item.getResidenceZipCode());
			user.setResidenceProvince(item.getResidenceProvince());
			user.setResidenceCountry(item.getResidenceCountry());
			user.setUserTypeId(item.getWsmUserTypeId());
			user.setSite(item.getWsmSiteId());
			user.setShortName(item.getShortName());
			user.setEmail(item.getEmail());
			user.setLayer(item.getWsmLayerId());
			user.setFieldProfileId(item.getWsmFieldProfileId());
			user.setImageId(item.getWsmImageId());
			
			user.setApbControl(item.isApbControl());	
			user.setTimeControl(item.isTimeControl());
			user.setUserControl(item.isUserControl());
			user.setOneInOneOut(item.isOneInOneOut());
			
			user.setHaveHighRights(item.isSkipMultiTransaction());
			user.setOptionalKey(item.getOptionalKey());
			
			//carta
			if(!StringUtils.isEmptyString(item.getFrontLayout())) { 
				user.setFrontLayoutId(getIdFromLayoutName(item.getFrontLayout(), log));
			}
			if(!StringUtils.isEmptyString(item.getBackLayout())) { 
				user.setBackLayoutId(getIdFromLayoutName(item.getBackLayout(), log));
			}
				
				//autorizzazioni 
			if( item.isAuthorizationFlag() ) {
				user.setAuthorizations(getAuthorizationList(item, 
					user.getAuthorizations(), log));
			}
				
			if( item.isAlternativeAuthorizationFlag() ) {
				user.setAlternatives(getAlternativeAuthorizationList(item, 
					user.getAlternatives(), log));
				user.setAlternativesStart(item.getAlternativesStart());
				user.setAlternativesEnd(item.getAlternativesEnd());
				user.setAlternativesEnabled(item.isAlternativesEnabled());
			}
				
			//gestione smartcards
			if( item.isCardsFlag() ) {
				user.setUserCards(getCardIds(item, log));
			}
			
			//rubrica
			if(item.isVisitabilityFlag()) {
				user.setAddressBook(getAddressBook(item, log));
			}
				
				// Set without any flag, so every external-user update carries the item's external
				// company id.
				user.setExternalCompanyId(item.getWsmExternalCompanyId());
			try {
					con.writeBean(user);
			} catch (Exception e) {
				item.setInvalid(true, "Error in Update: " + e.getMessage());
				log.error(e.getMessage(), e);
				fOk = false;
			}
				
		} else if (type == 30) {
			// The bean is taken from the item, so vehicle fields not set below keep their
			// stored values.
			VehicleBean v = (VehicleBean) item.get_userBean();
			
			//dati modificati
			v.setEnabled(item.isEnabled());
			v.setValidityStart(item.getValidityStart());
			v.setValidityEnd(item.getValidityEnd());
			v.setIdentifier(item.getIdentificatoreSIS());
			v.setExportTransaction(item.isExportTransaction());

			//dati veicolo
			v.setPlate(item.getPlate());
			v.setBrand(item.getBrand());
			
			v.setModel(item.getModel());
			// usiamo il numerico in typology
			v.setTypology(item.getNumericTypology());
			v.setInsuranceExpire(item.getInsuranceExpire());
			v.setLastRevision(item.getLastRevision());
			// usiamo il numerico in fuel
			v.setFuel(item.getNumericFuel());
			v.setCountryRegistration(item.getCountryRegistration());
			v.setUserTypeId(item.getWsmUserTypeId());
			v.setSite(item.getWsmSiteId());
			
			v.setShortName(item.getShortName());
			v.setLayer(item.getWsmLayerId());
			v.setFieldProfileId(item.getWsmFieldProfileId());
			v.setImageId(item.getWsmImageId());
							
			v.setApbControl(item.isApbControl());	
			v.setTimeControl(item.isTimeControl());
			v.setUserControl(item.isUserControl());
			v.setOneInOneOut(item.isOneInOneOut());
			
			v.setHaveHighRights(item.isSkipMultiTransaction());
			v.setOptionalKey(item.getOptionalKey());
							
			//dati carta
			if(!StringUtils.isEmptyString(item.getFrontLayout())) { 
				v.setFrontLayoutId(getIdFromLayoutName(item.getFrontLayout(), log));
			}
			if(!StringUtils.isEmptyString(item.getBackLayout())) { 
				v.setBackLayoutId(getIdFromLayoutName(item.getBackLayout(), log));
			}
				
			//autorizzazioni 
			if( item.isAuthorizationFlag() ) {
				v.setAuthorizations(getAuthorizationList(item, 
						v.getAuthorizations(), log));
			}
			
			if( item.isAlternativeAuthorizationFlag() ) {
				v.setAlternatives(getAlternativeAuthorizationList(item, 
						v.getAlternatives(), log));
				v.setAlternativesStart(item.getAlternativesStart());
				v.setAlternativesEnd(item.getAlternativesEnd());
				v.setAlternativesEnabled(item.isAlternativesEnabled());
			}
				
			//gestione smartcards
			if( item.isCardsFlag() ) {	
				// Card ids come from getCardIds alone, so the vehicle's existing cards are not
				// merged in here.
				v.setUserCards(getCardIds(item, log));
				
			}
				
			try {
				con.writeBean(v);
			} catch (Exception e) {
				item.setInvalid(true, "Errore in Update : "
						+ e.getCause());
				log.error(e.getMessage(), e);
				fOk = false;
			}
			
		}
			
		return fOk;
	}

	/** Returns the ids of the cards that have a technology of a format other than the given one. */
	private static int[] removeImportedCards(int[] userCardIds, WsmConnection con,
			int cardFormatId) throws RemoteException {
		// Ids are collected as boxed Integers and converted at the end with
		// ArrayUtils.getIntArray.
		ArrayList retVal = new ArrayList();
		CardBean currentCard;
		CardTechnology[] ct;
		
		for (int i=0; i<userCardIds.length; i++) {
			// One remote read per card id, with type code 47; a RemoteException from any card
			// stops the whole filter.
			currentCard = (CardBean) con.readBean(userCardIds[i], (short) 47);
			ct = currentCard.getTechnologies();
			// Technologies are scanned in order up to the first null slot, and the card is kept
			// once any of them has a different format id. For example, with cardFormatId 5,
			// formats [5, 7, null] keep the card at k=1, while [5, null, 7] drop it because the
			// scan stops at the null.
			for (int k=0; k<ct.length; k++) {
				if (ct[k] != null) {
					if (ct[k].getCardFormatId() != cardFormatId) {
						retVal.add(new Integer(userCardIds[i]));
						// Setting k to ct.length ends the inner loop, so a card id is added at
						// most once.
						k=ct.length;
					}
				}
				else break;
			}
		}
		return ArrayUtils.getIntArray(retVal);
	}

	/**
	 * A null or empty list gives a zero-length array; otherwise every element must be an Integer
	 * or the cast throws.
	 */
	public static int[] getIntArray(ArrayList list, Logger logger) {
		if (list == null) {
			return new int[0]; 
		}
		// trimToSize changes the capacity of the caller's list, not its contents.
		list.trimToSize();

		if (list.size() <= 0) {
			return new int[0];
		} else {
			int[] iret = new int[list.size()];
			for (int i=0; i<iret.length; i++) {
				iret[i] = ((Integer)list.get(i)).intValue();
			}
			return iret;
		}
	}

	/**Manages cards and cardBeans */
	public static boolean manageCardUpdates(RecordItem item, int k,
			WsmConnection con, Logger logger, CardBean cardBean) {
		
		// CardUtilities wraps the given card bean, and the later isToBeWritten and hasCardCode
		// checks read what these setters did; k picks which of the item's cards is handled.
		CardUtilities cardUtilities = new CardUtilities(cardBean, logger);

		//imposto i primi 4 campi
		cardUtilities.setClearCode(getClearCode(item, k));
		cardUtilities.setCompany(item.getWsmCompanyId());
		
		cardUtilities.setSite(item.getWsmSiteId());
		
		cardUtilities.setLayer(item.getWsmLayerId());
		
		//setto l'abilitazione solamente se non c'e' una temporanea gia' associata
		if (cardBean.getTemporaryCardId() == 0) {
			// A card that already has a temporary card (temporary id not 0) keeps its stored
			// enabled value.
			cardUtilities.setEnabled(item.getEnabled());
		}
		cardUtilities.setValidityStart(getValidityStart(item, k));
		cardUtilities.setValidityEnd(getValidityEnd(item, k));
		cardUtilities.setUserType(item.getWsmUserTypeConst());
		// The card type comes from the user type constant: 28 gives 0, 29 gives 1 and 30 gives 2.
		cardUtilities.setCardType((byte)(item.getWsmUserTypeConst() - 28));
		// Format positions i = 1 to 3 fill slots i-1. A position with no format, or with a null or
		// empty code, leaves its slot null.
		CardTechnology[] tech = new CardTechnology[3];
		CardTechnology ct;
		CardFormatBean cardFormatBean;
		for (int i=1; i<=3; i++) {
			cardFormatBean = getWsmFormat(item, i);
			if(cardFormatBean==null) {
				continue;
			}
			
			String code = getCardCode(item, k, i);
			// For a plate technology the code is built from the card's clear code and the format's
			// cipher count, replacing the value from getCardCode.
			if (VehicleUtils.isPlateTechnology(cardFormatBean.getTechnologyType())){
				code = VehicleUtils.cardCodeFromPlate(getClearCode(item, k),
						cardFormatBean.getCardCodeCiphers());
			}
		
			if (code != null && !code.equals("")) {
				// The code is passed through fillWithChar with "0" and the format's cipher count
				// before the technology is built.
				code = StringUtilities.fillWithChar("0",
						cardFormatBean.getCardCodeCiphers(), code);
				
				ct = new CardTechnology(cardFormatBean.getId(), code, getCardEdition(item, k, i));
				tech[i-1] = ct;
			}
		}
		
		// The technologies are handed over together with the item's card-format and edition
		// policies, for CardUtilities to apply.
		cardUtilities.setTechnologies(tech, item.getCardFormatsPolicy(), 
						item.getEditionPolicy());

		try {
			// True is returned only after a write. When nothing needs writing, or when no card
			// code is present, the result is false with no write. The id of the written bean is
			// stored on the item for card k through setCardIds.
			if (cardUtilities.isToBeWritten()) {
				if (cardUtilities.hasCardCode()) {
					setCardIds(item, k, cardBean, con.writeBean(cardBean).getId());
					return true;
				}
				else {
					logger.debug(" Nessuna Tecnologia Valida.");
					return false;
				}
				
			}
			else {
				logger.debug("   -   CARD " + k + " non richiede aggiornamenti.");
				return false;
			}
		} catch (Exception e) {
			// A write error marks the item invalid and returns false, the same result as the
			// no-write cases, so only the item's state tells them apart.
			item.setInvalid(true, "Error in managing update card : " + e.getMessage());
			logger.error("Error in managing update card : ", e);
			return false;
		}


	}
	
	/**
	 * A null list means every field is updated; otherwise the name must match an entry ignoring
	 * case, so an empty array gives false.
	 */
	private static boolean isToUpdateComplexField(String fieldName, String[] complexToBeUpdaed) {
		boolean isToUpdate = false;
		if (complexToBeUpdaed == null) {
			isToUpdate = true;
		}
		else {
			for (int h = 0; h < complexToBeUpdaed.length; h++) {
				if (complexToBeUpdaed[h].equalsIgnoreCase(fieldName)) {
					isToUpdate = true;
					break;
				}
			}
		}
		return isToUpdate;
		
	}

	/**
	 * Loads the stored bean, applies the flag-driven sections to the item's bean, then writes when
	 * userBeanEquals reports a difference or when partialFieldEquals returned true. It returns
	 * true only when it has written.
	 */
	public static boolean partialUpdate(RecordItem item, WsmConnection con, Logger logger) {

		boolean isToUpdate=false;
		
		logger.debug(" Update del record: "
				+ item.getIdentificatoreSIS());
		
	
		
		//inizializzo il bean caricato dal sistema
		SystemUserBean sisBean = new SystemUserBean();
		
		// The stored bean is looked up by identifier, company, external company, type constant and
		// the item's config; it replaces the empty bean created just above.
		sisBean = WsmDbManager.getBeanFromUserIdentifier(item.getIdentificatoreSIS(), 
						item.getWsmCompanyId(), item.getWsmExternalCompanyId(),
						item.getWsmUserTypeConst(), item.get_cfg(), con, logger);
		
		
		// Layout, assembly point and pool names are resolved to ids before the check; its result
		// alone can force a write even when the two beans compare equal.
		isToUpdate = partialFieldEquals(item, logger, 
				getIdFromLayoutName(item.getFrontLayout(), logger), 
				getIdFromLayoutName(item.getBackLayout(), logger), 
				getIdFromAssemblyPointName(item.getAssemblyPoint(),logger), 
				getIdFromPoolName(item.getPool1(),logger), 
				getIdFromPoolName(item.getPool2(),logger), 
				getIdFromPoolName(item.getPool3(),logger), 
				getIdFromPoolName(item.getPool4(),logger), 
				getIdFromPoolName(item.getPool5(),logger));
		
	
		//update internalUserBean
		if (item.getWsmUserTypeConst() == 28) {
			// Unlike updateBean, only the authorization, card, photo and address-book sections are
			// applied here; the plain fields already on the item's bean are left as they are.
			InternalUserBean recordBean = (InternalUserBean) item.get_userBean();
			
			//autorizzazioni 
			if( item.isAuthorizationFlag() ) {
				recordBean.setAuthorizations(getAuthorizationList(item, 
						recordBean.getAuthorizations(), logger));
			}
			
			if( item.isAlternativeAuthorizationFlag() ) {
				recordBean.setAlternatives(getAlternativeAuthorizationList(item, 
						recordBean.getAlternatives(), logger));
				recordBean.setAlternativesStart(item.getAlternativesStart());
				recordBean.setAlternativesEnd(item.getAlternativesEnd());
				recordBean.setAlternativesEnabled(item.isAlternativesEnabled());
			}
				
			//gestione smartcard
			if( item.isCardsFlag() ) {
				recordBean.setUserCards(getUpdatedCardIds(item, logger, con));
			}
				
			//foto
			if(item.isPhotoFlag()) {
				recordBean.setImageId(item.getWsmImageId());
			}
	
			//rubrica
			if(item.isVisitabilityFlag()) {
				recordBean.setAddressBook(getAddressBook(item, logger));
			}	
				
			try {
				// A difference means write. Equal beans are written only if isToUpdate is true;
				// otherwise nothing is written and false is returned.
				if (userBeanEquals(sisBean, recordBean, logger)) {
					if (isToUpdate) {
						con.writeBean(recordBean);
						return true;
					}
					else {
						logger.debug("Bean da scrivere uguale a quello nel Sistema, non scrivo nulla.");	
						return false;
					}
				} else {
					con.writeBean(recordBean);
					return true;
				}
			} catch (Exception e) {
				item.setInvalid(true, "Error: "
						+ e.getMessage());
				logger.error(e.getMessage(), e);
				return false;
			}
		}
		else if (item.getWsmUserTypeConst()  == 29){
			ExternalUserBean recordBean = (ExternalUserBean) item.get_userBean();
						
			//autorizzazioni 
			if( item.isAuthorizationFlag() ) {
				recordBean.setAuthorizations(getAuthorizationList(item, 
					recordBean.getAuthorizations(), logger));
			}
						
			if( item.isAlternativeAuthorizationFlag() ) {
				recordBean.setAlternatives(getAlternativeAuthorizationList(item, 
					recordBean.getAlternatives(), logger));
				recordBean.setAlternativesStart(item.getAlternativesStart());
				recordBean.setAlternativesEnd(item.getAlternativesEnd());
				recordBean.setAlternativesEnabled(item.isAlternativesEnabled());
			}
						
			//gestione smartcard
			if( item.isCardsFlag() ) {
				// External users here go through getUpdatedCardIds, whereas updateBean uses
				// getCardIds for them.
				recordBean.setUserCards(getUpdatedCardIds(item, logger, con));
			}
						
			//foto
			if(item.isPhotoFlag()) {
				recordBean.setImageId(item.getWsmImageId());
			}
						
			//rubrica
			if(item.isVisitabilityFlag()) {
				recordBean.setAddressBook(getAddressBook(item, logger));
			}
			
			try {
				if (userBeanEquals(sisBean, recordBean, logger)) {
					if (isToUpdate) {
						con.writeBean(recordBean);
						return true;
					}
					else {
						logger.debug("Bean da scrivere uguale a quello nel Sistema, non scrivo nulla.");	
						return false;
					}
				} else {
					con.writeBean(recordBean);
					return true;
				}
			} catch (Exception e) {
				item.setInvalid(true, "Error: "
						+ e.getMessage());
				logger.error(e.getMessage(), e);
				return false;
			}
		}
		else if (item.getWsmUserTypeConst() == 30){
			// The vehicle branch has no address-book step.
			VehicleBean recordBean = (VehicleBean) item.get_userBean();
						
			//autorizzazioni 
			if( item.isAuthorizationFlag() ) {
				recordBean.setAuthorizations(getAuthorizationList(item, 
						recordBean.getAuthorizations(), logger));
			}
						
			if( item.isAlternativeAuthorizationFlag() ) {
				recordBean.setAlternatives( getAlternativeAuthorizationList(
						item, recordBean.getAlternatives(), logger));
				recordBean.setAlternativesStart(item.getAlternativesStart());
				recordBean.setAlternativesEnd(item.getAlternativesEnd());
				recordBean.setAlternativesEnabled(item.isAlternativesEnabled());
			}
						
			//gestione smartcard
			if( item.isCardsFlag() ) {
			//restituisce id abbinate all'utente piu' quelli correnti
				recordBean.setUserCards(getUpdatedCardIds(item, logger, con));
			}
						
			//foto
			if(item.isPhotoFlag()) {
				recordBean.setImageId(item.getWsmImageId());
			}
			
			try {
				if (userBeanEquals(sisBean, recordBean, logger)) {
					if (isToUpdate) {
						con.writeBean(recordBean);
						return true;
					}
					else {
						logger.debug("Bean da scrivere uguale a quello nel Sistema, non scrivo nulla.");	
						return false;
					}
				} else {
					con.writeBean(recordBean);
					return true;
				}
			} catch (Exception e) {
				item.setInvalid(true, "Error: "
						+ e.getMessage());
				logger.error(e.getMessage(), e);
				return false;
			}
		}
		
	
					
		// Reached only for a type constant other than 28, 29 or 30, since each supported branch
		// returns from inside.
		item.setInvalid(true, "Error: "
				+ "unsupported bean type");
		return false;
		
	}

	/**
	 * On the first call for an item it builds the list and sets beanCardsAlreadyManaged. Later
	 * calls merge getCardIds with the bean's current cards, which hold the earlier result when the
	 * caller stored it with setUserCards, as the branches here do.
	 */
	public static int[] getUpdatedCardIds(RecordItem item, Logger logger, WsmConnection con) {
		if (item.isBeanCardsAlreadyManaged()) {
			return (int[]) ArrayUtils.merge(getCardIds(item, logger),
					item.get_userBean().getUserCards()); 
		}
		else {
			// The item's own card ids start a Set, so ids repeated between the item and the bean
			// collapse into one.
			Set finalist = getCardIdSet(item);
			try {
				// Without the replace flag, every positive id already on the bean is kept. For
				// example, existing [12, 0, 15] adds 12 and 15.
				if (!item.isReplaceCardsFlag()) {
					int[] tmp = item.get_userBean().getUserCards();
					for (int k=0; k<tmp.length; k++) {
						if (tmp[k] > 0) finalist.add(new Integer(tmp[k]));
					}
				}
				else if (!item.getManagedCardFormat().trim().equals("")) {
					int[] cardIds;
					int cardFormatId;
					cardIds = item.get_userBean().getUserCards();
					cardFormatId = getFormatIdFromFormatName(item.getManagedCardFormat(), logger);
					cardIds = removeImportedCards(cardIds, con, cardFormatId);
					for (int k=0; k<cardIds.length; k++) {
						if (cardIds[k] > 0) finalist.add(new Integer(cardIds[k]));
					}
				}
				// The flag is set only when no RemoteException occurred. On failure the item is
				// marked invalid, but the set gathered so far is still returned.
				item.setBeanCardsAlreadyManaged(true);
			} catch (RemoteException e) {
				item.setInvalid(true, "Errore in getUpdatedCardIds : "
						+ e.getCause());
				logger.error(e.getMessage(), e);
			}

			return ArrayUtils.getIntArray(finalist);
		}
	}

	
	/**
	 * Makes the same decision as partialUpdate but takes the stored bean from the caller and
	 * returns the item's updated bean instead of writing it. Null means there is nothing to write,
	 * an error occurred or the type is unsupported.
	 */
	public static SystemUserBean isToBeUpdated(RecordItem item, SystemUserBean sis, 
			Logger logger, WsmConnection con) {
		//cerco se c'e qualcosa da modificare
		logger.debug("Identifier record: " + item.getIdentifier());
		boolean	isToUpdate = partialFieldEquals(item, logger, 
				getIdFromLayoutName(item.getFrontLayout(), logger), 
				getIdFromLayoutName(item.getBackLayout(), logger), 
				getIdFromAssemblyPointName(item.getAssemblyPoint(),logger), 
				getIdFromPoolName(item.getPool1(),logger), 
				getIdFromPoolName(item.getPool2(),logger), 
				getIdFromPoolName(item.getPool3(),logger), 
				getIdFromPoolName(item.getPool4(),logger), 
				getIdFromPoolName(item.getPool5(),logger));
				
		
				//update internalUserBean
			if (item.getWsmUserTypeConst() == 28) {
				InternalUserBean recordBean = (InternalUserBean) item.get_userBean();
				
				//autorizzazioni 
				if( item.isAuthorizationFlag() ) {
					recordBean.setAuthorizations(getAuthorizationList(item, 
							recordBean.getAuthorizations(), logger));
				}
				
				if( item.isAlternativeAuthorizationFlag() ) {
					recordBean.setAlternatives(getAlternativeAuthorizationList(item, 
							recordBean.getAlternatives(), logger));
					recordBean.setAlternativesStart(item.getAlternativesStart());
					recordBean.setAlternativesEnd(item.getAlternativesEnd());
					recordBean.setAlternativesEnabled(item.isAlternativesEnabled());
				}
				//gestione smartcard
				if( item.isCardsFlag() ) {
					
				//restituisce id abbinate all'utente piu' quelli correnti
					recordBean.setUserCards(getUpdatedCardIds(item, logger, con));
			
					
				}
				
				//foto
				if(item.isPhotoFlag()) {
					recordBean.setImageId(item.getWsmImageId());
				}
		
				//rubrica
				if(item.isVisitabilityFlag()) {
					recordBean.setAddressBook(getAddressBook(item, logger));
				}	
					
				try {
					//a questo punto devo capire se sono uguali o meno le due strutture
					if (userBeanEquals(sis, recordBean, logger)) {
						// Equal beans with a false field check are the only case that skips; any
						// difference, or a true check, returns the bean for writing.
						if (isToUpdate==false) {
							
							logger.debug("Bean da scrivere uguale a quello nel sistema, nessun aggiornamento necessario.");
							return null ;
						}else{
							return recordBean;
						}
					}else{
						return recordBean;
					}
				} catch (Exception e) {
					item.setInvalid(true, "Error: "
							+ e.getMessage());
					logger.error(e.getMessage(), e);
					return null;
				}
		    //update externalUserBean
			} else if (item.getWsmUserTypeConst() == 29) {
				ExternalUserBean recordBean = (ExternalUserBean) item.get_userBean();
			
					//autorizzazioni 
				if( item.isAuthorizationFlag() ) {
					recordBean.setAuthorizations(getAuthorizationList(item, 
						recordBean.getAuthorizations(), logger));
				}
						
				if( item.isAlternativeAuthorizationFlag() ) {
					recordBean.setAlternatives(getAlternativeAuthorizationList(item, 
						recordBean.getAlternatives(), logger));
					recordBean.setAlternativesStart(item.getAlternativesStart());
					recordBean.setAlternativesEnd(item.getAlternativesEnd());
					recordBean.setAlternativesEnabled(item.isAlternativesEnabled());
				}
						
				//gestione smartcard
				if( item.isCardsFlag() ) {
				//restituisce id abbinate all'utente piu' quelli correnti
					recordBean.setUserCards(getUpdatedCardIds(item, logger, con));
				}
						
				//foto
				if(item.isPhotoFlag()) {
					recordBean.setImageId(item.getWsmImageId());
				}
						
				//rubrica
				if(item.isVisitabilityFlag()) {
					recordBean.setAddressBook(getAddressBook(item, logger));
				}
						
				try {
					if (userBeanEquals(sis, recordBean, logger)) {
						if (isToUpdate==false) {
							logger.debug("Bean da scrivere uguale a quello nel sistema, nessun aggiornamento necessario.");
							return null;
						}else{
							return recordBean;
						}
					}else{
						return recordBean;
					}
				} catch (Exception e) {
					item.setInvalid(true, "Error: "
							+ e.getMessage());
					logger.error(e.getMessage(), e);
					return null;
				}
			} else if (item.getWsmUserTypeConst() == 30) {
				VehicleBean recordBean = (VehicleBean) item.get_userBean();
				
				//autorizzazioni 
				if( item.isAuthorizationFlag() ) {
					recordBean.setAuthorizations(getAuthorizationList(item, 
						recordBean.getAuthorizations(), logger));
				}
				
				if( item.isAlternativeAuthorizationFlag() ) {
					recordBean.setAlternatives(getAlternativeAuthorizationList(item, 
						recordBean.getAlternatives(), logger));
					recordBean.setAlternativesStart(item.getAlternativesStart());
					recordBean.setAlternativesEnd(item.getAlternativesEnd());
					recordBean.setAlternativesEnabled(item.isAlternativesEnabled());
				}
				
				//gestione smartcard
				if( item.isCardsFlag()) {
					// Card ids are changed on the item's bean before the comparison, so a
					// different card list alone makes the vehicle count as changed.
					recordBean.setUserCards(getUpdatedCardIds(item, logger, con));
				}
				
				//foto
				if(item.isPhotoFlag()) {
					recordBean.setImageId(item.getWsmImageId());
				}
				try {
					if (userBeanEquals(sis, recordBean, logger)) {
						if (isToUpdate==false) {
							logger.debug("Bean da scrivere uguale a quello nel sistema, nessun aggiornamento necessario");
							return null;
						}else{
							return recordBean;
						}
					}else{
						return recordBean;
					}
				} catch (Exception e) {
					item.setInvalid(true, "Error: "
							+ e.getMessage());
					logger.error(e.getMessage(), e);
					return null;
					
				}
			}
			// Reached only for a type constant other than 28, 29 or 30; the item is marked invalid
			// and null is returned, as on an error.
			item.setInvalid(true,  "Error: " +
						"unsupported bean type");
			return null;
	}
}
