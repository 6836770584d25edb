/*
 * Turns import records into beans in a WSM store and writes them through a WsmConnection, using
 * only static methods and static caches. init must run first: it clears and refills the name-keyed
 * maps that most lookups read, while loadTimeModels and loadTerminals fill their own maps and
 * never clear them. Lookups that take a create flag write a missing company, site, authorization,
 * location or department and add it to its cache, so later records find it without another init.
 * insertUser links only the card ids that insertCard or updateCard have already stored on the
 * RecordItem through setCardIds. The two manageConflicts overloads decide, from the configured
 * policy, whether a write that failed with a DataException can be retried or must fail.
 */
package axs.lightimport.wsmDbWriter;

import axs.client.WsmConnection;
import axs.db.types.CardTechnology;
import axs.importing.manager.ImportResourceManager;
import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.utils.ArrayUtilities;
import axs.lightimport.utils.CardUtilities;
import axs.lightimport.utils.FuzzyDateUtilities;
import axs.lightimport.utils.ObjectUtilities;
import axs.importing.common.utils.StringUtilities;
import axs.util.ArrayUtils;
import axs.util.StringUtils;
import axs.wsm.beans.AddressBook;
import axs.wsm.beans.AddressBookEntry;
import axs.wsm.beans.AuthorizationBean;
import axs.wsm.beans.AuthorizationsList;
import axs.wsm.beans.BeanUtils;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.CardFormatBean;
import axs.wsm.beans.CompanyBean;
import axs.wsm.beans.DepartmentBean;
import axs.wsm.beans.ExternalCompanyBean;
import axs.wsm.beans.ExternalUserBean;
import axs.wsm.beans.ImageBean;
import axs.wsm.beans.InternalUserBean;
import axs.wsm.beans.LocationBean;
import axs.wsm.beans.SiteBean;
import axs.wsm.beans.StructureAttribute;
import axs.wsm.beans.SystemUserBean;
import axs.wsm.beans.UserAttribute;
import axs.wsm.beans.UserAttributeCfgBean;
import axs.wsm.beans.UserAttributeEnumString;
import axs.wsm.beans.UserTechnology;
import axs.wsm.beans.VehicleBean;
import axs.wsm.beans.VehicleUtils;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.data.DataException;
import axs.wsm.data.query.CardFilter;
import axs.wsm.data.query.ExternalUserFilter;
import axs.wsm.data.query.InternalUserFilter;
import axs.wsm.data.query.UserAttributeFilter;
import axs.wsm.data.query.VehicleFilter;
import axs.wsm.descriptor.AuthDescriptor;
import axs.wsm.descriptor.BaseDescriptor;
import axs.wsm.descriptor.Descriptor;
import axs.wsm.descriptor.TerminalDescriptor;
import axs.xatlas.types.UserAttributeValue;
import axs.xatlas.types.UserCodeOrigin;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Every field is static, so the caches filled by init are shared by all callers and subclasses,
 * and each lookup sees whatever the last init, load or create call left in them.
 */
public class  WsmDbManagerBase {

	/**
	 * Prefixes checked by partialFieldEquals; the text after the prefix is parsed as an attribute
	 * index, so "Organizational_3" updates organizational attribute 3 and "Functional_0" updates
	 * functional attribute 0.
	 */
	public  static final String FIELD_ORGANIZATIONAL  =  "Organizational_";
	public  static final String FIELD_FUNCTIONAL      =  "Functional_";
    /**
     * Configuration key names; the comma-separated list under NEW_UPDATE_NAME chooses which fields
     * partialFieldEquals compares, and the same key is named in the error raised when a listed
     * property has no getter on the user bean.
     */
    protected static final String OLD_UPDATE_NAME         = "update.userfields";
    protected static final String NEW_UPDATE_NAME         = "update.user.fields.list";
	
    /**
     * Values of the "already.assigned.code.policy" property, compared as strings with equals; a
     * missing property reads as "0", so by default card code conflicts are not resolved and the
     * DataException is rethrown.
     */
    private static final String ALREADY_ASSIGNED_CODE_POLICY_STOP = "0";
    private static final String ALREADY_ASSIGNED_CODE_POLICY_MOVECARD = "1";
    private static final String ALREADY_ASSIGNED_CODE_POLICY_MOVECODE = "2";

	
	/**
	 * Name-keyed caches: each key is the descriptor name upper-cased, and each lookup upper-cases
	 * its argument, so matching ignores case; when two entries share an upper-cased name, the one
	 * read last wins.
	 */
	private  static final Map               company         = new HashMap();
	private  static final Map               extCompany      = new HashMap();
	private  static final Map               site            = new HashMap();
	private  static final Map               layer           = new HashMap();
	private  static final Map               userType        = new HashMap();
	private  static final Map               card_format     = new HashMap();
	/**
	 * Keyed by Integer format id rather than by name, so getWsmFormat can go straight from the
	 * format id held on a record to the full CardFormatBean.
	 */
	private  static final Map               card_format_beans = new HashMap();
	private  static final Map               authorization   = new HashMap();
	private  static final Map               fieldProfile    = new HashMap();
	/**
	 * Filled only by loadTerminals and read by the terminal lookups; init neither clears nor fills
	 * it.
	 */
	private  static final Map<String,Descriptor> terminals       = new HashMap<String, Descriptor>();
	/**
	 * Filled only by loadTimeModels, with trimmed upper-cased names as keys.
	 */
	private  static final Map               timeModels      = new HashMap();
	private  static final Map               layout          = new HashMap();
	private  static final Map               assemblyPoint   = new HashMap();
	private  static final Map               pool            = new HashMap();
	/**
	 * Holds LocationBean objects, not descriptors, under the upper-cased name joined with the
	 * department id, e.g. "HALL" in department 7 becomes "HALL7", so the same name may exist once
	 * per department.
	 */
	private  static final Map               location        = new HashMap();  
	/**
	 * Holds DepartmentBean objects under the upper-cased name joined with the company id, e.g.
	 * "SALES" in company 3 becomes "SALES3".
	 */
	private  static final Map               department      = new HashMap();

    /**
     * Maps authorization id to cached name for authorizations whose name lacks the import's
     * ownership suffix; built lazily by chooseAuthList under policy 4 and reset by init, and
     * notOwnedInitialized tells whether it has been built since the last init.
     */
    private static final Map notOwnedAuthsId = new HashMap();
    private static boolean notOwnedInitialized = false;

