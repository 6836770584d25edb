package axs.lightimport.recordItems;

import axs.db.types.CardTechnology;
import axs.util.StringUtils;
import axs.wsm.beans.AuthorizationsList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Import record for one card. Each text field sits beside a wsm-prefixed typed counterpart (id,
 * flag or byte). No setter here derives one from the other, so the caller must set both.
 */
public class CardRecordItem extends RecordItemCommon{

	private String datePattern = "yyyyMMdd";
	/**
	 * Used only by formatDate, which serves toString. Dates print as eight digits: year, then
	 * month, then day.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);

	private int        id;
	private String     company;
	private int        wsmCompanyId;
	private String     site;
	private int        wsmSiteId;
	private String     layer;
	private int        wsmLayerId;
	private String     cardType;
	private byte       wsmCardType        ;
	private Date       validityStart;
	private Date       validityEnd;
	private String     enabled;
	private boolean    wsmEnabled         ;
	private String     useCardAuthorizations;
	private boolean    wsmUseCardAuthorizations;
	private String     authorizations;
	private ArrayList  wsmAuthorizationsId ;
	private String     station;
	private int        wsmStationId       ;
	private String     escortRequired;
	private boolean    wsmEscortRequired  ;
	private String     escortCapable;
	private boolean    wsmEscortCapable   ;
	private String     emitted;
	private boolean    wsmEmitted         ;
	private String     clearCode;
	
//	Campi Soggetto
	private String     department;             
	private int        wsmDepartmentId   ;
	private String     location        ;       
	private int        wsmLocationId ;
	private String     area ;                  
	private int        wsmAreaId ;             
	
	private String     cardCode1;
	private String     cardFormat1;            
	private int        wsmCardFormatId1 ;            
	private String     cardCode2;
	private String     cardFormat2;            
	private int        wsmCardFormatId2 ;            
	private String     cardCode3;
	private String     cardFormat3;            
	private int        wsmCardFormatId3 ;
	
	/**
	 * Editions default to "0", so calcEdition yields 0 for any slot whose edition is never set.
	 */
	private String     edition1 = "0";         
	private String     edition2 = "0";           
	private String     edition3 = "0";
	
	
	/**
	 * @return Returns the company.
	 */
	public String getCompany() {
		return company;
	}
	/**
	 * @param company The company to set.
	 */
	public void setCompany(String company) {
		this.company = company;
	}
	/**
	 * @return Returns the site.
	 */
	public String getSite() {
		return site;
	}
	/**
	 * @param site The site to set.
	 */
	public void setSite(String site) {
		this.site = site;
	}
	/**
	 * @return Returns the layer.
	 */
	public String getLayer() {
		return layer;
	}
	/**
	 * @param layer The layer to set.
	 */
	public void setLayer(String layer) {
		this.layer = layer;
	}

	/**
	 * @return Returns the cardType.
	 */
	public String getCardType() {
		return cardType;
	}
	/**
	 * @param cardType The cardType to set.
	 */
	public void setCardType(String cardType) {
		// Only the empty string is rejected. It marks the record invalid and keeps the earlier
		// cardType. Null passes this check and is stored.
		if("".equals(cardType)) {
			setInvalid(true, "card_type is invalid");
      return;
		}
		this.cardType = cardType;
	}
	


	/**
	 * @return Returns the validityStart.
	 */
	public Date getValidityStart() {
		return validityStart;
	}
	
	public Date getValidityEnd() {
		return validityEnd;
	}
	


	/**
	 * @param validityEnd The validityEnd to set.
	 */
	public void setValidityEnd(Date validityEnd) {
		// A null date marks the record invalid and leaves the previous validityEnd in place rather
		// than clearing it.
		if(validityEnd==null) {
			setInvalid(true, "Campo validity_end non corretto.");
		}	
		else
			this.validityEnd = validityEnd;
	}
	

	/**
	 * @param validityStart The validityStart to set.
	 */
	public void setValidityStart(Date validityStart) {
		// A null date marks the record invalid and leaves the previous validityStart in place
		// rather than clearing it.
		if(validityStart==null) {
			setInvalid(true, "Campo validity_start non corretto.");
		}	
		else
			this.validityStart = validityStart;
	}
	

