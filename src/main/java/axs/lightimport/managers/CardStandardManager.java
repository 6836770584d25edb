/*
 * Resolves the names in each imported card record to system ids, validates them and decides
 * whether the card is inserted or updated. init binds the logger and WsmConnection, initializes
 * WsmDbManager and fills four name-to-descriptor caches for stations, departments, locations and
 * areas. manage takes the configuration from the table and runs manageRecord over every row. A
 * lookup that finds nothing for a non-empty name invalidates the record but processing continues,
 * so each failing field adds its reason. Only a record still valid at the end is checked against
 * existing cards to choose insert or update.
 */
package axs.lightimport.managers;

import axs.client.WsmConnection;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.CardRecordItem;
import axs.lightimport.recordItems.RecordItemCommon;
import axs.lightimport.wsmDbWriter.WsmDbManager;
import axs.util.StringUtils;
import axs.wsm.data.query.CardFilter;
import axs.wsm.descriptor.CardDescriptor;
import axs.wsm.descriptor.Descriptor;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CardStandardManager implements Manager
{
	/**
	 * Each name, or the digit in the same position, selects one card type code in getCardType,
	 * from 0 for this one up to 9 for the last.
	 */
	private final String STR_CARD_TYPE_INTERNAL_USER		= "dipendente";
	private final String STR_CARD_TYPE_EXTERNAL_USER		= "esterno";
	private final String STR_CARD_TYPE_VEHICLE				= "veicolo";
	private final String STR_CARD_TYPE_VISITOR				= "visitatore";
	private final String STR_CARD_TYPE_TEMPORARY			= "temporanea";
	private final String STR_CARD_TYPE_GENERIC				= "generica";
	private final String STR_CARD_TYPE_ASSET				= "asset";
	private final String STR_CARD_TYPE_CUSTOM1				= "custom1";
	private final String STR_CARD_TYPE_CUSTOM2				= "custom2";
	private final String STR_CARD_TYPE_FINGERPRINT			= "impronte digitali";


	protected Logger logger = null;
	protected Properties cfg = null;
	protected WsmConnection wsm = null;
	protected Connection srcConn = null;
	
	/**
	 * Filled by initCache and keyed by the upper-cased name, so lookups ignore case.
	 */
	protected HashMap station = new HashMap();
	protected HashMap department = new HashMap();
	protected HashMap location = new HashMap();
	protected HashMap area = new HashMap();
	
	protected boolean createSiteIfNotExists=false;
	protected boolean createLocationIfNotExists=false;
	protected boolean createDepartmentIfNotExists=false;
	
	
	/**
	 * NOT USED
	 */
	@Override
	public void clean() {
	}
	/**
	 * Get Manager Properties
	 * @return Properties
	 */
	@Override
	public Properties get_cfg() {
		return cfg;
	}
	/**
	 * Inizialize parameters to import
	 */
	@Override
	public boolean init(Logger logger,WsmConnection wsm) {
		this.logger= logger;
		this.wsm = wsm;
		
		// The caches are loaded whatever WsmDbManager.init reports, and that result is what init
		// returns.
		boolean retVal = WsmDbManager.init(this.wsm, this.logger);
		
		initCache();
		return retVal;
	}
	@Override
	public boolean manage(RecordTable table) 
	{
		this.logger.debug("Start Manager Card");
		this.cfg = table.get_cfg();
		boolean printDetail=true;
		for(int i=0;i<table.size();i++)
		{
			CardRecordItem cardRI = (CardRecordItem)table.get(i);
			this.logger.debug("Record "+i+" "+cardRI);
			// manageRecord returns false, so only the first record runs with detail logging on.
			printDetail=manageRecord(printDetail,cardRI);
			
		}
		this.logger.debug("End Manager Card");
		
		return true;
	}
	@Override
	public boolean manageRecord(boolean logDetails, RecordItemCommon record)
	{
		this.logger.debug("start manageRecord");
		CardRecordItem cardRecord = (CardRecordItem)record;
		
		try
		{
			// A mapping failure invalidates the record, but the lookups below still run.
			cardRecord.manageMappings(logDetails);
		}catch (Exception e)
		{
			cardRecord.setInvalid(true,"Errore Mapping :"+e.getMessage());
			this.logger.error("Error Managing Record",e);
		}
		
		// An id of -1 means not found; with an empty name it is still stored, without invalidating
		// the record.
		int tmpId = WsmDbManager.getIdFromCompanyName(0,cardRecord.getCompany(),"",true,false,wsm,this.logger);
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getCompany()) )
		{
			cardRecord.setInvalid(true," company " + cardRecord.getCompany() + " not found");
		}
		cardRecord.setWsmCompanyId(tmpId);

		tmpId = WsmDbManager.getIdFromSiteName(cardRecord.getSite(),this.createSiteIfNotExists,wsm,this.logger);
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getSite()) )
			cardRecord.setInvalid(true," site " + cardRecord.getSite() + " not found");
		cardRecord.setWsmSiteId(tmpId);

		tmpId = WsmDbManager.getIdFromLayerName(cardRecord.getLayer(), this.logger);
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getLayer()) )
			cardRecord.setInvalid(true," layer " + cardRecord.getLayer() + " not found");
		cardRecord.setWsmLayerId(tmpId);
		
		// stringToBoolean reads boolean.true and boolean.false from the configuration, so those
		// keys must be set.
		cardRecord.setWsmEnabled(this.stringToBoolean(cardRecord.getEnabled()));
		
		cardRecord.setWsmUseCardAuthorizations(this.stringToBoolean(cardRecord.getUseCardAuthorizations()));
		
		tmpId = this.getIdFromStationName(cardRecord.getStation());
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getStation()) )
			cardRecord.setInvalid(true,"station " + cardRecord.getStation() + " not found");
		cardRecord.setWsmStationId(tmpId);
		
		cardRecord.setWsmEscortRequired(this.stringToBoolean(cardRecord.getEscortRequired()));
		cardRecord.setWsmEscortCapable(this.stringToBoolean(cardRecord.getEscortCapable()));
		
		cardRecord.setWsmEmitted(this.stringToBoolean(cardRecord.getEmitted()));
		
		tmpId = this.getIdFromDepartmentName(cardRecord.getDepartment());
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getDepartment()) )
			cardRecord.setInvalid(true,"departement " + cardRecord.getDepartment() + " not found");
		cardRecord.setWsmDepartmentId(tmpId);
		
		tmpId = this.getIdFromLocationName(cardRecord.getLocation());
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getLocation()) )
			cardRecord.setInvalid(true,"Location " + cardRecord.getLocation() + " not found");
		cardRecord.setWsmLocationId(tmpId);
		
		tmpId = this.getIdFromAreaName(cardRecord.getArea());
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getArea()) )
			cardRecord.setInvalid(true,"area " + cardRecord.getArea() + " not found");
		cardRecord.setWsmAreaId(tmpId);
		
		// Unlike the name lookups, an unmatched card type is an error even when empty, because
		// getCardType gives -1 for any unmatched text.
		byte tmpCardType = this.getCardType(cardRecord.getCardType());
		if (tmpCardType == -1)
			cardRecord.setInvalid(true,"card_type " + cardRecord.getCardType() + " is invalid");
		cardRecord.setWsmCardType(tmpCardType);
		
		tmpId = WsmDbManager.getFormatIdFromFormatName(cardRecord.getCardFormat1(), this.logger);
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getCardFormat1()) )
			cardRecord.setInvalid(true,"card_format_1 " + cardRecord.getCardFormat1() + " not found");
		cardRecord.setWsmCardFormatId1(tmpId);
		
		tmpId = WsmDbManager.getFormatIdFromFormatName(cardRecord.getCardFormat2(), this.logger);
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getCardFormat2()) )
			cardRecord.setInvalid(true,"card_format_2 " + cardRecord.getCardFormat2() + " not found");
		cardRecord.setWsmCardFormatId2(tmpId);
		
		tmpId = WsmDbManager.getFormatIdFromFormatName(cardRecord.getCardFormat3(), this.logger);
		if (tmpId == -1 && !StringUtils.isEmptyString(cardRecord.getCardFormat3()) )
			cardRecord.setInvalid(true,"card_format_3 " + cardRecord.getCardFormat3() + " not found");
		cardRecord.setWsmCardFormatId3(tmpId);
		
		if (!StringUtils.isEmptyString(cardRecord.getAuthorizations()))
		{
			String sep = this.cfg.getProperty("Authorization.separator", ",");
			// An empty separator falls back to a comma. The separator is placed in a character
			// class, so each of its characters splits on its own and surrounding spaces are
			// dropped: "A , B;C" with separator ",;" gives A, B and C.
			sep = sep.isEmpty() ? ",":sep;
			String regExSep="\\s*["+sep+"]\\s*";
			String[] authArray = Pattern.compile(regExSep).split(cardRecord.getAuthorizations());
			ArrayList au = new ArrayList();
			for (int j=0;j<authArray.length;j++)
			{
				// An empty token that resolves to -1 takes the else branch and is added to the
				// list as -1.
				tmpId = WsmDbManager.getAuthIdFromAuthName(authArray[j], this.logger);
				if (tmpId == -1 && !StringUtils.isEmptyString(authArray[j]) )
				{
					cardRecord.setInvalid(true,"Authorization " + authArray[j] + " not found");
				}
				else
				{
					au.add(new Integer(tmpId));
				}
			}
			// The id list is stored only when at least one id was collected.
			if (au.size() > 0 )
				cardRecord.setWsmAuthorizationsId(au);
		}
		
		if (!cardRecord.invalid())
		{
			//set the INSERT or UPDATE operation
			CardFilter cf = new CardFilter();
			cf.setCardType(cardRecord.getWsmCardType());
			cf.setCompany(cardRecord.getWsmCompanyId());
			cf.setCardParameterType((byte) 0);
			// The clear code is matched wrapped in double quotes, together with card type and
			// company.
			cf.setCardParameter('"' + cardRecord.getClearCode() + '"');
			
			Collection arrCards = null;
			try 
			{
				arrCards=wsm.readDescriptor((short) 47, cf);
			}
			catch (RemoteException e) 
			{
				this.logger.error("ERROR READ DESCRIPTOR card " + e);
				cardRecord.setInvalid(true,"read card " + cardRecord.getClearCode() + " failed: " + e.getMessage());
			}
			
			// A failed read marks the record invalid, so it is neither inserted nor updated. With
			// several matches, the first one's id is used.
			if (arrCards!=null&&arrCards.size()>0)
			{
				// A match makes this an update of the existing card, whose id the record takes.
				cardRecord.setUpdate(true);
				cardRecord.setInDb(true);
				cardRecord.setInsert(false);
				
				CardDescriptor cd = (CardDescriptor)arrCards.toArray()[0];
				cardRecord.setId(cd.getId());
			}
			else if (!cardRecord.invalid())
			{
				cardRecord.setInsert(true);
				cardRecord.setUpdate(false);
			}
		}
		
		
		this.logger.debug("end manage Record");
		return false;
	}
	
	@Override
	public void set_cfg(Properties cfg)
	{
		this.cfg = cfg;
		this.setParameters(this.cfg);
	}
	@Override
	public void setParameters(Properties p) 
	{
		if(p==null)
			return;

		String str;
		
		str=p.getProperty("site.createIfNotExists","false");
		this.createSiteIfNotExists=str.equalsIgnoreCase(p.getProperty("boolean.true","true"));

		str=p.getProperty("location.createIfNotExists","false");
		createLocationIfNotExists=str.equalsIgnoreCase(p.getProperty("boolean.true","true"));

		str=p.getProperty("department.createIfNotExists","false");
		createDepartmentIfNotExists=str.equalsIgnoreCase(p.getProperty("boolean.true","true"));
		
	}
	
	/**
	 * Returns true only for a value equal, ignoring case, to boolean.true; null, boolean.false and
	 * any other text give false. For a non-null value boolean.true must be set, and boolean.false
	 * too when the value does not match, since a missing key makes toLowerCase fail.
	 */
	private boolean stringToBoolean(String value)
	{
		if (value == null)
			return false;
		else
		{
			if (value.toLowerCase().equals(this.cfg.getProperty("boolean.true").toLowerCase()))
				return true;
			else if (value.toLowerCase().equals(this.cfg.getProperty("boolean.false").toLowerCase()))
				return false;
			else
				return false;
		}
	}
	/**
	 * value must be non-null. Either the digit or the name in any case selects the code: "Veicolo"
	 * and "2" both give 2, while "10" or "" give -1, cast to byte -1.
	 */
	private byte getCardType(String value)
	{
		int result = -1;

		if ( value.contentEquals("0") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_INTERNAL_USER) == 0)
			result = 0;
		else if ( value.contentEquals("1") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_EXTERNAL_USER) == 0)
			result = 1;
		else if ( value.contentEquals("2") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_VEHICLE) == 0)
			result = 2;
		else if ( value.contentEquals("3") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_VISITOR) == 0)
			result = 3;
		else if ( value.contentEquals("4") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_TEMPORARY) == 0)
			result = 4;
		else if ( value.contentEquals("5") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_GENERIC) == 0)
			result = 5;
		else if ( value.contentEquals("6") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_ASSET) == 0)
			result = 6;
		else if ( value.contentEquals("7") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_CUSTOM1) == 0)
			result = 7;
		else if ( value.contentEquals("8") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_CUSTOM2) == 0)
			result = 8;
		else if ( value.contentEquals("9") ||
				value.compareToIgnoreCase(this.STR_CARD_TYPE_FINGERPRINT) == 0)
			result = 9;
		
		return (byte)result;
	}
	
	private void initCache()
	{
		// Each number is the descriptor type read into the cache named beside it.
		this.loadMap(this.station, (short) 19);
		this.loadMap(this.department, (short) 100);
		this.loadMap(this.location, (short) 105);
		this.loadMap(this.area, (short) 23);		
	}
	private void loadMap(HashMap table, short type)
	{

		this.logger.debug("Caching IDs type:"+type);

		try{
			// On a RemoteException the map keeps only what was added before the failure, so later
			// lookups of the missing names return -1. Names equal ignoring case overwrite each
			// other, so the last descriptor read wins.
			Collection arrdesc = wsm.readDescriptor( type);

			for(Iterator it = arrdesc.iterator();it.hasNext();)
			{
				Descriptor d = (Descriptor)it.next();
				table.put(d.getName().toUpperCase(), d);
				this.logger.debug(" TYPE [" + type + "]: " +d.getName() + " --- >" + d.getId());
			}
		}
		catch(RemoteException e){
			this.logger.error("Error load cache type: "+type+" "+e);
		}
	}
	
	/**
	 * Returns -1 for a null name or one not in the cache; the department, location and area
	 * lookups below follow the same rule against their own caches.
	 */
	private int getIdFromStationName(String name)
	{
		if (name != null)
		{
			Descriptor d = (Descriptor)this.station.get(name.toUpperCase());

			if(d != null)
				return d.getId();
			else
				return -1;
		}
		else
		{
			return -1;
		}
	}
	
	private int getIdFromDepartmentName(String name)
	{
		if (name != null)
		{
			Descriptor d = (Descriptor)this.department.get(name.toUpperCase());

			if(d != null)
				return d.getId();
			else
				return -1;
		}
		else
		{
			return -1;
		}
	}
	
	private int getIdFromLocationName(String name)
	{
		if (name != null)
		{
			Descriptor d = (Descriptor)this.location.get(name.toUpperCase());

			if(d != null)
				return d.getId();
			else
				return -1;
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Feeds the area id of manageRecord, where -1 with a non-empty name invalidates the record.
	 */
	private int getIdFromAreaName(String name)
	{
		if (name != null)
		{
			Descriptor d = (Descriptor)this.area.get(name.toUpperCase());

			if(d != null)
				return d.getId();
			else
				return -1;
		}
		else
		{
			return -1;
		}
	}
}