    /**
     * Property names that manageGetterMethod compares with FuzzyDateUtilities even when the getter
     * does not return a Date; any other name falls back to the trimmed string comparison.
     */
    private static final Set TIME_AS_LONG_PROPERTIES = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] {"ValidityStart",
            "ValidityEnd", "AlternativesStart", "AlternativesEnd"})));
 
	//Metodo che inizializza avvalorando le tabelle necessarie all' import.
    public static boolean init(  WsmConnection con, Logger log)   {

    	 // Each block below clears its map and then refills it from the connection. A
    	 // RemoteException stops the sequence where it happens and returns false, so the maps
    	 // already refilled hold new data, the map being read may be partly filled, and later maps
    	 // keep what the previous init left.
    	 Iterator it;
         try  {

                    // The not-owned authorization cache is derived from the authorization map, so
                    // it is emptied here and rebuilt on the next policy-4 call against the fresh
                    // names.
                    notOwnedInitialized = false;
                    notOwnedAuthsId.clear();

                    log.debug("Caching IDs....");
                    //COMPANY
                    it=con.readDescriptor( (short) 11).iterator();
                    company.clear();
                    while (it.hasNext()) {
                        Descriptor d = (Descriptor) it.next();
                        company.put(d.getName().toUpperCase(), d);
                        log.debug( " Company: " + d.getName() + " --- >" +
                                   d.getId());
                    }


                     //extCOMPANY
                    it=con.readDescriptor( (short) 12).iterator();
                    extCompany.clear();
                    while (it.hasNext()) {
                        Descriptor d = (Descriptor) it.next();
                        extCompany.put(d.getName().toUpperCase(), d);
                        log.debug( " ExtCompany: " + d.getName() + " --- >" +
                                   d.getId());
                    }



                    //SITE
                    it=con.readDescriptor( (short) 13).iterator();
                    site.clear();
                    while (it.hasNext())  {
                        Descriptor d = (Descriptor) it.next();
                        site.put(d.getName().toUpperCase(), d);
                        log.debug( " Site: " + d.getName() + " --- >" +
                                   d.getId());
                    }

              //Layer
                    it=con.readDescriptor( (short) 17).iterator();
                    layer.clear();
                    while (it.hasNext())  {
                        Descriptor d = (Descriptor) it.next();
                        layer.put(d.getName().toUpperCase(), d);
                        log.debug( " Layer: " + d.getName() + " --- >" +
                                   d.getId());
                    }


              //USER TYPE
                    it=con.readDescriptor( (short) 22).iterator();
                    userType.clear();
                    while (it.hasNext())  {
                        Descriptor d = (Descriptor) it.next();
                        // User type names are trimmed as well as upper-cased, matching the trim
                        // done in getUserTypeIdFromUserTypeName; the other caches in init only
                        // upper-case.
                        userType.put(d.getName().trim().toUpperCase(), d);
                        log.debug( " UserType: " + d.getName() + " --- >" +
                                   d.getId());
                    }

             //Card FOrmat
                    it=con.readDescriptor((short) 14).iterator();
                    card_format.clear();
                    card_format_beans.clear();
                    while (it.hasNext())  {
                          Descriptor d = (Descriptor) it.next();
                          // Each card format costs one extra readBean call so that the full bean,
                          // with its technology type and cipher count, is at hand later without a
                          // remote read per record.
                          CardFormatBean bean=(CardFormatBean)con.readBean(d.getId(), d.getType());
                          card_format.put(d.getName().toUpperCase(), d);
                          card_format_beans.put(new Integer(bean.getId()),bean);
                          log.debug( " CardFormat: " + d.getName() + " --- >" +
                                     d.getId());
                    }

             //Authorization
                    it=con.readDescriptor((short) 39).iterator();
                    authorization.clear();
                    while (it.hasNext())  {
                          Descriptor d = (Descriptor) it.next();
                          // Keyed by name only, so two authorizations with the same upper-cased
                          // name on different sites collapse into one entry; the site stays on the
                          // descriptor and is what getAuthSiteFromAuthName returns.
                          authorization.put(d.getName().toUpperCase(), d);
                          log.debug( " Authorization: " + d.getName() + " --- >" +
                                     d.getId()+" (site= "+d.getSite()+" )");
                    }

              //FieldProfile
                    it=con.readDescriptor((short) 63).iterator();
                    fieldProfile.clear();
                    while (it.hasNext())  {
                          Descriptor d = (Descriptor) it.next();
                          fieldProfile.put(d.getName().toUpperCase(), d);
                          log.debug( " FieldProfile: " + d.getName() + " --- >" +
                                     d.getId());
                    }
                  //Layout
                    it=con.readDescriptor((short) 81).iterator();
                    layout.clear();
                    while (it.hasNext())  {
                          Descriptor d = (Descriptor) it.next();
                          layout.put(d.getName().toUpperCase(), d);
                          log.debug( " Layout: " + d.getName() + " --- >" +
                                     d.getId());
                    }

             //Assembly Point
                    it=con.readDescriptor((short) 218).iterator();
                    assemblyPoint.clear();
                    while (it.hasNext())  {
                          Descriptor d = (Descriptor) it.next();
                          assemblyPoint.put(d.getName().toUpperCase(), d);
                          log.debug( " AssemblyPoint: " + d.getName() + " --- >" +
                                     d.getId());
                    }

            //Pool
                  it=con.readDescriptor((short) 223).iterator();
                  pool.clear();
                  while (it.hasNext())  {
                        Descriptor d = (Descriptor) it.next();
                        pool.put(d.getName().toUpperCase(), d);
                        log.debug( " Pool: " + d.getName() + " --- >" +
                                   d.getId());
                  }

                   //Location
                  it=con.readBean((short) 105,null).iterator();
                  location.clear();
                  while (it.hasNext())  {
                    LocationBean d = (LocationBean) it.next();
                    String key=d.getName().toUpperCase()+d.getDepartmentId();
                    location.put(key, d);
                    log.debug(" Location:" + d.getName() +" id=" + d.getId()+" keyMap="+key);
                  }

                   //Department
                   it=con.readBean((short) 100,null).iterator();
                   department.clear();
                   while (it.hasNext())  {
                     DepartmentBean d = (DepartmentBean) it.next();
                     String key=d.getName().toUpperCase()+d.getCompany();
                     department.put(key, d);
                     log.debug(" Department:" + d.getName() + " id=" + d.getId()+" keyMap="+key);
                   }

          }
         catch(RemoteException e)  {
        	 	log.error( e.getMessage(),e);
                 return false;
         }
         return true;
    }


    /**
     * Returns the id of a company found by name in the internal or external cache, chosen by the
     * internal flag. Null or empty names give -1 at once. An external company cached under another
     * company is linked to companyId through updateExtCompany, and if that fails the method
     * returns -1 even though the company exists. With create set, a missing company is written and
     * cached; a failed write also gives -1.
     */
    public static int getIdFromCompanyName(int companyId, String name, String companyNameLong,
                                    boolean internal, boolean create,WsmConnection con,
                                    Logger log)  {
            int id = -1;

            if  ((name != null) && (!name.equals("")))  {

        		Descriptor found =null;
        		if(internal) found = (Descriptor)company.get(name.toUpperCase());
        		else found = (Descriptor)extCompany.get(name.toUpperCase());
        		id = (found != null ? found.getId(): -1);
        		// Only external companies are checked against the caller's company. The cached
        		// descriptor is not refreshed after the update, so later calls for the same pair
        		// call updateExtCompany again, which then finds companyId already in the companies
        		// array and writes nothing.
        		if(found !=null && !internal && found.getCompany() != companyId)
        		{
        			log.warn("Warning: ExtCompany '"+ name +
        					"', already existing for another company.(main company="+found.getCompany()+" new company=" +companyId);

        			try {
						updateExtCompany(found.getId(),companyId,con);
					} catch (Exception e) {
						log.error("Error Update ExtCompany '"+ name +"' "+e.getMessage());
						return -1;
					}
        		}
        		// Reached only when the lookup missed, so an existing company is never written a
        		// second time here.
        		if(create &&(id == -1 ))
        		{
            		found=null;
                   try {
    				found=insertCompany(companyId,name, companyNameLong, internal,con);
    				} catch (Exception e){
    					log.error("Error Insert Company '"+ name +"':"+e.getMessage());
    				}
    				// insertCompany exceptions are logged above and leave found null, so both a
    				// thrown error and a descriptor with id -1 end here with -1.
    				if(found ==null || found.getId() == -1)
    				{
    					log.error("Error Insert Company '"+ name +"' ");
    					return -1;
    				}
    				id = found.getId();
    				if(internal)
    				{
        				// The cache key comes from the name on the returned descriptor, not the
        				// input, so later lookups match whatever name the store saved.
        				company.put(found.getName().toUpperCase(),found);
    					log.debug("Company Creata: "+ name +"  ID="+id);
    				}
    				else
    				{
        				extCompany.put(found.getName().toUpperCase(),found);
    					log.debug("ExtCompany Creata: "+ name +"  ID="+id);
    				}
        		}
                return id;
            }
            return -1;
    }

    /**
     * Resolves a site name through the cache; with create set, a missing site is written with no
     * description and no company, since insertSite sets company only when it is positive. A null
     * name gives -1 and is never created.
     */
    public static int getIdFromSiteName(String name,boolean create,WsmConnection con, Logger log)
    {

    	int id=-1;
    	if(name !=null)
    	{
    		id=getIdFromSiteName(name, log);
        	//se non trovato ed e' stato richiesto create=true, inserisco il site
        	if(create && (id == -1))
        	{
        		Descriptor found=null;
                try {
				// Passing -1 as company makes insertSite leave the company unset on the new
				// SiteBean.
				found=insertSite(name, null, -1,con);
				} catch (Exception e){
					log.error("Error Insert Site '"+ name +"':"+e.getMessage());
				}
				if(found ==null || found.getId() == -1)
				{
					log.error("Error Insert Site '"+ name +"' ");
					return -1;
				}
				id = found.getId();
				log.debug("Site created: "+ name +"  ID="+id);
				//aggiunge il site creato alla cache in memoria
				site.put(found.getName().toUpperCase(),found);
        	}
    	}

    	return id;

    }


    /**
     * Loads time model descriptors into timeModels, keyed by trimmed upper-cased name.
     */
    public static void  loadTimeModels(WsmConnection con, Logger log) {
     Iterator it;
     // Any failure is logged and keeps whatever was loaded so far. The map is not cleared, so
     // repeated calls only add or overwrite.
     try  {
                        //TimeModels
                         it=con.readDescriptor( new short[]{43}).iterator();
                         while (it.hasNext()) {
                             Descriptor d = (Descriptor) it.next();
                             timeModels.put(d.getName().trim().toUpperCase(), d);
                             log.debug( " TimeModel : " + d.getName() + " --- >" +
                                        d.getId());
                         }
     }
     catch(Exception e)
     {
    	 log.error("loadTimeModels",e);
     }
    }


    /**
     * Fills terminals from two reads: every descriptor of the controllable terminal types, then
     * those of the legacy access-control types whose isAccessControl() is true. Both use trimmed
     * upper-cased names, so a legacy terminal replaces a controllable one with the same name. The
     * map is never cleared, and an exception logs and keeps what was already added.
     */
    public static void  loadTerminals(WsmConnection con, Logger log) {
        Iterator it;

        try  {

                         it=con.readDescriptor(BeanUtils.getControllableTerminalTypes()).iterator();
                         while (it.hasNext()) {
                             Descriptor d = (Descriptor) it.next();
                             terminals.put(d.getName().trim().toUpperCase(), d);
                             log.debug( " Terminal : " + d.getName() + " --- >" + d.getId());
                         }

                         it=con.readDescriptor(BeanUtils.getLegacyAcTypes()).iterator();
                         while (it.hasNext()) {
                             // Descriptors from the legacy read are cast to TerminalDescriptor,
                             // since isAccessControl is needed to decide whether each one is
                             // cached.
                             TerminalDescriptor d = (TerminalDescriptor) it.next();
                             if(d.isAccessControl()) {
                            	 ((Map) terminals).put(d.getName().trim().toUpperCase(), d);
                            	 log.debug( " Terminal : " + d.getName() + " --- >" + d.getId());
                             }
                         }

        }  catch(Exception e)  {
        	log.error("loadTerminals",e);
        }
    }



    /**
     * Returns -1 for a null name or a name not in card_format; names are matched upper-cased and
     * untrimmed.
     */
    public static int getFormatIdFromFormatName(String name, Logger log) {
        int          id  = -1;

        if  (name != null)  {
            Descriptor  found  = (Descriptor)
                                 card_format.get(name.toUpperCase());

            id = (found != null? found.getId(): -1);
        }
        return  id;
    }

    /**
     * Same lookup with no configuration, so no case remapping is applied.
     */
    public static int getUserTypeIdFromUserTypeName(String name, Logger log) {
    	return  getUserTypeIdFromUserTypeName( name,  log,  null);
    }

    /**
     * Returns 0, not -1, when the name is null or unknown. A non-null cfg can remap the name
     * through "UserType.case.<name>", keyed by the raw name: with UserType.case.guest=VISITOR the
     * input "guest" is looked up as "VISITOR". The resolved name is trimmed and upper-cased before
     * the lookup.
     */
    public static int getUserTypeIdFromUserTypeName(String name, Logger log,Properties cfg) {
        int          id  = 0;

        if  (name != null)  {
        	String correctName=name;
        	if(cfg!=null)
        	{
            	correctName = cfg.getProperty("UserType.case."+name, name);
            	if(!correctName.equals(name))
            	{
            		log.debug("Found a specific CASE value for userType! "+name+" --- >"+correctName);
            	}
        	}
            Descriptor  found  = (Descriptor)
                                 userType.get(correctName.trim().toUpperCase());
            id = (found != null? found.getId(): 0);
        }
        return  id;

    }

	/**
	 * Gives the same result as getIdFromAssemblyPointName: -1 for null or unknown names.
	 */
	public static int getAssemblyPointIdFromAssemblyPointName(String name, Logger log, Properties cfg) {
		int id = -1;

		if(name != null) {
			Descriptor found = (Descriptor) assemblyPoint.get(name.toUpperCase());
			id = (found != null? found.getId() : -1);
		}
		return id;
	}


    /**
     * Resolves an authorization name; with create set, a missing authorization is written on the
     * site named by site. When that site is not cached, including a null site, the exception is
     * logged and -1 returned without writing anything.
     */
    public static int getAuthIdFromAuthName(String name, String site,boolean create,WsmConnection con, Logger log) {
        int          id  = -1;
    	if(name !=null)
    	{
    		id=getAuthIdFromAuthName(name, log);
        	//se non trovata ed e' stato richiesto create=true, inserisco l'autorizzazione
        	if(create && (id == -1))
        	{
        		Descriptor found=null;
                 try {

                	 int siteId=getIdFromSiteName(site,log);
                	 if(siteId==-1) throw new Exception("Site "+site+" not found.");

                	 found=insertAuthorization(name, null, siteId, -1,con);
                 	 } catch (Exception e){
 					log.error("Error Insert Authorization '"+ name +"':"+e.getMessage());
 				}
 				if(found ==null || found.getId() == -1)
 				{
 					log.error("Error Insert Authorization '"+ name +"' ");
 					return -1;
 				}
 				id = found.getId();
 				log.debug("Authorization created: "+ name +"  ID="+id);
 				// Caching the new authorization lets the same name resolve in later records;
 				// notOwnedAuthsId is not updated here.
 				authorization.put(found.getName().toUpperCase(),found);
        	}
    	}

    	return id;
    }

    
    /**
     * Sceglie la lista di autorizzazioni da usare in base alla policy.
     * 
     * @param i il recordItem da cui prendere le autorizzazioni.
     * @param currentList la lista di autorizzazioni da emulare a seconda della policy.
     * @param policy la policy da applicare.
     * @param log.
     * @return la lista di authorizzazioni corretta da usare per l`import.
     */
    private  static AuthorizationsList chooseAuthList(RecordItem i,
    		 AuthorizationsList currentList, 
    		 int policy, 
    		 Logger log) {

    	// Policy 1 returns currentList itself, so authorizations added later go into the bean's
    	// own list; 2 starts empty; 3 starts empty only when the record carries authorizations and
    	// otherwise keeps the current list; 4 keeps, per site, only authorizations in
    	// notOwnedAuthsId; any other value starts empty.
    	switch(policy) {
    	
    	case 1:
    		return currentList;
    	case 2:
    		return new AuthorizationsList();
    	
    	case 3:
    		if(i.getAuthorizations().length > 0) {
    			return new AuthorizationsList();
    		}
    		return currentList;
    		
    	case 4:
    		AuthorizationsList l = new AuthorizationsList();
    		// The not-owned cache is built once per init, from the suffix of the first record that
    		// reaches policy 4.
    		if(!notOwnedInitialized) {
        		notOwnedInitialized = WsmDbManagerBase.initNotOwnedAuthorizations(i.getOWNERSHIP_SUFFIX(),log);
    		}
    		Iterator it = currentList.iterator();
    		while(it.hasNext()) {
    			Integer siteId = (Integer)it.next();
    			Set current = currentList.getAuthorization(siteId);
    			// Removals go to a copy while the original set is iterated, which avoids a
    			// ConcurrentModificationException; the TreeSet copy also sorts the ids.
    			Set filtered = new TreeSet(current);
    			Iterator currentAuthIter =  current.iterator();
				while(currentAuthIter.hasNext()) {
					Integer authId = (Integer)currentAuthIter.next();
					if(!notOwnedAuthsId.containsKey(authId)) {
						filtered.remove(authId);
					}						
				}	
				// Sites left with no not-owned authorizations are dropped; e.g. site 2 holding
				// {10, 11} with only 10 not owned keeps {10}, while a site with none of them is
				// omitted.
				if(!filtered.isEmpty()) {
					l.addAuthorization(siteId.intValue(), filtered);
				}
    		}
    		
    		return l;    		
    	default:
    			return new AuthorizationsList();
    		
    	}
    }

    /**
     * Carica le Authorization "estranee" cioe` quelle che non terminano con il suffisso dell'import.
     * L`informazione viene utilizza per non cancellare eventuali autorizzazioni assegnate manualmente
     * (in caso si stia utilizzando la modalita` di gestione autorizzazioni dettagliata).
     * 
     * @param owningTag il suffisso delle autorizzazioni "proprie"
     * @param log
     * @return sempre true.
     */
    private static boolean initNotOwnedAuthorizations(String owningTag, Logger log) {
    	log.debug("Caching manual authorizations IDs...");
        // Keys are snapshotted into an array before the loop. They are upper-cased, so endsWith
        // compares the suffix case-sensitively against upper-case text: suffix "_IMP" marks
        // "DOOR_IMP" as owned, while "_imp" would match no key.
        Object s[]  = authorization.keySet().toArray();
        for(int j = 0; j <s.length; j++)
        {
        	String val=(String) s[j];
            if(!val.endsWith(owningTag)) {
                // Each cached descriptor is cast to AuthDescriptor only for the id it holds.
                AuthDescriptor authD=(AuthDescriptor)authorization.get(val);
                notOwnedAuthsId.put(new Integer(authD.getId()),val);
                log.debug("    "+val+" ---> id = "+authD.getId()+" has been added to manual managed authorizations. (not owned by import) suffix:"+owningTag);
            }
        }
        return true;
    }

    
    /**
     * Seleziona la lista delle autorizzazioni corretta da usare per l`import.
     * 
     * @param i RecordItem da cui provengono le autorizzazioni.
     * @param alist la lista di AUtorizzazioni da gestire a seconda della policy.
     * @param log
     * @return la lista di autorizzazioni corretta in base alla policy.
     */
 	public static AuthorizationsList getAuthorizationList( RecordItem i,  AuthorizationsList alist, Logger log) {
 		AuthorizationsList authList; 
 		
 		// The policy path runs unless the record's policy is AUTH_WHENISEMPTY or the property
 		// "ManageAuthorization.default.whenIsEmpty" equals the configured true string
 		// ("boolean.true", default "1"); with the property set to 1 and no boolean.true, every
 		// record takes the when-empty path.
 		if(i.getAuthorizationPolicy() != RecordItem.AUTH_WHENISEMPTY
 				&& !i.get_cfg().getProperty("ManageAuthorization.default.whenIsEmpty", "false").equals(i.get_cfg().getProperty("boolean.true", "1"))) {
 			authList = chooseAuthList(i, alist, i.getAuthorizationPolicy(), log); 			
 			for(int p=0; p < i.getAuthorizations().length;p++) {
 			    int authId       = i.getAuthorizationId( p);
 			    // Names missing from the authorization cache give site -1 and are skipped below,
 			    // so an unknown authorization does not end up in the list.
 			    int authSiteId   = WsmDbManagerBase.getAuthSiteFromAuthName(i.getAuthorizations()[p],log);
 		  	  
 			    if (authSiteId != -1) {
 			    	authList.addAuthorization(authSiteId, authId);
 			    }
 			}
 		}
 		else
 		{
	  		authList = getAuthListIfEmpty(i, alist,log);
  		}
	     /*formato: add.multisite.visibility=siteName1,siteName2*/
	     String addMultiSite=i.get_cfg().getProperty("add.multisite.visibility", "");
	     if(addMultiSite!=null  && addMultiSite.length()>0)
	     {
	      log.debug("add.multisite.visibility:"+addMultiSite);
		  authList=addMultiSiteVisibility(authList,log,i,addMultiSite);
	     }
		 return authList;
	
	}
	
	/**
	 * Aggiunge la visibilita` dei site indicati alla lista di autorizzazioni.
	 * 
	 * @param authList lista a cui aggiungere la multisite visibility.
	 * @param log
	 * @param i
	 * @param sites
	 * @return ritorna la lista con le multi-site visibility aggiuntive.
	 */
	private static AuthorizationsList addMultiSiteVisibility(AuthorizationsList authList, Logger log, RecordItem i, String sites) {
	// Names are split on commas and not trimmed, so "SiteA, SiteB" looks up " SITEB" and misses
	// it. Only ids above 0 are enabled; unknown names give -1 and are skipped. Any exception is
	// logged and the list is returned with whatever was enabled before it.
	try {
		    String[] siteArr=sites.split(",");
		    for(int p=0;p<siteArr.length;p++)
		    {
		      int siteIndex = WsmDbManagerBase.getIdFromSiteName(siteArr[p],log);
		      if(siteIndex > 0)
		      {
		          if(!authList.isSiteEnabled(siteIndex))
		          {
		              authList.enableSite(siteIndex);
		          } else {
		        	 log.debug("There is just visibity for siteID="+siteIndex); 
		          }
		      }
		    }
      }catch(Exception e)
      {
    	  log.error("addMultiSiteVisibility ="+e);
      }
		  return authList;
	}

	protected static AuthorizationsList getAlternativeAuthorizationList( RecordItem i, AuthorizationsList alist,Logger log) {
  	   //Alternative
 		  AuthorizationsList altList = chooseAuthList(i, alist, i.getAlternativeAuthorizationPolicy(), log);
  	   for(int p=0; p < i.getAlternativeAuthorizations().length;p++) {
	       int alterAuthId = i.getAlternativeAuthorizationId( p);
	       int alterSiteId = WsmDbManagerBase.getAuthSiteFromAuthName(
	               i.getAlternativeAuthorizations()[p],log);
	       altList.addAuthorization(alterSiteId,alterAuthId);
	     }
  	         return altList;
  	
  	}
	
    /**
     * Adds each record authorization only when its site has no entry in the list as it was on
     * entry, and returns the same alist object it was given. The checks run against a clone, so
     * sites added during the loop do not block further authorizations: with original sites {1} and
     * record authorizations A (site 1), B and C (site 2), A is skipped while B and C are both
     * added.
     */
    private static AuthorizationsList getAuthListIfEmpty(RecordItem i,AuthorizationsList alist,Logger log)  {
	 int authSiteId,authId;
	 // la verifica dei site avviene sulla lista originale, le aggiunte sulla lista passata
	 AuthorizationsList original=alist.clone();
          for(int p=0; p < i.getAuthorizations().length;p++) {
	   int exists=0;
	   authId = i.getAuthorizationId( p);
	   authSiteId = WsmDbManagerBase.getAuthSiteFromAuthName(i.getAuthorizations()[p],log);
	   Iterator it=original.iterator();
	   while(it.hasNext()) {
	     Integer idSite=(Integer)it.next();
	     if(authSiteId==idSite.intValue()) exists++;
	   }
	   if(exists==0)
	   {
	      alist.addAuthorization(authSiteId,authId);
	   }
	}
	return alist;
	}


    /**
     * Returns -1 for a null or unknown name; the cache key is the upper-cased name.
     */
    public static int getAuthIdFromAuthName(String name, Logger log) {
        int          id  = -1;

        if  (name != null)  {
            Descriptor  found  =
                                 (Descriptor) authorization.get(name.
                    toUpperCase());

            id = (found != null? found.getId(): -1);
        }

        return  id;
    }

    /**
     * Returns the site held on the cached descriptor, or -1 when the name is null or unknown;
     * callers use it as the site key when adding to an AuthorizationsList.
     */
    private static int getAuthSiteFromAuthName(String name, Logger log) {
        int          id  = -1;

        if  (name != null)  {
            Descriptor found  =
                                 (Descriptor) authorization.get(name.
                    toUpperCase());

            id = (found != null? found.getSite(): -1);
        }

        return  id;
    }


    /**
     * Matches a terminal only when it is on the requested site or its site is 0, so a terminal
     * cached on site 0 matches any site and one on another site gives -1.
     */
    public static int getTerminalIdFromTerminalName(String name,int site, Logger log) {
        int          id  = -1;

        if  (name != null)  {
            Descriptor  found  =
            	(Descriptor) terminals.get(name.toUpperCase());

            if(found != null && (found.getSite() == site || found.getSite() == 0))
            {
            	id=found.getId();
            }
        }
        return  id;
    }

    /**
     * Returns the cached descriptor with no site check; a null or empty name gives null.
     */
    public static BaseDescriptor getTerminalDescriptorFromTerminalName(String terminalName, Logger log) {
    	BaseDescriptor ret = null;
    	if (!StringUtils.isEmptyString(terminalName)) {
            ret = (BaseDescriptor) terminals.get(terminalName.toUpperCase());
    	}
    	return ret;
    }
    /**
     * Applies the same site rule as the terminal lookup: the requested site or site 0, otherwise
     * -1.
     */
    public static int getTimeModelIdFromTimeModelName(String name,int site, Logger log) {
        int          id  = -1;

        if  (name != null)  {
            Descriptor  found  =
                                 (Descriptor) timeModels.get(name.toUpperCase());
            if(found != null && (found.getSite() == site || found.getSite() == 0))
            {
            	id=found.getId();
            }
        }

        return  id;
    }


    /**
     * Writes a new site and returns the descriptor from writeBean; description is set only when
     * non-null and company only when positive.
     */
    private static Descriptor insertSite(String     name,
                                         String     description, int company,
                                         WsmConnection con) throws RemoteException   {
        SiteBean sub=new SiteBean();
        sub.setName(name);
        if(description !=null)
        	sub.setDescription(description);
        if(company > 0) sub.setCompany(company);
        Descriptor descr=(Descriptor)con.writeBean(sub);
        return  descr;
    }

   //Location
    private static LocationBean insertLocation(String     name,
                                     String     description,
                                     int company,
                                     int department,
                                     WsmConnection con) throws RemoteException   {
        // Copies the id from the returned descriptor onto the bean, so callers can cache the full
        // LocationBean; the department is set only when positive, the company always.
        LocationBean sub=new LocationBean();
        sub.setName(name);
        if(description !=null)
            sub.setDescription(description);
        if(department > 0) sub.setDepartmentId(department);
        sub.setCompany(company);
        Descriptor d=(Descriptor)con.writeBean(sub);
        sub.setId(d.getId());
        return sub;
    }

    private static DepartmentBean insertDepartment(String     name,
                                     String     description,
                                     int company,
                                     WsmConnection con) throws RemoteException   {
        // Like insertLocation, returns the bean with the id from the write copied onto it, so it
        // can go straight into the department cache.
        DepartmentBean sub=new DepartmentBean();
        sub.setName(name);
        if(description !=null)
            sub.setDescription(description);
        sub.setCompany(company);
        Descriptor d=(Descriptor)con.writeBean(sub);
        sub.setId(d.getId());
        return sub;
    }



    private static Descriptor insertAuthorization(String     name,
                                                  String     description,
                                                  int        siteId,
                                                  int company,
                                                  WsmConnection con) throws RemoteException   {
        // The site is always set, even when negative; company is set only when positive, and the
        // callers shown pass -1.
        AuthorizationBean sub=new AuthorizationBean();
        sub.setName(name);
        if(description!=null)
        	sub.setDescription(description);
        if(company > 0) sub.setCompany(company);
        sub.setSite(siteId);
        Descriptor descr=(Descriptor)con.writeBean(sub);
        return  descr;
    }


    /**
     * Cache-only site lookup with no create path; -1 for null or unknown names.
     */
    private static int getIdFromSiteName(String name, Logger log)
    {
    	int id=-1;
        if  (name != null)  {
            Descriptor  found  =
                                 (Descriptor) site.get(name.toUpperCase());

            id = (found != null? found.getId(): -1);
        }
    	return id;
    }


    /**
     * Returns -1 for a null or unknown layout name.
     */
    public static int getIdFromLayoutName(String name, Logger log) {
        int id = -1;
        if  (name != null)  {
            Descriptor  found  =
                                 (Descriptor) layout.get(name.toUpperCase());

            id = (found != null? found.getId(): -1);
        }

        return  id;
    }

    /**
     * Returns 0 for a null or unknown layer name, unlike the layout lookup, which returns -1.
     */
    public static int getIdFromLayerName(String name, Logger log) {
        int id = 0;
        if  (name != null)  {
            Descriptor  found  =
                                 (Descriptor) layer.get(name.toUpperCase());

            id = (found != null? found.getId(): 0);
        }

        return  id;
    }


	/**
	 * @param assemblyPointName
	 * @param log
	 * @return id dell'assembly point, -1 se non trovato
	 */
	public static  int getIdFromAssemblyPointName(String assemblyPointName, Logger log) {
		int id=-1;
        if  (assemblyPointName != null)  {
            Descriptor  found  =
                                 (Descriptor) assemblyPoint.get(assemblyPointName.toUpperCase());

            id = (found != null? found.getId(): -1);
        }
        return  id;
	}


	/**
	 * @param poolName
	 * @param log
	 * @return id del pool, -1 se non trovato
	 */
	public static  int getIdFromPoolName(String poolName, Logger log) {
		int id=-1;
        if  (poolName != null)  {
            Descriptor  found  =
                                 (Descriptor) pool.get(poolName.toUpperCase());

            id = (found != null? found.getId(): -1);
        }
        return  id;
	}

	/**
	 * @param fieldProfileName
	 * @param log
	 * @return id del field profile, 0 se non trovato
	 */
	public static  int getIdFromFieldProfileName(String fieldProfileName, Logger log) {
		// Returns 0 for a null or unknown name, as its Javadoc says; the assembly point and pool
		// lookups above return -1.
		int id=0;
        if  (fieldProfileName != null)  {
            Descriptor  found  =
                                 (Descriptor) fieldProfile.get(fieldProfileName.toUpperCase());

            id = (found != null? found.getId(): 0);
        }
        return  id;
	}


	//LOCATION
	public static  int getIdFromLocationName(String locationName,
                                             String description,
                                             int company,
                                             int departmentId,
                                             boolean create,
                                             WsmConnection con,   Logger log) {

        // Looks up the location under name plus department id; with create set, a missing location
        // is written with the given company and department and then cached. A null name gives -1
        // and is never created; a failed write is logged and gives -1.
        int          id  = -1;

        if  (locationName != null)  {
			id = getIdFromLocationName(locationName, departmentId,log);
			if(create && (id == -1)) {
				LocationBean found = null;
				try {
					log.debug("insertLocation:" + locationName + " companyId=" +
							   company + " departmentId=" + departmentId);
					found = insertLocation(locationName, description, company,
										   departmentId, con);
				} catch (Exception e) {
					log.error("Error Insert Location '" + locationName + "':" +
							   e.getMessage());
				}
				if(found == null || found.getId() == -1) {
					log.error("Error Insert Location '" + locationName +
							   "' ");
					return -1;
				}
				id = found.getId();
				log.debug("Location created: " + locationName + "  ID=" +
						   id);
				//aggiunge la location creata alla cache in memoria
				location.put(found.getName().toUpperCase() +
							  found.getDepartmentId(), found);
			}
        }
        return  id;
    }


	/**
	 * Builds the key exactly as init and the create path do: upper-cased name followed by the
	 * department id.
	 */
	private static  int getIdFromLocationName(String locationName,
                                              int departmentId,
                                              Logger log) {

        int          id  = -1;

        if  (locationName != null)  {
            LocationBean  found  =
                                 (LocationBean) location.get(locationName.toUpperCase()+ departmentId);
            id = (found != null? found.getId(): -1);
        }
        return  id;
    }

	/**
	 * Restituisce oggetto Location.
	 * @param locationName
	 * @param departmentId
	 * @param log
	 * @return la location, null se non trovata
	 */
	public static LocationBean getLocation(String locationName,
                                            int departmentId,
                                            Logger log) {

        // Returns the cached bean itself, so changes made to it by a caller show in later lookups.
        if  (locationName != null)  {
           return (LocationBean) location.get(locationName.toUpperCase()+departmentId);
        }
        return null;
    }

	//DEPARTMENT
	public static  int getIdFromDepartmentName(String departmentName,
                                             String description,
                                             int company,
                                             boolean create,
                                             WsmConnection con,   Logger log) {

        // Same shape as the location lookup: cache first, then an optional write with the given
        // description and company, then caching under the saved name and company. A null name
        // gives -1.
        int          id  = -1;

        if  (departmentName != null)  {
			id = getIdFromDepartmentName(departmentName,company, log);
			if(create && (id == -1)) {
				DepartmentBean found = null;
				try {
					found = insertDepartment(departmentName, description, company, con);
				} catch (Exception e) {
					log.error("Error Insert Department '" + departmentName + "':" +
							   e.getMessage());
				}
				if(found == null || found.getId() == -1) {
					log.error("Error Insert Department '" + departmentName +"' ");
					return -1;
				}
				id = found.getId();
				log.debug("Department created: " + departmentName + "  ID=" + id);
				department.put(found.getName().toUpperCase() + found.getCompany(), found);
			}
        }
        return id;
    }


	private static  int getIdFromDepartmentName(String name, int company, Logger log) {

		int          id  = -1;

		if  (name != null)  {
			DepartmentBean  found  = (DepartmentBean) department.get(name.toUpperCase()+company);
			// The key already includes the company, so the company check only confirms that the
			// cached bean belongs to the requested company.
			if(found != null && found.getCompany() == company) {
				id = found.getId();
			}
		}
		return  id;
	  }


    /**
     * Calls getWsmFormatId<technologyNo> on the record by reflection, e.g. 2 calls
     * getWsmFormatId2. A missing method or a null id gives null from the reflection helper, and
     * HashMap.get(null) then returns null, as does an id not in the cache.
     */
    protected static CardFormatBean getWsmFormat(RecordItem i, int technologyNo) {
    Integer formatId=(Integer)getCardPropertyByReflection(i, "getWsmFormatId"+technologyNo);
    return (CardFormatBean)card_format_beans.get(formatId);
    }

    private static Descriptor insertCompany(int companyId,
            String name, String description ,
            boolean internal,WsmConnection con)
    throws RemoteException {
    	// Internal companies are written without a parent company; external ones are tied to
    	// companyId. The returned descriptor is what the caller caches.
    	Descriptor found = null;
    	if(internal)
    	{
    		CompanyBean c=new CompanyBean();
    		c.setName(name);
    		c.setDescription(description);
    		found=(Descriptor) con.writeBean(c);
    	}
    	else
    	{
    		ExternalCompanyBean ext=new ExternalCompanyBean();
    		ext.setName(name);
    		ext.setDescription(description);
    		ext.setCompany(companyId);
    		found=(Descriptor) con.writeBean(ext);
    	}
        return found;
    }

    private static Boolean updateExtCompany(int idExtCom,int companyId,WsmConnection con)
    throws RemoteException {
    	// Reads the external company, appends companyId to its companies array when missing and
    	// writes it back; returns whether a write happened. E.g. companies [3, 5] with companyId 7
    	// becomes [3, 5, 7] and returns true, while companyId 5 returns false with no write.
    	Boolean changed=false;
        Object res = null;
        ExternalCompanyBean ext = new ExternalCompanyBean();
        res=con.readBean(idExtCom,(short) 12);
    	ext=(ExternalCompanyBean) res;
    	int[] companies=ext.getCompanies();
    	boolean found=false;
    	for(int j=0;j<companies.length;j++)
    	{
    		if(companies[j]==companyId)
    		{
    			found=true;
    			break;
    		}
    	}
    	if(!found)
    	{
        	int[] compsNew= new int[companies.length+1];
        	System.arraycopy(companies, 0, compsNew, 0, companies.length);
        	compsNew[compsNew.length-1]=companyId;
        	ext.setCompanies(compsNew);
        	Descriptor found2=null;
    		found2=(Descriptor) con.writeBean(ext);
    		changed=true;
    	}
        return changed;
    }

    private static boolean manageOrganizationalStruct(boolean changed,RecordItem i,String methodName,Logger logger) {

        // Passes the organizational prefix so manageStruct strips "Organizational_" before parsing
        // the index.
        return  manageStruct(changed, i, methodName,FIELD_ORGANIZATIONAL,logger);
    }

    private static boolean manageFunctionalStruct(boolean changed,RecordItem i,String methodName,Logger logger) {

     // Parses the index after "Functional_", so "Functional_4" gives 4; text that is not a number
     // throws NumberFormatException, which partialFieldEquals turns into an invalid record.
     int functSuffix=Integer.parseInt(methodName.substring(FIELD_FUNCTIONAL.length()));
     String functValue=i.getFunctionalValue(functSuffix);
     String functType=i.getFunctionalType(functSuffix);
     UserAttributeValue newFIeld=null;
     UserAttributeValue oldFIeld=null;
     oldFIeld=i.get_userBean().getFunctionalStructure().getAttributes(functSuffix);
     StructureAttribute tmpStruct=i.get_userBean().getFunctionalStructure();
     if((functType !=null) && (functType.length()>0))
     {
      	// The first character of the record's type string picks the conversion; an empty or null
      	// type leaves newFIeld null, which never counts as a change.
      	newFIeld=UserAttributeUtils.convertToAttribute( functType.charAt(0), functValue);
     }
     if(checkConditionNewAttributeBeanAttribute(newFIeld, oldFIeld))
     {
    	// Changes the structure object held by the user bean, so the bean carries the new value
    	// without another setter call.
    	tmpStruct.setAttributes(functSuffix,newFIeld);
    	changed=true;
     }

	return changed;
    }


	private static boolean manageStruct(boolean changed,RecordItem i,String methodName,String type,Logger logger) {

		 // Always reads and writes the organizational structure; type only sets how many leading
		 // characters are stripped before the index is parsed.
		 int orgSuffix=Integer.parseInt(methodName.substring(type.length()));
		 String orgValue=i.getOrganizationalValue(orgSuffix);
		 String orgType=i.getOrganizationalType(orgSuffix);
		 UserAttributeValue newFIeld=null;
		 UserAttributeValue oldFIeld=null;
		 oldFIeld=i.get_userBean().getOrganizationalStructure().getAttributes(orgSuffix);
		 StructureAttribute tmpStruct=i.get_userBean().getOrganizationalStructure();
		 if((orgType !=null) && (orgType.length()>0))
		 {
		  	newFIeld=UserAttributeUtils.convertToAttribute( orgType.charAt(0), orgValue);
		 }
		 if(checkConditionNewAttributeBeanAttribute(newFIeld, oldFIeld))
		 {
			tmpStruct.setAttributes(orgSuffix,newFIeld);
			changed=true;
		 }

		return changed;
	    }


	private static boolean checkConditionNewAttributeBeanAttribute(
			UserAttributeValue newFIeld, UserAttributeValue oldFIeld)
	{
		// Reports a change when both values exist and differ in type or in trimmed string form,
		// with a null string on one side counting as different. A new value with no old one is
		// also a change, while a null new value never is, so an empty record field does not clear
		// an existing attribute.
		if(newFIeld!=null && oldFIeld!=null)
		{
			if(newFIeld.getType()!=oldFIeld.getType())
				return true;
			else
			 if((newFIeld.toString()!=null && oldFIeld.toString()==null) ||
					 (newFIeld.toString()==null && oldFIeld.toString()!=null) ||
					 (newFIeld.toString()!=null && oldFIeld.toString()!=null && !newFIeld.toString().trim().equals(oldFIeld.toString().trim()) )
			 )
			 return true;
		}
		if(newFIeld!=null && oldFIeld==null) return true;
		return false;
	}

	/**
	 * Confronta la proprieta` del record con quella del bean tramite getter/setter
	 * e aggiorna il bean se diverse.
	 */
	private static boolean manageGetterMethod( boolean changed, RecordItem i, String methodName, Logger logger) throws Exception{
		//get Method from Getter
		Method recordItemGetterMethod = findGetter(i.getClass(), methodName);

		// When the record has no getter for the listed name, nothing is compared and changed comes
		// back untouched.
		if (recordItemGetterMethod != null) {

			//get Method from SystemUserBean Getter and Setter
			Class clazz = i.get_userBean().getClass();
			Method userBeanGetterMethod = findGetter(clazz, methodName);
			// A name the record knows but the user bean lacks is a configuration error, so it
			// throws, and partialFieldEquals marks the record invalid.
			if (userBeanGetterMethod == null) {
				throw new Exception("the method getter for the property ["+methodName+"] in the class ["+clazz+"] doen't exist, correct the field " +
						NEW_UPDATE_NAME + " in settings !!!");
			}
			Class type = userBeanGetterMethod.getReturnType();
			// The setter is looked up with the exact return type of the bean's getter; when there
			// is none, userBeanSetterMethod is null and the invoke below throws, which
			// partialFieldEquals also turns into an invalid record.
			Method userBeanSetterMethod = findSetter(clazz, type, methodName);

			Object actualUserBeanValue = userBeanGetterMethod.invoke(i.get_userBean());
			Object actualRecordItemValue = recordItemGetterMethod.invoke(i);

			// Date getters and the long-valued names in TIME_AS_LONG_PROPERTIES go through
			// FuzzyDateUtilities; everything else is compared through String.valueOf, where both
			// nulls become "null" and match, and surrounding spaces are ignored, so " Rossi"
			// equals "Rossi".
			boolean actualUserBeanValueIsDate = Date.class.isAssignableFrom((Class)type) || TIME_AS_LONG_PROPERTIES.contains(methodName);
			boolean valueEquals = Boolean.FALSE;
			
			if (actualUserBeanValueIsDate) {
			    //per le date (anche in millisecondi) uso un confronto approssimativo
	            valueEquals = FuzzyDateUtilities.isFuzzyEqual(actualRecordItemValue, actualUserBeanValue);
			}
			else {
			    //con String tratto correttamente anche i valori null
			    valueEquals = String.valueOf(actualUserBeanValue).trim().equals(String.valueOf(actualRecordItemValue).trim());
			}
			
			if (!valueEquals) {
				// The record value is passed to the setter as is, so its runtime type has to fit
				// the setter's parameter or the invoke throws.
				userBeanSetterMethod.invoke(i.get_userBean(), actualRecordItemValue);
				changed=true;
				logger.debug( " - " + methodName + " Changed");
			}
		}

		return changed;
	}

	private static Method findGetter(Class clazz, String fieldName){

		// The "is" form is tried first, so a class that has both isEnabled and getEnabled resolves
		// "Enabled" to isEnabled.
		Method method = findMethod(clazz, "is"+ fieldName);
		if ( method == null){
			method = findMethod(clazz, "get"+ fieldName);
		}

		return method;

	}

	private static Method findSetter(Class clazz, Class paramClass, String fieldName) {

		// Exact parameter type only: a setter taking a wider or boxed type is not found.
		return findMethod(clazz, paramClass, "set"+ fieldName);

	}

	private static Method findMethod(Class clazz, String methodName){

		Method method = null;

		try {
			// Class.getMethod sees only public methods, including inherited ones; any lookup
			// failure gives null rather than an exception.
			method = clazz.getMethod(methodName);
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		}

		return method;

	}

	private static Method findMethod(Class clazz, Class paramClass, String methodName){

		Method method = null;

		try {
			method = clazz.getMethod(methodName, paramClass);
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		}

		return method;
	}


    /**
     *
     * @param clearCode
     * @param userTypeId
     * @param con
     * @param log
     */
	public static CardBean alreadyExistsClearCodeInCard(String clearCode, int userTypeId, WsmConnection con,   Logger log) {
		// Returns the first card whose clear code matches, limited to the card type derived from
		// the user type, or null when none matches or the read fails; failures are only logged.
		CardBean ret=null;

		try {
			CardFilter filterObject = new CardFilter();
			// ricerca per clear code
			filterObject.setCardParameterType((byte) 0);
			// The clear code is wrapped in double quotes before being used as the filter
			// parameter, the same quoting applied to identity numbers in
			// getBeanFromUserIdentifier.
			filterObject.setCardParameter('"'+clearCode+'"');

			filterObject.setCardType(getCardTypeFromUsertype(userTypeId));

			Collection cards = con.readBean((short) 47, filterObject);

			if (cards.iterator().hasNext()) {
				ret=(CardBean)cards.iterator().next();
			}

		} catch (Exception e) {
            log.error("",e);
		}

		return ret;
	}

	/**
	 * @param userTypeId
	 * @return tipo carta corrispondente, -1 se non gestito
	 */
	private static byte getCardTypeFromUsertype(int userTypeId) {
		// User types 1, 3 and 4 map to card types 0, 2 and 1; any other value stays -1, and the
		// byte cast keeps it -1.
		int ret = -1;
		switch (userTypeId)  {
			case 1:
			    ret = 0;
			    break;
			case 3:
				ret = 2;
				break;
			case 4:
				ret = 1;
				break;
		}
		return (byte)ret;
	}


	public static String getCardCode(RecordItem i, int clearCodeIndex, int cardIndex) {
	    // Builds the getter name from both indexes, e.g. clear code 2 and card index 3 call
	    // getClear_code2_Cardcode3; a missing getter gives null.
	    return (String) getCardPropertyByReflection(i, "getClear_code"+clearCodeIndex+"_Cardcode"+cardIndex);
	}

	public static String getExternalCode(RecordItem i, int clearCodeIndex, int cardIndex) {
	    // Built the same way, e.g. getClear_code1_ExternalCode2; null when absent.
	    return (String) getCardPropertyByReflection(i, "getClear_code"+clearCodeIndex+"_ExternalCode"+cardIndex);
	}

	private static String getAutomaticCode(WsmConnection con,int wsmCardFormatId, Logger log) {
		// One sequence per card format, e.g. format 12 uses "AutomaticCode.formatId.12". A failed
		// read is logged and gives "0", which the caller then pads to the format's cipher count
		// like any other code.
		String sequenceName = "AutomaticCode.formatId."+wsmCardFormatId;

		Long nextVal = 0L;
		try {
			nextVal = con.nextSequenceValue(sequenceName);

		}catch(Exception e) {
			log.error(e.getMessage(),e);
			return "0";
		}
		return  nextVal.toString();

	}

	protected static  void setCardIds(RecordItem i, int clearCodeNo, CardBean card, int wsmCardId ) {

		// Numbers outside 1..3 leave the record untouched. The temporary card id always comes from
		// the card, while wsmCardId is whatever the caller resolved, which can be the id of a
		// different card after a conflict.
		switch (clearCodeNo) {
			case 1:
				i.setWsmCardId1(wsmCardId);
				i.setWsmTempCardId1(card.getTemporaryCardId());
				break;
			case 2:
				i.setWsmCardId2(wsmCardId);
				i.setWsmTempCardId2(card.getTemporaryCardId());
				break;
			case 3:
				i.setWsmCardId3(wsmCardId);
				i.setWsmTempCardId3(card.getTemporaryCardId());
				break;
		}
	}


	/**
	 *
	 * @param nr
	 * @return
	 */
	public  static String getClearCode(RecordItem i, int nr) {
	    // Calls getClear_code<nr> by reflection, e.g. getClear_code2; null when absent.
	    return (String) getCardPropertyByReflection(i, "getClear_code"+nr);
	}

	/**
	 *
	 * @param nr
	 * @return
	 */
	protected  static boolean getCardEnable(RecordItem i,int nr) {
		boolean ret=false;
		// Numbers outside 1..3 default to enabled.
		switch (nr) {
			case 1:
				ret=i.getClear_code1_Enabled();
				break;
			case 2:
				ret=i.getClear_code2_Enabled();
				break;
			case 3:
				ret=i.getClear_code3_Enabled();
				break;
			default:
				ret=true;
				break;
		}
		return ret;
	}

	/**
	 *
	 * @param nr
	 * @return
	 */
	protected  static long getValidityStart(RecordItem i,int nr) {
		long ret=0;
		// Numbers outside 1..3 give 0.
		switch (nr) {
			case 1:
				ret=i.getClear_code1_ValidityStart();
				break;
			case 2:
				ret=i.getClear_code2_ValidityStart();
				break;
			case 3:
				ret=i.getClear_code3_ValidityStart();
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 *
	 * @param nr
	 * @return
	 */
	protected  static long getValidityEnd(RecordItem i,int nr) {
		long ret=0;
		// Numbers outside 1..3 give 0, like the validity start.
		switch (nr) {
			case 1:
				ret=i.getClear_code1_ValidityEnd();
				break;
			case 2:
				ret=i.getClear_code2_ValidityEnd();
				break;
			case 3:
				ret=i.getClear_code3_ValidityEnd();
				break;
			default:
				break;
		}
		return ret;
	}


	/**
	 *
	 * @param nr
	 * @return
	 */
	protected  static boolean isEscortRequired(RecordItem i,int nr) {
		boolean ret=false;
		// Numbers outside 1..3 default to true.
		switch (nr) {
			case 1:
				ret=i.getClear_code1_EscortRequired();
				break;
			case 2:
				ret=i.getClear_code2_EscortRequired();
				break;
			case 3:
				ret=i.getClear_code3_EscortRequired();
				break;
			default:
				ret=true;
				break;
		}
		return ret;
	}
	/**
	 *
	 * @param nr
	 * @return
	 */
	protected  static boolean isEscortCapable(RecordItem i,int nr) {
		boolean ret=false;
		// Numbers outside 1..3 default to true, as with isEscortRequired.
		switch (nr) {
			case 1:
				ret=i.getClear_code1_EscortCapable();
				break;
			case 2:
				ret=i.getClear_code2_EscortCapable();
				break;
			case 3:
				ret=i.getClear_code3_EscortCapable();
				break;
			default:
				ret=true;
				break;
		}
		return ret;
	}

	protected  static Object getCardPropertyByReflection(RecordItem i, String propertyName) {

	    //use of reflection to avoid useless if-else
			try {
			     // Only public no-argument methods are found, and any failure, whether a missing
			     // method or an exception inside the getter, gives null.
			     return i.getClass().getMethod(propertyName).invoke(i);
				}
			catch(Exception e1)
			{
				return null;
			}
	}

    /**
     * @param i
     * @param clearCodeNr
     * @param cardIndex
     * @return edition for cardIndex
     */
    protected static byte getCardEdition(RecordItem i, int clearCodeNr, int cardIndex) {
        //getClear_code1_Edition3
        String editionS = (String) getCardPropertyByReflection(i, "getClear_code"+clearCodeNr+"_Edition"+cardIndex);
        // A null or empty edition gives 0; anything else must parse as a byte, so "200" or "A"
        // throws NumberFormatException to the caller.
        if  (editionS == null || editionS.length() == 0) {
            return  0;
        }
        return Byte.parseByte(editionS);
    }

    protected static boolean partialFieldEquals(RecordItem item,   Logger log, int frontLayoutId, int backLayoutId,int assemblyPointId,
                                             int pool1Id,int pool2Id,int pool3Id,int pool4Id,int pool5Id) {

           // Returns true when at least one field of the record's user bean was set to the
           // record's value; the bean is changed in place and nothing is written here.
           boolean changed=false;
           boolean checkCompany=true;
           boolean checkExtCompany=true;
          SystemUserBean user=item.get_userBean();

           try{
               // Both flags default to true. When true, company and external company are synced
               // before the configured list is read, whether or not the list names them; when
               // false, they are synced only when listed.
               checkCompany=item.get_cfg().getProperty("test.existing.internal_user.using.company","true")
				.equalsIgnoreCase("true");
               checkExtCompany=item.get_cfg().getProperty("test.existing.external_user.using.external_company","true")
				.equalsIgnoreCase("true");
           }catch(Exception e){
               log.error(" getProperty: " + e.getMessage() );
           }
           // A missing key makes getProperty return null, and the split then throws before any
           // field is checked; this sits outside the try below, so the exception reaches the
           // caller.
           String[]  actionParameters=item.get_cfg().getProperty(NEW_UPDATE_NAME).split(",");
           //codice retrocompatibilita
           if(checkCompany && ( item.getWsmCompanyId() != user.getCompany()))
           {
                   user.setCompany(item.getWsmCompanyId());
                   changed=true;
                   log.debug(" - Company Changed (without check " + NEW_UPDATE_NAME );
           }

           if(checkExtCompany && (item.get_userBean() instanceof ExternalUserBean))
           {
               ExternalUserBean ext=(ExternalUserBean)item.get_userBean();
               //codice retrocompatibilita
               if(item.getWsmExternalCompanyId() != ext.getExternalCompanyId())
               {
                   ext.setExternalCompanyId(item.getWsmExternalCompanyId());
                   changed=true;
                   log.debug(" - External Company Changed (without check " + NEW_UPDATE_NAME + ")" );

               }
           }

           String val=null;
           try{
               // Entries are trimmed and matched without regard to case, and are handled in list
               // order; an entry matching none of the names or prefixes goes to the reflection
               // comparison.
               for(int i=0; i < actionParameters.length; i++) {
                  val=actionParameters[i].trim();
                  if (val.equalsIgnoreCase("Company")) {
                      if(!checkCompany && item.getWsmCompanyId() != user.getCompany()) {
                          user.setCompany(item.getWsmCompanyId());
                          changed=true;
                          log.debug(" - Company Changed" );
                      }
                   }
                  else if (val.equalsIgnoreCase("ExternalCompany")) {
                      if(!checkExtCompany && (item.get_userBean() instanceof ExternalUserBean)) {
                          ExternalUserBean ext=(ExternalUserBean)item.get_userBean();
                          if(item.getWsmExternalCompanyId() != ext.getExternalCompanyId()) {
                             ext.setExternalCompanyId(item.getWsmExternalCompanyId());
                             changed=true;
                             log.debug(" - External company Changed");
                          }
                      }
                   }

                  else if (val.equalsIgnoreCase("Typology")) {
					// Typology and Fuel apply only to vehicle beans; for other beans the entries
					// are ignored without error.
					if (item.get_userBean() instanceof VehicleBean)
                	  {
                   	   VehicleBean vehicleBean=(VehicleBean) item.get_userBean();
                   	   if(item.getNumericTypology() != vehicleBean.getTypology()) {
                   	    vehicleBean.setTypology(item.getNumericTypology());
                   	    changed=true;
                        log.debug(" - Typology Changed");
                   	   }
                   }
                }
				else if (val.equalsIgnoreCase("Fuel")) {
                   if (item.get_userBean() instanceof VehicleBean)
                   {
                        VehicleBean vehicleBean=(VehicleBean) item.get_userBean();
                        if(item.getNumericFuel() != vehicleBean.getFuel()) {
                        	vehicleBean.setFuel(item.getNumericFuel());
                   	    	changed=true;
                            log.debug(" - Typology Changed");
                        }
			       }
                }
				else if(val.equalsIgnoreCase("Site")) {
                  	  if(item.getWsmSiteId() != user.getSite()) {
                   	    user.setSite(item.getWsmSiteId());
                        changed=true;
                        log.debug(" - Site Changed");
                      }
                }
				else if (val.equalsIgnoreCase("FlagEnabled")) {
                    if(item.getEnabled() != user.isEnabled()) {
                        user.setEnabled(item.getEnabled());
                        changed=true;
                        log.debug(" - Enabled Changed");
                    }
                }
				else if (val.equalsIgnoreCase("FieldProfileName")) {
                    if(item.getWsmFieldProfileId() != user.getFieldProfileId()) {
                        user.setFieldProfileId(item.getWsmFieldProfileId());
                        changed=true;
                        log.debug(" - Field Profile Changed");
                    }
                 }
				else if (val.equalsIgnoreCase("layer")) {
                          	  if(item.getWsmLayerId() != user.getLayer()) {
                           	    user.setLayer(item.getWsmLayerId());
                                changed=true;
                                log.debug(" - Layer Changed");
                            }
                }
				else if (val.equalsIgnoreCase("usertype")) {
                        	  if(item.getWsmUserTypeId() != user.getUserTypeId()) {
                         	    user.setUserTypeId(item.getWsmUserTypeId());
                              changed=true;
                              log.debug(" - User Type Changed");
                          }
                  }
				else if (val.equalsIgnoreCase("FrontLayout")|| val.equalsIgnoreCase("LayoutFront")) {
                          // Layout, assembly point and pool ids come in as parameters already
                          // resolved by the caller, not from the record.
                          if (frontLayoutId != user.getFrontLayoutId()) {
                              user.setFrontLayoutId(frontLayoutId);
                              changed = true;
                              log.debug(" - Front Layout Changed");
                          }
                    }
       	        else if (val.equalsIgnoreCase("BackLayout")|| val.equalsIgnoreCase("LayoutBack") ) {
                          if (backLayoutId != user.getBackLayoutId()) {
                              user.setBackLayoutId(backLayoutId);
                              changed = true;
                              log.debug(" - Back Layout Changed");
                          }
                }
				else if(val.equalsIgnoreCase("AssemblyPoint")) {
                          if(assemblyPointId !=  user.getAssemblyPointId()) {
                              user.setAssemblyPointId(assemblyPointId);
                              changed=true;
                              log.debug(" - AssemblyPoint Changed");
                          }
                 }
				else if(val.equalsIgnoreCase("Pool1")) {
                  if(pool1Id !=  user.getPool1()) {
                          user.setPool1(pool1Id);
                          changed=true;
                          log.debug(" - Pool1 Changed");
                  }
				}
				else if(val.equalsIgnoreCase("Pool2")) {
                  if(pool2Id !=  user.getPool2()) {
                          user.setPool2(pool2Id);
                          changed=true;
                          log.debug(" - Pool2 Changed");
                  }
				}
				else if(val.equalsIgnoreCase("Pool3")) {
                  if(pool3Id !=  user.getPool3()) {
                          user.setPool3(pool3Id);
                          changed=true;
                          log.debug(" - Pool3 Changed");
                  }
				}
				else if(val.equalsIgnoreCase("Pool4")) {
                  if(pool4Id !=  user.getPool4()) {
                          user.setPool4(pool4Id);
                          changed=true;
                          log.debug(" - Pool4 Changed");
                  }
				}
				else if(val.equalsIgnoreCase("Pool5")) {
                  if(pool5Id !=  user.getPool5()) {
                          user.setPool5(pool5Id);
                          changed=true;
                          log.debug(" - Pool5 Changed");
                  }
				}
				else if(val.equalsIgnoreCase("Location")) {
					if(item.getWsmLocationId() != user.getLocationId()) {
						user.setLocationId(item.getWsmLocationId());
						changed = true;
						log.debug(" - Location Changed");
					}
				}
				else if(val.equalsIgnoreCase("Department")) {
					if(item.getWsmDepartmentId() != user.getDepartmentId()) {
						user.setDepartmentId(item.getWsmDepartmentId());
						changed = true;
						log.debug(" - Department Changed");
					}
				}

				else if(val.equalsIgnoreCase("validityStart")) {
					// Validity values are compared exactly here, unlike the fuzzy date comparison
					// used for names handled by reflection.
					if(item.getValidityStart() != user.getValidityStart()) {
						user.setValidityStart(item.getValidityStart());
						changed=true;
						log.debug(" - ValidityStart Changed");
					}
				}
				else if(val.equalsIgnoreCase("validityEnd")) {
					if(item.getValidityEnd() != user.getValidityEnd()) {
						user.setValidityEnd(item.getValidityEnd());
						changed=true;
						log.debug(" - ValidityEnd Changed");
					}
				}

				else if (val.startsWith(FIELD_ORGANIZATIONAL)){
					changed=manageOrganizationalStruct(changed,item,val,log);
                  }
                  else if (val.startsWith(FIELD_FUNCTIONAL)) {
                	changed=manageFunctionalStruct(changed,item,val,log);
                   }
				else {
					changed=manageGetterMethod(changed, item, val, log);
                  }


               } // end of For

           }catch(Exception e) {
        	   // Any exception stops processing of the remaining entries and marks the record
        	   // invalid. Changes already applied stay on the bean, and changed keeps the value it
        	   // had before the failing entry.
        	   item.setInvalid(true,"Error: "+e.getMessage());
                log.error("Error in method partialFieldEquals (checking if record is to update) while managing property ["+val+"]" , e);
           }
           return changed;
    }

        /**
         *
         * @param wsmUserId
         * @param userType
         * @param con
         * @param log
         */
    public static boolean disableUser(int wsmUserId,short userType,WsmConnection con,  Logger log)  {

        // Writes only when the user is still enabled; an already disabled user is just warned
        // about and still counts as success. A failed read or write returns false.
        try  {
            SystemUserBean sub=null;
            sub=(SystemUserBean)  con.readBean( wsmUserId,userType);
            if (sub.isEnabled()) {
              sub.setEnabled(false);
              con.writeBean(sub);
            log.info("User " + sub.getShortName() + "(" +sub.getIdentifier()+")" + " has been disabled.");
            } else {
              log.warn("User " + sub.getShortName() + "(" +sub.getIdentifier()+")"+ " is already disabled!?");
            }
        }  catch(Exception de)  {
        	log.error( de.getMessage(),de);
            return  false;
        }

        return  true;

    }

    public static boolean deleteUser(int wsmUserId,short userType,WsmConnection con,  Logger log)  {

        try  {
            // A failed read, or a read result that is not a SystemUserBean, is logged and returns
            // false.
            return deleteUser((SystemUserBean)  con.readBean( wsmUserId,userType),con,log);
        }  catch(Exception de)  {
        	log.error( de.getMessage(),de);
            return  false;
        }
    }
    /**
     *
     * @param sub
     * @param con
     * @param log
     */
    public static boolean deleteUser(SystemUserBean sub, WsmConnection con,  Logger log)  {

        try  {
            // Deletes the user and then, when the image id is non-zero, the image read elsewhere
            // with bean type 48; the user's cards are not deleted here.
            if (sub == null) {
                log.info( "deleteUser sub == null!?!?");
                return false;
            }
          con.deleteBean(sub.getId(),sub.getType());

		  if(sub.getImageId()!=0) {
		  	con.deleteBean(sub.getImageId(),(short) 48);
		  }
		  log.info("User " + sub.getIdentifier() + " have been deleted.");



        }  catch(Exception de)  {
        	log.error( de.getMessage(),de);
            return  false;
        }

        return  true;

    }

    public static boolean deleteUser(RecordItem r, WsmConnection con,  Logger log) {
    	// Deletes the bean held on the record, so the record must already carry a loaded user
    	// bean, or the null check below returns false.
    	return deleteUser(r.get_userBean(), con, log);
    }

    public static boolean deleteUserAndCards(RecordItem r, WsmConnection con,  Logger log) {
    	return deleteUserAndCards(r.get_userBean(), con, log);
    }

    public static boolean deleteUserAndCards(SystemUserBean sub, WsmConnection con,  Logger log) {
    	// A null bean returns false without any remote call.
    	if (sub != null) {
    		return deleteUserAndCards(sub.getId(), sub.getType(), con, log);
    	}
    	return false;
    }
    /**
     *
     * @param wsmUserId
     * @param userType
     * @param con
     * @param log
     */
    public static boolean deleteUserAndCards(int wsmUserId,short userType,WsmConnection con,  Logger log)  {

        // Reads every linked card before deleting anything: a card of type 4 makes the user only
        // disabled, and the method returns at once, so no user, image or card is removed even if
        // other cards were already read. A user that cannot be found returns true without changes.
        try  {
            SystemUserBean sub=null;
            sub=(SystemUserBean)  con.readBean( wsmUserId,userType);
            if (sub != null) {
              //per ogni carta verifico se e' temporanea oppure no..
              int[] cardIds=sub.getUserCards();
              String[] clCodes=new String[cardIds.length];
              CardBean card;
              for(int j=0;j<cardIds.length;j++) {
                    if(cardIds[j] != 0) {
                        card=(CardBean)con.readBean(cardIds[j],(short) 47);
                        if (card.getCardType()==4) {
                            // utente con carta temporanea: viene solo disabilitato
                            sub.setEnabled(false);
                            con.writeBean(sub);
                            log.info("User " + sub.getShortName() + "(" +sub.getIdentifier()+")" + " has been disabled, not deleted, because he has temporary card "+card.getClearCode());
                            return true;
                        }  else {
                        	clCodes[j]=card.getClearCode();
                        }
                    }
              }

              // The user is deleted before its cards, then the image, then each non-zero card id,
              // with the clear codes gathered in the first pass used only for logging.
              con.deleteBean(sub.getId(),sub.getType());
              if(sub.getImageId()!=0) {
                  con.deleteBean(sub.getImageId(),(short) 48);
              }
              for(int j=0;j<cardIds.length;j++) {
                    if(cardIds[j] != 0) {
                        con.deleteBean(cardIds[j],(short) 47);
                        log.info("Card "+clCodes[j]+" deleted");
                    }
              }
              log.info("User " + sub.getShortName() + "(" +sub.getIdentifier()+")"+ " and his cards have been deleted.");
           }
            return true;

        }  catch(Exception de)  {
            log.error("",de);
            return  false;
        }

    }

    /**
     *
     * @param wsmUserId
     * @param userType
     * @param con
     * @param log
     */
    public static boolean disableUserAndFreeCards(int wsmUserId,short userType,WsmConnection con,  Logger log)  {

        try  {
           SystemUserBean sub=null;
           sub=(SystemUserBean)  con.readBean( wsmUserId,userType);
           if(sub!=null)
           {
              // Each card is taken off the user bean with removeCard and the user is written once,
              // disabled; the cards themselves are not written here. A missing user returns true.
              int[] cardIds=sub.getUserCards();
              String[] clCodes=new String[cardIds.length];
              for(int j=0;j<cardIds.length;j++) {
                    if(cardIds[j] != 0) {
                        CardBean card=(CardBean)con.readBean(cardIds[j],(short) 47);
                        clCodes[j]=card.getClearCode();
                        sub.removeCard(card);
                        log.info("Card "+clCodes[j]+" removed from user");
                    }
              }
              sub.setEnabled(false);
              con.writeBean(sub);
              log.info("User " + sub.getShortName() + "(" +sub.getIdentifier()+")" + " has been disabled and his cards released");
           }
           return true;
        }  catch(Exception de)  {
            log.error("",de);
            return  false;
        }

    }

        /**
         * Verifica se nel database e' gia' presente l'immagine dell'utente.
         * @param item
         * @param con
         * @param log
         * @return l'immagine, null se assente o in caso di errore
         */
    protected static ImageBean alreadyExistImage(RecordItem item, WsmConnection con,  Logger log) {
        ImageBean image;
        try {
            // An image id of 0 means no image, so no remote read is made; any read failure also
            // gives null.
            if (item.getWsmImageId() == 0) {
                return null;
            }
            image = (ImageBean)  con.readBean(item.getWsmImageId(), (short) 48);
        }
        catch (Exception e) {
            return null;
        }

      return image;
    }

    	  /**
        * Reperisce la rubrica per l' utente.
        * Con visitability policy 1 o 3 riparte dalla rubrica esistente dell'utente.
        * La nuova rubrica, in ogni caso, ha un elemento per il site dell'utente con gli attributi del record.
        * Con policy 3 aggiunge un elemento con la sola visitabilita` per ogni altro site non presente.
        * @param item
        * @param log
        * @return
        */
        protected static  AddressBook getAddressBook(RecordItem item,  Logger log ) {
        AddressBook book;
  	    AddressBookEntry address = null;

          book =new AddressBook();
          // For the merge and all-site policies the book object taken from the existing visitable
          // bean is reused and changed in place; other policies, or a bean that is not visitable,
          // start from a new empty book.
          if ((item.getVisitabilityPolicy() == RecordItem.VISITABILITY_MERGE
                  || item.getVisitabilityPolicy() == RecordItem.VISITABILITY_ALL_SITE )
                  && item.get_userBean() != null &&
                  (item.get_userBean() instanceof VisitableUserBean )
              )  {
	  		book=((VisitableUserBean)item.get_userBean()).getAddressBook();
	  	  }

          address=new AddressBookEntry();
          address.setBuilding(item.getBuilding());
          address.setVisitable(item.isVisitable());
          address.setFloor(item.getFloor());
          address.setRoom(item.getRoom());
          address.setOffice(item.getOffice());
          address.setOfficeTel(item.getTelephone_number_1());
          address.setMobileTel(item.getTelephone_number_2());
          address.setFax(item.getTelephone_number_3());
          address.setPager(item.getPager());
          address.setEmail(item.getAddressBook_email());
          // Adds the record's contact under the user's site, on top of whatever a reused book
          // already held.
          book.addContact(item.getWsmSiteId(), address);

              // Needs more than one cached site. A single AddressBookEntry instance is added for
              // every site without a contact, so those sites share one object; e.g. with sites 1,
              // 2 and 3, user site 1 and a contact already on site 2, only site 3 gets it.
              if (item.getVisitabilityPolicy()==RecordItem.VISITABILITY_ALL_SITE && site.size()>1) {
            	  AddressBookEntry addDef=new  AddressBookEntry();
            	  addDef.setVisitable(item.isVisitable());

            	for (Iterator iter = site.values().iterator(); iter.hasNext();) {
                      Descriptor d = (Descriptor) iter.next();
                      if (d.getId()!=item.getWsmSiteId() &&  book.getContact(d.getId()) == null) {
                    	  book.addContact(d.getId(), addDef);
                      }
                  }
             }
        return book;
    }

        /**
         * Cerca l'utente corrispondente al record.
         *
         * @param item
         * @param con
         * @param log
         * @return
         */
        public  static SystemUserBean getBeanFromRecordItem(RecordItem item, WsmConnection con,  Logger log) {
            SystemUserBean sub=null;

              // A non-zero user id is read directly, and a miss marks the record invalid and
              // returns null with no fallback search by identifier; only a zero id leads to the
              // identifier search.
              if (item.getUserId() != 0)  {
                  try{
                      sub=(SystemUserBean)con.readBean( item.getUserId(), item.getWsmUserTypeConst());
                  }catch(Exception e) {
                      log.error(e.getMessage(), e);
                     sub=null;
                  }
                  if  (sub == null)  {
                   item.setInvalid(true,ImportResourceManager.getString("Import.setInvalid.no.bean.with.userId","Not found system user bean with userId"));
                  }
                  return  sub;
              }
              return getBeanFromUserIdentifier(item.getIdentificatoreSIS(), item.getUserIdentityCompanyId(),
                      item.getUserIdentityExternalCompanyId(), item.getWsmUserTypeConst(),  item.get_cfg(),con,log);
    }

    /**
     *
     * @param identityNumber
     * @param companyId
     * @param extCompId
     * @param userType
     * @param cfg
     * @param con
     * @param log
     * @return
     */
    public static SystemUserBean getBeanFromUserIdentifier(String identityNumber, int companyId,int extCompId,short userType,Properties cfg,
    		WsmConnection con,Logger log) {

        SystemUserBean sub=null;
        
        boolean checkCompany=true;
        boolean checkExtCompany=true;
        try {
        // Problems reading the configuration keep the default of true for both company checks, and
        // the error is dropped.
        try{
            checkCompany=cfg.getProperty("test.existing.internal_user.using.company","true")
            .equalsIgnoreCase("true");
            checkExtCompany=cfg.getProperty("test.existing.external_user.using.external_company","true")
            .equalsIgnoreCase("true");
        }catch(Exception e){
            
        }
               
        // Type 28 searches internal users, 29 external users and 30 vehicles; any other type
        // returns null. The identity number is quoted and searched with parameter type 1, and an
        // empty result makes next() throw, which the outer catch also turns into null.
        if(userType==28) {
            InternalUserFilter filterObject = new InternalUserFilter();
                filterObject.setParameter('"'+identityNumber+'"');
                filterObject.setParameterType((byte) 1);
                // The company filter is applied only when the check is enabled and the id is not
                // -1, so -1 searches across all companies.
                if(checkCompany && companyId !=-1){
                filterObject.setCompany(companyId);
                }
            sub=(SystemUserBean)(SystemUserBean)con.readBean(userType,filterObject).iterator().next();
        }
        else if(userType==29) {
            ExternalUserFilter filterObject = new ExternalUserFilter();
                filterObject.setParameter('"'+identityNumber+'"');
                filterObject.setParameterType((byte) 1);
                if(checkExtCompany && extCompId!=-1){
                filterObject.setExternalCompany(extCompId);
                }
            sub=(SystemUserBean)(SystemUserBean)con.readBean(userType,filterObject).iterator().next();
        }
        else if(userType==30) {
            VehicleFilter filterObject = new VehicleFilter();
                filterObject.setParameter('"'+identityNumber+'"');
                filterObject.setParameterType((byte) 1);
                
            sub=(SystemUserBean)(SystemUserBean)con.readBean(userType,filterObject).iterator().next();
        }
        
        }
        catch(Exception e)  {
        	return null;
        }
        return sub;
    }

    public static Vector getFields( int key , int wsmuser , Logger log , HashMap listVector){
     // The int key is turned into a string with key+"", matching the string keys
     // getUserAttributeId stores, e.g. 15 becomes "15"; null when that configuration was never
     // loaded.
     return (Vector)listVector.get(key+"");
    }

	public static int getOrganizationalStructureId( int company, short userType, WsmConnection con, Logger log, HashMap listVector) {
		return getUserAttributeId(company,userType,con,(short) 42,log,listVector);
	}

	public static int getFunctionalStructureId( int company, short userType, WsmConnection con,  Logger log, HashMap listVector) {
		return getUserAttributeId(company,userType,con,(short) 41,log,listVector);
	}

	/**
	 * 
	 * @param company
	 * @param userType
	 * @param type 41 = struttura funzionale, 42 = struttura organizzativa
	 * @param log
	 * @return id della configurazione, 0 se non trovata, -1 se il tipo non e` gestito
	 */
	private static int getUserAttributeId(int company, short userType,  WsmConnection con, short type,  Logger log, HashMap listVector) {
		UserAttributeCfgBean cfg=null;
        // Only structure types 41 and 42 are handled; any other type returns -1 before any remote
        // call.
        if((type!=41) && (type!=42)) return -1;
        UserAttributeFilter filterObject = new UserAttributeFilter();
        // Company and user type narrow the search only for type 41; type 42 filters by bean type
        // alone, and the first result is used.
        if(type==41){
            filterObject.setCompany(company);
            filterObject.setUserType(userType);
        }
        filterObject.setBeanType(type);
		try {
			cfg=(UserAttributeCfgBean)(con.readBean(type,filterObject).iterator()).next();

		int ret = cfg.getId();
		  if (cfg != null) {
			  UserAttribute[] userFields = cfg.getAttributes();
              Vector funcVector=new Vector();
              //se la lista e' gia' contenuta in listVector non la ricostruisco
              if(!listVector.containsKey(new String(ret+""))) {
    	      UserAttribute field;
              for (int i = 0; i < userFields.length; i++) {
              	field=userFields[i];
    	        FunctionalField test = new FunctionalField();
                test.setAttr_num(field.getAttributeNumber());
                test.setName(field.getName());
                test.setDescription(field.getDescription());
                test.setParameter_type(field.getParameterType()+"");
                test.setDefault_value(UserAttributeUtils.convertValueToString(field.getDefaultValue()));
                // Parameter type "e" also collects the enumeration's string values as the field's
                // valid values.
                if(test.getParameter_type().equals("e")) {
                	UserAttributeEnumString[] enumValuesString=field.getEnumStringValues();
                    Vector vc=new Vector();
                    for(int y=0;y<enumValuesString.length;y++)
                    {
                        vc.add(new String(enumValuesString[y].value));
                    }
                    test.setValidValues(vc);
                }
                funcVector.add(test);
                }
              }

             // Stores the built list only when the key is absent, so a list already in listVector
             // is never replaced.
             if(!listVector.containsKey(new String(ret+""))) {
              listVector.put(new String(ret+""),funcVector);
             }


		}
		return ret;
		} catch (Exception e) {
            return 0;
		}
	}

	/**
     * Mette in UserBean le technologies del record.
	 *
	 * @param item
	 * @param log
	 * @return
	 */
	protected static UserTechnology[] getUserTechnologies( RecordItem item,  Logger log) {
		// Builds up to three technologies, one per non-empty user code. Each uses the format bean
		// from getWsmFormatId1..3, so a code without a cached format makes the call on f throw to
		// the caller. Plate technologies are converted with VehicleUtils and the rest filled with
		// "0" to the format's cipher count; every entry is marked as imported.
		ArrayList list = new ArrayList();

		String code;
		if (item.getUserCode1() != null && !item.getUserCode1().isEmpty()) {
            CardFormatBean f=getWsmFormat(item, 1);
            if (VehicleUtils.isPlateTechnology(f.getTechnologyType())) {
                code = VehicleUtils.cardCodeFromPlate(item.getUserCode1(), f.getCardCodeCiphers());
            } else {
                code = StringUtilities.fillWithChar("0", f.getCardCodeCiphers(), item.getUserCode1());
            }
            // The format id is resolved from the format name, not from the bean used above, and is
            // -1 when the name is unknown.
            int cardFormatId=getFormatIdFromFormatName(item.getCardFormat1(), log);
			UserTechnology tech1 = new UserTechnology();
			tech1.setCardFormatId(cardFormatId);
			tech1.setOrigin(UserCodeOrigin.IMPORT);
			tech1.setCode(code);
			list.add(tech1);
		}

		//carta 2
		if (item.getUserCode2() != null && !item.getUserCode2().isEmpty()) {
		    CardFormatBean f=getWsmFormat(item, 2);
		    if (VehicleUtils.isPlateTechnology(f.getTechnologyType())) {
		        code = VehicleUtils.cardCodeFromPlate(item.getUserCode2(), f.getCardCodeCiphers());
		    } else {
		        code = StringUtilities.fillWithChar("0", f.getCardCodeCiphers(), item.getUserCode2());
		    }

		    int cardFormatId=getFormatIdFromFormatName(item.getCardFormat2(), log);
		    UserTechnology tech2 = new UserTechnology();
		    tech2.setCardFormatId(cardFormatId);
		    tech2.setOrigin(UserCodeOrigin.IMPORT);
		    tech2.setCode(code);
		    list.add(tech2);
	    }

		//carta 3
		if (item.getUserCode3() != null && !item.getUserCode3().isEmpty()) {
            CardFormatBean f=getWsmFormat(item, 3);
            if (VehicleUtils.isPlateTechnology(f.getTechnologyType())) {
                code = VehicleUtils.cardCodeFromPlate(item.getUserCode3(), f.getCardCodeCiphers());
            } else {
                code = StringUtilities.fillWithChar("0", f.getCardCodeCiphers(), item.getUserCode3());
            }

            int cardFormatId=getFormatIdFromFormatName(item.getCardFormat3(), log);
			UserTechnology tech3 = new UserTechnology();
			tech3.setCardFormatId(cardFormatId);
			tech3.setOrigin(UserCodeOrigin.IMPORT);
			tech3.setCode(code);
			list.add(tech3);
		}

		UserTechnology[] techCodes = (UserTechnology[]) list.toArray(new UserTechnology[list.size()]);

        return techCodes;
	}

	/**
     * Unisce le user technologies non importate dell'utente con quelle del record.
     *
     * @param bean Utente esistente.
     * @param item RecordItem con nuove user technologies.
     * @param log
     * @return Array aggiornato di user technologies.
     */
    protected static UserTechnology[] mergeUserTechnologies( SystemUserBean bean, RecordItem item,  Logger log) {
        // Keeps every non-imported technology of the existing user and replaces all imported ones
        // with the record's. The array size counts exactly those: with 3 existing technologies, 1
        // of them imported, and 2 from the record, the result holds 3 + 2 - 1 = 4, the two kept
        // ones first.
        UserTechnology[] btechs = bean.getTechnologies();
        UserTechnology[] rtechs = getUserTechnologies(item, log);

        int btechsLength = btechs == null ? 0 : btechs.length;
        int btechsNumberOfImported = btechs == null ? 0 : countImported(btechs);
        int rtechsLength = rtechs == null ? 0 : rtechs.length;

        UserTechnology[] newtechs=new UserTechnology[btechsLength+rtechsLength-btechsNumberOfImported];
        //copio le tech non importate e le aggiungo a nuova lista.
        int count=0;
        for(int s=0;s<btechsLength;s++) {
            if(btechs[s].getOrigin()!=UserCodeOrigin.IMPORT) {
                newtechs[count]=new UserTechnology();
                newtechs[count]=btechs[s];
                count++;
            }
        }


        //aggiungo le nuove tech importate.
        for(int s=0;s<rtechsLength;s++) {
            newtechs[count]=new UserTechnology();
            newtechs[count]=rtechs[s];
            count++;
        }


        return newtechs;
    }

    /**
     * Conta nell`array solo quelle importate.
     *
     * @param techs
     * @return
     */
    private static int countImported(UserTechnology[] techs) {
        // Counts technologies whose origin is IMPORT, the ones mergeUserTechnologies drops.
        int counter=0;
        for(int y=0;y<techs.length;y++) {
            if (techs[y].getOrigin()==UserCodeOrigin.IMPORT) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * getCardIds.
     *
     * @param item
     * @param log Logger
     * @return int[] di IDs delle carte inserite.
     */
    protected static int[] getCardIds( RecordItem item,  Logger log) {
		// Converts the set to an int array, so order and duplicates of the record's card ids are
		// not kept.
		return ArrayUtils.getIntArray(getCardIdSet(item));
	}

    /**
     * Torna i valori delle carte in un set.
     *
     * @param item
     * @return
     */
    protected static Set getCardIdSet(RecordItem item) {
        // Only positive ids are kept, so 0 or -1 for an unresolved card is left out, and a card id
        // repeated across slots appears once.
        Set set=new HashSet();
        if(item.getWsmCardId1()>0) set.add(new Integer(item.getWsmCardId1()));
        if(item.getWsmCardId2()>0) set.add(new Integer(item.getWsmCardId2()));
        if(item.getWsmCardId3()>0) set.add(new Integer(item.getWsmCardId3()));
        if(item.getWsmTempCardId1()>0) set.add(new Integer(item.getWsmTempCardId1()));
        if(item.getWsmTempCardId2()>0) set.add(new Integer(item.getWsmTempCardId2()));
        if(item.getWsmTempCardId3()>0) set.add(new Integer(item.getWsmTempCardId3()));
        return set;
    }


    public static boolean insertUser(RecordItem item,WsmConnection con, Logger log) {

		// Types 28, 29 and 30 build internal, external and vehicle beans; any other type returns
		// false without writing. Each branch copies the record fields, resolves structures,
		// authorizations, cards, technologies and names, then writes once, retrying once after a
		// DataException.
		short type=item.getWsmUserTypeConst();
        if(type==28)
        {
            InternalUserBean bean=new InternalUserBean();

            bean.setCompany(item.getWsmCompanyId());

            bean.setEnabled(item.isEnabled());
            bean.setValidityStart(item.getValidityStart());
            bean.setValidityEnd(item.getValidityEnd());
            bean.setEndOfUse(item.getEndOfUse());
            bean.setIdentifier(item.getIdentificatoreSIS());
            bean.setExportTransaction(item.isExportTransaction());
            bean.setFirstname(item.getFirstname());
            bean.setLastname(item.getLastname());
            bean.setPinCode(item.getPinCode());
            bean.setSpecialTransitTime(item.isSpecialTransitTime());
            bean.setSex(item.getSex());
            bean.setBirthDate(item.getBirthDate());
            bean.setBirthPlace(item.getBirthPlace());
            bean.setBirthProvince(item.getBirthProvince());
            bean.setBirthCountry(item.getBirthCountry());
            bean.setResidenceStreet(item.getResidenceStreet());
            bean.setResidencePlace(item.getResidencePlace());
            bean.setResidenceZipCode(item.getResidenceZipCode());
            bean.setResidenceProvince(item.getResidenceProvince());
            bean.setResidenceCountry(item.getResidenceCountry());
            bean.setUserTypeId(item.getWsmUserTypeId());
            bean.setSite(item.getWsmSiteId());
            bean.setShortName(item.getShortName());
            bean.setEmail(item.getEmail());
            bean.setLayer(item.getWsmLayerId());
            bean.setFieldProfileId(item.getWsmFieldProfileId());
            bean.setImageId(item.getWsmImageId());
            bean.setApbControl(item.isApbControl());
            bean.setApbLunchControl(item.isApbLunchControl());
            bean.setTimeControl(item.isTimeControl());
            bean.setUserControl(item.isUserControl());
            bean.setSelectorOperator(item.isSelectorOperator());
            bean.setSelectorControl(item.isSelectorControl());
            bean.setOneInOneOut(item.isOneInOneOut());
            bean.setHaveHighRights(item.isSkipMultiTransaction());
            bean.setOptionalKey(item.getOptionalKey());
            bean.setUserNotes(item.getUserNotes());
            bean.setUserSubject(item.getUserSubject());
            bean.setIdSubComp(item.getIdSubComp());
            bean.setIdCompany(item.getIdCompany());
            bean.setIdEmploy(item.getIdEmploy());
            bean.setSafety(item.isSafety());
            bean.setSensitive(item.isSensitive());
            bean.setPersonToAssist(item.isPersonToAssist());
            bean.setEmergencyManager(item.isEmergencyManager());
            bean.setFirstAidOfficer(item.isFirstAidOfficer());
            bean.setVehiclePlate1(item.getVehiclePlate1());
            bean.setVehiclePlate2(item.getVehiclePlate2());
            StructureAttribute structure;
   		 	// getStructure returns null when the record has no structure id, which leaves the new
   		 	// bean's default structure in place.
   		 	structure=getStructure(item,(short) 28,true,log);
    		if(structure!=null) bean.setOrganizationalStructure(structure);
            structure=getStructure(item,(short) 28,false,log);
        	if(structure!=null) bean.setFunctionalStructure(structure);
            if (item.isAuthorizationFlag()) {
                 // The fresh bean's own list is the starting list, so the authorization policy is
                 // applied to whatever a new InternalUserBean begins with.
                 bean.setAuthorizations(getAuthorizationList(item,bean.getAuthorizations(),log));
            }

            if (item.isAlternativeAuthorizationFlag()){
                bean.setAlternatives(getAlternativeAuthorizationList(item,bean.getAlternatives(),log));
                bean.setAlternativesStart(item.getAlternativesStart());
                bean.setAlternativesEnd(item.getAlternativesEnd());
                bean.setAlternativesEnabled(item.isAlternativesEnabled());
            }

            // These ids are the ones setCardIds stored on the record during insertCard or
            // updateCard; cards written after this call are not linked.
            if(item.isCardsFlag()) {
            //imposto carte!
          	bean.setUserCards(getCardIds(item,log));
                 }

            bean.setTechnologies(getUserTechnologies(item,log));

            if(item.isVisitabilityFlag()) {

              bean.setAddressBook(getAddressBook(item,log));
            }

            	// Empty names leave the bean defaults, while unknown names are set to -1 from the
            	// lookups.
            	if (!StringUtils.isEmptyString(item.getFrontLayout())) {
            		bean.setFrontLayoutId(getIdFromLayoutName(item.getFrontLayout(), log));
            	}
            	if (!StringUtils.isEmptyString(item.getBackLayout())) {
            		bean.setBackLayoutId(getIdFromLayoutName(item.getBackLayout(), log));
            	}
            	if (!StringUtils.isEmptyString(item.getAssemblyPoint())) {
            		bean.setAssemblyPointId(getIdFromAssemblyPointName(item.getAssemblyPoint(), log));
            	}
            	if (!StringUtils.isEmptyString(item.getPool1())){
            	       bean.setPool1(getIdFromPoolName(item.getPool1(),log));
            	}
            	if (!StringUtils.isEmptyString(item.getPool2())){
                    bean.setPool2(getIdFromPoolName(item.getPool2(),log));
            	}
            	if (!StringUtils.isEmptyString(item.getPool3())){
                   bean.setPool3(getIdFromPoolName(item.getPool3(),log));
            	}
            	if (!StringUtils.isEmptyString(item.getPool4())){
                    bean.setPool4(getIdFromPoolName(item.getPool4(),log));
            	}
            	if (!StringUtils.isEmptyString(item.getPool5())){
                    bean.setPool5(getIdFromPoolName(item.getPool5(),log));
            	}
            	bean.setLocationId(item.getWsmLocationId());
            	bean.setDepartmentId(item.getWsmDepartmentId());


            Object ret = null;
            try  {
            		ret = con.writeBean(bean);
            		bean.setId(((Descriptor)ret).getId());
            		item.set_userBean(bean);
            		item.setWsmUserId(bean.getId());
           } catch  (DataException de)  {
               try  {
                            if(manageConflicts( con, log, bean,de.getErrorCode(),item.get_cfg()) ){
                             bean.setUserCards(null);
                            }
                            ret = con.writeBean(bean);
            			    bean.setId(((Descriptor)ret).getId());
                            item.set_userBean(bean);
                            item.setWsmUserId(bean.getId());

            	} catch(Exception e1) {
                    item.setInvalid(true,"Exception in manageConflicts : "+e1.getMessage());
                    log.error(e1.getMessage(), de);
                    return false;
                }
            }
           catch(Exception e) {
        		item.setInvalid(true,"Error in Insert : "+e.getMessage());
                log.error(e.getMessage(), e);
        		return false;
            }
        }
        else if(type==29)
        {
            // Same steps as the internal branch, minus the selector fields, plus the external
            // company id.
            ExternalUserBean bean=new ExternalUserBean();
            bean.setCompany(item.getWsmCompanyId());
            bean.setEnabled(item.isEnabled());
            bean.setValidityStart(item.getValidityStart());
            bean.setValidityEnd(item.getValidityEnd());
            bean.setEndOfUse(item.getEndOfUse());
            bean.setIdentifier(item.getIdentificatoreSIS());
            bean.setExportTransaction(item.isExportTransaction());
            bean.setFirstname(item.getFirstname());
            bean.setLastname(item.getLastname());
            bean.setPinCode(item.getPinCode());
            bean.setSpecialTransitTime(item.isSpecialTransitTime());
            bean.setSex(item.getSex());
            bean.setBirthDate(item.getBirthDate());
            bean.setBirthPlace(item.getBirthPlace());
            bean.setBirthProvince(item.getBirthProvince());
            bean.setBirthCountry(item.getBirthCountry());
            bean.setResidenceStreet(item.getResidenceStreet());
            bean.setResidencePlace(item.getResidencePlace());
            bean.setResidenceZipCode(item.getResidenceZipCode());
            bean.setResidenceProvince(item.getResidenceProvince());
            bean.setResidenceCountry(item.getResidenceCountry());
            bean.setUserTypeId(item.getWsmUserTypeId());
            bean.setSite(item.getWsmSiteId());
            bean.setShortName(item.getShortName());
            bean.setEmail(item.getEmail());
            bean.setLayer(item.getWsmLayerId());
            bean.setFieldProfileId(item.getWsmFieldProfileId());
            bean.setImageId(item.getWsmImageId());
            bean.setApbControl(item.isApbControl());
            bean.setApbLunchControl(item.isApbLunchControl());
            bean.setTimeControl(item.isTimeControl());
            bean.setUserControl(item.isUserControl());
            bean.setOneInOneOut(item.isOneInOneOut());
            bean.setHaveHighRights(item.isSkipMultiTransaction());
            bean.setOptionalKey(item.getOptionalKey());
            bean.setUserNotes(item.getUserNotes());
            bean.setUserSubject(item.getUserSubject());
            bean.setIdSubComp(item.getIdSubComp());
            bean.setIdCompany(item.getIdCompany());
            bean.setIdEmploy(item.getIdEmploy());
            bean.setSafety(item.isSafety());
            bean.setSensitive(item.isSensitive());
            bean.setPersonToAssist(item.isPersonToAssist());
            bean.setEmergencyManager(item.isEmergencyManager());
            bean.setFirstAidOfficer(item.isFirstAidOfficer());
            bean.setVehiclePlate1(item.getVehiclePlate1());
            bean.setVehiclePlate2(item.getVehiclePlate2());
            StructureAttribute structure;
   		 	structure=getStructure(item,(short) 29,true,log);
    		if(structure!=null) bean.setOrganizationalStructure(structure);
            structure=getStructure(item,(short) 29,false,log);
        	if(structure!=null) bean.setFunctionalStructure(structure);

            if (item.isAuthorizationFlag()) {
                 bean.setAuthorizations(getAuthorizationList(item,bean.getAuthorizations(),log));
            }
            if (item.isAlternativeAuthorizationFlag()){
                 bean.setAlternatives(getAlternativeAuthorizationList(item,bean.getAlternatives(),log));
                 bean.setAlternativesStart(item.getAlternativesStart());
                 bean.setAlternativesEnd(item.getAlternativesEnd());
                 bean.setAlternativesEnabled(item.isAlternativesEnabled());
            }

           if(item.isCardsFlag()) {
            bean.setUserCards(getCardIds(item,log));
           }

            bean.setTechnologies(getUserTechnologies(item,log));

            if(item.isVisitabilityFlag()) {

              bean.setAddressBook(getAddressBook(item,log));
            }
            // The external company id comes from the record as already resolved, with no cache
            // lookup here.
            bean.setExternalCompanyId(item.getWsmExternalCompanyId());
            if (!StringUtils.isEmptyString(item.getFrontLayout())) {
            	bean.setFrontLayoutId(getIdFromLayoutName(item.getFrontLayout(), log));
            }
            if (!StringUtils.isEmptyString(item.getBackLayout())) {
                bean.setBackLayoutId(getIdFromLayoutName(item.getBackLayout(), log));
            }
            if (!StringUtils.isEmptyString(item.getAssemblyPoint())) {
                bean.setAssemblyPointId(getIdFromAssemblyPointName(item.getAssemblyPoint(), log));
            }
            if (!StringUtils.isEmptyString(item.getPool1())){
            	bean.setPool1(getIdFromPoolName(item.getPool1(),log));
            }
            if (!StringUtils.isEmptyString(item.getPool2())){
            	bean.setPool2(getIdFromPoolName(item.getPool2(),log));
            }
            if (!StringUtils.isEmptyString(item.getPool3())){
            	bean.setPool3(getIdFromPoolName(item.getPool3(),log));
            }
            if (!StringUtils.isEmptyString(item.getPool4())){
            	bean.setPool4(getIdFromPoolName(item.getPool4(),log));
            }
            if (!StringUtils.isEmptyString(item.getPool5())){
            	bean.setPool5(getIdFromPoolName(item.getPool5(),log));
            }
            bean.setLocationId(item.getWsmLocationId());
            bean.setDepartmentId(item.getWsmDepartmentId());

            Object ret = null;
            // Error handling matches the internal branch: one retry after the conflict handler,
            // and any other failure marks the record invalid.
            try  {
            		ret = con.writeBean(bean);
            		bean.setId(((Descriptor)ret).getId());
        		    item.set_userBean(bean);
        		    item.setWsmUserId(bean.getId());

            } catch  (DataException de)  {
               try  {
                            if(manageConflicts( con, log, bean,de.getErrorCode(),item.get_cfg()) ){
                             bean.setUserCards(null);
                            }
                            ret = con.writeBean(bean);
                            bean.setId(((Descriptor)ret).getId());
                            item.set_userBean(bean);
                            item.setWsmUserId(bean.getId());

            	} catch(Exception e1) {
                    item.setInvalid(true,"Exception in manageConflicts : "+e1.getMessage());
                    log.error(e1.getMessage(), de);
                    return false;
                }
            }
                catch(Exception e) {
        		item.setInvalid(true,"Error in Insert : "+e.getMessage());
                log.error(e.getMessage(), e);
        		return false;
            }
        }
        else if(type==30)
        {
            // Vehicles copy plate, brand, model, typology, fuel and registration data instead of
            // the personal fields, and get no address book.
            VehicleBean bean=new VehicleBean();
            bean.setCompany(item.getWsmCompanyId());
            bean.setEnabled(item.isEnabled());
            bean.setValidityStart(item.getValidityStart());
            bean.setValidityEnd(item.getValidityEnd());
            bean.setEndOfUse(item.getEndOfUse());
            bean.setIdentifier(item.getIdentificatoreSIS());
            bean.setExportTransaction(item.isExportTransaction());
            bean.setPlate(item.getPlate());
            bean.setBrand(item.getBrand());
            bean.setModel(item.getModel());
            bean.setTypology(item.getNumericTypology());
            bean.setInsuranceExpire(item.getInsuranceExpire());
            bean.setLastRevision(item.getLastRevision());
            bean.setFuel(item.getNumericFuel());
            bean.setCountryRegistration(item.getCountryRegistration());
            bean.setUserTypeId(item.getWsmUserTypeId());
            bean.setSite(item.getWsmSiteId());
            bean.setShortName(item.getShortName());
            bean.setLayer(item.getWsmLayerId());
            bean.setFieldProfileId(item.getWsmFieldProfileId());
            bean.setImageId(item.getWsmImageId());
            bean.setApbControl(item.isApbControl());
            bean.setApbLunchControl(item.isApbLunchControl());
            bean.setTimeControl(item.isTimeControl());
            bean.setUserControl(item.isUserControl());
            bean.setOneInOneOut(item.isOneInOneOut());
            bean.setHaveHighRights(item.isSkipMultiTransaction());
            bean.setOptionalKey(item.getOptionalKey());
            bean.setUserSubject(item.getUserSubject());
            bean.setIdSubComp(item.getIdSubComp());
            bean.setIdCompany(item.getIdCompany());
            bean.setIdEmploy(item.getIdEmploy());
            bean.setUserNotes(item.getUserNotes());
            bean.setSafety(item.isSafety());
            bean.setTrailer(item.isTrailer());
   		 	StructureAttribute structure;
            structure=getStructure(item,(short) 30,true,log);
		 	if(structure!=null) bean.setOrganizationalStructure(structure);
        	structure=getStructure(item,(short) 30,false,log);
        	if(structure!=null) bean.setFunctionalStructure(structure);

            if(item.isAuthorizationFlag()) {
                 bean.setAuthorizations(getAuthorizationList(item,bean.getAuthorizations(),log));
            }
            if(item.isAlternativeAuthorizationFlag()) {
                 bean.setAlternatives(getAlternativeAuthorizationList(item,bean.getAlternatives(),log));
                 bean.setAlternativesStart(item.getAlternativesStart());
                 bean.setAlternativesEnd(item.getAlternativesEnd());
                 bean.setAlternativesEnabled(item.isAlternativesEnabled());
            }
            if(item.isCardsFlag()) {
            	int[] cardIds=getCardIds(item,log);
            	//alla creazione gli scrivo direttamente.
            	bean.setUserCards(cardIds);
            }

            bean.setTechnologies(getUserTechnologies(item,log));

            if (!StringUtils.isEmptyString(item.getFrontLayout())) {
            	bean.setFrontLayoutId(getIdFromLayoutName(item.getFrontLayout(), log));
            }
            if (!StringUtils.isEmptyString(item.getBackLayout())) {
            	bean.setBackLayoutId(getIdFromLayoutName(item.getBackLayout(), log));
            }
            if (!StringUtils.isEmptyString(item.getAssemblyPoint())) {
            	bean.setAssemblyPointId(getIdFromAssemblyPointName(item.getAssemblyPoint(), log));
            }
            if (!StringUtils.isEmptyString(item.getPool1())){
            	bean.setPool1(getIdFromPoolName(item.getPool1(),log));
            }
            if (!StringUtils.isEmptyString(item.getPool2())){
            	bean.setPool2(getIdFromPoolName(item.getPool2(),log));
            }
            if (!StringUtils.isEmptyString(item.getPool3())){
            	bean.setPool3(getIdFromPoolName(item.getPool3(),log));
            }
            if (!StringUtils.isEmptyString(item.getPool4())){
            	bean.setPool4(getIdFromPoolName(item.getPool4(),log));
            }
            if (!StringUtils.isEmptyString(item.getPool5())){
            	bean.setPool5(getIdFromPoolName(item.getPool5(),log));
            }
            bean.setLocationId(item.getWsmLocationId());
            bean.setDepartmentId(item.getWsmDepartmentId());

            Object ret = null;
            // Error handling matches the other two branches.
            try  {
            		ret = con.writeBean(bean);
            		bean.setId(((Descriptor)ret).getId());
        		    item.set_userBean(bean);
        		    item.setWsmUserId(bean.getId());

            } catch  (DataException de)  {
               try  {
                            if(manageConflicts( con, log, bean,de.getErrorCode(),item.get_cfg()) ){
                             bean.setUserCards(null);
                            }
                            ret = con.writeBean(bean);
            			    bean.setId(((Descriptor)ret).getId());
                            item.set_userBean(bean);
                            item.setWsmUserId(bean.getId());

            	} catch(Exception e1) {
                    item.setInvalid(true,"Exception in manageConflicts : "+e1.getMessage());
                    log.error(e1.getMessage(), de);
                    return false;
                }
            }
            catch(Exception e) {
        		item.setInvalid(true,"Error in Insert : "+e.getMessage());
                log.error(e.getMessage(), e);
        		return false;
            }
        }
        else return false;
        return true;
    }

    /**
     *
     * @param item
     * @param clearCodeNr
     * @param con
     * @param log
     * @param checkTechnologies
     */
	public static boolean insertCard(RecordItem item,int clearCodeNr,WsmConnection con, Logger log,boolean checkTechnologies) {

		// A new, empty CardBean goes through the same path as an update, so a new card is written
		// only when it gets a card code or checkTechnologies is set.
		return manageTechnologies( item, clearCodeNr, con, log, new CardBean(),checkTechnologies);
	}

	  /**
     *
     * @param item
     * @param card
     * @param clearCodeNr
     * @param con
     * @param log
     * @param chechTechnologies
     */
	public static boolean updateCard(RecordItem item,CardBean card, int clearCodeNr,WsmConnection con, Logger log,boolean chechTechnologies) {

		// Updates the given card in place and writes it only when the helper reports a change.
		return manageTechnologies( item, clearCodeNr, con, log, card,chechTechnologies);
	}

	/**
	 * @param item
	 * @param clearCodeNr
	 * @param con
	 * @param log
	 * @param card
	 * @param checkTechnologies
	 * @return
	 */
	private static boolean manageTechnologies(RecordItem item, int clearCodeNr, WsmConnection con, Logger log, CardBean card, boolean checkTechnologies)  {

		// Copies the record's attributes for this clear code into the card through CardUtilities,
		// and that helper decides whether the card needs a write.
		CardUtilities helper = new CardUtilities(card,log);

		helper.setClearCode(getClearCode(item,clearCodeNr));

		helper.setCompany(item.getWsmCompanyId());
		helper.setSite(item.getWsmSiteId());
		helper.setLayer(item.getWsmLayerId());
		// A non-zero temporary card id means the card's enabled flag is kept as it is.
		if (card.getTemporaryCardId()==0) {
			//l'abilitazione non viene propagata se la carta e' temporanea
        	helper.setEnabled(getCardEnable(item,clearCodeNr));
		}
		helper.setEscortRequired(isEscortRequired(item,clearCodeNr ));
		helper.setEscortCapable(isEscortCapable(item,clearCodeNr ));
		helper.setValidityStart(getValidityStart(item,clearCodeNr));
        helper.setValidityEnd(getValidityEnd(item,clearCodeNr));
        helper.setUserType(item.getWsmUserTypeConst());
        //tipo carta ricavato dal tipo utente
        helper.setCardType((byte) (item.getWsmUserTypeConst() - 28));

        // With checkTechnologies set the card's technologies are left as they are, and the
        // missing-code check further on is skipped.
        if(!checkTechnologies) {

        CardTechnology[] tech=new CardTechnology[3];

		// p walks technology slots 1..3 and fills tech[p-1]; a slot whose format is not cached is
		// skipped and stays null.
		for (int p=1; p<=3;p++) {
		    CardFormatBean f=getWsmFormat(item, p);
            	if (f == null) continue;
				String evaluatedClearCode=null;
				String evaluatedExternalCode = null;
                // Plate technologies derive their code from the clear code, not from the per-slot
                // card code.
                if (VehicleUtils.isPlateTechnology(f.getTechnologyType())) {
                    evaluatedClearCode = VehicleUtils.cardCodeFromPlate(getClearCode(item,clearCodeNr), f.getCardCodeCiphers());
                } else {
				evaluatedClearCode=getCardCode(item, clearCodeNr, p);
                }
                evaluatedExternalCode = getExternalCode(item, clearCodeNr, p);

				// A slot gets a technology only when a code is present; the code is filled with
				// "0" to the format's cipher count and the slot's edition is attached.
				if (evaluatedClearCode!=null && !evaluatedClearCode.equals("")) {
					evaluatedClearCode = StringUtilities.fillWithChar("0", f.getCardCodeCiphers(), evaluatedClearCode);
					tech[p - 1] = new CardTechnology(f.getId(), evaluatedClearCode, getCardEdition(item,clearCodeNr,p));
					if (evaluatedExternalCode!=null && !evaluatedExternalCode.equals("")) {

							tech[p - 1].setExternalCode(evaluatedExternalCode);
					}
				}
				//manca il codice ma c'e' il codice esterno: riuso il codice della carta o ne genero uno automatico
				if((evaluatedClearCode == null || evaluatedClearCode.equals("")) && evaluatedExternalCode!=null && !evaluatedExternalCode.equals(""))
				{
					// The slot's current code is reused when the card already has one, so the code
					// stays the same across imports; only an empty slot draws and pads a new
					// sequence value.
					if(card.getTechnologies(p-1) !=null
							&& card.getTechnologies(p-1).getCode() !=null && !card.getTechnologies(p-1).getCode().isEmpty())
	                   {
	                     evaluatedClearCode=card.getTechnologies(p-1).getCode();
	                   }
	                   else
	                   {
		                 evaluatedClearCode=getAutomaticCode(con,f.getId(),log);
		                 evaluatedClearCode = StringUtilities.fillWithChar("0", f.getCardCodeCiphers(), evaluatedClearCode);
	                	}

					tech[p - 1] = new CardTechnology(f.getId(), evaluatedClearCode, getCardEdition(item,clearCodeNr,p));
					tech[p - 1].setExternalCode(evaluatedExternalCode);
				}
            }
            // The card format and edition policies from the record decide how these technologies
            // are applied to the card's existing ones.
            helper.setTechnologies(tech, item.getCardFormatsPolicy(),item.getEditionPolicy());
        }
        try{
        // Even without a write, the card ids are stored on the record, so insertUser can still
        // link this card.
        if (!helper.isToBeWritten()) {
            setCardIds(item, clearCodeNr, card, card.getId());
            log.debug("   -   CARD "+clearCodeNr+"["+card.getClearCode()+"] non richiede aggiornamenti.");
            return true;
        } else {

		    // A card with no technology code is rejected only when technologies were checked here;
		    // with checkTechnologies set the write goes ahead.
		    if (!helper.hasCardCode() && !checkTechnologies) {
				log.debug(" Nessuna Tecnologia Valida.");
				item.setInvalid(true,"Nessuna Tecnologia Valida.");
				return false;
            } else {
                Object ret = null;
                try{
                        ret =con.writeBean(card);
                        setCardIds(item, clearCodeNr, card, ((Descriptor)ret).getId());
            	}catch(DataException de) {
                    // On a conflict the handler returns the descriptor to link, or null, and then
                    // no ids are stored for this slot; when it throws, the catch below marks the
                    // record invalid.
                    BaseDescriptor d=manageConflicts( con, log, card,de.getErrorCode(),item.getValidityStart(),item.getValidityEnd(),item.get_cfg());
                    if(d!=null) setCardIds(item, clearCodeNr, card,d.getId());
            	}
		    }
		}
        }
        catch(Exception e)
        {
    		item.setInvalid(true,"Generic Error in write Card : "+ e);
            log.error("Generic Error in write Card : ", e);
    		return false;
        }
        return true;

	}

    /**
     * Gestisce il conflitto di una carta con codice gia` assegnato secondo la policy configurata.
     *
     * @param con
     * @param log
     * @param c
     * @param error
     * @param vstart
     * @param vend
     * @param cfg
     * @return
     */
    private static BaseDescriptor manageConflicts(WsmConnection con, Logger log, CardBean c, int error, long vstart,long vend,Properties cfg) throws Exception {
        // Only error 74 can be handled. MOVECODE clears the matching code from the other card,
        // writes that card and then this one, and returns this card's descriptor. MOVECARD moves
        // the other card to this card's user, also copying the card type, writes it and returns
        // its descriptor, while this card is not written. If no conflicting card is found, or it
        // already belongs to the same user, the DataException is rethrown.
        int handled = 1;
        BaseDescriptor d=null;
        String policy = cfg.getProperty("already.assigned.code.policy", "0");
		if(error == 74){ //card assegnata ad altro utente

				long now = new Date().getTime();
				// The current time is read once, and the move policies apply only when it lies
				// within vstart..vend inclusive.
				if(!policy.equals(ALREADY_ASSIGNED_CODE_POLICY_STOP) && vstart <= now && vend >= now ) {


					CardBean conflictCard = null;
				if(policy.equals(ALREADY_ASSIGNED_CODE_POLICY_MOVECODE)) {
					// tolgo il codice carta dall' altra card...
                    conflictCard=findCardCodeConflict(con, log, c, true);
					if (conflictCard!=null && conflictCard.getUserId() != c.getUserId()) {
						con.writeBean(conflictCard);
						d = con.writeBean(c);
						handled = 0;
						log.info("Conflict!!! Cardcode removed from card: "+conflictCard.getClearCode()+" (user: "+
								conflictCard.getUserId()+") and set on card: "+c.getClearCode()+" (user:"+c.getUserId()+")");
                    }
				}
				else if(policy.equals(ALREADY_ASSIGNED_CODE_POLICY_MOVECARD)) {

                    conflictCard=findCardCodeConflict(con, log, c, false);
					int lastUserId=0;
					//la sposto all' utente corrente..
					if (conflictCard!=null && conflictCard.getUserId() != c.getUserId()) {
						lastUserId=conflictCard.getUserId();
						conflictCard.setUserId(c.getUserId());
						if(c.getCardType()!=conflictCard.getCardType()) {
							conflictCard.setCardType(c.getCardType());
						}
						d=con.writeBean(conflictCard);
						handled = 0;
						log.info("Conflict!!! Card "+conflictCard.getClearCode()+" moved from user: "+lastUserId+" to user: "+c.getUserId());

					}

                }
			} else {
                // Outside the validity window a non-stop policy counts as handled with a null
                // descriptor, so nothing is written and no card id is stored.
                if(!policy.equals(ALREADY_ASSIGNED_CODE_POLICY_STOP) &&( now < vstart || now > vend)) {
                	log.info("Conflict!!! Current User not valid");
                		handled = 0;
                	}
            }
		}
		else
		{
			log.error("manageConflicts Error not manage: "+error);
		}
        if (handled == 0) {
	        return d;
		} else {
            // Unhandled cases, including the default stop policy, rethrow a DataException with the
            // same code.
            throw new DataException(error);
	    }

    }



    /**
     *
     * @param con
     * @param log
     * @param bean
     * @param errorCode
     * @param cfg
     * @return true se l'utente non e' valido e le carte non vanno assegnate
     * @throws Exception
     */
    protected static boolean manageConflicts(WsmConnection con,   Logger log,  SystemUserBean bean, int errorCode,Properties cfg ) throws Exception {
      // Only error 13 under the MOVECARD policy is handled. When the user is valid now, each
      // listed card held by another positive user id is set to user 0 and written, and handling
      // succeeds only if at least one card was released. When the user is not valid now, it
      // returns true so the caller drops the cards before retrying. Anything else throws a
      // DataException with the same code.
      int handled = 1;
      boolean ret=false;

     String policy = cfg.getProperty("already.assigned.code.policy", "0");
     if(errorCode == 13){
                 if(policy.equals(ALREADY_ASSIGNED_CODE_POLICY_MOVECARD)) {

        			long now = new Date().getTime();
        			if((bean.getValidityStart() <= now) && (bean.getValidityEnd() >= now))
        			{
                     int[] carte=bean.getUserCards();
                     for(int y=0;y<carte.length;y++)
                     {
                       CardBean cardConflict=(CardBean)con.readBean(carte[y],(short) 47);
                       int lastUserId=cardConflict.getUserId();
                       if(lastUserId >0 && lastUserId != bean.getId()) {

                          cardConflict.setUserId(0);
                          con.writeBean(cardConflict);

                          log.info("Conflict!!! Card: "+cardConflict.getClearCode()+" disassigned from user id: "+lastUserId);
                          handled = 0;
                     	}
                     }
        			}
                     else
                     {
                    	 log.info("manageConflicts: user "+bean.getIdentifier()+" not valid; Card not managed!");
                    	 handled=0;
                    	 ret=true;
                     }
                 }
     }
     else
     {
    	 log.error("manageConflicts Error not manage: "+errorCode);
     }
     if (handled != 0) {
    	 throw new DataException(errorCode);
     }
     return ret;
 }

   //cerca la carta che usa gia` uno dei codici della carta indicata.
   private static CardBean findCardCodeConflict(WsmConnection con, Logger log, CardBean card, boolean clear) throws RemoteException {
     // For each non-null technology, searches cards by format id and code and returns the first
     // other card whose technologies include the same code in the same format. With clear set,
     // that slot is nulled on the returned bean only; the caller must write it. Returns null when
     // nothing matches.
     CardBean otherCard=null;

     //cicla su tutte le sue tecnology
     for(int i=0;i<card.getTechnologies().length;i++){
     if(card.getTechnologies(i)==null) continue;
     CardFilter filterObject = new CardFilter();
     // ricerca per codice di tecnologia
     filterObject.setCardParameterType((byte) 1);
     filterObject.setXatlasFormatId(card.getTechnologies(i).getCardFormatId());
     filterObject.setCardParameter(card.getTechnologies(i).getCode());
     // The code is also passed split on commas as the parameter array.
     filterObject.setCardParameterArray(card.getTechnologies(i).getCode().split(","));
     Iterator itr=con.readBean((short) 47, filterObject).iterator();

                while (itr.hasNext())
                {
                    otherCard = (CardBean) itr.next();
                    // The card itself is skipped, so a card never conflicts with its own saved
                    // codes.
                    if (otherCard.getId() !=card.getId()) {

                         //controllo anche se la tech corrisponde...
                         for(int y=0;y<otherCard.getTechnologies().length;y++)
                         {
                           if(otherCard.getTechnologies(y) != null && otherCard.getTechnologies(y).getCode().equals(card.getTechnologies(i).getCode()) &&
                              otherCard.getTechnologies(y).getCardFormatId() == card.getTechnologies(i).getCardFormatId()
                           )
                           {
                        	   //tolgo codice a card precendente..
			                  if(clear) otherCard.setTechnologies(y,null);
                        	   return otherCard;
                           }
                       }
                    }
            } //end while
     }

	return null;
   }

    protected static StructureAttribute getStructure(RecordItem i, short userType,boolean organizational, Logger logger) {
        // Functional structures hold ten values and organizational ones eight, indexed from 0. A
        // structure id of -1 gives null, so callers keep the bean's default. Slots with no type
        // stay null, and any conversion error is logged and gives null.
        try {
            StructureAttribute tmp = new StructureAttribute();
            if (organizational == false) {
                if(i.getWsmFunctionalId()!=-1){
                    UserAttributeValue[] values = new UserAttributeValue[10];
                    tmp.setStructureId(i.getWsmFunctionalId());
                    tmp.setStructureType((short) 41);
                    for (int j = 0; j < values.length; j++) {
                        String userAtt=i.getFunctionalType(j);
                        if((userAtt !=null) && (userAtt.length()>0))
                        {
                                values[j] = UserAttributeUtils.convertToAttribute( userAtt.charAt(0), i.getFunctionalValue(j));
                        }
                     }
                 tmp.setAttributes(values);
                }
                else {return null;}
            } else {
              if(i.getWsmOrganizationalId()!=-1){
                UserAttributeValue[] values = new UserAttributeValue[8];
                tmp.setStructureId(i.getWsmOrganizationalId());
                tmp.setStructureType((short) 42);
                for (int j = 0; j < values.length; j++) {
                        String userAtt=i.getOrganizationalType(j);
                        if((userAtt !=null) && (userAtt.length()>0))
                        {
                                values[j] = UserAttributeUtils.convertToAttribute( userAtt.charAt(0), i.getOrganizationalValue(j));
                        }
                }
                tmp.setAttributes(values);
              }
              else {return null;}
            }
            return tmp;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }


    /**
     * Compara i campi di due utenti (autorizzazioni, strutture, rubrica, carte, codici utente, immagine).
     * Ritorna true se sono tutti uguali.
     * @param user SystemUserBean (nuovo)
     * @param str SystemUserBean (source old)
     * @param log
     * @return
     * @throws Exception
     */
    protected static boolean userBeanEquals(SystemUserBean user, SystemUserBean str, Logger log) throws Exception {

       // All checks run before the result is returned, so every difference is logged, not only the
       // first.
       boolean immEquals=true;
       boolean structOrgEquals=true;
       boolean structFuncEquals=true;
       boolean addressEquals=true;
       boolean cardsEquals=true;
       boolean authEquals=true;
       boolean altAuthEquals=true;
       boolean userCodesEquals=true;

       // Images are compared by id only, not by content.
       immEquals=(user.getImageId() == str. getImageId());
       structFuncEquals = ObjectUtilities.compareStructures(str.getFunctionalStructure(),
                                                                   user.getFunctionalStructure(), log
       );
       structOrgEquals  = ObjectUtilities.compareStructures(str.getOrganizationalStructure(),
                                                                   user.getOrganizationalStructure(), log
       );

       // verifico le autorizzazioni..
        authEquals = AuthorizationsList.compareAuthsLists(str.getAuthorizations(),user.getAuthorizations());
        altAuthEquals = AuthorizationsList.compareAuthsLists(str.getAlternatives(),user.getAlternatives());

        // Only the contact for each bean's own site is compared; str is cast to VisitableUserBean
        // too, so both beans must be of that kind.
        if (user instanceof VisitableUserBean) {
            AddressBookEntry oldAB = ((VisitableUserBean) str).getAddressBook().getContact(str.getSite());
            AddressBookEntry newAB = ((VisitableUserBean) user).getAddressBook().getContact(user.getSite());
            addressEquals = ObjectUtilities.compareAddressForEquality(oldAB, newAB, log);
        }
        // Card ids are compared ignoring order.
        cardsEquals=ArrayUtilities.isEqualIgnoreOrder(str.getUserCards(),user.getUserCards());
        userCodesEquals=ObjectUtilities.compareUserTechologies(str.getTechnologies(),user.getTechnologies(),log);
        if(!authEquals) log.debug( " - Auth Changed");
        if(!altAuthEquals) log.debug( " - AlternativeAuth Changed");
        if(!structOrgEquals) log.debug( " - OrgStruct Changed");
        if(!structFuncEquals) log.debug( " - FunctStruct Changed");
        if(!addressEquals) log.debug( " - Address Changed");
        if(!cardsEquals) log.debug( " - Cards Changed");
        if(!userCodesEquals) log.debug( " - UserCodes Changed");
        if(!immEquals) log.debug( " - Image Changed");

        return(authEquals && altAuthEquals && structOrgEquals && structFuncEquals && addressEquals && cardsEquals && userCodesEquals && immEquals);

    }

}