	/**
	 * @return Returns the enabled.
	 */
	public String getEnabled() {
		return enabled;
	}
	/**
	 * @param enabled The enabled to set.
	 */
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return Returns the useCardAuthorizations.
	 */
	public String getUseCardAuthorizations() {
		return useCardAuthorizations;
	}
	/**
	 * @param useCardAuthorizations The useCardAuthorizations to set.
	 */
	public void setUseCardAuthorizations(String useCardAuthorizations) {
		this.useCardAuthorizations = useCardAuthorizations;
	}
	/**
	 * @return Returns the station.
	 */
	public String getStation() {
		return station;
	}
	/**
	 * @param station The station to set.
	 */
	public void setStation(String station) {
		this.station = station;
	}

	/**
	 * @return Returns the escortRequired.
	 */
	public String getEscortRequired() {
		return escortRequired;
	}
	/**
	 * @param escortRequired The escortRequired to set.
	 */
	public void setEscortRequired(String escortRequired) {
		this.escortRequired = escortRequired;
	}

	/**
	 * @return Returns the escortCapable.
	 */
	public String getEscortCapable() {
		return escortCapable;
	}
	/**
	 * @param escortCapable The escortCapable to set.
	 */
	public void setEscortCapable(String escortCapable) {
		this.escortCapable = escortCapable;
	}

	/**
	 * @return Returns the emitted.
	 */
	public String getEmitted() {
		return emitted;
	}
	/**
	 * @param emitted The emitted to set.
	 */
	public void setEmitted(String emitted) {
		this.emitted = emitted;
	}

	/**
	 * @return Returns the clearCode.
	 */
	public String getClearCode() {
		return clearCode;
	}
	/**
	 * @param clearCode The clearCode to set.
	 */
	public void setClearCode(String clearCode) {
		// Same rule as setCardType: empty text marks the record invalid and keeps the old value,
		// while null is stored.
		if("".equals(clearCode)) {
			setInvalid(true, "clear_code is invalid");
      return;
		}
		this.clearCode = clearCode;
	}
	/**
	 * @return Returns the department.
	 */
	public String getDepartment() {
		return department;
	}
	/**
	 * @param department The department to set.
	 */
	public void setDepartment(String department) {
		this.department = department;
	}
	/**
	 * @return Returns the location.
	 */
	public String getLocation() {
		return location;
	}
	/**
	 * @param location The location to set.
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	/**
	 * @return Returns the area.
	 */
	public String getArea() {
		return area;
	}
	/**
	 * @param area The area to set.
	 */
	public void setArea(String area) {
		this.area = area;
	}
	/**
	 * @return Returns the cardCode1.
	 */
	public String getCardCode1() {
		return cardCode1;
	}
	/**
	 * @param cardCode1 The cardCode1 to set.
	 */
	public void setCardCode1(String cardCode1) {
		this.cardCode1 = cardCode1;
	}
	/**
	 * @return Returns the edition1.
	 */
	public String getEdition1() {
		return edition1;
	}
	/**
	 * @param edition1 The edition1 to set.
	 */
	public void setEdition1(String edition1) {
		this.edition1 = edition1;
	}


