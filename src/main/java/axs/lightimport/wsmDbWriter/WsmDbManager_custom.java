/*
 * Turns the names in imported records into WSM IDs, using lists of descriptors cached by name. It
 * then builds, compares and writes user, card, company and image beans through a WsmConnection.
 * init must run first: it fills eight static maps that every name lookup reads, and
 * getIdFromCompanyName adds newly created companies to two of them. insertUser builds a fresh user
 * bean from a RecordItem. partialUpdate instead edits the record's existing bean in place and
 * writes it only when something differs from the stored copy. manageTechnologies writes a card and
 * stores its IDs back into the record, so getCardIds can later attach them to the user bean.
 */
package axs.lightimport.wsmDbWriter;

import axs.client.WsmConnection;
import axs.db.types.CardTechnology;
import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.utils.ObjectUtilities;
import axs.util.ArrayUtils;
import axs.wsm.beans.AddressBook;
import axs.wsm.beans.AddressBookEntry;
import axs.wsm.beans.AuthorizationsList;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.CompanyBean;
import axs.wsm.beans.ExternalCompanyBean;
import axs.wsm.beans.ExternalUserBean;
import axs.wsm.beans.ImageBean;
import axs.wsm.beans.InternalUserBean;
import axs.wsm.beans.StructureAttribute;
import axs.wsm.beans.UserAttribute;
import axs.wsm.beans.UserAttributeCfgBean;
import axs.wsm.beans.UserAttributeEnumString;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.data.query.CardFilter;
import axs.wsm.data.query.ExternalUserFilter;
import axs.wsm.data.query.InternalUserFilter;
import axs.wsm.data.query.UserAttributeFilter;
import axs.wsm.descriptor.Descriptor;
import axs.xatlas.types.UserAttributeValue;
import axs.xatlas.usertype.UserAttributeType;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WsmDbManager_custom {

	/**
	 * Static caches keyed by the descriptor name in upper case, each holding the Descriptor
	 * itself. They are shared by all callers and live for the whole process. If two descriptors of
	 * one kind share a name, the last one read wins, since put overwrites.
	 */
	private static final Map company = new HashMap();
	private static final Map extCompany = new HashMap();
	private static final Map site = new HashMap();
	private static final Map layer = new HashMap();
	private static final Map userType = new HashMap();
	private static final Map card_format = new HashMap();
	private static final Map authorization = new HashMap();
	private static final Map fieldProfile = new HashMap();
	
	/**
	 * Reads each descriptor kind once and indexes it by upper-cased name, so later lookups ignore
	 * case. A RemoteException from any read is logged and skips every kind after it, leaving those
	 * maps empty; their lookups then return their not-found value. The maps are never cleared, so
	 * a second call only adds or overwrites entries.
	 */
	public static void init(WsmConnection wsm,Logger logger) {

		try {
			logger.debug("Caching IDs....");
			Collection companyDesc = wsm.readDescriptor((short) 11);
			Iterator it = companyDesc.iterator();
			Descriptor d = null;
			while (it.hasNext()) {
				d = (Descriptor) it.next();
				company.put(d.getName().toUpperCase(), d);
				logger.debug(" Company: " + d.getName() + " --- >" + d.getId() );
			}
			
			companyDesc = wsm.readDescriptor((short) 12);
			it = companyDesc.iterator();
			d = null;
			while (it.hasNext()) {
				d = (Descriptor) it.next();
				extCompany.put(d.getName().toUpperCase(), d);
				logger.debug(" ExtCompany: " + d.getName() + " --- >" + d.getId() );
			}

			companyDesc = wsm.readDescriptor((short) 13);
			it = companyDesc.iterator();
			d = null;
			while (it.hasNext()) {
				d = (Descriptor) it.next();
				site.put(d.getName().toUpperCase(), d);
				logger.debug(" Site: " + d.getName() + " --- >" + d.getId() );
			}
			
			companyDesc = wsm.readDescriptor((short) 17);
			it = companyDesc.iterator();
			d = null;
			while (it.hasNext()) {
				d = (Descriptor) it.next();
				layer.put(d.getName().toUpperCase(), d);
				logger.debug(" Layer: " + d.getName() + " --- >" + d.getId() );
			}
			
			
			companyDesc = wsm.readDescriptor((short) 22);
			it = companyDesc.iterator();
			d = null;
			while (it.hasNext()) {
				d = (Descriptor) it.next();
				// Only user type names are trimmed here, which matches the trim in
				// getUserTypeIdFromUserTypeName. Names of other kinds keep their spaces, so a
				// stray space makes those lookups miss.
				userType.put(d.getName().trim().toUpperCase(), d);
				logger.debug(" UserType: " + d.getName() + " --- >" + d.getId() );
			}

			companyDesc = wsm.readDescriptor((short) 14);
			it = companyDesc.iterator();
			d = null;
			while (it.hasNext()) {
				d = (Descriptor) it.next();
				card_format.put(d.getName().toUpperCase(), d);
				logger.debug(" CardFormat: " + d.getName() + " --- >" + d.getId() );
			}


			companyDesc = wsm.readDescriptor((short) 39);
			it = companyDesc.iterator();
			d = null;
			while (it.hasNext()) {
				d = (Descriptor) it.next();
				authorization.put(d.getName().toUpperCase(), d);
				// Authorization descriptors also carry a site, which getAuthSiteFromAuthName reads
				// later.
				logger.debug(" Authorization: " + d.getName() + " --- >" + d.getId() + " (site= " + d.getSite() + " )");
			}
			

			companyDesc = wsm.readDescriptor((short) 63);
			it = companyDesc.iterator();
			d = null;
			while (it.hasNext()) {
				d = (Descriptor) it.next();
				fieldProfile.put(d.getName().toUpperCase(), d);
				logger.debug(" FieldProfile: " + d.getName() + " --- >" + d.getId() );
			}
			
		} catch (RemoteException e) {
			logger.error(e.getMessage(),e);
		}

	}	

	/**
	 * recupero ID WSM della company (interna o esterna) dal nome, creandola se richiesto
	 * @returns ID della company o -1 se non trovata
	 */
	public static int getIdFromCompanyName(int local_company,String companyName,String companyDescription,boolean newCompany, boolean createNewCompany,WsmConnection wsm,Logger logger){
	
		Descriptor d = null;
		// A null or empty name never reaches the maps or the server.
		if (companyName==null || companyName.equals("")){
			return -1;
		}
		// newCompany selects the internal company cache; false selects the external company cache.
		if (newCompany)
			d = (Descriptor) company.get(companyName.toUpperCase());
		else 
			d = (Descriptor) extCompany.get(companyName.toUpperCase());
		
		int t= (d != null ? d.getId() : -1);
		
		// An external company that is cached but owned by a different local company is rejected
		// with -1, before any creation is tried.
		if ((d != null ) && (!newCompany) ){
			if ((d.getCompany()!= local_company)){
				logger.error("Errore ExtCompany '"+companyName+"', esiste già per altra company.");
				return -1;
			}
		}
		
		// Creates the company only when asked and when the name was not cached. On success the new
		// descriptor is cached under the name the server returned, so later records with that name
		// reuse it without a second write. Example: "acme" is not cached and the write returns ID
		// 57; the method caches it under "ACME" and returns 57.
		if (createNewCompany && t==-1 ) {
			d = null;
			try {
				d = insertCompany(local_company,companyName,companyDescription, newCompany, wsm);
			} catch (Exception e) {
				logger.error("Errore Insert Company '"+companyName+"' ");
				d=null;
			}
			// A failed insert, whether it throws or returns null or ID -1, still returns -1 and
			// caches nothing.
			if (d == null || d.getId()==-1){
				logger.error("Errore Insert Company '"+companyName+"' ");
				t=-1;
			}
			else {
				t=d.getId();
				if (newCompany){
					company.put(d.getName().toUpperCase(), d);
					logger.debug("Company Creata: "+companyName+"  ID="+t);
				}
				else{
					extCompany.put(d.getName().toUpperCase(), d);
					logger.debug("ExtCompany Creata: "+companyName+"  ID="+t);
				}
			}
		}
		
		return t;
	} 
	
	/**
	 * Returns -1 for a null or unknown site name. The layer, field profile and user type lookups
	 * return 0 instead, so callers must test the matching sentinel.
	 */
	public static int getIdFromSiteName(String siteName,Logger logger) {
		  Descriptor d = null;
		  if (siteName !=null){
			d=(Descriptor) site.get(siteName.toUpperCase());
		  }
		  else {
			  return -1;
		  }
		  return (d != null ? d.getId() : -1);
	
	} 
	
	/**
	 * Returns 0, not -1, for a null or unknown layer name.
	 */
	public static int getIdFromLayerName(String layerName,Logger logger) {
		  Descriptor d = null;
		  if (layerName !=null){
			d=(Descriptor) layer.get(layerName.toUpperCase());
		  }
		  else {
			  return 0;
		  }
		  return (d != null ? d.getId() : 0);
	
	}
	
	/**
	 * Returns 0 for a null or unknown field profile name.
	 */
	public static int getIdFromFieldProfileName(String fieldProfileName,Logger logger) {
		  Descriptor d = null;
		  if (fieldProfileName !=null){
			d=(Descriptor) fieldProfile.get(fieldProfileName.toUpperCase());
		  }
		  else {
			  return 0;
		  }
		  return (d != null ? d.getId() : 0);
	
	}
	
	/**
	 * recupero utente dall'identificativo
	 * @param identifier
	 * @return
	 */
	public static VisitableUserBean getBeanFromUserIdentifier(String identifier, int company,int externalCompany, boolean employee, WsmConnection wsm,Logger logger){
		try{
			// Bean type 28 is read when employee is true and 29 otherwise; insertUser and
			// partialUpdate use the same two values.
			short utype = (short) (employee ? 28 : 29);
			
			InternalUserFilter iuf = null;
			ExternalUserFilter euf = null;
			
			if (employee) {
				iuf = new InternalUserFilter();
				// The identifier is wrapped in double quotes and sent with parameter type 1.
				iuf.setParameter('"' + identifier + '"');
				iuf.setParameterType((byte) 1);
				iuf.setCompany(company);
				// Takes the first match only. An empty result makes next() throw, and the catch
				// below turns that into null, just like a remote failure. So null means either
				// "not found" or "not readable".
				return (VisitableUserBean) wsm.readBean(utype, iuf).iterator().next();
			} else {
				euf = new ExternalUserFilter();
				euf.setParameter('"' + identifier + '"');
				euf.setParameterType((byte) 1);
				// The external filter also narrows by external company; the employee filter above
				// uses only the company.
				euf.setCompany(company);
				euf.setExternalCompany(externalCompany);
				return (VisitableUserBean) wsm.readBean(utype, euf).iterator().next();
			}
		}catch (Exception e) {
			return null;
		} 
		
	}

	/**
	 * recupero ID WSM del formato tessera dal nome
	 * @returns ID del formato o -1 se non trovato
	 */
	public static int getFormatIdFromFormatName(String formatName,Logger logger) {
		  Descriptor d = null;
		  if (formatName !=null){
			d=(Descriptor) card_format.get(formatName.toUpperCase());
		  }
		  else {
			  return -1;
		  }
		  return (d != null ? d.getId() : -1);
	
	}
	
	public static int getUserTypeIdFromUserTypeName(String userTypeName,Logger logger) {
		  Descriptor d = null;
		  if (userTypeName !=null){
			d=(Descriptor) userType.get(userTypeName.trim().toUpperCase());
		  }
		  else {
			  return 0;
		  }
		  return (d != null ? d.getId() : 0);
	
	} 	
	
	public static int getAuthIdFromAuthName(String authName,Logger logger) {
		  Descriptor d = null;
		  if (authName !=null){
			d=(Descriptor) authorization.get(authName.toUpperCase());
		  }
		  else {
			  return -1;
		  }
		  return (d != null ? d.getId() : -1);
	
	}
	/**
	 * Returns the site stored on the authorization descriptor, or -1 when the name is null or
	 * unknown. getAuthorizationList pairs each authorization with this site.
	 */
	public static int getAuthSiteFromAuthName(String authName,Logger logger) {
		  Descriptor d = null;
		  if (authName !=null){
			d=(Descriptor) authorization.get(authName.toUpperCase());
		  }
		  else {
			  return -1;
		  }
		  return (d != null ? d.getSite() : -1);
	
	}
	
	
	/**
	 * Recupera l'Id Strutturale
	 * @param company
	 * @param userType
	 * @param wsm
	 * @return
	 */
	public static int getFunctionalStructureId(int company, short userType,WsmConnection wsm,Logger logger,HashMap fields) {
		// Asks for attribute kind 41, which getUserAttributeId narrows by company and user type.
		return getUserAttributeId(company, userType, wsm, (short) 41,logger,fields);
	}
	/**
	 * Recupero l'Id Gerarchico
	 * @param company
	 * @param userType
	 * @param wsm
	 * @return
	 */
	public static int getOrganizationalStructureId(int company, short userType,WsmConnection wsm,Logger logger,HashMap fields) {
		// Asks for attribute kind 42, which getUserAttributeId filters by bean type only and
		// ignores company and user type.
		return getUserAttributeId(company, userType, wsm, (short) 42,logger,fields);
	}

	private static int getUserAttributeId(int company, short userType,WsmConnection wsm, short attType,Logger logger, HashMap fields) {
		// Any kind other than 41 or 42 returns -1 without a server call.
		if (attType != (short) 41 && attType != (short) 42) return -1;
		
		UserAttributeFilter filt = new UserAttributeFilter();
		if (attType == (short) 41 ){
			filt.setCompany(company);
			filt.setUserType(userType);
		}
		filt.setBeanType(attType);
		
		try {
			// Only the first configuration bean is used. If there is none, next() throws and the
			// method returns 0. Results are therefore -1 for a bad kind, 0 for a failure, and
			// otherwise the bean's ID.
			UserAttributeCfgBean us=(UserAttributeCfgBean) wsm.readBean(attType, filt).iterator().next();
			int id=us.getId();
			if (us != null) {
				UserAttribute[] ua = us.getAttributes();
				FunctionalField fieldsignal;
				Vector fieldsVector = new Vector();
				
				// The attribute list is built only the first time this ID is seen in the caller's
				// fields map. Later calls with the same ID return the ID without rebuilding.
				if (!fields.containsKey(new String(""+id))) {
					
					for (int j = 0; j < ua.length; j++) {
						// Each attribute becomes a FunctionalField. It holds the attribute's
						// number, name, description, one-character type code and default value as
						// a string.
						fieldsignal = new FunctionalField();
						UserAttribute userAttribute = (UserAttribute) ua[j];
						fieldsignal.setAttr_num(userAttribute.getAttributeNumber());
						fieldsignal.setName(userAttribute.getName());
						fieldsignal.setDescription(userAttribute.getDescription());
						fieldsignal.setParameter_type(userAttribute.getParameterType()+"");
						fieldsignal.setDefault_value(UserAttributeType.convertValueToString(userAttribute.getDefaultValue()));
						/* Considero solo i validValues dei campi enumerati elencati */
						if (fieldsignal.getParameter_type().equals("e")) {
							UserAttributeEnumString[] ej = userAttribute.getEnumStringValues();
							// Colleziono i ValidValues
							Vector valid_values=new Vector();
							for (int k = 0; k < ej.length; k++) {
								valid_values.add(new String(ej[k].value));
							}
							fieldsignal.setValidValues(valid_values);
						}
						fieldsVector.add(fieldsignal);
					}
				}
				// Aggiungo i Fields
				if (!fields.containsKey(new String(""+id)))
					fields.put(new String(""+id), fieldsVector);
			}
			return id;
		} catch (Exception e) {
			return 0;
		}
		
	}
	
	public static Vector getFields(int id, int attType, Logger logger, HashMap fields) {
		// Looks up the vector that getUserAttributeId stored under id's decimal string. It returns
		// null when that ID has not been loaded into this map.
		return (Vector)fields.get(id+"");
	}
	
	public static CardBean alreadyExistsClearCodeInCard(String clearCode,WsmConnection wsm,Logger logger){
		try {
			CardFilter beanFilter = new CardFilter();
			// Searches cards (bean type 47) by the quoted clear code with parameter type 0.
			// Returns the first card found, or null when there is none or the read fails.
			beanFilter.setCardParameterType((byte) 0);
			beanFilter.setCardParameter('"' + clearCode + '"');
			CardBean n= (CardBean) wsm.readBean((short) 47, beanFilter).iterator().next();
			return n;
		} catch (Exception e) {
			return null;
		}
	}
	public static int alreadyExistsCard_Code(CardBean c,int Format_ID,WsmConnection wsm, Logger logger){
			try { 
				
				CardTechnology[] cardTech=c.getTechnologies();
				
				// Returns the index of the first technology whose format equals Format_ID.
				// Example: formats [5, 9, 12] with Format_ID 9 gives 1. It returns -1 when nothing
				// matches or when reading the technologies throws.
				for (int i=0;i<cardTech.length;i++){
					if (Format_ID==cardTech[i].getCardFormatId())
						return i; // esiste
				}
			} catch (Exception e) {
				return -1;
			}
		return -1; // non esiste
	}
	/**
	 * inserisce un utente (interno o esterno) in WSM
	 * 
	 * @param rec
	 * @param wsm
	 * @return
	 */
	public static boolean insertUser(RecordItem rec, WsmConnection wsm,Logger logger) 
	{
		// A user type const of 28 builds an InternalUserBean; any other value builds an
		// ExternalUserBean.
		boolean isuser=rec.getWsmUserTypeConst() == 28? true:false;
		if (isuser){
			InternalUserBean iu= new InternalUserBean(); // User Type utenti Interni
			iu.setCompany(rec.getWsmCompanyId());
			iu.setEnabled(rec.getEnabled());
			iu.setValidityStart(rec.getValidityStart());
			iu.setValidityEnd(rec.getValidityEnd());
			iu.setIdentifier(rec.getIdentificatoreSIS());
			iu.setExportTransaction(rec.isExportTransaction());
			iu.setFirstname(rec.getFirstname());
			iu.setLastname(rec.getLastname());
			iu.setSex(rec.getSex());
			iu.setBirthDate(rec.getBirthDate());
			iu.setBirthPlace(rec.getBirthPlace());
			iu.setBirthProvince(rec.getBirthProvince());
			iu.setBirthCountry(rec.getBirthCountry());
			iu.setResidenceStreet(rec.getResidenceStreet());
			iu.setResidencePlace(rec.getResidencePlace());
			iu.setResidenceZipCode(rec.getResidenceZipCode());
			iu.setResidenceProvince(rec.getResidenceProvince());
			iu.setResidenceCountry(rec.getResidenceCountry());
			iu.setUserTypeId(rec.getWsmUserTypeId()); 			
			iu.setSite(rec.getWsmSiteId());
			iu.setShortName(rec.getShortName());
			iu.setEmail(rec.getEmail());
			iu.setLayer(rec.getWsmLayerId());
			iu.setFieldProfileId(rec.getWsmFieldProfileId());
			iu.setImageId(rec.getWsmImageId());
			iu.setUserNotes(rec.getUserNotes());
			// Stuttura Organizzativa
			StructureAttribute orgStruct = getStructure(rec, (short) 28, true);
			// getStructure returns null when the record has no structure ID, so the bean keeps its
			// default structure.
			if (orgStruct!=null) iu.setOrganizationalStructure(orgStruct);
			
			// Struttura Funzionale
			StructureAttribute funStruct = getStructure(rec, (short) 28, false);
			if (funStruct!=null) iu.setFunctionalStructure(funStruct);
			
			// Autorizzazioni
			if (rec.isAuthorizationFlag())
				iu.setAuthorizations(getAuthorizationList(rec, iu.getAuthorizations(),logger));
			
			// Cards
			if (rec.isCardsFlag())
				iu.setUserCards(getCardIds(rec, logger));
			
			// address_book
			if (rec.isVisitabilityFlag())
				iu.setAddressBook(getAddressBook(rec,logger));
			
			try {
				// The user bean is written in one call. Cards must already be written and their
				// IDs stored in the record, because getCardIds only reads those stored IDs.
				wsm.writeBean(iu);
				
			} catch (Exception e) {
				
				// A failed write marks the record invalid, using the exception's cause as the
				// text. Nothing written earlier, such as cards, is rolled back.
				rec.setInvalid(true, "Errore in Insert : "+e.getCause());

				return false;
			}
			
		} else {
			ExternalUserBean eu= new ExternalUserBean(); // User Type utenti Esterni
			eu.setCompany(rec.getWsmCompanyId());
			eu.setEnabled(rec.getEnabled());
			eu.setValidityStart(rec.getValidityStart());
			eu.setValidityEnd(rec.getValidityEnd());
			eu.setIdentifier(rec.getIdentificatoreSIS());
			eu.setExportTransaction(rec.isExportTransaction());
			eu.setFirstname(rec.getFirstname());
			eu.setLastname(rec.getLastname());
			eu.setSex(rec.getSex());
			eu.setBirthDate(rec.getBirthDate());
			eu.setBirthPlace(rec.getBirthPlace());
			eu.setBirthProvince(rec.getBirthProvince());
			eu.setBirthCountry(rec.getBirthCountry());
			eu.setResidenceStreet(rec.getResidenceStreet());
			eu.setResidencePlace(rec.getResidencePlace());
			eu.setResidenceZipCode(rec.getResidenceZipCode());
			eu.setResidenceProvince(rec.getResidenceProvince());
			eu.setResidenceCountry(rec.getResidenceCountry());
			eu.setUserTypeId(rec.getWsmUserTypeId());
			eu.setSite(rec.getWsmSiteId());
			eu.setShortName(rec.getShortName());
			eu.setEmail(rec.getEmail());
			eu.setLayer(rec.getWsmLayerId());
			eu.setFieldProfileId(rec.getWsmFieldProfileId());
			eu.setImageId(rec.getWsmImageId());
			eu.setUserNotes(rec.getUserNotes());
			
			// Stuttura Organizzativa
			StructureAttribute orgStruct = getStructure(rec, (short) 29, true);
			if (orgStruct!=null) eu.setOrganizationalStructure(orgStruct);
			
			// Struttura Funzionale
			StructureAttribute funStruct = getStructure(rec, (short) 29, false);
			if (funStruct!=null) eu.setFunctionalStructure(funStruct);
			
			// Autorizzazioni
			if (rec.isAuthorizationFlag())
				eu.setAuthorizations(getAuthorizationList(rec,eu.getAuthorizations(),logger));
			
			// Cards
			if (rec.isCardsFlag())
				eu.setUserCards(getCardIds(rec, logger));
			
			// address_book
			if (rec.isVisitabilityFlag())
				eu.setAddressBook(getAddressBook(rec,logger));
			
			// ExternalCompanyId
			eu.setExternalCompanyId(rec.getWsmExternalCompanyId());
				
			try {
				wsm.writeBean(eu);
				
			} catch (Exception e) {
				// This branch reports the exception's message rather than its cause.
				rec.setInvalid(true, "Error in Insert: "+e.getMessage());
				return false;
			}
		}
		// true means the write call returned without throwing.
		return true;
	}
	
	public static boolean partialUpdate(RecordItem rec, WsmConnection wsm, Logger logger) {
		
		// The stored bean is read from WSM before any change so the two can be compared. If no
		// stored bean is found, bfs is null; userBeanEquals then throws inside the try below,
		// which marks the record invalid and returns false.
		boolean isuser=rec.getWsmUserTypeConst() == 28? true:false;
		logger.debug(" Update del record: "+rec.getIdentificatoreSIS());
		VisitableUserBean bfs= new VisitableUserBean();
		bfs=getBeanFromUserIdentifier(rec.getIdentificatoreSIS(), rec.getWsmCompanyId(),rec.getWsmExternalCompanyId(), isuser, wsm,logger);
		
		// update.userfields is a comma-separated list of field names; the special value "all" is
		// tested on the whole string further down.
		String []updateFields=rec.get_cfg().getProperty("update.userfields").split(",");
		// Copies the listed fields, plus the fixed ID fields and enabled flag, onto the record's
		// own bean, and reports whether any of them changed. It rewrites the names in updateFields
		// into getter names. The checks below therefore read the property again instead of reusing
		// this array.
		boolean updatefirs=partialFieldEquals(rec,logger,updateFields);

		if (isuser){
			// This is the record's existing bean, edited in place. It is not the bfs copy just
			// read from WSM.
			InternalUserBean iu=(InternalUserBean) rec.get_userBean();
			
			// The check is a substring test on the raw property, so any entry containing
			// "Organizational" turns on the organizational structure update.
			if ( (rec.get_cfg().getProperty("update.userfields").indexOf("Organizational")!=-1) || (rec.get_cfg().getProperty("update.userfields").equalsIgnoreCase("all")) ) {
				// Stuttura Organizzativa
				StructureAttribute orgStruct = getStructure(rec, (short) 28, true);
				if (orgStruct!=null) iu.setOrganizationalStructure(orgStruct);
			}
			if ( (rec.get_cfg().getProperty("update.userfields").indexOf("Functional")!=-1) || (rec.get_cfg().getProperty("update.userfields").equalsIgnoreCase("all")) ) {
				// Struttura Funzionale
				StructureAttribute funStruct = getStructure(rec, (short) 28, false);
				if (funStruct!=null) iu.setFunctionalStructure(funStruct);
			}
			
			// Autorizzazioni
			if (rec.isAuthorizationFlag())
				iu.setAuthorizations(getAuthorizationList(rec,iu.getAuthorizations(),logger));
			
			// Cards
			if (rec.isCardsFlag())
				iu.setUserCards(getCardIds(rec, logger));
			
			// Photo
			if (rec.isPhotoFlag())
				iu.setImageId(rec.getWsmImageId());
			
			// address_book
			if (rec.isVisitabilityFlag())
				iu.setAddressBook(getAddressBook(rec,logger));
				
			try {
				
				// Writes when the structures, authorizations, cards, image or address differ from
				// the stored bean, or when partialFieldEquals changed a field. true means a write
				// happened and false means it was skipped or failed.
				if (!userBeanEquals(bfs,iu,logger) || updatefirs){
					wsm.writeBean(iu);
					return true;
				} else logger.debug("Bean da scrivere uguale a quello nel Sistema, non scrivo nulla.");
				return false;
				
			} catch (Exception e) {
				rec.setInvalid(true, "Error: "+e.getMessage());
				logger.error(e.getMessage(),e);
				return false;
			}
			
		} else {
			// The external branch works the same way, using bean type 29 in getStructure.
			ExternalUserBean eu=(ExternalUserBean) rec.get_userBean();

			
			if ( (rec.get_cfg().getProperty("update.userfields").indexOf("Organizational")!=-1) || (rec.get_cfg().getProperty("update.userfields").equalsIgnoreCase("all")) ) {
				
				// Stuttura Organizzativa
				StructureAttribute orgStruct = getStructure(rec, (short) 29, true);
				if (orgStruct!=null) eu.setOrganizationalStructure(orgStruct);
			}
			if ( (rec.get_cfg().getProperty("update.userfields").indexOf("Functional")!=-1) || (rec.get_cfg().getProperty("update.userfields").equalsIgnoreCase("all")) ) {
				// Struttura Funzionale
				StructureAttribute funStruct = getStructure(rec, (short) 29, false);
				if (funStruct!=null) eu.setFunctionalStructure(funStruct);
			}
			
			// Autorizzazioni
			if (rec.isAuthorizationFlag())
				eu.setAuthorizations(getAuthorizationList(rec, eu.getAuthorizations(),logger));
			
			// Cards
			if (rec.isCardsFlag())
				eu.setUserCards(getCardIds(rec, logger));
			
			// Photo
			if (rec.isPhotoFlag())
				eu.setImageId(rec.getWsmImageId());
				
			// address_book
			if (rec.isVisitabilityFlag())
				eu.setAddressBook(getAddressBook(rec,logger));
			
			try {
				
				// The same rule applies here: write only on a difference, and return whether a
				// write happened.
				if (!userBeanEquals(bfs,eu,logger) || updatefirs ){
					wsm.writeBean(eu);
					return true;
				} else logger.debug("Bean da scrivere uguale a quello nel Sistema, non scrivo nulla.");
				return false;
				
			} catch (Exception e) {
				rec.setInvalid(true, "Error: "+e.getMessage());
				logger.error(e.getMessage(),e);
				return false;
			}
		}
	}
	
	/**
	* metodo per l'aggiornamento dei campi anagrafici
	*/
	private static boolean partialFieldEquals(RecordItem rec, Logger logger,String [] fieldsToUpdate) {
	   boolean updated=false;
	   logger.debug("Partial Update...");
	   
	   // Lists every public method of the record, so that the getters named in the config can be
	   // matched by name.
	   Method [] methods= rec.getClass().getMethods();
	   
	   Class localclass=rec.get_userBean().getClass();
	   
	   // Trasformo i nomi dei campi nei nomi dei getter di RecordItem
	   for (int i=0;i<fieldsToUpdate.length;i++){
		   // Field names become getter names: "Firstname" becomes "getFirstname", and only
		   // "ExportTransaction" becomes "isExportTransaction". The caller's array is changed in
		   // place. "all" becomes "getall", which matches no method, so only the fixed fields
		   // below are compared.
		   if (!fieldsToUpdate[i].equals("ExportTransaction"))
			   fieldsToUpdate[i]="get"+fieldsToUpdate[i];
		   else 
			   fieldsToUpdate[i]="is"+fieldsToUpdate[i];
	   }
	   
	   for (int i=0;i<methods.length;i++){
			// ArrayUtils.search returning -1 means this record method is not among the configured
			// getters.
			if (ArrayUtils.search(fieldsToUpdate,methods[i].getName())!=-1) {
				String methodName=methods[i].getName();
				Class param=methods[i].getReturnType();
				String setMethodName,getMethodName;

				// For non-boolean getters the 3-character "get" is cut off, so getLastname gives
				// setLastname and getLastname. For boolean getters the 2-character "is" is cut
				// off, so isExportTransaction gives setExportTransaction and isExportTransaction.
				// The setter is looked up with the getter's return type as its parameter.
				if (!param.getName().equals("boolean")){
					setMethodName="set"+methodName.substring(3,methodName.length());
					getMethodName="get"+setMethodName.substring(3,setMethodName.length());
				} else{
					setMethodName="set"+methodName.substring(2,methodName.length());
					getMethodName="is"+setMethodName.substring(3,setMethodName.length());
				}
				try {
					Object get_campoFromBean=localclass.getMethod(getMethodName,(Class[]) null).invoke(rec.get_userBean());
					Object campoFromRecItem=methods[i].invoke(rec, (Object[]) null);
					
					// An empty (null) bean value is always overwritten. Otherwise the two values
					// are compared by their trimmed toString, so " abc" and "abc" count as equal
					// and are not rewritten.
					if (get_campoFromBean==null){
						
						localclass.getMethod(setMethodName,param).invoke(rec.get_userBean(),campoFromRecItem);					
						updated=true;
						
					} else if ( !get_campoFromBean.toString().trim().equals(campoFromRecItem.toString().trim())) {
						
						localclass.getMethod(setMethodName,param).invoke(rec.get_userBean(),campoFromRecItem);					
						updated=true;
					}
					
					
					
				} catch (Exception e) {
					// A reflection failure marks the record invalid, but the loop goes on with the
					// remaining fields.
					rec.setInvalid(true, "Error: "+e.getMessage());
				}
				
			}
	   }
	   
	   
	   // These ID fields and the enabled flag are always compared and copied, whatever
	   // update.userfields lists.
	   VisitableUserBean iu=(VisitableUserBean) rec.get_userBean();
	   // Aggiorno i Cods e i Desc
	   if (rec.getWsmCompanyId() != iu.getCompany()){
		   iu.setCompany(rec.getWsmCompanyId());
		   updated=true;
	   }
       if (rec.getWsmSiteId() != iu.getSite()) {
		   iu.setSite(rec.getWsmSiteId());
		   updated=true;
	   }
	   if (rec.getWsmLayerId() != iu.getLayer()) {
		 iu.setLayer(rec.getWsmLayerId());
		 updated=true;
	   }
	   if (rec.getWsmUserTypeId() != iu.getUserTypeId()){ 
		 iu.setUserTypeId(rec.getWsmUserTypeId()); 
		 updated=true;
	   }
	   if (rec.getEnabled() != iu.isEnabled()){
		 iu.setEnabled(rec.getEnabled());
		 updated=true;
	   }
	   
		if (rec.getWsmFieldProfileId() != iu.getFieldProfileId()) {
			 iu.setFieldProfileId(rec.getWsmFieldProfileId());
			 updated=true;
	    }
	   return updated;
	}
	
	/**
	 *  Fase di Confronto
	 *
	 */
private static boolean userBeanEquals(VisitableUserBean us1, VisitableUserBean us2,Logger logger) throws Exception{

  // us1 is the stored bean and us2 the bean about to be written. Each flag records whether one
  // part matches, and the method returns true only when all six do.
  boolean compareReciprocal1=true;
  boolean compareReciprocal2=true;
  boolean compareReciprocal3=true;
  boolean compareReciprocal4=true;
  boolean compareReciprocal5=true;
  boolean compareReciprocal6=true;
  
  // Image IDs are compared as plain ints.
  compareReciprocal6 = us1.getImageId() == us2.getImageId();


  compareReciprocal2=ObjectUtilities.compareStructures(us2.getFunctionalStructure(),us1.getFunctionalStructure(),logger);
  compareReciprocal3=ObjectUtilities.compareStructures(us2.getOrganizationalStructure(),us1.getOrganizationalStructure(),logger);
  compareReciprocal1=AuthorizationsList.compareAuthsLists(us2.getAuthorizations(), us1.getAuthorizations());
  
  if (us1 instanceof VisitableUserBean){
	  // Only each bean's contact for its own site is compared; contacts for other sites are
	  // ignored.
	  compareReciprocal4=ObjectUtilities.compareAddressForEquality( ((VisitableUserBean)us2).getAddressBook().getContact ( ((VisitableUserBean)us2).getSite()) ,((VisitableUserBean)us1).getAddressBook().getContact ( ((VisitableUserBean)us1).getSite()),logger);
  }
  // Card ID arrays are compared element by element in order, so [3, 7] and [7, 3] count as
  // changed.
  compareReciprocal5= Arrays.equals(us2.getUserCards(),us1.getUserCards());
  
  
  
  // Each changed part is logged on its own, so a debug log shows why a write took place.
  if (!compareReciprocal1) logger.debug(" - Auth Changed"); 
  if (!compareReciprocal3) logger.debug(" - OrgStruct Changed");
  if (!compareReciprocal2) logger.debug(" - FunctStruct Changed");
  if (!compareReciprocal4) logger.debug(" - Address Changed");
  if (!compareReciprocal5) logger.debug(" - Cards Changed");
  if (!compareReciprocal6) logger.debug(" - Image Changed");
   
  
  if ( compareReciprocal1 && compareReciprocal3 && compareReciprocal2 && compareReciprocal4 && compareReciprocal5 && compareReciprocal6  ){
	  return true;
  } else {
	  return false;
  }
  
}

	/**
	 * Under the merge policy, when the record already holds a visitable bean, the new entry is
	 * added to that bean's address book. Contacts for other sites then stay in it. Otherwise the
	 * book starts empty and holds only this site's entry.
	 */
	private static AddressBook getAddressBook(RecordItem rec,Logger logger) {
		AddressBook address=new AddressBook();
		
		if (rec.getVisitabilityPolicy() == RecordItem.VISITABILITY_MERGE && rec.get_userBean() != null && rec.get_userBean() instanceof VisitableUserBean ) {
			address=((VisitableUserBean)rec.get_userBean()).getAddressBook();
		}
	  
		AddressBookEntry addressBookEntry = new AddressBookEntry();
		addressBookEntry.setBuilding(rec.getBuilding());
		addressBookEntry.setVisitable(rec.isVisitable());
		addressBookEntry.setFloor(rec.getFloor());
		addressBookEntry.setRoom(rec.getRoom());
		addressBookEntry.setOffice(rec.getOffice());
		// The record's three phone numbers go to office phone, mobile phone and fax, in that
		// order.
		addressBookEntry.setOfficeTel(rec.getTelephone_number_1());
		addressBookEntry.setMobileTel(rec.getTelephone_number_2());
		addressBookEntry.setFax(rec.getTelephone_number_3());
		addressBookEntry.setPager(rec.getPager());
		addressBookEntry.setEmail(rec.getAddressBook_email());
		
		address.addContact(rec.getWsmSiteId(), addressBookEntry);
	 
	 return address;
	}

	/**
	 * Keeps only IDs greater than 0: the permanent cards for slots 1 to 3 first, then the
	 * temporary ones. Example: card 1 = 15, card 2 = 0, temp card 1 = 22 gives [15, 22].
	 */
	private static int[] getCardIds(RecordItem rec,Logger logger){
		ArrayList arc=new ArrayList();
		
		if (rec.getWsmCardId1()>0) arc.add(new Integer(rec.getWsmCardId1()));
		if (rec.getWsmCardId2()>0) arc.add(new Integer(rec.getWsmCardId2()));
		if (rec.getWsmCardId3()>0) arc.add(new Integer(rec.getWsmCardId3()));
		
		if (rec.getWsmTempCardId1()>0) arc.add(new Integer(rec.getWsmTempCardId1()));
		if (rec.getWsmTempCardId2()>0) arc.add(new Integer(rec.getWsmTempCardId2()));
		if (rec.getWsmTempCardId3()>0) arc.add(new Integer(rec.getWsmTempCardId3()));
		
		return getIntArray(arc,logger);
		
	}
	
	/**
	 * A null or empty list gives an empty array. Every element must be an Integer, or the cast
	 * throws.
	 */
	public static int[] getIntArray(ArrayList ar,Logger logger) {
		if (ar==null) return new int[0];
		ar.trimToSize();
		if (ar.size() <= 0) return new int[0];
		int[] out= new int[ar.size()];

		for (int i=0;i<out.length;i++){
			out[i]=((Integer) ar.get(i)).intValue();
		}
		return out;
		
	}
	/**
	 * Builds a new list from the record's authorization names alone; the userAuth list passed in
	 * is not read. Each ID is paired with the site of the cached descriptor of the same name,
	 * which is -1 when the name is unknown.
	 */
	private static AuthorizationsList getAuthorizationList(RecordItem rec,
			AuthorizationsList userAuth,Logger logger) {
		AuthorizationsList iu = new AuthorizationsList();
		for (int i=0; i<rec.getAuthorizations().length;i++){
				int authId=rec.getAuthorizationId(i);
				iu.addAuthorization(getAuthSiteFromAuthName(rec.getAuthorizations()[i],logger), authId);
		}
		return iu;
		
	}
	
	/**
	 * When struttura is true it builds the organizational structure (kind 42, 8 values); when
	 * false, the functional one (kind 41, 10 values). It returns null when the record's structure
	 * ID is -1 or when a conversion throws.
	 */
	private static StructureAttribute getStructure(RecordItem rec,short type, boolean struttura){
		try {
			StructureAttribute structAttr= new StructureAttribute();
			if (!struttura) {
				if (rec.getWsmFunctionalId()!=-1) {
					
					UserAttributeValue[] attributeValues= new UserAttributeValue[10];
					structAttr.setStructureId(rec.getWsmFunctionalId());
					structAttr.setStructureType((short) 41);
					// Strutturali
					for (int i=0;i<10;i++){
						String datatype=rec.getFunctionalType(i);
						// A slot is filled only when its type string is not empty. Its first
						// character picks how the value is converted, and empty slots stay null in
						// the array.
						if (datatype!=null && datatype.length()>0){
							attributeValues[i]=(UserAttributeType.convertToAttribute( ((Character)datatype.charAt(0)).charValue(), rec.getFunctionalValue(i)  ));
						}
					}
					structAttr.setAttributes(attributeValues);
				} else return null;
				
			} else {
				if (rec.getWsmOrganizationalId()!=-1) {
					UserAttributeValue[] attributeValues= new UserAttributeValue[8];
					structAttr.setStructureId(rec.getWsmOrganizationalId());
					structAttr.setStructureType((short) 42);
					// Gerarchici
					for (int i=0;i<8;i++){
						String datatype= rec.getOrganizationalType(i);
						if (datatype!=null && datatype.length()>0){
							attributeValues[i]=(UserAttributeType.convertToAttribute( ((Character)datatype.charAt(0)).charValue(), rec.getOrganizationalValue(i)  ));
						}
					}
					structAttr.setAttributes(attributeValues);
				} else return null;
			}
			
			return structAttr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sets the flag on the record's bean and writes the whole bean. On failure it returns false,
	 * but the in-memory bean keeps the new flag.
	 */
	public static boolean setEnabled(RecordItem rec, boolean b,
			WsmConnection wsm, Logger logger) {
		VisitableUserBean ui= (VisitableUserBean)rec.get_userBean();
		ui.setEnabled(b);
		try {
			wsm.writeBean(ui);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean deleteUser(RecordItem rec, WsmConnection wsm, Logger logger) {
		VisitableUserBean bean=(VisitableUserBean) rec.get_userBean();
		try{
			// The user is deleted first. If that throws, the image delete is skipped. If the image
			// delete (bean type 48) fails after it, false is returned even though the user is
			// already gone.
			wsm.deleteBean(bean.getId(), bean.getType());
			
			if (bean.getImageId()!=0)
				wsm.deleteBean(bean.getImageId(), (short) 48);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean insertCard(RecordItem rec, int slot,
			WsmConnection wsm, Logger logger) {
		// A fresh CardBean means this slot always creates a new card.
		return manageTechnologies(rec,slot,wsm,logger,new CardBean());
	}

	public static boolean updateCard(RecordItem rec, CardBean rt, int slot,
			WsmConnection wsm, Logger logger) {
		// Reuses the given bean, so its other fields, including its temporary card ID, carry into
		// the write.
		return manageTechnologies(rec,slot,wsm,logger,rt);
	}

	private static boolean manageTechnologies(RecordItem rec, int slot,
			WsmConnection wsm, Logger logger,CardBean bean) {
		CardBean cb= bean;
		// Position k holds the technology built from card code k and format ID k. A position stays
		// null when its card code is empty or its format ID is not positive.
		CardTechnology[] ctec=new CardTechnology[3];
		int cardId=-1;
		// The slot picks which of the record's three clear codes and card-code sets is used. Any
		// slot other than 1 to 3 sets nothing, so no technology exists and the method returns
		// false.
		switch (slot) {
			case 1: 
					cb.setClearCode(rec.getClear_code1());

					if (rec.getClear_code1_Cardcode1() != null && !rec.getClear_code1_Cardcode1().equals("") && rec.getWsmFormatId1()>0 ) {
						// Prima
						ctec[0]=new CardTechnology(rec.getWsmFormatId1(), rec.getClear_code1_Cardcode1(),Byte.parseByte(rec.getClear_code1_Edition1()));
					}
					
					if (rec.getClear_code1_Cardcode2() != null && !rec.getClear_code1_Cardcode2().equals("") && rec.getWsmFormatId2()>0 ) {
						// Seconda
						ctec[1]=new CardTechnology(rec.getWsmFormatId2(), rec.getClear_code1_Cardcode2(),Byte.parseByte(rec.getClear_code1_Edition2()));
					}
					
					if (rec.getClear_code1_Cardcode3() != null && !rec.getClear_code1_Cardcode3().equals("") && rec.getWsmFormatId3()>0 ) {
						// Terza
						ctec[2]=new CardTechnology(rec.getWsmFormatId3(), rec.getClear_code1_Cardcode3(),Byte.parseByte(rec.getClear_code1_Edition3()));
					}
					
					break;
					
			case 2: 
					cb.setClearCode(rec.getClear_code2());
				
					if (rec.getClear_code2_Cardcode1() != null && !rec.getClear_code2_Cardcode1().equals("") && rec.getWsmFormatId1()>0 ) {
						// Prima
						ctec[0]=new CardTechnology(rec.getWsmFormatId1(), rec.getClear_code2_Cardcode1(),Byte.parseByte(rec.getClear_code2_Edition1()));
					}
					
					if (rec.getClear_code2_Cardcode2() != null && !rec.getClear_code2_Cardcode2().equals("") && rec.getWsmFormatId2()>0 ) {
						// Seconda
						ctec[1]=new CardTechnology(rec.getWsmFormatId2(), rec.getClear_code2_Cardcode2(),Byte.parseByte(rec.getClear_code2_Edition2()));
					}
					
					if (rec.getClear_code2_Cardcode3() != null && !rec.getClear_code2_Cardcode3().equals("") && rec.getWsmFormatId3()>0 ) {
						// Terza
						ctec[2]=new CardTechnology(rec.getWsmFormatId3(), rec.getClear_code2_Cardcode3(),Byte.parseByte(rec.getClear_code2_Edition3()));
					}
					
					break;

			case 3: 
					cb.setClearCode(rec.getClear_code3());
					
					if (rec.getClear_code3_Cardcode1() != null && !rec.getClear_code3_Cardcode1().equals("") && rec.getWsmFormatId1()>0 ) {
						// Prima
						ctec[0]=new CardTechnology(rec.getWsmFormatId1(), rec.getClear_code3_Cardcode1(),Byte.parseByte(rec.getClear_code3_Edition1()));
					}
					
					if (rec.getClear_code3_Cardcode2() != null && !rec.getClear_code3_Cardcode2().equals("") && rec.getWsmFormatId2()>0 ) {
						// Seconda
						ctec[1]=new CardTechnology(rec.getWsmFormatId2(), rec.getClear_code3_Cardcode2(),Byte.parseByte(rec.getClear_code3_Edition2()));
					}
					
					if (rec.getClear_code3_Cardcode3() != null && !rec.getClear_code3_Cardcode3().equals("") && rec.getWsmFormatId3()>0 ) {
						// Terza
						ctec[2]=new CardTechnology(rec.getWsmFormatId3(), rec.getClear_code3_Cardcode3(),Byte.parseByte(rec.getClear_code3_Edition3()));
					}
					
					break;
		}
		
		cb.setCompany(rec.getWsmCompanyId());
		cb.setSite(rec.getWsmSiteId());
		cb.setLayer(rec.getWsmLayerId());
		// The record's enabled flag is copied only when the card has no temporary card ID (0).
		if (cb.getTemporaryCardId()==0)
			cb.setEnabled(rec.getEnabled());
		cb.setValidityStart(rec.getValidityStart());
		cb.setValidityEnd(rec.getValidityEnd());
		cb.setUserType( rec.getWsmUserTypeConst() );
		
		// The card type is the user type const minus 28: 28 gives 0 and 29 gives 1.
		cb.setCardType((byte) (rec.getWsmUserTypeConst() - 28));
		
		cb.setTechnologies(ctec);
		
		try {
			boolean ok=false;
			for (int i=0;i<ctec.length;i++){
				// The card is written only when at least one of the three technologies was built.
				if (ctec[i]!=null) ok=true; // Se le 3 tecnologie sono nulle non inserisco la tessera
			}
			if (ok){
				// The card ID is the ID of the descriptor that the write returns.
				cardId=wsm.writeBean(cb).getId();
			} else {
				cardId = - 1;
			}
		} catch (Exception e) {
			logger.error("Errore in Inserimento Card : ",e);
			return false;
		}
		// Reached when no technology was valid; nothing is written and false is returned.
		if (cardId==-1) {
			logger.debug(" Nessuna Tecnologia Valida.");
			return false;
		}
		
		// Stores the new card ID and the temporary card ID in the matching slot of the record.
		// getCardIds reads them from there when the user bean is built.
		switch (slot) {
			case 1: 
					rec.setWsmCardId1(cardId);
					rec.setWsmTempCardId1(cb.getTemporaryCardId());
					break;
					
			case 2: 
					rec.setWsmCardId2(cardId);
					rec.setWsmTempCardId2(cb.getTemporaryCardId());
					break;
					
			case 3: 
					rec.setWsmCardId3(cardId);
					rec.setWsmTempCardId3(cb.getTemporaryCardId());
					break;
		}
		
		return true;
		
	}

	/**
	 * An internal company gets only a name and description; an external company also records the
	 * local company that owns it. The written descriptor is returned, and a RemoteException
	 * reaches the caller.
	 */
	public static Descriptor insertCompany(int company, String companyName,String description,boolean newCompany, WsmConnection wsm) throws RemoteException {
		Descriptor d= null;
		if (newCompany){
			CompanyBean c=new CompanyBean();
			c.setName(companyName);
			c.setDescription(description);
			d = (Descriptor) wsm.writeBean(c);
		} else {
			ExternalCompanyBean c=new ExternalCompanyBean();
			c.setName(companyName);
			c.setDescription(description);
			c.setCompany(company);
			d = (Descriptor) wsm.writeBean(c);
		}
		return d;
	}

	public static ImageBean alreadyExistImage(RecordItem rec, WsmConnection wsm,Logger loggerRecord) {
		try{
			// An image ID of 0 means the record has no stored image, so no read is made.
			if (rec.getWsmImageId()==0) return null;
			return (ImageBean) wsm.readBean(rec.getWsmImageId(), (short) 48);
		}catch (Exception e) {
			return null;
		}
	}
	
	public static int insertImage(RecordItem rec,boolean hasFile, WsmConnection wsm, Logger logger) {
		
		// The stored image, or null when the record has none or it cannot be read.
		ImageBean bean=alreadyExistImage(rec, wsm, logger);
		
		// With no file, nothing is written; the stored image's ID is returned, or 0 when there is
		// none.
		if (hasFile){
			// L'immagine e' nel file
			
			if (bean==null){
				bean= new ImageBean();
				// A new image takes its company, bean type, layer and site from the record, and
				// its bytes from the photo payload.
				bean.setCompany(rec.getWsmCompanyId());
				bean.setBeanType(rec.getWsmUserTypeConst());
				bean.setLayer(rec.getWsmLayerId());
				bean.setSite(rec.getWsmSiteId());
				bean.setName(null);
				bean.setBlob(rec.getPhotopayload());
				logger.debug("Nuova immagine creata.");
			} else {
				// confronto con le immagini nel WSM
				
				byte[] b_immagine_wsm= bean.getBlob();
				byte[] b_immagine_lightsis = rec.getPhotopayload();
				
				
				// When the stored bytes match the file's photo, the existing ID is returned
				// without a write.
				if (ArrayUtils.equals(b_immagine_wsm, 0, b_immagine_lightsis, 0, b_immagine_wsm.length-1)) {
					logger.debug("Immagine del file uguale a quella in WSM.");
					return bean.getId(); // La vecchia Immagine e' uguale all'immagine del file lightsis.
				}
				bean.setBlob(rec.getPhotopayload());
				logger.debug("Immagine da aggiornare.");
			}	
				
			Descriptor d = null;
			try {
				d = (Descriptor) wsm.writeBean(bean);
			} catch (Exception e) {
				// A failed write returns 0, which the same method also uses to mean "no image".
				return 0;
			}
			return d.getId();
		}
		else {
			
			logger.debug("File relativo non trovato, immagine inalterata.");
			
		}
		
		return bean==null?0:bean.getId();
	
	}

	/**
	 * Lookup only, with no creation and no owner check. A null name throws NullPointerException,
	 * and an unknown name returns -1.
	 */
	public static int getIdFromCompanyName(String companyName,
			boolean newCompany) {
		Descriptor d = null;
		
		if (newCompany)
			d = (Descriptor) company.get(companyName.toUpperCase());
		else 
			d = (Descriptor) extCompany.get(companyName.toUpperCase());
		
		return (d != null ? d.getId() : -1);
	}

}
