/*
 * Holds one imported record, either a person or, when the user type is VEHICLE, a vehicle. It
 * carries identity data, up to three clear codes with their card data, authorization lists,
 * functional and organizational values and the WSM ids resolved for them. Setters for required
 * values do not throw: they report a bad value through the parent's setInvalid and keep the
 * earlier value, so callers check invalid() after filling the record. Date getters turn stored
 * dates into epoch milliseconds clamped to the start or end of the day, with wide defaults when a
 * date is missing. manageFunctionals and manageOrganizationals read their mapping rules from the
 * configuration Properties and the parsed Field list in metadata, so both must be in place before
 * they run.
 */
package axs.lightimport.recordItems;

import axs.client.WsmConnection;
import axs.lightimport.importer.Field;
import axs.lightimport.wsmDbWriter.FunctionalField;
import axs.util.ArrayUtils;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.SystemUserBean;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * State lives in plain fields with accessors. A few fields (visitabilityPolicy, the card-format
 * and edition policies and the control flags) are declared near the end of the class but are used
 * like the ones above.
 */
public class RecordItem extends RecordItemCommon {
	/**
	 * One Calendar shared by every instance and every thread. startOfDay, endOfDay and sameTime
	 * overwrite it on each call, so whatever it holds between calls means nothing.
	 */
	private static Calendar calendar = Calendar.getInstance();

	/**
	 * Allowed values for authorizationPolicy and alternativeAuthorizationPolicy. This class only
	 * stores the chosen number and acts on none of these values itself.
	 */
	public final static int AUTH_IGNORE = 0;
	public final static int AUTH_MERGE = 1;
	public final static int AUTH_OVERWRITE = 2;
	public final static int AUTH_OPTIONAL = 3;
	public final static int AUTH_OWNERSHIP = 4;
	public final static int AUTH_WHENISEMPTY = 5;

	/**
	 * Allowed values for visitabilityPolicy. The field starts at 0, which is VISITABILITY_IGNORE.
	 */
	public final static int VISITABILITY_IGNORE = 0;
	public final static int VISITABILITY_MERGE = 1;
	public final static int VISITABILITY_OVERWRITE = 2;
	public final static int VISITABILITY_ALL_SITE = 3;

	/**
	 * Values for cardFormatsPolicy. The field starts at 1, which matches the LEAVE_EXISTING text
	 * that ManageCardFormats starts with.
	 */
	public final static int CARDFORMAT_LEAVE_EXISTING = 1;
	public final static int CARDFORMAT_REPLACE = 2;

	/**
	 * Values for editionPolicy. The field starts at 1, which matches the LEAVE_EXISTING text that
	 * ManageEdition starts with.
	 */
	public final static int EDITION_LEAVE_EXISTING = 1;
	public final static int EDITION_REPLACE = 2;

	/**
	 * This is an instance field, not a constant. It starts as _BASE and is read and replaced
	 * through getOWNERSHIP_SUFFIX and setOWNERSHIP_SUFFIX.
	 */
	public String OWNERSHIP_SUFFIX = "_BASE";
	
	/**
	 * These are public, static and not final, so any code can reassign them, and the change
	 * applies to every record at once.
	 */
	public static int external_user = 4;
	public static int EXTERNAL_USER = 29;
	public static int internal_user = 1;
	public static int INTERNAL_USER = 28;

	protected String company;
	protected String identifier;

	/**
	 * getLastUpdate passes this straight to Calendar.setTime, so a non-null date must have been
	 * stored through setLastUpdate before that call.
	 */
	private Date lastUpdate;
	private SystemUserBean _userBean;

	/**
	 * Parallel arrays: AuthIds[i] holds the id resolved for authorizations[i], and AltAuthIds[i]
	 * the id for alternativeauthorizations[i]. Both constructors and both reset methods put -1 in
	 * every id slot.
	 */
	private int[] AltAuthIds;
	private String AlternativeAuthorization;
	private String[] alternativeauthorizations;
	private int[] AuthIds;
	

	private String Authorization;
	private String[] authorizations;
	private boolean authorizationFlag;
	private int authorizationPolicy;
	private int alternativeAuthorizationPolicy;

	private boolean cardsFlag;
	private String Building;
	/**
	 * Starts as an empty string rather than null. Only its accessors touch it here.
	 */
	private String managedCardFormat = "";
	private boolean beanCardsAlreadyManaged;
	protected String card_code;
	private String CardFormat1;
	private String CardFormat2;
	private String CardFormat3;
	private String UserCode1;
	private String UserCode2;
	private String UserCode3;
	/**
	 * Never null: these start empty, and the setClear_code setters turn null into an empty string.
	 */
	protected String clear_code1 = "";
	protected String clear_code2 = "";
	protected String clear_code3 = "";
	private String matchUsersByIdentifierOnly;
	private boolean matchUsersByIdentifierOnlyFlag;
	private Date Clear_code1_ValidityEnd;
	private Date Clear_code1_ValidityStart;
	private String Clear_code1_Cardcode1;
	private String Clear_code1_Cardcode2;
	private String Clear_code1_Cardcode3;
	private String Clear_code1_Edition1;
	private String Clear_code1_Edition2;
	private String Clear_code1_Edition3;
	private String Clear_code1_ExternalCode1;
	private String Clear_code1_ExternalCode2;
	private String Clear_code1_ExternalCode3;
	private Date Clear_code2_ValidityEnd;
	private Date Clear_code2_ValidityStart;
	private String Clear_code2_Cardcode1;
	private String Clear_code2_Cardcode2;
	private String Clear_code2_Cardcode3;
	private String Clear_code2_Edition1;
	private String Clear_code2_Edition2;
	private String Clear_code2_Edition3;
	private String Clear_code2_ExternalCode1;
	private String Clear_code2_ExternalCode2;
	private String Clear_code2_ExternalCode3;
	private Date Clear_code3_ValidityEnd;
	private Date Clear_code3_ValidityStart;

	/**
	 * Each clear code starts enabled. The escort flags below start false, as Java booleans do.
	 */
	private boolean Clear_code1_Enabled = true;
	private boolean Clear_code2_Enabled = true;
	private boolean Clear_code3_Enabled = true;

	private boolean Clear_code1_EscortRequired;
	private boolean Clear_code2_EscortRequired;
	private boolean Clear_code3_EscortRequired;

	private boolean Clear_code1_EscortCapable;
	private boolean Clear_code2_EscortCapable;
	private boolean Clear_code3_EscortCapable;

	private String Clear_code3_Cardcode1;
	private String Clear_code3_Cardcode2;
	private String Clear_code3_Cardcode3;
	private String Clear_code3_Edition1;
	private String Clear_code3_Edition2;
	private String Clear_code3_Edition3;
	private String Clear_code3_ExternalCode1;
	private String Clear_code3_ExternalCode2;
	private String Clear_code3_ExternalCode3;

	private String frontLayout;
	private String backLayout;
	private String assemblyPoint;
	private String pool1;
	private String pool2;
	private String pool3;
	private String pool4;
	private String pool5;
	protected String companyDescription;
	private String email;
	private String office;
	private boolean Enabled = true;
	protected String external_company;
	protected String external_companyDescription;
	protected String fieldProfileName;

	protected String name;
	protected String surname;
	protected String FlagEnabled;
	private String floor;
	protected String photofile;
	
	protected String sqlUpdateParam_1;
	protected String sqlUpdateParam_2;
	protected String user_notes;
	protected String user_subject;
	protected String idCompany;
	protected String idSubComp;
	protected String idEmploy;
	protected String vehiclePlate1;
	protected String vehiclePlate2;

	/**
	 * exportFlag, visitable and safety start true. Every other boolean in this group starts false.
	 */
	private boolean exportFlag = true;
	private boolean visitable = true;
	private boolean visitabilityFlag;
	private boolean alternativeAuthorizationFlag;
	private boolean alternativeAuthorizationEnabled;
	private Date alternative_authorization_start;
	private Date alternative_authorization_end;
	private boolean safety = true;
	private boolean sensitive;
	private boolean specialTransitTime;
	private boolean personToAssist;
	private boolean firstAidOfficer;
	private boolean emergencyManager;
	private boolean trailer;

	/**
	 * Both start true, so card deletion and replacement stay on unless a caller turns them off.
	 */
	private boolean deleteUserCardsFlag = true;
	private boolean replaceCardsFlag = true;
	private boolean hasTemporaryCards;
	/**
	 * These hold FunctionalField objects, indexed like the functional and organizational slots.
	 * For slots of type e, manageFunctionals and manageOrganizationals cast element i to
	 * FunctionalField.
	 */
	private Vector functionalFields;
	private Vector organizationalFields;
	/**
	 * There are ten functional slots and eight organizational slots, each starting with type s and
	 * an empty value. The manage methods loop over the value arrays, so these lengths set how many
	 * Functional_i or Organizational_i entries are read from the configuration.
	 */
	private String[] functionalTypes = { "s", "s", "s", "s", "s", "s", "s", "s", "s", "s" };
	private String[] functionalValues = { "", "", "", "", "", "", "", "", "", "" };
	private String[] organizationalTypes = { "s", "s", "s", "s", "s", "s", "s", "s" };
	private String[] organizationalValues = { "", "", "", "", "", "", "", "" };
	private byte[] photopayload;
	private boolean photoFlag;
	private String user_type;
	/**
	 * Starts as INTERNAL_USER. toString trims it and compares it with VEHICLE to choose which
	 * fields to print, so it must not be null.
	 */
	private String userType = "INTERNAL_USER";
	private Date validity_end;
	private Date validity_start;
	private String Room;

	/**
	 * When left null, getEndOfUse uses its own far-future fallback. setEndOfUse never stores null
	 * here.
	 */
	private Date end_of_use;
	private Date birth_date;
	protected String birth_country;
	protected String birth_place;
	protected String birth_province;
	protected String sex;
	private String telephone_number_1;
	private String telephone_number_2;
	private String telephone_number_3;

	protected String residence_country;
	protected String residence_place;
	protected String residence_province;
	protected String residence_street;
	protected String residence_zip_code;
	protected String short_name;
	protected String site;
	protected String layer;
	protected String identificatoreSIS;

	/**
	 * Each text setting and its matching boolean (for example ManageCards and cardsFlag) has its
	 * own setter, and neither setter updates the other.
	 */
	private String Export;
	private String ManageCards;
	private String ManageVisitability;
	private String ManageAuthorization;
	private String ManageAlternativeAuthorization;
	private String ManagePhoto;
	private String AlternativeAuthorizationEnabled;
	private String replaceCards;