	/**
	 * @return Returns the cardFormat1.
	 */
	public String getCardFormat1() {
		return cardFormat1;
	}
	/**
	 * @param cardFormat1 The cardFormat1 to set.
	 */
	public void setCardFormat1(String cardFormat1) {
		this.cardFormat1 = cardFormat1;
	}
	/**
	 * @return Returns the cardCode2.
	 */
	public String getCardCode2() {
		return cardCode2;
	}
	/**
	 * @param cardCode2 The cardCode2 to set.
	 */
	public void setCardCode2(String cardCode2) {
		this.cardCode2 = cardCode2;
	}
	/**
	 * @return Returns the edition2.
	 */
	public String getEdition2() {
		return edition2;
	}
	/**
	 * @param edition2 The edition2 to set.
	 */
	public void setEdition2(String edition2) {
		this.edition2 = edition2;
	}
	/**
	 * @return Returns the cardFormat2.
	 */
	public String getCardFormat2() {
		return cardFormat2;
	}
	/**
	 * @param cardFormat2 The cardFormat2 to set.
	 */
	public void setCardFormat2(String cardFormat2) {
		this.cardFormat2 = cardFormat2;
	}
	/**
	 * @return Returns the cardCode3.
	 */
	public String getCardCode3() {
		return cardCode3;
	}
	/**
	 * @param cardCode3 The cardCode3 to set.
	 */
	public void setCardCode3(String cardCode3) {
		this.cardCode3 = cardCode3;
	}
	/**
	 * @return Returns the edition3.
	 */
	public String getEdition3() {
		return edition3;
	}
	/**
	 * @param edition3 The edition3 to set.
	 */
	public void setEdition3(String edition3) {
		this.edition3 = edition3;
	}
	/**
	 * @return Returns the cardFormat3.
	 */
	public String getCardFormat3() {
		return cardFormat3;
	}
	/**
	 * @param cardFormat3 The cardFormat3 to set.
	 */
	public void setCardFormat3(String cardFormat3) {
		this.cardFormat3 = cardFormat3;
	}
	/**
	 * @return Returns the wsmCompanyId.
	 */
	public int getWsmCompanyId() {
		return wsmCompanyId;
	}
	/**
	 * @param wsmCompanyId The wsmCompanyId to set.
	 */
	public void setWsmCompanyId(int wsmCompanyId) {
		this.wsmCompanyId = wsmCompanyId;
	}
	/**
	 * @return Returns the wsmSiteId.
	 */
	public int getWsmSiteId() {
		return wsmSiteId;
	}
	/**
	 * @param wsmSiteId The wsmSiteId to set.
	 */
	public void setWsmSiteId(int wsmSiteId) {
		this.wsmSiteId = wsmSiteId;
	}
	/**
	 * @return Returns the wsmLayerId.
	 */
	public int getWsmLayerId() {
		return wsmLayerId;
	}
	/**
	 * @param wsmLayerId The wsmLayerId to set.
	 */
	public void setWsmLayerId(int wsmLayerId) {
		this.wsmLayerId = wsmLayerId;
	}
	/**
	 * @return Returns the wsmEnabled.
	 */
	public boolean isWsmEnabled() {
		return wsmEnabled;
	}
	/**
	 * @param wsmEnabled The wsmEnabled to set.
	 */
	public void setWsmEnabled(boolean wsmEnabled) {
		this.wsmEnabled = wsmEnabled;
	}
	/**
	 * @return Returns the wsmUseCardAuthorizations.
	 */
	public boolean isWsmUseCardAuthorizations() {
		return wsmUseCardAuthorizations;
	}
	/**
	 * @param wsmUseCardAuthorizations The wsmUseCardAuthorizations to set.
	 */
	public void setWsmUseCardAuthorizations(boolean wsmUseCardAuthorizations) {
		this.wsmUseCardAuthorizations = wsmUseCardAuthorizations;
	}
	