	/**
	 * These ids start at 0 until a caller resolves them. setWsmSiteId, setWsmLocationId and
	 * setWsmDepartmentId refuse -1, so those three stay at their earlier value when the lookup
	 * fails.
	 */
	private int WsmAuthId;
	/**
	 * Card beans stay null until set. setWsmCardN also copies the bean's id into the matching
	 * WsmCardIdN field.
	 */
	private CardBean WsmCard1 = null;
	private CardBean WsmCard2 = null;
	private CardBean WsmCard3 = null;
	private int WsmCardId1;
	private int WsmCardId2;
	private int WsmCardId3;
	private int WsmTempCardId1;
	private int WsmTempCardId2;
	private int WsmTempCardId3;
	private int WsmUserId;
	private int WsmFormatId1;
	private int WsmFormatId2;
	private int WsmFormatId3;
	private int WsmSiteId;
	private int WsmLayerId;
	private int WsmCompanyId;
	private int WsmUserTypeId;
	private int WsmCardCodeId1;
	private int WsmCardCodeId2;
	private int WsmCardCodeId3;
	private int WsmFunctionalId;
	private int WsmOrganizationalId;
	private int WsmVisibilityId;
	private int WsmEdition;
	private int WsmExternalCompanyId;
	private int WsmUserTypeConst;
	private int WsmPerifUserType;
	private int WsmFieldProfileId;

	private byte numericTypology;
	private byte numericFuel;
	private Date lastRevision;
	private Date insuranceExpire;
	protected String pin_code;
	private int WsmImageId;
	protected String plate;
	protected String brand;
	protected String model;
	protected String countryRegistration;
	protected String typology;
	protected String fuel;
	
	private int WsmLocationId;
	private int WsmDepartmentId;
	private String optionalKey;
	private String location;
	private String locationDescription;
	private String department;
	private String departmentDescription;
	private String pager;
	private String addressBook_email;
	
	/**
	 * This is filled only by setUserId, which parses it from text.
	 */
	private int userId;

	/**
	 * Both constructors give the authorization arrays thirty slots, with ids at -1 and names
	 * empty. The index-based setters therefore accept indices 0 to 29 without a reset call first.
	 */
	public RecordItem() {
		super();

		AltAuthIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		alternativeauthorizations = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		AuthIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		authorizations = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	}

	/**
	 * Passes the configuration to the parent. get_cfg hands it back, and isEndOfDay, isStartOfDay,
	 * getCompany and the manage methods read their keys from it.
	 */
	public RecordItem(Properties cfg) {
		super(cfg);
		
		AltAuthIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		alternativeauthorizations = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		AuthIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		authorizations = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	}
	
	public Properties get_cfg() {
		return _cfg;
	}
	
	@Override
	public String get_reason() {
		return _reason;
	}
	
	
	public SystemUserBean get_userBean() {
		return _userBean;
	}
	
	/**
	 * Returns the record's own array, not a copy, so any change the caller makes shows up in the
	 * record.
	 */
	public int[] getAltAuthIds() {
		return AltAuthIds;
	}
	
	public String getAlternative() {
		return AlternativeAuthorization;
	}

	public int getAlternativeAuthorizationPolicy() {
		return alternativeAuthorizationPolicy;
	}

	public int getAlternativeAuthorizationId(int i) {
		return AltAuthIds[i];
	}

	public String[] getAlternativeAuthorizations() {
		return alternativeauthorizations;
	}

	public String getAlternativeAuthorizations(int i) {
		return alternativeauthorizations[i];
	}
	
	public String getAlternativesAuthorizationEnabled() {
		return AlternativeAuthorizationEnabled;
	}