	/**
	 * @return Returns the wsmStationId.
	 */
	public int getWsmStationId() {
		return wsmStationId;
	}
	/**
	 * @param wsmStationId The wsmStationId to set.
	 */
	public void setWsmStationId(int wsmStationId) {
		this.wsmStationId = wsmStationId;
	}
	/**
	 * @return Returns the wsmEscortRequired.
	 */
	public boolean isWsmEscortRequired() {
		return wsmEscortRequired;
	}
	/**
	 * @param wsmEscortRequired The wsmEscortRequired to set.
	 */
	public void setWsmEscortRequired(boolean wsmEscortRequired) {
		this.wsmEscortRequired = wsmEscortRequired;
	}
	/**
	 * @return Returns the wsmEscortCapable.
	 */
	public boolean isWsmEscortCapable() {
		return wsmEscortCapable;
	}
	/**
	 * @param wsmEscortCapable The wsmEscortCapable to set.
	 */
	public void setWsmEscortCapable(boolean wsmEscortCapable) {
		this.wsmEscortCapable = wsmEscortCapable;
	}
	/**
	 * @return Returns the wsmEmitted.
	 */
	public boolean isWsmEmitted() {
		return wsmEmitted;
	}
	/**
	 * @param wsmEmitted The wsmEmitted to set.
	 */
	public void setWsmEmitted(boolean wsmEmitted) {
		this.wsmEmitted = wsmEmitted;
	}
	/**
	 * @return Returns the wsmDepartmentId.
	 */
	public int getWsmDepartmentId() {
		return wsmDepartmentId;
	}
	/**
	 * @param wsmDepartmentId The wsmDepartmentId to set.
	 */
	public void setWsmDepartmentId(int wsmDepartmentId) {
		this.wsmDepartmentId = wsmDepartmentId;
	}
	/**
	 * @return Returns the wsmLocationId.
	 */
	public int getWsmLocationId() {
		return wsmLocationId;
	}
	/**
	 * @param wsmLocationId The wsmLocationId to set.
	 */
	public void setWsmLocationId(int wsmLocationId) {
		this.wsmLocationId = wsmLocationId;
	}
	/**
	 * @return Returns the wsmAreaId.
	 */
	public int getWsmAreaId() {
		return wsmAreaId;
	}
	/**
	 * @param wsmAreaId The wsmAreaId to set.
	 */
	public void setWsmAreaId(int wsmAreaId) {
		this.wsmAreaId = wsmAreaId;
	}
	/**
	 * @return Returns the wsmCardFormatId1.
	 */
	public int getWsmCardFormatId1() {
		return wsmCardFormatId1;
	}
	/**
	 * @param wsmCardFormatId1 The wsmCardFormatId1 to set.
	 */
	public void setWsmCardFormatId1(int wsmCardFormatId1) {
		this.wsmCardFormatId1 = wsmCardFormatId1;
	}
	/**
	 * @return Returns the wsmCardFormatId2.
	 */
	public int getWsmCardFormatId2() {
		return wsmCardFormatId2;
	}
	/**
	 * @param wsmCardFormatId2 The wsmCardFormatId2 to set.
	 */
	public void setWsmCardFormatId2(int wsmCardFormatId2) {
		this.wsmCardFormatId2 = wsmCardFormatId2;
	}
	/**
	 * @return Returns the wsmCardFormatId3.
	 */
	public int getWsmCardFormatId3() {
		return wsmCardFormatId3;
	}
	/**
	 * @param wsmCardFormatId3 The wsmCardFormatId3 to set.
	 */
	public void setWsmCardFormatId3(int wsmCardFormatId3) {
		this.wsmCardFormatId3 = wsmCardFormatId3;
	}
	
	
	public String toString(){
		String str = "";
		String aut = "";
		String sep = "";
		
    // Ids are joined with commas and no trailing separator, so 3 and 7 give "3,7". Each element
    // must be an Integer or the cast throws ClassCastException. A null list prints as [].
    if(wsmAuthorizationsId!=null) {
      for(int i=0;i<wsmAuthorizationsId.size();i++) {
        aut = aut.concat(sep).concat(((Integer)wsmAuthorizationsId.get(i)).toString());
        sep = ",";
      }
    }    				

		str =         "company="+company+",companyId="+wsmCompanyId;
		str = str + ",site="+site             +",siteId="        +wsmSiteId;
		str = str + ",layer="+layer          +",layerId="       +wsmLayerId;
		str = str + ",cardType="+cardType;
		// Null dates print as empty text, not as "null".
		str = str + ",validityStart="+formatDate(validityStart)   +",validityEnd="+formatDate(validityEnd);
		str = str + ",enabled="+enabled+",wsmEnabled="+wsmEnabled;
		str = str + ",useCardAuthorizations="+useCardAuthorizations+",wsmUseCardAuthorizations="+wsmUseCardAuthorizations;
		str = str + ",authorizations="+authorizations;
    str = str + ",wsmAuthorizationsId=["+aut+"]";
		str = str + ",station="+station+",wsmStationId="+wsmStationId;
		str = str + ",escortRequired="+escortRequired+",wsmEscortRequired="+wsmEscortRequired;
		str = str + ",escortCapable="+escortCapable+",wsmEscortCapable="+wsmEscortCapable;
		str = str + ",emitted="+emitted+",wsmEmitted="+wsmEmitted;
		str = str + ",clearCode="+clearCode;
		str = str + ",department="+department+",wsmDepartmentId="+wsmDepartmentId;
    str = str + ",location="+location+",wsmLocationId="+wsmLocationId;
	  str = str + ",area="+area+",wsmAreaId="+wsmAreaId;

		str = str + ",cardCode1="+cardCode1;
		str = str + ",cardFormat1="+cardFormat1+",wsmCardFormatId1="+wsmCardFormatId1;

    str = str + ",cardCode2="+cardCode2;
    str = str + ",cardFormat2="+cardFormat2+",wsmCardFormatId2="+wsmCardFormatId2;

    str = str + ",cardCode3="+cardCode3;
    str = str + ",cardFormat3="+cardFormat3+",wsmCardFormatId3="+wsmCardFormatId3;
		
		return str;
	}
	
	  /**
	   * Returns "" for null, so toString shows an empty value instead of failing.
	   */
	  private String formatDate(Date d) {
	    if(d!=null) {
	      return dateFormat.format(d);
	    }
	    
	    return "";
	  }
	/**
	 * @return Returns the wsmCardType.
	 */
	public byte getWsmCardType() {
		return wsmCardType;
	}
	/**
	 * @param wsmCardType The wsmCardType to set.
	 */
	public void setWsmCardType(byte wsmCardType) {
		this.wsmCardType = wsmCardType;
	}
	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the authorizations
	 */
	public String getAuthorizations() {
		return authorizations;
	}
	/**
	 * @param authorizations the authorizations to set
	 */
	public void setAuthorizations(String authorizations) {
		this.authorizations = authorizations;
	}
	/**
	 * @return the wsmAuthorizationsId
	 */
	public ArrayList getWsmAuthorizationsId() {
		return wsmAuthorizationsId;
	}
	/**
	 * @param wsmAuthorizationsId the wsmAuthorizationsId to set
	 */
	public void setWsmAuthorizationsId(ArrayList wsmAuthorizationsId) {
		this.wsmAuthorizationsId = wsmAuthorizationsId;
	}
	
  /**
   * Builds one CardTechnology per qualifying slot, in slot order 1, 2, 3. When no slot qualifies
   * it returns null, not an empty array, so callers must check for null.
   */
  public CardTechnology[] getCardTechnology(){
    ArrayList lst = new ArrayList();
    
    
    // A slot is skipped when its format id is -1 or its code is empty per
    // StringUtils.isEmptyString. A format id left at its default 0 is not -1, so it passes.
    if(getWsmCardFormatId1()!=-1 && !StringUtils.isEmptyString(getCardCode1())) {
      lst.add(new CardTechnology(getWsmCardFormatId1(),getCardCode1(),calcEdition(getEdition1())));
    }

    if(getWsmCardFormatId2()!=-1 && !StringUtils.isEmptyString(getCardCode2())) {
      lst.add(new CardTechnology(getWsmCardFormatId2(),getCardCode2(),calcEdition(getEdition2())));
    }

    if(getWsmCardFormatId3()!=-1 && !StringUtils.isEmptyString(getCardCode3())) {
      lst.add(new CardTechnology(getWsmCardFormatId3(),getCardCode3(),calcEdition(getEdition3())));
    }
    
    CardTechnology[] cards = null;
    if(lst.size() > 0)
    {
      cards = new CardTechnology[lst.size()];
      for(int i=0;i<lst.size();i++){
        cards[i] = (CardTechnology)lst.get(i);
      }
    }
    return cards;
  }
  
  /**
   * A null or empty edition counts as 0. Non-numeric text makes Integer.parseInt throw
   * NumberFormatException. The int is narrowed to byte, which keeps only the low 8 bits: 300
   * becomes 44 and 200 becomes -56.
   */
  private byte calcEdition(String edition) {
    if(edition == null || edition.isEmpty()) edition="0";
    int val = Integer.parseInt(edition);
    return (byte)val;
  }
  
  /**
   * Pairs every authorization id with this card's wsmSiteId. Returns null when the site id is 0 or
   * negative, when the id list is null, or when it is empty. Otherwise it returns one entry per
   * id, duplicates included.
   */
  public AuthorizationsList getAuthorizationsList(){
    AuthorizationsList lst=null;
    if(this.getWsmSiteId()>0)
    {
      ArrayList ids = this.getWsmAuthorizationsId();
      if(ids != null)
      {
        if(ids.size() == 0) return null;
        
        lst = new AuthorizationsList();
        for(int i=0;i<ids.size();i++)
        {
          // Unboxing: a non-Integer element throws ClassCastException, and a null element throws
          // NullPointerException.
          int id = (Integer)ids.get(i);
          lst.addAuthorization(this.getWsmSiteId(), id);  
        }
       
      }      
    }
    return lst;
  }
}