	/**
	 * Moves the stored end date to 23:59:59 of the same day in the default time zone. The
	 * milliseconds of the stored date are kept. setAlternativesEnd must have stored a date first,
	 * because setTime rejects null.
	 */
	public long getAlternativesEnd() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(alternative_authorization_end);
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);
		return gc.getTimeInMillis();
	}

	/**
	 * Moves the stored start date to 00:00:00 of the same day and keeps its milliseconds.
	 * setAlternativesStart must have stored a date first.
	 */
	public long getAlternativesStart() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(alternative_authorization_start);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		return gc.getTimeInMillis();
	}

	public int getAuthorizationPolicy() {
		return authorizationPolicy;
	}

	public int getCardFormatsPolicy() {
		return cardFormatsPolicy;
	}

	public int getEditionPolicy() {
		return editionPolicy;
	}

	public String getAuthorization() {
		return Authorization;
	}

	public int getAuthorizationId(int i) {
		return AuthIds[i];
	}

	public String[] getAuthorizations() {
		return authorizations;
	}

	public String getAuthorizations(int i) {
		return authorizations[i];
	}

	public String getBirthCountry() {
		return birth_country;
	}

	public Date getBirthDate() {
		return birth_date;
	}

	/**
	 * Without an end date, the calendar is moved to 31 December 2100; otherwise it takes the
	 * stored date. In both cases the time becomes 23:59:59. On the fallback path the millisecond
	 * field still comes from the moment of the call, because only hour, minute and second are set.
	 */
	public long getEndOfUse() {
		GregorianCalendar gc = new GregorianCalendar();
		if (end_of_use == null) {
			gc.set(Calendar.YEAR, 2100);
			gc.set(Calendar.MONTH, Calendar.DECEMBER);
			gc.set(Calendar.DAY_OF_MONTH, 31);

		} else {
			gc.setTime(end_of_use);
		}
		
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);
		return gc.getTimeInMillis();
	}

	public String getBirthPlace() {
		return birth_place;
	}

	public String getBirthProvince() {
		return birth_province;
	}

	public String getBuilding() {
		return Building;
	}

	public String getFrontLayout() {
		return frontLayout;
	}

	public String getBackLayout() {
		return backLayout;
	}
	
	public String getLayoutFront() {
		return frontLayout;
	}

	public String getLayoutBack() {
		return backLayout;
	}

	public String getAssemblyPoint() {
		return assemblyPoint;
	}

	public String getPool1() {
		return pool1;
	}

	public String getPool2() {
		return pool2;
	}

	public String getPool3() {
		return pool3;
	}

	public String getPool4() {
		return pool4;
	}

	public String getPool5() {
		return pool5;
	}

	public String getCard_code() {
		return card_code;
	}

	public String getCardFormat1() {
		return CardFormat1;
	}

	public String getCardFormat2() {
		return CardFormat2;
	}

	public String getCardFormat3() {
		return CardFormat3;
	}

	public String getUserCode1() {
		return UserCode1;
	}

	public String getUserCode2() {
		return UserCode2;
	}

	public String getUserCode3() {
		return UserCode3;
	}

	public String getClear_code1() {
		return clear_code1;
	}

	/**
	 * Reads <fieldId>.endOfDay, which defaults to true when absent. Only true or 1, in any letter
	 * case, count as true, so a value such as yes turns clamping off.
	 */
	private boolean isEndOfDay(String fieldId) {
		String prop = get_cfg().getProperty(fieldId + ".endOfDay", "true");
		if (prop.equalsIgnoreCase("true") || prop.equalsIgnoreCase("1"))
			return true;
		return false;
	}

	/**
	 * Reads <fieldId>.startOfDay with the same rule: absent means true, and anything but true or 1
	 * means false.
	 */
	private boolean isStartOfDay(String fieldId) {
		String prop = get_cfg().getProperty(fieldId + ".startOfDay", "true");
		if (prop.equalsIgnoreCase("true") || prop.equalsIgnoreCase("1"))
			return true;
		return false;
	}

	/**
	 * With clamping on (the default), a stored date becomes 23:59:59 of its day. With
	 * Clear_code1_ValidityEnd.endOfDay set to false, the date is used exactly as stored. A missing
	 * date falls back to getValidityEnd, which is clamped either way. Codes 2 and 3 follow the
	 * same rules with their own keys.
	 */
	public long getClear_code1_ValidityEnd() {
		if (!isEndOfDay("Clear_code1_ValidityEnd"))
			return Clear_code1_ValidityEnd != null ? sameTime(Clear_code1_ValidityEnd) : getValidityEnd();
		return Clear_code1_ValidityEnd != null ? endOfDay(Clear_code1_ValidityEnd) : getValidityEnd();
	}

	/**
	 * A stored start becomes 00:00:00 of its day, unless Clear_code1_ValidityStart.startOfDay is
	 * false. A missing start falls back to the record-wide getValidityStart.
	 */
	public long getClear_code1_ValidityStart() {
		if (!isStartOfDay("Clear_code1_ValidityStart"))
			return Clear_code1_ValidityStart != null ? sameTime(Clear_code1_ValidityStart) : getValidityStart();
		return Clear_code1_ValidityStart != null ? startOfDay(Clear_code1_ValidityStart) : getValidityStart();
	}

	public String getClear_code1_Cardcode1() {
		return Clear_code1_Cardcode1;
	}

	public String getClear_code1_Cardcode2() {
		return Clear_code1_Cardcode2;
	}

	public String getClear_code1_Cardcode3() {
		return Clear_code1_Cardcode3;
	}

	public String getClear_code1_Edition1() {
		return Clear_code1_Edition1;
	}

	public String getClear_code1_Edition2() {
		return Clear_code1_Edition2;
	}

	public String getClear_code1_Edition3() {
		return Clear_code1_Edition3;
	}

	public String getClear_code1_ExternalCode1() {
		return Clear_code1_ExternalCode1;
	}

	public String getClear_code1_ExternalCode2() {
		return Clear_code1_ExternalCode2;
	}

	public String getClear_code1_ExternalCode3() {
		return Clear_code1_ExternalCode3;
	}

	public String getClear_code2() {
		return clear_code2;
	}

	/**
	 * Same rule as code 1, keyed by Clear_code2_ValidityEnd.endOfDay.
	 */
	public long getClear_code2_ValidityEnd() {
		if (!isEndOfDay("Clear_code2_ValidityEnd"))
			return Clear_code2_ValidityEnd != null ? sameTime(Clear_code2_ValidityEnd) : getValidityEnd();
		return Clear_code2_ValidityEnd != null ? endOfDay(Clear_code2_ValidityEnd) : getValidityEnd();
	}

	/**
	 * Same rule as code 1, keyed by Clear_code2_ValidityStart.startOfDay.
	 */
	public long getClear_code2_ValidityStart() {
		if (!isStartOfDay("Clear_code2_ValidityStart"))
			return Clear_code2_ValidityStart != null ? sameTime(Clear_code2_ValidityStart) : getValidityStart();
		return Clear_code2_ValidityStart != null ? startOfDay(Clear_code2_ValidityStart) : getValidityStart();
	}

	public String getClear_code2_Cardcode1() {
		return Clear_code2_Cardcode1;
	}

	public String getClear_code2_Cardcode2() {
		return Clear_code2_Cardcode2;
	}

	public String getClear_code2_Cardcode3() {
		return Clear_code2_Cardcode3;
	}

	public String getClear_code2_Edition1() {
		return Clear_code2_Edition1;
	}

	public String getClear_code2_Edition2() {
		return Clear_code2_Edition2;
	}

	public String getClear_code2_Edition3() {
		return Clear_code2_Edition3;
	}

	public String getClear_code2_ExternalCode1() {
		return Clear_code2_ExternalCode1;
	}

	public String getClear_code2_ExternalCode2() {
		return Clear_code2_ExternalCode2;
	}

	public String getClear_code2_ExternalCode3() {
		return Clear_code2_ExternalCode3;
	}

	public String getClear_code3() {
		return clear_code3;
	}

	/**
	 * Same rule as code 1, keyed by Clear_code3_ValidityEnd.endOfDay.
	 */
	public long getClear_code3_ValidityEnd() {
		if (!isEndOfDay("Clear_code3_ValidityEnd"))
			return Clear_code3_ValidityEnd != null ? sameTime(Clear_code3_ValidityEnd) : getValidityEnd();
		return Clear_code3_ValidityEnd != null ? endOfDay(Clear_code3_ValidityEnd) : getValidityEnd();
	}

	/**
	 * Same rule as code 1, keyed by Clear_code3_ValidityStart.startOfDay.
	 */
	public long getClear_code3_ValidityStart() {
		if (!isStartOfDay("Clear_code3_ValidityStart"))
			return Clear_code3_ValidityStart != null ? sameTime(Clear_code3_ValidityStart) : getValidityStart();
		return Clear_code3_ValidityStart != null ? startOfDay(Clear_code3_ValidityStart) : getValidityStart();
	}

	public String getClear_code3_Cardcode1() {
		return Clear_code3_Cardcode1;
	}

	public String getClear_code3_Cardcode2() {
		return Clear_code3_Cardcode2;
	}

	public String getClear_code3_Cardcode3() {
		return Clear_code3_Cardcode3;
	}

	public String getClear_code3_Edition1() {
		return Clear_code3_Edition1;
	}

	public String getClear_code3_Edition2() {
		return Clear_code3_Edition2;
	}

	public String getClear_code3_Edition3() {
		return Clear_code3_Edition3;
	}

	public String getClear_code3_ExternalCode1() {
		return Clear_code3_ExternalCode1;
	}

	public String getClear_code3_ExternalCode2() {
		return Clear_code3_ExternalCode2;
	}

	public String getClear_code3_ExternalCode3() {
		return Clear_code3_ExternalCode3;
	}

	/**
	 * On the first read with no company set, loads default.company from the configuration and
	 * stores it, so later reads return that value even if the configuration changes. If the
	 * property is missing, company stays null and the lookup repeats on every call.
	 */
	public String getCompany() {
		if (company == null) {
			setCompany(_cfg.getProperty("default.company"));
			return company;
		} else {
			return company;
		}
	}

	public String getCompanyDescription() {
		return companyDescription;
	}

	public String getEmail() {
		return email;
	}

	public boolean getEnabled() {
		return Enabled;
	}

	public String getExport() {
		return Export;
	}

	public String getExternal_company() {
		return external_company;
	}

	public String getExternal_companyDescription() {
		return external_companyDescription;
	}

	public String getFieldProfileName() {
		return fieldProfileName;
	}

	/**
	 * Returns the trimmed first name that setFirstname stored.
	 */
	public String getFirstname() {
		return name;
	}

	public String getFlagEnabled() {
		return FlagEnabled;
	}

	public String getFloor() {
		return floor;
	}

	public Vector getFunctionalFields() {
		return functionalFields;
	}
	
	public String getsqlUpdateParam1() {
		return sqlUpdateParam_1;
	}
	
	public String getsqlUpdateParam2() {
		return sqlUpdateParam_2;
	}

	/**
	 * Returns null for an index of 10 or more instead of throwing. A negative index still throws
	 * from the array access.
	 */
	public String getFunctionalType(int index) {
		if (index < 10) {
			return functionalTypes[index];
		}
		return null;
	}

	/**
	 * Holds the value stored by setFunctional. For types d and t this is already in yyyyMMddHHmmss
	 * or yyyyMMdd form.
	 */
	public String getFunctionalValue(int index) {
		if (index < 10) {
			return functionalValues[index];
		}
		return null;
	}

	public String getIdentificatoreSIS() {
		return identificatoreSIS;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getLastname() {
		return surname;
	}

	/**
	 * Never returns null: a missing layer reads as an empty string, and a set layer comes back
	 * trimmed. The stored value itself is not changed.
	 */
	public String getLayer() {
		if (layer == null) {
			return "";
		} else {
			return layer.trim();
		}
	}

	/**
	 * Pads orig with pad to size characters. Alignment 0 puts orig on the left and 1 puts it on
	 * the right, so with size 5, pad '.' and orig ab, the results are ab... and ...ab. Any other
	 * alignment returns null. orig must not be longer than size, or substring throws.
	 */
	private String getLogFmtString(String orig, int size, int alignment, char pad) {
		char[] chars = new char[size];
		Arrays.fill(chars, pad);
		String padStr = new String(chars);
		String newStr = null;
		switch (alignment) {
		case 0:
			newStr = orig + padStr.substring(orig.length());
			break;
		case 1:
			newStr = padStr.substring(0, size - orig.length()) + orig;
			break;
		}
		return newStr;
	}

	public String getManageAlternativeAuthorization() {
		return ManageAlternativeAuthorization;
	}

	public String getManageAuthorization() {
		return ManageAuthorization;
	}

	public String getManageCards() {
		return ManageCards;
	}

	public String getManageCardFormats() {
		return ManageCardFormats;
	}

	public String getManageEdition() {
		return ManageEdition;
	}

	public String getManagePhoto() {
		return ManagePhoto;
	}

	public String getManageVisitability() {
		return ManageVisitability;
	}

	/**
	 * This is the list of parsed Field objects from the parent class. The manage methods search it
	 * by name, ignoring case.
	 */
	public ArrayList getMetadata() {
		return metadata;
	}

	public String getOffice() {
		return office;
	}

	public Vector getOrganizationalFields() {
		return organizationalFields;
	}

	/**
	 * Returns null for an index of 10 or more instead of throwing.
	 */
	public String getOrganizationalType(int index) {
		if (index < 10) {
			return organizationalTypes[index];
		}
		return null;
	}

	public String getOrganizationalValue(int index) {
		if (index < 10) {
			return organizationalValues[index];
		}
		return null;
	}

	public String getPhotofile() {
		return photofile;
	}

	public byte[] getPhotopayload() {
		return photopayload;
	}

	public String getResidenceCountry() {
		return residence_country;
	}

	public String getResidencePlace() {
		return residence_place;
	}

	public String getResidenceProvince() {
		return residence_province;
	}

	public String getResidenceStreet() {
		return residence_street;
	}

	public String getResidenceZipCode() {
		return residence_zip_code;
	}

	public String getRoom() {
		return Room;
	}

	public String getSex() {
		return sex;
	}

	public String getShortName() {
		return short_name;
	}

	public String getSite() {
		return site;
	}

	public String getTelephone_number_1() {
		return telephone_number_1;
	}

	public String getTelephone_number_2() {
		return telephone_number_2;
	}

	public String getTelephone_number_3() {
		return telephone_number_3;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getUserType() {
		return userType;
	}

	/**
	 * Without validity_end, falls back to 31 December 2100. The time is always 23:59:59 of the
	 * chosen day. The clear-code end getters call this when their own end date is missing.
	 */
	public long getValidityEnd() {
		GregorianCalendar gc = new GregorianCalendar();
		if (validity_end == null) {
			gc.set(Calendar.YEAR, 2100);
			gc.set(Calendar.MONTH, Calendar.DECEMBER);
			gc.set(Calendar.DAY_OF_MONTH, 31);
		} else {
			gc.setTime(validity_end);
		}
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);
		return gc.getTimeInMillis();
	}

	/**
	 * Without validity_start, falls back to 1 February 1970. The time is always 00:00:00 of the
	 * chosen day. The clear-code start getters call this when their own start date is missing.
	 */
	public long getValidityStart() {
		GregorianCalendar gc = new GregorianCalendar();
		if (validity_start == null) {
			gc.set(Calendar.YEAR, 1970);
			gc.set(Calendar.MONTH, Calendar.FEBRUARY);
			gc.set(Calendar.DAY_OF_MONTH, 1);
		} else {
			gc.setTime(validity_start);
		}
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		return gc.getTimeInMillis();
	}

	public int getWsmAuthId() {
		return WsmAuthId;
	}

	public CardBean getWsmCard1() {
		return WsmCard1;
	}

	public CardBean getWsmCard2() {
		return WsmCard2;
	}

	public CardBean getWsmCard3() {
		return WsmCard3;
	}

	public int getWsmCardCodeId1() {
		return WsmCardCodeId1;
	}

	public int getWsmCardCodeId2() {
		return WsmCardCodeId2;
	}

	public int getWsmCardCodeId3() {
		return WsmCardCodeId3;
	}

	public int getWsmCardId1() {
		return WsmCardId1;
	}

	public int getWsmCardId2() {
		return WsmCardId2;
	}

	public int getWsmCardId3() {
		return WsmCardId3;
	}

	public int getWsmCompanyId() {
		return WsmCompanyId;
	}

	public int getWsmEdition() {
		return WsmEdition;
	}

	public int getWsmExternalCompanyId() {
		return WsmExternalCompanyId;
	}

	public int getWsmFieldProfileId() {
		return WsmFieldProfileId;
	}

	public int getWsmFormatId1() {
		return WsmFormatId1;
	}

	public int getWsmFormatId2() {
		return WsmFormatId2;
	}

	public int getWsmFormatId3() {
		return WsmFormatId3;
	}

	public int getWsmFunctionalId() {
		return WsmFunctionalId;
	}

	public int getWsmImageId() {
		return WsmImageId;
	}

	public int getWsmLayerId() {
		return WsmLayerId;
	}

	public int getWsmOrganizationalId() {
		return WsmOrganizationalId;
	}

	public int getWsmPerifUserType() {
		return WsmPerifUserType;
	}

	public int getWsmSiteId() {
		return WsmSiteId;
	}

	public int getWsmTempCardId1() {
		return WsmTempCardId1;
	}

	public int getWsmTempCardId2() {
		return WsmTempCardId2;
	}

	public int getWsmTempCardId3() {
		return WsmTempCardId3;
	}

	public int getWsmUserId() {
		return WsmUserId;
	}

	/**
	 * Narrows the stored int to short, so a value outside the short range wraps; for example,
	 * 40000 comes back as -25536.
	 */
	public short getWsmUserTypeConst() {
		return (short) WsmUserTypeConst;
	}

	public int getWsmUserTypeId() {
		return WsmUserTypeId;
	}

	public int getWsmVisibilityId() {
		return WsmVisibilityId;
	}
	
	/**
	 * Returns the same flag as isDeleteUserCardsFlag.
	 */
	public boolean getdDeleteUserCardsFlag() {
		return deleteUserCardsFlag;
	}

	public boolean isAlternativeAuthorizationFlag() {
		return alternativeAuthorizationFlag;
	}

	public boolean isAlternativesEnabled() {
		return alternativeAuthorizationEnabled;
	}

	public boolean isAuthorizationFlag() {
		return authorizationFlag;
	}

	public boolean isCardsFlag() {
		return cardsFlag;
	}

	public boolean isEnabled() {
		return getEnabled();
	}

	/**
	 * Reports exportFlag, which starts true and changes only through setExportFlag.
	 */
	public boolean isExportTransaction() {
		return exportFlag;
	}

	public boolean isSpecialTransitTime() {
		return specialTransitTime;
	}

	public boolean isPhotoFlag() {
		return photoFlag;
	}

	public boolean isVisitabilityFlag() {
		return visitabilityFlag;
	}

	public boolean isVisitable() {
		return visitable;
	}

	public int getVisitabilityPolicy() {
		return visitabilityPolicy;
	}

	/**
	 * Runs the functional mapping first. Both methods return at once on an already invalid record,
	 * so a functional failure means the organizational values are never mapped.
	 */
	public void manageFunctionalsAndOrganizationals(boolean debug) {
		manageFunctionals(debug);
		manageOrganizationals(debug);
	}

	/**
	 * For each functional slot i, this picks a value for the Functional_i.map setting in one of
	 * three ways. It uses a metadata field of that name, else a + joined expression, else
	 * Functional_i.default. It then checks or reformats the value by Functional_i.type and stores
	 * it with setFunctional. The invalid check happens once, before the loop, so the later slots
	 * are still processed after one slot marks the record invalid. Both the map and type
	 * properties are used with no null check, so both must be set for every slot.
	 */
	@SuppressWarnings("unchecked")
	public void manageFunctionals(boolean debug) {
		int i;
		String tmp = null;
		String fnctType = null;
		// Gestisce le mappature dei Functional.
		if (!invalid()) {
			if (debug)
				_logger.debug( "- Managing Functionals for: " + getIdentificatoreSIS());
			for (i = 0; i < functionalValues.length; i++) {
				String appo = _cfg.getProperty("Functional_" + i + ".map");
				fnctType =_cfg.getProperty("Functional_" + i + ".type");
				Field field = null;
				int j;
				boolean dataMapped = false;
				boolean datedVer = false;
				// The first field whose name matches, ignoring case, wins. When nothing matches,
				// field is left on the last element, but dataMapped stays false and the value is
				// not used.
				for (j = 0; j < metadata.size(); j++) {
					field = metadata.get(j);
					if (field.getName().equalsIgnoreCase(appo)) {
						dataMapped = true;
						break;
					}
				}

				if (dataMapped) {
					// A Date value is formatted right away: yyyyMMdd for type t, yyyyMMddHHmmss
					// for every other type. datedVer then tells the d and t branches below to skip
					// parsing. Any value that is not a Date is cast to String.
					if (java.util.Date.class.isAssignableFrom(field.getValue().getClass())) {
						// Se è una data
						java.util.Date theDate = (java.util.Date) field.getValue();
						if (fnctType.equals("t")) {
							tmp = new SimpleDateFormat("yyyyMMdd").format(theDate);
						} else {
							tmp = new SimpleDateFormat("yyyyMMddHHmmss").format(theDate);
						}
						datedVer = true;
					} else {
						// Se è una stringa
						tmp = (String) field.getValue();
					}
					
					if (debug)
						_logger.debug( " 'Functional_" + i + "' map to " + appo + "; getClassName: " + field.getClassName() + "; Value: " + tmp);
					}
				else if (appo.indexOf("+") != -1) {
					// A + joined mapping builds the value from pieces. Each + becomes - and the
					// text is split on -, so a hyphen inside a piece splits it too. A piece in
					// single quotes is copied without its first and last characters. Any other
					// piece is looked up as a metadata field and its value appended; an unknown
					// name adds nothing, and a null value appears as the text null. Example:
					// CODE+'_'+DEPT, with CODE 12 and DEPT HR, gives 12_HR.
					String mapTo_1 = appo.replace('+', '-');
					String[] fieldNames = mapTo_1.split("-");
					String newValue = "";
					for (int l = 0; l < fieldNames.length; l++) {
						if (debug)
							_logger.debug( " Resolving  " + fieldNames[l]);
						if (!fieldNames[l].startsWith("'")) {
							for (j = 0; j < metadata.size(); j++) {
								Field field1 = metadata.get(j);
								if (field1.getName().equalsIgnoreCase(fieldNames[l])) {
									newValue += field1.getValue();
									break;
								}
							}
						} else {
							String newString = fieldNames[l].substring(1, fieldNames[l].length() - 1);
							newValue += newString;
						}
					}
					tmp = newValue;
					if (debug)
						_logger.debug( " 'Functional_" + i + "'  map to Complex; Value: " + tmp);
				} else {
					// Falls back to Functional_i.default, which is null when the property is
					// absent.
					tmp = _cfg.getProperty("Functional_" + i + ".default");
					if (debug)
						_logger.debug( " 'Functional_" + i + "'  map to DEFAULT; Value: " + tmp);
				}
				// Type e compares the trimmed value with the valid values of the FunctionalField
				// at the same index. A match stores the trimmed value; a miss marks the record
				// invalid. Any exception here, such as no field list, no element at i, a wrong
				// element type or a null value, is reported as the slot not existing for this
				// company.
				if (fnctType.equals("e")) { // controlla se esiste
					try {
						FunctionalField functional = null;
						functional = (FunctionalField)getFunctionalFields().get(i);
						if (ArrayUtils.search(functional.getValidValues(), tmp.trim()) == -1) {
							if (debug)
								_logger.debug( " Verification Status: Not OK.");
							functional.setVerified(false);
						}
						else {
							if (debug)
								_logger.debug( " Verification Status: Is OK.");
							functional.setVerified(true);
						}

						if (functional.isVerified()) {
							setFunctional(i, tmp.trim(), fnctType);
						} else {
							setInvalid(true, "Functional_" + i + " is Not a Valid Value");
						}
					} catch (Exception ex) {
						setInvalid(true, "Functional_" + i + " does not exist for this company");
					}
				} else if (fnctType.equals("d")) { // DATE TYPE Managing
					// Type d stores yyyyMMddHHmmss. A Date field was already formatted above. Text
					// is parsed with the dateFormat property and rewritten, so text at midnight
					// ends in 000000. A parse failure marks the record invalid, and the reason
					// names both patterns.
					if (datedVer) {
						setFunctional(i, tmp, fnctType);
					} else {
						SimpleDateFormat df = new SimpleDateFormat(_cfg.getProperty("dateFormat"));
						SimpleDateFormat dfReturn = new SimpleDateFormat("yyyyMMddHHmmss");
						try {
							setFunctional(i, dfReturn.format(new Date(df.parse(tmp.trim()).getTime())), fnctType);
						} catch (Exception ex) {
							setInvalid(true,"Functional_" + i + " is Not a Valid Value [type="+fnctType+"] (outputFormat=)"+dfReturn.toPattern()+"(inputFormat=)"+df.toPattern());
						}
					}
				} else if (fnctType.equals("t")) { // DATE TYPE Managing
					// Type t works like d but stores only yyyyMMdd, dropping any time of day.
					if (datedVer) {
						setFunctional(i, tmp, fnctType);
					} else {
						SimpleDateFormat df = new SimpleDateFormat(_cfg.getProperty("dateFormat"));
						SimpleDateFormat dfReturn = new SimpleDateFormat("yyyyMMdd");

						try {
							setFunctional(i, dfReturn.format(new Date(df.parse(tmp.trim()).getTime())), fnctType);
						} catch (Exception ex) {
							setInvalid(true,"Functional_" + i + " is Not a Valid Value [type="+fnctType+"] (outputFormat=)"+dfReturn.toPattern()+"(inputFormat=)"+df.toPattern());
						}

					}
				} else {
					// Any other type, including the default s, stores the mapped value untrimmed,
					// even when it is null.
					setFunctional(i, tmp, fnctType);
				}
			}
		}
	}

	/**
	 * Uses the same lookup, joining, checking and date formatting as manageFunctionals. It works
	 * on the organizational slots with the Organizational_i properties, the organizational field
	 * list and setOrganizational. A failed e lookup is reported without mentioning the company.
	 */
	@SuppressWarnings("unchecked")
	public void manageOrganizationals(boolean debug) {
		int i;
		String tmp = null;
		String fnctType = null;
		// Gestisce le mappature dei Organizational.
		if (!invalid()) {
			if (debug)
				_logger.debug( "- Managing Organizational for: " +getIdentificatoreSIS());
			for (i = 0; i < organizationalValues.length; i++) {
				String appo = _cfg.getProperty("Organizational_" + i + ".map");
				fnctType = _cfg.getProperty("Organizational_" + i + ".type");
				Field field = null;
				int j;
				boolean dataMapped = false;
				boolean datedVer = false;
				// The first field whose name matches, ignoring case, wins. On no match, dataMapped
				// stays false and the leftover field is ignored.
				for (j = 0; j < metadata.size(); j++) {
					field = metadata.get(j);
					if (field.getName().equalsIgnoreCase(appo)) {
						dataMapped = true;
						break;
					}
				}

				if (dataMapped) { // Verifica si è riuscito a mappare
					if (java.util.Date.class.isAssignableFrom(field.getValue().getClass())) {
						// Se è una data
						java.util.Date theDate = (java.util.Date) field.getValue();
						if (fnctType.equals("t")) {
							tmp = new SimpleDateFormat("yyyyMMdd").format(theDate);
						} else {
							tmp = new SimpleDateFormat("yyyyMMddHHmmss").format(theDate);
						}
						datedVer = true;
					} else {
						// Se è una stringa
						tmp = (String) field.getValue();
					}
					if (debug)
						_logger.debug( " 'Organizational_" + i + "' map to " + appo + "; getClassName: " + field.getClassName() + "; Value: " + tmp);
				} else if (appo.indexOf("+") != -1) {
					// Same piece rules as the functional mapping: quoted pieces are copied as
					// literals, other pieces are field values, and a hyphen inside a piece also
					// splits it.
					String mapTo_1 = appo.replace('+', '-');
					String[] fieldNames = mapTo_1.split("-");
					String newValue = "";
					for (int k = 0; k < fieldNames.length; k++) {
						if (debug)
							_logger.debug( " Resolving  " + fieldNames[k]);
						if (!fieldNames[k].startsWith("'")) {
							for (j = 0; j < metadata.size(); j++) {
								Field field1 = metadata.get(j);
								if (field1.getName().equalsIgnoreCase(fieldNames[k])) {
									newValue += field1.getValue();
									break;
								}
							}
						} else {
							String newString =
								fieldNames[k].substring(1, fieldNames[k].length() - 1);
							newValue += newString;
						}
					}
					tmp = newValue;

					if (debug)
						_logger.debug( " 'Organizational_" + i + "' map to Complex; Value: " + tmp);
				} else {
					tmp = _cfg.getProperty("Organizational_" + i + ".default");
					if (debug)
						_logger.debug( " 'Organizational_" + i + "' map to DEFAULT; Value: " + tmp);
				}
				// Checks the trimmed value against the organizational field at the same index. A
				// missing list, element or value is reported as the slot not existing.
				if (fnctType.equals("e")) { // controlla se esiste
					try {
						FunctionalField functional = null;
						functional = (FunctionalField) getOrganizationalFields().get(i);
						if (ArrayUtils.search(functional.getValidValues(), tmp.trim()) == -1) {
							if (debug)
								_logger.debug( " Verification Status: Not OK.");
							functional.setVerified(false);
						} else {
							if (debug)
								_logger.debug( " Verification Status: is OK.");
							functional.setVerified(true);
						}
						if (functional.isVerified()) {
							setOrganizational(i, tmp.trim(), fnctType);
						} else {
							setInvalid(true, "Organizational_" + i + " is Not a Valid Value");
						}
					} catch (Exception ex) {
						setInvalid(true, "Organizational_" + i + " does not exist");
					}
				} else if (fnctType.equals("d")) { // DATE TYPE Managing
					// A Date field already formatted as yyyyMMddHHmmss is stored directly. Text
					// goes through dateFormat parsing.
					if (datedVer) {
						setOrganizational(i, tmp, fnctType);
					}
					else {
						SimpleDateFormat df = new SimpleDateFormat(_cfg.getProperty("dateFormat"));
						SimpleDateFormat dfReturn = new SimpleDateFormat("yyyyMMddHHmmss");

						try {
							setOrganizational(i,dfReturn.format(new Date(df.parse(tmp.trim()).getTime())), fnctType);
						} catch (Exception ex) {
							setInvalid(true,"Organizational_" + i + " is Not a Valid Value [type="+fnctType+"] (outputFormat=)"+dfReturn.toPattern()+"(inputFormat=)"+df.toPattern());
						}
					}
				} 
				else if (fnctType.equals("t")) {
					// Type t keeps only yyyyMMdd, from either a formatted Date field or text
					// parsed with dateFormat.
					if (datedVer) {
						setOrganizational(i, tmp, fnctType);
					}
					else {
						SimpleDateFormat df = new SimpleDateFormat(_cfg.getProperty("dateFormat"));
						SimpleDateFormat	dfReturn = new SimpleDateFormat("yyyyMMdd");

						try {
							setOrganizational(i,dfReturn.format(	new Date(df.parse(tmp.trim()).getTime())), fnctType);
						} catch (Exception ex) {
							setInvalid(true, "Organizational_"	+ i + " is Not a Valid Value [type="+fnctType+"] (outputFormat=)"
								+dfReturn.toPattern()+"(inputFormat=)"+df.toPattern());
						}
					}
				} else {
					setOrganizational(i, tmp, fnctType);
				}
			}
		}
	}

	/**
	 * Returns the constant 1 and uses neither the connection nor the logger.
	 */
	public int resolveOtherIds( Connection con, Logger log ) {
		return (1);
	}

	public void set_userBean(SystemUserBean userBean) {
		_userBean = userBean;
	}

	public void setAltAuthIds(int[] altAuthIds) {
		AltAuthIds = altAuthIds;
	}
	
	public void setAlternative(String alternative) {
		AlternativeAuthorization = alternative;
	}

	public void setAlternativeAuthorizationFlag(boolean alternativeAuthorizationFlag) {
		this.alternativeAuthorizationFlag = alternativeAuthorizationFlag;
	}

	public void setAlternativeAuthorizationPolicy(int alternativeAuthorizationPolicy) {
		this.alternativeAuthorizationPolicy = alternativeAuthorizationPolicy;
	}

	/**
	 * Rebuilds the id array to the length of the current name array, with every slot at -1, which
	 * drops any ids resolved earlier. A null name array gives an empty id array. Call this after
	 * setAlternativeAuthorizations so that the indices line up again.
	 */
	public void resetAlternativeAuthorizationId() {
		AltAuthIds = new int[alternativeauthorizations == null ? 0 : alternativeauthorizations.length];
		Arrays.fill(AltAuthIds, -1);
	}

	/**
	 * The index must lie inside AltAuthIds, which has thirty slots after construction and the name
	 * array's length after a reset. Otherwise the array access throws.
	 */
	public void setAlternativeAuthorizationId(int id, int index) {
		AltAuthIds[index] = id;
	}

	public void setAlternativeAuthorizations(String value, int index) {
		alternativeauthorizations[index] = value;
	}
	
	/**
	 * Keeps the caller's array as is and does not resize AltAuthIds.
	 * resetAlternativeAuthorizationId does that.
	 */
	public void setAlternativeAuthorizations(String[] alternativeauthorizations) {
		this.alternativeauthorizations = alternativeauthorizations;
	}
	
	public void setAlternativesAuthorizationEnabled(String alternativesAuthorizationEnabled) {
		AlternativeAuthorizationEnabled = alternativesAuthorizationEnabled;
	}

	public void setAlternativesEnabled(boolean flag) {
		alternativeAuthorizationEnabled = flag;
	}

	/**
	 * getAlternativesEnd reads this value and moves it to 23:59:59 of its day.
	 */
	public void setAlternativesEnd(java.sql.Date end) {
		alternative_authorization_end = end;
	}

	public void setAlternativesStart(java.sql.Date start) {
		alternative_authorization_start = start;
	}

	public void setAuthorization(String authorization) {
		Authorization = authorization;
	}

	public void setAuthorizationFlag(boolean flag) {
		authorizationFlag = flag;
	}

	public void setAuthorizationPolicy(int authorizationPolicy) {
		this.authorizationPolicy = authorizationPolicy;
	}

	public void setCardFormatsPolicy(int cardFormatsPolicy) {
		this.cardFormatsPolicy = cardFormatsPolicy;
	}

	public void setEditionPolicy(int editionPolicy) {
		this.editionPolicy = editionPolicy;
	}

	public void setVisitabilityPolicy(int visitabilityPolicy) {
		this.visitabilityPolicy = visitabilityPolicy;
	}

	/**
	 * Resizes AuthIds to the current authorizations length, with every slot at -1, so that earlier
	 * ids are dropped. A null name array gives an empty id array.
	 */
	public void resetAuthorizationId() {
		AuthIds = new int[authorizations == null ? 0 : authorizations.length];
		Arrays.fill(AuthIds, -1);
	}

	/**
	 * The index must lie inside AuthIds, or the array access throws.
	 */
	public void setAuthorizationId(int id, int index) {
		AuthIds[index] = id;
	}

	public void setAuthorizations(String value, int index) {
		authorizations[index] = value;
	}

	/**
	 * Replaces the name array without resizing AuthIds. Call resetAuthorizationId afterwards when
	 * the length changes.
	 */
	public void setAuthorizations(String[] authorizations) {
		this.authorizations = authorizations;
	}

	public void setBirthCountry(String birthCountry) {
		birth_country = birthCountry;
	}

	public void setBirthDate(Date birthDate) {
		birth_date = birthDate;
	}

	/**
	 * A null date marks the record invalid and keeps the earlier end_of_use. If none was ever set,
	 * getEndOfUse still uses its own fallback.
	 */
	public void setEndOfUse(Date end_of_use) {
		if (end_of_use == null) {
			setInvalid(true, "Campo end_of_use non corretto.");
		} else {
			this.end_of_use = end_of_use;
		}
	}

	public void setBirthPlace(String birth_place) {
		this.birth_place = birth_place;
	}

	public void setBirthProvince(String birth_province) {
		this.birth_province = birth_province;
	}

	public void setBuilding(String building) {
		Building = building;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public void setCardFormat1(String cardFormat1) {
		CardFormat1 = cardFormat1;
	}

	public void setCardFormat2(String cardFormat2) {
		CardFormat2 = cardFormat2;
	}

	public void setCardFormat3(String cardFormat3) {
		CardFormat3 = cardFormat3;
	}

	public void setUserCode1(String code) {
		UserCode1 = code;
	}

	public void setUserCode2(String code) {
		UserCode2 = code;
	}

	public void setUserCode3(String code) {
		UserCode3 = code;
	}

	public void setCardsFlag(boolean flag) {
		cardsFlag = flag;
	}

	public boolean hasTemporaryCards() {
		return hasTemporaryCards;
	}

	/**
	 * Turns null into an empty string, so getClear_code1 never returns null.
	 */
	public void setClear_code1(String clear_code1) {
		if (clear_code1 == null) {
			this.clear_code1 = "";
		} else {
			this.clear_code1 = clear_code1;
		}
	}

	public void setClear_code1_ValidityEnd(Date clear_code1_ValidityEnd) {
		Clear_code1_ValidityEnd = clear_code1_ValidityEnd;
	}

	public void setClear_code1_ValidityStart(Date clear_code1_ValidityStart) {
		Clear_code1_ValidityStart = clear_code1_ValidityStart;
	}

	public void setClear_code1_Cardcode1(String clear_code1_Cardcode1) {
		Clear_code1_Cardcode1 = clear_code1_Cardcode1;
	}

	public void setClear_code1_Cardcode2(String clear_code1_Cardcode2) {
		Clear_code1_Cardcode2 = clear_code1_Cardcode2;
	}

	public void setClear_code1_Cardcode3(String clear_code1_Cardcode3) {
		Clear_code1_Cardcode3 = clear_code1_Cardcode3;
	}

	public void setClear_code1_Edition1(String clear_code1_Edition1) {
		Clear_code1_Edition1 = clear_code1_Edition1;
	}

	public void setClear_code1_Edition2(String clear_code1_Edition2) {
		Clear_code1_Edition2 = clear_code1_Edition2;
	}

	public void setClear_code1_Edition3(String clear_code1_Edition3) {
		Clear_code1_Edition3 = clear_code1_Edition3;
	}

	public void setClear_code1_ExternalCode1(String clear_code1_ExternalCode1) {
		Clear_code1_ExternalCode1 = clear_code1_ExternalCode1;
	}

	public void setClear_code1_ExternalCode2(String clear_code1_ExternalCode2) {
		Clear_code1_ExternalCode2 = clear_code1_ExternalCode2;
	}

	public void setClear_code1_ExternalCode3(String clear_code1_ExternalCode3) {
		Clear_code1_ExternalCode3 = clear_code1_ExternalCode3;
	}

	/**
	 * Turns null into an empty string, as for code 1.
	 */
	public void setClear_code2(String clear_code2) {
		if (clear_code2 == null) {
			this.clear_code2 = "";
		} else {
			this.clear_code2 = clear_code2;
		}
	}

	public void setClear_code2_ValidityEnd(Date clear_code2_ValidityEnd) {
		Clear_code2_ValidityEnd = clear_code2_ValidityEnd;
	}

	public void setClear_code2_ValidityStart(Date clear_code2_ValidityStart) {
		Clear_code2_ValidityStart = clear_code2_ValidityStart;
	}

	public void setClear_code2_Cardcode1(String clear_code2_Cardcode1) {
		Clear_code2_Cardcode1 = clear_code2_Cardcode1;
	}

	public void setClear_code2_Cardcode2(String clear_code2_Cardcode2) {
		Clear_code2_Cardcode2 = clear_code2_Cardcode2;
	}

	public void setClear_code2_Cardcode3(String clear_code2_Cardcode3) {
		Clear_code2_Cardcode3 = clear_code2_Cardcode3;
	}

	public void setClear_code2_Edition1(String clear_code2_Edition1) {
		Clear_code2_Edition1 = clear_code2_Edition1;
	}

	public void setClear_code2_Edition2(String clear_code2_Edition2) {
		Clear_code2_Edition2 = clear_code2_Edition2;
	}

	public void setClear_code2_Edition3(String clear_code2_Edition3) {
		Clear_code2_Edition3 = clear_code2_Edition3;
	}

	public void setClear_code2_ExternalCode1(String clear_code2_ExternalCode1) {
		Clear_code2_ExternalCode1 = clear_code2_ExternalCode1;
	}

	public void setClear_code2_ExternalCode2(String clear_code2_ExternalCode2) {
		Clear_code2_ExternalCode2 = clear_code2_ExternalCode2;
	}

	public void setClear_code2_ExternalCode3(String clear_code2_ExternalCode3) {
		Clear_code2_ExternalCode3 = clear_code2_ExternalCode3;
	}

	/**
	 * Turns null into an empty string, as for code 1.
	 */
	public void setClear_code3(String clear_code3) {
		if (clear_code3 == null) {
			this.clear_code3 = "";
		} else {
			this.clear_code3 = clear_code3;
		}
	}

	public void setClear_code3_ValidityEnd(Date clear_code3_ValidityEnd) {
		Clear_code3_ValidityEnd = clear_code3_ValidityEnd;
	}

	public void setClear_code3_ValidityStart(Date clear_code3_ValidityStart) {
		Clear_code3_ValidityStart = clear_code3_ValidityStart;
	}

	public void setClear_code3_Cardcode1(String clear_code3_Cardcode1) {
		Clear_code3_Cardcode1 = clear_code3_Cardcode1;
	}

	public void setClear_code3_Cardcode2(String clear_code3_Cardcode2) {
		Clear_code3_Cardcode2 = clear_code3_Cardcode2;
	}

	public void setClear_code3_Cardcode3(String clear_code3_Cardcode3) {
		Clear_code3_Cardcode3 = clear_code3_Cardcode3;
	}

	public void setClear_code3_Edition1(String clear_code3_Edition1) {
		Clear_code3_Edition1 = clear_code3_Edition1;
	}

	public void setClear_code3_Edition2(String clear_code3_Edition2) {
		Clear_code3_Edition2 = clear_code3_Edition2;
	}

	public void setClear_code3_Edition3(String clear_code3_Edition3) {
		Clear_code3_Edition3 = clear_code3_Edition3;
	}

	public void setClear_code3_ExternalCode1(String clear_code3_ExternalCode1) {
		Clear_code3_ExternalCode1 = clear_code3_ExternalCode1;
	}

	public void setClear_code3_ExternalCode2(String clear_code3_ExternalCode2) {
		Clear_code3_ExternalCode2 = clear_code3_ExternalCode2;
	}

	public void setClear_code3_ExternalCode3(String clear_code3_ExternalCode3) {
		Clear_code3_ExternalCode3 = clear_code3_ExternalCode3;
	}

	/**
	 * Storing null here makes the next getCompany call load default.company again.
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	public void setCompanyDescription(String companyDescription) {
		this.companyDescription = companyDescription;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEnabled(boolean enable) {
		this.Enabled = enable;

	}

	public void setExport(String export) {
		Export = export;
	}

	public void setExportFlag(boolean exportFlag) {
		this.exportFlag = exportFlag;
	}

	public void setSpecialTransitTime(boolean specialTransitTime) {
		this.specialTransitTime = specialTransitTime;
	}

	public void setExternal_company(String external_company) {
		this.external_company = external_company;
	}

	public void setExternal_companyDescription(String external_companyDescription) {
		this.external_companyDescription = external_companyDescription;
	}

	public void setFieldProfileName(String fieldProfileName) {
		this.fieldProfileName = fieldProfileName;
	}

	/**
	 * Stores the name trimmed. Null or an empty string marks the record invalid and leaves the old
	 * name. A value of only spaces passes the check and is stored as an empty string after
	 * trimming.
	 */
	public void setFirstname(String firstname) {
		if (firstname != null && !firstname.equals("")) {
			this.name = firstname.trim();
		} else {
			setInvalid(true, "Nome Utente vuoto o non corretto.");
		}
	}

	public void setFlagEnabled(String flagEnabled) {
		FlagEnabled = flagEnabled;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public void setsqlUpdateParam1(String param) {
		sqlUpdateParam_1 = param;
	}
	
	public void setsqlUpdateParam2(String param) {
		sqlUpdateParam_2 = param;
	}

	/**
	 * Stores both value and type for slots 0 to 9 and returns true. For 10 and above it stores
	 * nothing and returns false, while a negative number throws.
	 */
	public boolean setFunctional(int number, String value, String type) {
		if (number < 10) {
			functionalValues[number] = value;
			functionalTypes[number] = type;
			return true;
		}
		return false;
	}

	public void setFunctionalFields(Vector functionalFields) {
		this.functionalFields = functionalFields;
	}

	/**
	 * Unlike the name setters, this stores the value untrimmed. Null or an empty string marks the
	 * record invalid and keeps the earlier identifier.
	 */
	public void setIdentificatoreSIS(String identificatore) {
		if (identificatore != null && !identificatore.equals("")) {
			identificatoreSIS = identificatore;
		} else {
			setInvalid(true, "Identificatore vuoto o non corretto.");
		}
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Same rules as setFirstname: stored trimmed, and null or empty marks the record invalid.
	 */
	public void setLastname(String lastname) {
		if (lastname != null && !lastname.equals("")) {
			surname = lastname.trim();
		} else {
			setInvalid(true, "Cognome Utente vuoto o non corretto.");
		}
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public void setManageAlternativeAuthorization(String manageAlternative) {
		ManageAlternativeAuthorization = manageAlternative;
	}

	public void setManageAuthorization(String manageAuthorization) {
		ManageAuthorization = manageAuthorization;
	}

	public void setManageCards(String manageCards) {
		ManageCards = manageCards;
	}

	public void setManageCardFormats(String manageCardFormats) {
		ManageCardFormats = manageCardFormats;
	}

	public void setManageEdition(String manageEdition) {
		ManageEdition = manageEdition;
	}

	public void setManagePhoto(String managePhoto) {
		ManagePhoto = managePhoto;
	}

	public void setManageVisitability(String manageVisitability) {
		ManageVisitability = manageVisitability;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	/**
	 * Returns false and stores nothing for 10 and above. Callers must also stay within the eight
	 * organizational slots, or the array access throws.
	 */
	public boolean setOrganizational(int number, String value, String type) {
		if (number < 10) {
			organizationalValues[number] = value;
			organizationalTypes[number] = type;
			return true;
		}
		return false;
	}

	public void setOrganizationalFields(Vector organizationalFields) {
		this.organizationalFields = organizationalFields;
	}

	public void setPhotofile(String photofile) {
		this.photofile = photofile;
	}

	public void setPhotoFlag(boolean photoFlag) {
		this.photoFlag = photoFlag;
	}

	public void setPhotopayload(byte[] photopayload) {
		this.photopayload = photopayload;
	}

	public void setResidenceCountry(String residence_country) {
		this.residence_country = residence_country;
	}

	public void setResidencePlace(String residence_place) {
		this.residence_place = residence_place;
	}

	public void setResidenceProvince(String residence_province) {
		this.residence_province = residence_province;
	}

	public void setResidenceStreet(String residence_street) {
		this.residence_street = residence_street;
	}

	public void setResidenceZipCode(String residence_zip_code) {
		this.residence_zip_code = residence_zip_code;
	}

	public void setRoom(String room) {
		Room = room;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setShortName(String short_name) {
		this.short_name = short_name;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setTelephone_number_1(String telephone_number_1) {
		this.telephone_number_1 = telephone_number_1;
	}

	public void setTelephone_number_2(String telephone_number_2) {
		this.telephone_number_2 = telephone_number_2;
	}

	public void setTelephone_number_3(String telephone_number_3) {
		this.telephone_number_3 = telephone_number_3;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * A null date marks the record invalid and keeps the earlier value. getValidityEnd therefore
	 * uses its fallback only while no end date has ever been stored.
	 */
	public void setValidityEnd(Date validity_end) {
		if (validity_end == null) {
			setInvalid(true, "Campo validity_end non corretto.");
		} else {
			this.validity_end = validity_end;
		}
	}

	/**
	 * A null date marks the record invalid and keeps the earlier value. getValidityStart uses its
	 * fallback only while no start date has ever been stored.
	 */
	public void setValidityStart(Date validity_start) {
		if (validity_start == null) {
			setInvalid(true, "Campo validity_start non corretto.");
		} else {
			this.validity_start = validity_start;
		}
	}

	public void setVisitabilityFlag(boolean b) {
		visitabilityFlag = b;
	}

	public void setVisitable(boolean visitable) {
		this.visitable = visitable;
	}

	public void setWsmAuthId(int authId) {
		WsmAuthId = authId;
	}

	/**
	 * A non-null bean also sets WsmCardId1 from it. Passing null clears the bean but leaves the
	 * earlier card id in place. Cards 2 and 3 work the same way.
	 */
	public void setWsmCard1(CardBean card) {
		WsmCard1 = card;
		if (WsmCard1 != null)
			WsmCardId1 = card.getId();
	}

	public void setWsmCard2(CardBean card) {
		WsmCard2 = card;
		if (WsmCard2 != null)
			WsmCardId2 = card.getId();
	}

	public void setWsmCard3(CardBean card) {
		WsmCard3 = card;
		if (WsmCard3 != null)
			WsmCardId3 = card.getId();
	}

	public void setWsmCardCodeId1(int i) {
		WsmCardCodeId1 = i;
	}

	public void setWsmCardCodeId2(int i) {
		WsmCardCodeId2 = i;
	}

	public void setWsmCardCodeId3(int i) {
		WsmCardCodeId3 = i;
	}

	public void setWsmCardId1(int cardId) {
		WsmCardId1 = cardId;
	}

	public void setWsmCardId2(int cardId) {
		WsmCardId2 = cardId;
	}

	public void setWsmCardId3(int cardId) {
		WsmCardId3 = cardId;
	}

	public void setWsmCompanyId(int companyId) {
		WsmCompanyId = companyId;
	}

	public void setWsmEdition(int edition) {
		WsmEdition = edition;
	}

	public void setWsmExternalCompanyId(int externalCompanyId) {
		WsmExternalCompanyId = externalCompanyId;
	}

	public void setWsmFieldProfileId(int fieldProfileId) {
		WsmFieldProfileId = fieldProfileId;
	}

	public void setWsmFormatId1(int formatId1) {
		WsmFormatId1 = formatId1;
	}

	public void setWsmFormatId2(int formatId2) {
		WsmFormatId2 = formatId2;
	}

	public void setWsmFormatId3(int formatId3) {
		WsmFormatId3 = formatId3;
	}

	public void setWsmFunctionalId(int fnctId) {
		WsmFunctionalId = fnctId;
	}

	public void setWsmImageId(int imageId) {
		WsmImageId = imageId;
	}

	public void setWsmLayerId(int layerId) {
		WsmLayerId = layerId;
	}

	public void setWsmOrganizationalId(int orgId) {
		WsmOrganizationalId = orgId;
	}

	public void setWsmPerifUserType(int wsmPerifUserType) {
		WsmPerifUserType = wsmPerifUserType;
	}

	/**
	 * An id of -1 marks the record invalid, names the site from getSite in the reason, and keeps
	 * the earlier WsmSiteId, which is 0 if it was never set.
	 */
	public void setWsmSiteId(int siteId) {
		if (siteId == -1) {
			setInvalid(true, "Sito '" + getSite() + "' Inesistente");
		} else {
			WsmSiteId = siteId;
		}
	}

	public void setWsmTempCardId1(int cardId) {
		WsmTempCardId1 = cardId;
	}

	public void setWsmTempCardId2(int cardId) {
		WsmTempCardId2 = cardId;
	}

	public void setWsmTempCardId3(int cardId) {
		WsmTempCardId3 = cardId;
	}

	public void setWsmUserId(int userId) {
		WsmUserId = userId;
	}

	public void setWsmUserTypeConst(int wsmUserTypeConst) {
		WsmUserTypeConst = wsmUserTypeConst;
	}

	public void setWsmUserTypeId(int userTypeId) {
		WsmUserTypeId = userTypeId;
	}

	public void setWsmVisibilityId(int id) {
		WsmVisibilityId = id;
	}

	public String getPlate() {
		return plate;
	}

	/**
	 * For vehicle records the plate is required. Null or empty marks the record invalid, and any
	 * other value is stored untrimmed.
	 */
	public void setPlate(String licensePlate) {
		if (licensePlate != null && !licensePlate.equals("")) {
			plate = licensePlate;
		} else {
			setInvalid(true, "Targa vuota o non corretta.");
		}
	}
	
	public String getBrand() {
		return brand;
	}

	/**
	 * Required like the plate: null or empty marks the record invalid and keeps the earlier brand.
	 */
	public void setBrand(String brand) {
		if (brand != null && !brand.equals("")) {
			this.brand = brand;
		} else {
			setInvalid(true, "Marca vuota o non corretta.");
		}
	}

	public String getModel() {
		return model;
	}

	/**
	 * Required like the plate: null or empty marks the record invalid and keeps the earlier model.
	 */
	public void setModel(String model) {
		if (model != null && !model.equals("")) {
			this.model = model;
		} else {
			setInvalid(true, "Modello vuoto o non corretto.");
		}
	}

	public String getCountryRegistration() {
		return countryRegistration;
	}

	public void setCountryRegistration(String countryRegistration) {
		this.countryRegistration = countryRegistration;
	}

	public String getTypology() {
		return typology;
	}

	public void setTypology(String typology) {
		this.typology = typology;
	}

	public byte getNumericFuel() {
		return numericFuel;
	}

	public void setNumericFuel(byte numericFuel) {
		this.numericFuel = numericFuel;
	}

	public Date getInsuranceExpire() {
		return insuranceExpire;
	}

	public void setInsuranceExpire(Date insuranceExpire) {
		this.insuranceExpire = insuranceExpire;
	}

	public Date getLastRevision() {
		return lastRevision;
	}

	public void setLastRevision(Date lastRevision) {
		this.lastRevision = lastRevision;
	}

	public byte getNumericTypology() {
		return numericTypology;
	}

	public void setNumericTypology(byte numericTypology) {
		this.numericTypology = numericTypology;
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public boolean isApbControl() {
		return apbControl;
	}

	public void setApbControl(boolean apbControl) {
		this.apbControl = apbControl;
	}

	public boolean isApbLunchControl() {
		return apbLunchControl;
	}

	public void setApbLunchControl(boolean apbLunchControl) {
		this.apbLunchControl = apbLunchControl;
	}

	public boolean isTimeControl() {
		return timeControl;
	}

	public void setTimeControl(boolean timeControl) {
		this.timeControl = timeControl;
	}

	public boolean isUserControl() {
		return userControl;
	}

	public void setUserControl(boolean userControl) {
		this.userControl = userControl;
	}
	
	public boolean isSelectorOperator(){
		return selectorOperator;
	}
	
	public void setSelectorOperator(boolean selectorOperator){
		this.selectorOperator = selectorOperator;
	}
	
	public boolean isSelectorControl(){
		return selectorControl;
	}
	
	public void setSelectorControl(boolean selectorControl){
		this.selectorControl = selectorControl;
	}

	public boolean isOneInOneOut() {
		return oneInOneOut;
	}

	public void setOneInOneOut(boolean oneInOneOut) {
		this.oneInOneOut = oneInOneOut;
	}

	public boolean isSkipMultiTransaction() {
		return skipMultiTransaction;
	}

	public void setSkipMultiTransaction(boolean skipMultiTransaction) {
		this.skipMultiTransaction = skipMultiTransaction;
	}
	
	
	/**
	 * Starts at 0, which is VISITABILITY_IGNORE. It is set only through setVisitabilityPolicy.
	 */
	private int visitabilityPolicy;

	/**
	 * These texts start as LEAVE_EXISTING and the policy ints below start at 1. Their setters are
	 * separate, so a caller changing one should change the other to keep them matching.
	 */
	private String ManageCardFormats = "LEAVE_EXISTING";
	private String ManageEdition = "LEAVE_EXISTING";

	private int cardFormatsPolicy = 1;
	private int editionPolicy = 1;

	public void setDeleteUserCardsFlag(boolean deleteUserCardsFlag) {
		this.deleteUserCardsFlag = deleteUserCardsFlag;
	}
	
	public boolean isDeleteUserCardsFlag() {
		return deleteUserCardsFlag;
	}

	/**
	 * setBackLayout and setLayoutBack write the same field, and so do setFrontLayout and
	 * setLayoutFront. Either getter pair reads the same value.
	 */
	public void setBackLayout(String backLayout) {
		this.backLayout = backLayout;
	}

	public void setFrontLayout(String frontLayout) {
		this.frontLayout = frontLayout;
	}

	public void setLayoutBack(String backLayout) {
		this.backLayout = backLayout;
	}

	public void setLayoutFront(String frontLayout) {
		this.frontLayout = frontLayout;
	}

	public void setAssemblyPoint(String assemblyPoint) {
		this.assemblyPoint = assemblyPoint;
	}

	public void setPool1(String pool1) {
		this.pool1 = pool1;
	}

	public void setPool2(String pool2) {
		this.pool2 = pool2;
	}

	public void setPool3(String pool3) {
		this.pool3 = pool3;
	}

	public void setPool4(String pool4) {
		this.pool4 = pool4;
	}

	public void setPool5(String pool5) {
		this.pool5 = pool5;
	}

	/**
	 * APB, time, APB lunch and user control start true. oneInOneOut, skipMultiTransaction and the
	 * two selector flags start false.
	 */
	private boolean apbControl = true;
	private boolean timeControl = true;
	private boolean apbLunchControl = true;
	private boolean userControl = true;
	private boolean oneInOneOut;
	private boolean skipMultiTransaction;
	private boolean selectorOperator;
	private boolean selectorControl;

	public String getReplaceCards() {
		return replaceCards;
	}

	public void setReplaceCards(String replaceCards) {
		this.replaceCards = replaceCards;
	}

	public boolean isReplaceCardsFlag() {
		return replaceCardsFlag;
	}

	public void setReplaceCardsFlag(boolean replaceCardsFlag) {
		this.replaceCardsFlag = replaceCardsFlag;
	}

	public void setOptionalKey(String optionalKey) {
		this.optionalKey = optionalKey;
	}
	
	public String getOptionalKey() {
		return optionalKey;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setDepartment(String department) {
		this.department = department;
	}
	
	public String getDepartment() {
		return department;
	}
	
	public String getMatchUsersByIdentifierOnly() {
		return matchUsersByIdentifierOnly;
	}

	public void setMatchUsersByIdentifierOnly(String matchUsersByIdentifierOnly) {
		this.matchUsersByIdentifierOnly = matchUsersByIdentifierOnly;
	}

	public boolean isMatchUsersByIdentifierOnlyFlag() {
		return matchUsersByIdentifierOnlyFlag;
	}

	public void setMatchUsersByIdentifierOnlyFlag(boolean matchUsersByIdentifierOnlyFlag) {
		this.matchUsersByIdentifierOnlyFlag = matchUsersByIdentifierOnlyFlag;
	}

	/* Returns -1 as company and external company ids when users are matched by identifier only */
	public int getUserIdentityCompanyId() {
		return (isMatchUsersByIdentifierOnlyFlag() ? -1 : getWsmCompanyId());
	}

	/**
	 * Follows the same rule as the company id: -1 when users are matched by identifier alone, else
	 * the resolved external company id.
	 */
	public int getUserIdentityExternalCompanyId() {
		return (isMatchUsersByIdentifierOnlyFlag() ? -1 : getWsmExternalCompanyId());
	}
	
	/**
	 * Prints plate, brand and model when the trimmed user type equals VEHICLE ignoring case, and
	 * first and last name otherwise. A missing validity date prints as a tab. pin_code is printed
	 * raw, so an unset pin shows null rather than the 0000 that getPinCode gives. The text ends
	 * with the valid or invalid marker and the reason.
	 */
	@Override
	public String toString() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("company=" + company + ",");
		buffer.append("identifier=" + identifier + ",");
		if (getUserType().trim().equalsIgnoreCase("VEHICLE")) {
			buffer.append("plate=" + plate + ",");
			buffer.append("brand=" + brand + ",");
			buffer.append("model=" + model + ",");
		} else {
			buffer.append("name=" + name + ",");
			buffer.append("surname=" + surname + ",");
		}
		buffer.append("clear_code1=" + clear_code1 + ",");
		buffer.append("clear_code2=" + clear_code2 + ",");
		buffer.append("clear_code3=" + clear_code3 + ",");
		buffer.append("operazione=" + operazione + ",");
		buffer.append("validity=");
		buffer.append( validity_start == null ? "\t" : "" + validity_start );
		buffer.append(", ");
		buffer.append( validity_end == null ? "\t" : "" + validity_end );
		buffer.append(" ,pin_code=" + pin_code + ",");
		buffer.append(" ,user_notes=" + user_notes + ",");
		buffer.append(" ,user_subject=" + user_subject + ",");
		buffer.append(" ,safety=" + safety + ",");
		buffer.append(" ,sensitive=" + sensitive + ",");
		buffer.append(" ,emergencyManager=" + emergencyManager + ",");
		buffer.append(" ,firstAidOfficer=" + firstAidOfficer + ",");
		buffer.append(_invalid ?  "[Invalid Record]\t" : "[Valid Record]\t");
		buffer.append("[" + _reason + "]");
		return buffer.toString();

	}

	/**
	 * Uses the shared static calendar. Hour, minute and second are zeroed but milliseconds are
	 * kept, so a time of 14:30:15.250 becomes 00:00:00.250 of the same day.
	 */
	private static long startOfDay(Date start) {
		calendar.setTime(start);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Uses the shared static calendar and keeps milliseconds, so 14:30:15.250 becomes 23:59:59.250
	 * of the same day.
	 */
	private static long endOfDay(Date end) {
		calendar.setTime(end);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		return calendar.getTimeInMillis();
	}

	/**
	 * Goes through the shared calendar only to return the date's own millisecond value unchanged.
	 */
	private static long sameTime(Date date) {
		calendar.setTime(date);
		return calendar.getTimeInMillis();
	}

	/**
	 * Returns the last update moved to 00:00:00 of its day. setLastUpdate must have stored a
	 * non-null date first, because setTime rejects null.
	 */
	public long getLastUpdate() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(lastUpdate);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		return gc.getTimeInMillis();
	}

	/**
	 * A null date marks the record invalid and keeps the earlier value.
	 */
	public void setLastUpdate(Date lastUpdate) {
		if (lastUpdate == null) {
				setInvalid(true, "Campo LastUpdate non corretto.");
		} else {
			this.lastUpdate = lastUpdate;
		}
	}

	/**
	 * Does nothing unless a user bean has been set. Otherwise it reads each of the user's cards
	 * through the connection and sets hasTemporaryCards true at the first card whose temporary
	 * card id is above 0, then stops. This method never sets the flag back to false. A
	 * RemoteException on any read marks the record invalid and leaves the flag unchanged.
	 */
	public void setHasTemporaryCards( WsmConnection wsmConn ) {
		if ( get_userBean() != null) {
			int[] cards = get_userBean().getUserCards();
			try {
				for (int i = 0; i < cards.length; i++) {
					CardBean bean = (CardBean) wsmConn.readBean(cards[i], (short) 47);
					if (bean.getTemporaryCardId() > 0) {
						hasTemporaryCards = true;
						return;
					}
				}
			} catch (RemoteException re) {
				setInvalid(true, "Error while checking user's cards on DB " + re.getMessage());
			}
		}
	}
	public String getManagedCardFormat() {
		return managedCardFormat;
	}
	public void setManagedCardFormat(String managedCardFormat) {
		this.managedCardFormat = managedCardFormat;
	}
	/**
	 * A plain flag that callers set. Nothing in this class reads it except this getter.
	 */
	public boolean isBeanCardsAlreadyManaged() {
		return beanCardsAlreadyManaged;
	}
	public void setBeanCardsAlreadyManaged(boolean beanCardsAlreadyManaged) {
		this.beanCardsAlreadyManaged = beanCardsAlreadyManaged;
	}
	public final String getOWNERSHIP_SUFFIX() {
		return OWNERSHIP_SUFFIX;
	}
	public final void setOWNERSHIP_SUFFIX(String suffix) {
		OWNERSHIP_SUFFIX = suffix;
	}
	public String getAddressBook_email() {
		return addressBook_email;
	}
	public void setAddressBook_email(String email) {
		this.addressBook_email = email;
	}
	public String getPager() {
		return pager;
	}
	public void setPager(String pager) {
		this.pager = pager;
	}
	
	public int getWsmLocationId() {
		return WsmLocationId;
	}
	/**
	 * An id of -1 marks the record invalid, names the location in the reason, and keeps the
	 * earlier WsmLocationId.
	 */
	public void setWsmLocationId(int id) {
		if (id == -1) {
			setInvalid(true, "Location '" + getLocation() + "' Inesistente");
		} else {
			WsmLocationId = id;
		}
	}
	public int getWsmDepartmentId() {
		return WsmDepartmentId;
	}
	/**
	 * An id of -1 marks the record invalid, names the department in the reason, and keeps the
	 * earlier WsmDepartmentId.
	 */
	public void setWsmDepartmentId(int id) {
		if (id == -1) {
			setInvalid(true, "Department '" + getDepartment() + "' Inesistente");
		} else {
			WsmDepartmentId = id;
		}
	}
	public String getLocationDescription() {
		return locationDescription;
	}
	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}
	public String getDepartmentDescription() {
		return departmentDescription;
	}
	public void setDepartmentDescription(String departmentDescription) {
		this.departmentDescription = departmentDescription;
	}
	
	public final String getUserNotes() {
		return user_notes;
	}
	public final void setUserNotes(String user_notes) {
		this.user_notes = user_notes;
	}
	public final String getUserSubject() {
		return user_subject;
	}
	public final void setUserSubject(String user_subject) {
		this.user_subject = user_subject;
	}
	
	public final String getIdCompany() {
			return idCompany;
	}
	public final void setIdCompany(String val) {
		this.idCompany = val;
	}
	public final String getIdSubComp() {
		return idSubComp;
	}
	public final void setIdSubComp(String val) {
		this.idSubComp = val;
	}
	public final String getIdEmploy() {
		return idEmploy;
	}
	public final void setIdEmploy(String val) {
		this.idEmploy = val;
	}
	public final String getVehiclePlate1() {
		return vehiclePlate1;
	}
	public final void setVehiclePlate1(String val) {
		this.vehiclePlate1 = val;
	}
	public final String getVehiclePlate2() {
		return vehiclePlate2;
	}
	public final void setVehiclePlate2(String val) {
		this.vehiclePlate2 = val;
	}
	
	/**
	 * Returns 0000 when no pin code, or an empty one, was set. The stored field itself stays as
	 * given.
	 */
	public final String getPinCode() {
		return pin_code != null && !pin_code.equals("") ? pin_code : "0000";
	}
	public final void setPinCode(String pin_code) {
		this.pin_code = pin_code; 
	}
	public boolean isSafety() {
		return safety;
	}
	public void setSafety(boolean safety) {
		this.safety = safety;
	}
	public boolean isSensitive() {
		return sensitive;
	}
	public void setSensitive(boolean sensitive) {
		this.sensitive = sensitive;
	}
	public boolean isPersonToAssist() {
		return personToAssist;
	}
	public void setPersonToAssist(boolean personToAssist) {
		this.personToAssist = personToAssist;
	}
	public boolean isEmergencyManager() {
		return emergencyManager;
	}
	public void setEmergencyManager(boolean emergencyManager) {
		this.emergencyManager = emergencyManager;
	}
	public boolean isFirstAidOfficer() {
		return firstAidOfficer;
	}
	public void setFirstAidOfficer(boolean firstAidOfficer) {
		this.firstAidOfficer = firstAidOfficer;
	}
	public boolean isTrailer() {
		return trailer;
	}
	public void setTrailer(boolean trailer) {
		this.trailer = trailer;
	}
	
	/**
	 * Each clear code starts enabled until setClear_codeN_Enabled turns it off.
	 */
	public boolean getClear_code1_Enabled() {
		return Clear_code1_Enabled;
	}

	public void setClear_code1_Enabled(boolean enabled) {
		Clear_code1_Enabled = enabled;
	}
	
	public boolean getClear_code2_Enabled() {
		return Clear_code2_Enabled;
	}

	public void setClear_code2_Enabled(boolean enabled) {
		Clear_code2_Enabled = enabled;
	}
	
	public boolean getClear_code3_Enabled() {
		return Clear_code3_Enabled;
	}

	public void setClear_code3_Enabled(boolean enabled) {
		Clear_code3_Enabled = enabled;
	}
	
	/**
	 * The escort-required and escort-capable flags start false for all three codes.
	 */
	public boolean getClear_code1_EscortRequired() {
		return Clear_code1_EscortRequired;
	}

	public void setClear_code1_EscortRequired(boolean escortRequired) {
		Clear_code1_EscortRequired = escortRequired;
	}
	
	public boolean getClear_code2_EscortRequired() {
		return Clear_code2_EscortRequired;
	}

	public void setClear_code2_EscortRequired(boolean escortRequired) {
		Clear_code2_EscortRequired = escortRequired;
	}
	
	public boolean getClear_code3_EscortRequired() {
		return Clear_code3_EscortRequired;
	}

	public void setClear_code3_EscortRequired(boolean escortRequired) {
		Clear_code3_EscortRequired = escortRequired;
	}
	
	public boolean getClear_code1_EscortCapable() {
		return Clear_code1_EscortCapable;
	}

	public void setClear_code1_EscortCapable(boolean escortCapable) {
		Clear_code1_EscortCapable = escortCapable;
	}
	
	public boolean getClear_code2_EscortCapable() {
		return Clear_code2_EscortCapable;
	}

	public void setClear_code2_EscortCapable(boolean escortCapable) {
		Clear_code2_EscortCapable = escortCapable;
	}
	
	public boolean getClear_code3_EscortCapable() {
		return Clear_code3_EscortCapable;
	}

	public void setClear_code3_EscortCapable(boolean escortCapable) {
		Clear_code3_EscortCapable = escortCapable;
	}
	
	public int getUserId() {
		return userId;
	}
	/**
	 * Parses the text as a decimal int. Null, surrounding spaces (as in " 12") or any non-numeric
	 * text throw NumberFormatException and leave the earlier userId.
	 */
	public void setUserId(String userId) {
		this.userId = Integer.parseInt(userId);
	}

}
