package axs.importing.common.importSpecifications;

import axs.jdbc.dataSourceConfiguration.SpecificationException;
import axs.util.ArrayUtils;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * This class stores the general import specification parameters.
 */
public class DbImportGeneralConfigurationBean implements Serializable
{
  /**
   * Needed for classes implementing java.io.Serializable
   */
  static final long serialVersionUID = 7692023244961291372L;
  
  
  /**
   * Until setDefault or the setters run, every field holds its Java default of false, 0 or null.
   * That includes batchSize 0 and null strings.
   */
  private boolean cardHolderEmployeeEnabled;
  private boolean employeeEnabled;
  private boolean cardEnabled;
  private boolean companyEnabled;
  private boolean siteEnabled;
  private boolean externalCompanyEnabled;
  private boolean companyCreationWhenMissingEnabled;
  private boolean siteCreationWhenMissingEnabled;
  private boolean externalCompanyCreationWhenMissingEnabled;
  private boolean mappingResetEveryLoopEnabled;
  private boolean dynamicExecutionBeforeStaticEnabled;
  private String[] dynamicClassFQNbeforeStatic;
  private boolean driveAuthsOnUpdateEnabled;
  private String authsDrivingAbility;
  private boolean dynamicExecutionAfterStaticEnabled;
  private String[] dynamicClassFQNafterStatic;
  private boolean scriptExecAtLaunchEnabled;
  private String scriptExecAtLaunchPath;
  private boolean scriptExecAtQuitEnabled;
  private String scriptExecAtQuitPath;
  private String[] dynComposedAuths;
  private String[] dynComposedAuthsSites;
  private String[] dynComposedAddressBookSites;
  private String[] dynComposedAddressBookVisitabilities;
  private String targetModePilotField;
  private String targetModeValueForInsert;
  private String targetModeValueForUpdate;
  private String targetModeValueForUpdOrIns;
  private String targetModeValueForDelete;
  private boolean dynamicExecutionForBadRecordsReportingEnabled;
  private String[] dynamicClassFQNforBadRecordsReporting;
  private String[] dynComposedLogFields;
  private String[] fieldPads;
  private String[] fieldLenghts;
  private boolean includeComment;
  private String[] dynamicComposedShortNameFields;
  private boolean dynamicExecutionAfterImportOperationEnabled;
  private String[] dynamicClassFQNafterImportOper;
  private boolean triggersSleepingEnabled;
  private int updateSourceMode;
  private int updateTargetMode;
  private String inputWhere;
  private String inputOrderByField;
  private String logFileName;
  private String recoveringDataTableName;
  private String sourceTableType;
  private String scriptFilePath;
  private boolean solveIntegrityEnabled;
  private String serverIP;
  private String serverPort;
  private String rmiTimeOut;
  private String kindOfUser;
  private String jdbcSourceDriver;
  private int batchSize;
  private boolean importPumpLaunchEnabled;
  private boolean logSpecEnabled;
  private boolean deepDebug;
  private boolean dynamicExecBeforeImportClientSideEnabled;
	private String[] dynamicClassFQNbeforeImportPump;
	private boolean dynamicExecCustomizedOperationEnabled;
	private String[] dynamicClassFQNcustomizedOper;
	private String dynExecBeforeImportClientSidePropertiesPath;
  
  
	/**
	 * Resets the parameters to their default values.
	 */
	public void setDefault() {
		// setDefault assigns only the fields listed here. The string arrays, both script paths,
		// targetModePilotField, driveAuthsOnUpdateEnabled, rmiTimeOut and
		// dynamicExecCustomizedOperationEnabled keep whatever they held. Calling it on a used bean
		// therefore does not clear them.
		this.cardHolderEmployeeEnabled = false;
		this.employeeEnabled = false;
		this.cardEnabled = false;
		this.companyEnabled = false;
		this.siteEnabled = false;
		this.externalCompanyEnabled = false;
		this.companyCreationWhenMissingEnabled = false;
		this.siteCreationWhenMissingEnabled = false;
		this.externalCompanyCreationWhenMissingEnabled = false;
		
		this.dynamicExecutionBeforeStaticEnabled = false;
		this.dynamicExecutionBeforeStaticEnabled = false;
		this.authsDrivingAbility = "<false>";
		
		this.dynamicExecutionAfterStaticEnabled = false;
		this.scriptExecAtLaunchEnabled = false;
		this.scriptExecAtQuitEnabled = false;
	
		// Together with importPumpLaunchEnabled, this is the only boolean that defaults to true.
		this.mappingResetEveryLoopEnabled = true; 
		
		this.dynamicExecutionForBadRecordsReportingEnabled = false;
		
		this.dynamicExecutionAfterImportOperationEnabled = false;
		this.triggersSleepingEnabled = false;
		
		// Held with the +10 offset that setUpdateSourceMode applies, so this default equals
		// setUpdateSourceMode(0).
		this.updateSourceMode = 10;
		// Stored raw, with no offset.
		this.updateTargetMode = 3; // insert or update

		this.inputWhere = "";
		this.inputOrderByField = "";
		
		this.logFileName = "LOG_FOR_RESCUED_DATA";
		
		this.recoveringDataTableName = "OLD_SOURCE_TABLE";
		this.sourceTableType = "TEXT";
		this.scriptFilePath = "";
		
		this.solveIntegrityEnabled = false; 
		this.serverIP = "localhost";
		// The port is kept as text, and nothing here checks that it is numeric.
		this.serverPort = "1100";
		this.kindOfUser = "";
		this.jdbcSourceDriver = "";
		// batchSize is 0 until this runs, and setBatchSize accepts any int.
		this.batchSize = 5; // default value

		this.includeComment = false;
		
		this.importPumpLaunchEnabled = true;
		this.logSpecEnabled = false;
		this.deepDebug = false;
		this.dynamicExecBeforeImportClientSideEnabled = false;
		// The only string this method leaves null; the other string parameters get empty or fixed
		// text. getDynExecBeforeImportClientSidePropertiesPath returns null until a path is set.
		this.dynExecBeforeImportClientSidePropertiesPath = null;
		
		// String.valueOf on a String returns the same text, so these are just the literals, and
		// the angle brackets are part of each stored value.
		targetModeValueForInsert = String.valueOf("<1>");
		targetModeValueForUpdate = String.valueOf("<2>");
		targetModeValueForUpdOrIns = String.valueOf("<3>");
		targetModeValueForDelete = String.valueOf("<0>");

	}
	
  /**
   * This method tells us if there is or is not an enabled (to be imported) object 
   * among card holder employee, employee, card, company, site or external company.<br>
   *
   * @return true if at least one of the importing objects is enabled, otherwise false;
   */
  public boolean isThereAnyEnabledObject()
  {
    boolean  retVal=false;
  
    // Unlike areGeneralSpecificationsCorrect, this does not switch employee and card on, but card
    // holder employee alone still counts, matching the result of the general check.
    if (this.cardHolderEmployeeEnabled || this.employeeEnabled || this.cardEnabled)
    {
      retVal=true;
    }
    else
    if (!retVal && (this.companyEnabled || this.siteEnabled || this.externalCompanyEnabled))
    {
      retVal=true;
    }
    
    return retVal;
  }

  
  
  /**
   * This method is responsible for specification check. In other words returns 
   * true if all specified importing options are compatible.<br>
   * As soon as it notes a not compatible importing option, it returns false.
   *
   *@param log - a log writer used to log.
   *@return true if all specifications are compatible, otherwise false.
   *@throws SpecificationException
   */
  public boolean areGeneralSpecificationsCorrect( Logger log ) throws SpecificationException
  {
    /** <pre>
     * 1. when card holder employee is enabled, employee and card are enabled too; 
     * 2. then at least one of card holder employee, employee, card, company, site
     *    or external company must be enabled.
     * </pre> 
     */
    if (this.cardHolderEmployeeEnabled)
    {
      // Turning card holder employee on also switches employee and card on in this object, so the
      // check changes state. After one call, isEmployeeEnabled and isCardEnabled return true even
      // if they were set false. Turning card holder employee off later leaves them on.
      this.employeeEnabled=true;
      this.cardEnabled=true;
    }
    // Because of the forcing above, the first clause reduces to "card holder employee enabled".
    // The second clause holds when card holder employee is off and employee or card is on.
    // Example: all three false gives false here, and only company, site or external company can
    // still let the check pass.
    boolean retVal = (this.cardHolderEmployeeEnabled && this.employeeEnabled && this.cardEnabled) || (!this.cardHolderEmployeeEnabled  && (this.employeeEnabled || this.cardEnabled) );

    // Once either group is enabled, each remaining check can only turn the result to false. With
    // no group enabled, those checks are skipped and false is returned.
    if ( retVal ||  (!retVal &&  (this.companyEnabled || this.siteEnabled || this.externalCompanyEnabled)) )
    {
      retVal=true;  
           
      
      if (retVal)
      {
        if (isDynamicExecutionForBadRecordsReportingEnabled())
        {
          // Both arrays only need to be non-null, so an empty array passes. With bad records
          // reporting enabled and either array null, the whole check fails.
          if (this.getDynamicClassFQNforBadRecordsReporting()==null || this.getDynComposedLogFields()==null)
          {
            retVal = false;    
          }
          else
          {
            // The logger is used only on this path, so a null logger goes unnoticed unless bad
            // records reporting is enabled and both arrays are set.
            log.debug("bad records client side reporting will be dynamically handled by "+ArrayUtils.printArray(this.getDynamicClassFQNforBadRecordsReporting()));
          }
        }
      }
    

      // Each inner if belongs to the if just above it, so a missing path matters only while that
      // script execution is on. A path made only of blanks counts as missing after trim.
      if (retVal)
      {
        // an enabled script execution needs a path
        if ( this.scriptExecAtLaunchEnabled)
        if (this.scriptExecAtLaunchPath==null || this.scriptExecAtLaunchPath.trim().equals(""))
              retVal = false;
        
        // The quit script follows the same rule. Both script checks always run, and either one
        // alone can turn the result to false.
        if ( this.scriptExecAtQuitEnabled)
        if (this.scriptExecAtQuitPath==null || this.scriptExecAtQuitPath.trim().equals(""))
              retVal = false;
      }
  
    }
    // False means either no importable object is enabled or an enabled option lacks the data it
    // depends on. The body never throws SpecificationException; every failure comes back through
    // this value.
    return retVal;
  }
 
  /**
   * Returns the array which contains the FQN class names of the classes that must be called by the reflection mechanism
   * after the customizable static mapping.
   * @return the array which contains the FQN class names of the classes that must be called by the reflection mechanism.
   */
  public String[] getDynamicClassFQNafterStatic()
  {
    return dynamicClassFQNafterStatic;
  }
  
  /**
   * Returns the i-th FQN class name called after the customizable static mapping.
   * @param index - the index of the search key
   * @return the i-th FQN class name, or null when the index is out of range
   */
  public String getDynamicClassFQNafterStatic(int index)
  {
    String retVal=null;

    // Never throws. A missing array or an index outside 0..length-1 gives null, the same result as
    // a stored null entry, so callers cannot tell them apart. The other indexed getters behave the
    // same, except getFieldLenghts.
    if (dynamicClassFQNafterStatic !=null)
      if (0 <= index && index < dynamicClassFQNafterStatic.length)
        retVal = dynamicClassFQNafterStatic[index];

    return retVal;

  }



  /**
   * Returns the array which contains the FQN class names of the classes that must be called by the reflection mechanism
   * before the customizable static mapping.
   * @return the array which contains the FQN class names of the classes that must be called by the reflection mechanism.
   */
         public String[] getDynamicClassFQNbeforeStatic()
         {
           return dynamicClassFQNbeforeStatic;
         }

   /**
    * Returns the i-th FQN class name called before the customizable static mapping.
    * @param index - the index of the search key
    * @return the i-th FQN class name, or null when the index is out of range
    */
  public String getDynamicClassFQNbeforeStatic(int index)
  {
    String retVal=null;

    if (dynamicClassFQNbeforeStatic !=null)
      if (0 <= index && index < dynamicClassFQNbeforeStatic.length)
        retVal = dynamicClassFQNbeforeStatic[index];

    return retVal;

  }

  /**
   * Returns the array which contains the FQN class names of the classes that must be called by the reflection mechanism
   * for the <b>bad records reporting</b>.
   * @return the array which contains the FQN class names of the classes that must be called by the reflection mechanism.
   */
    public String[] getDynamicClassFQNforBadRecordsReporting()
    {
      return dynamicClassFQNforBadRecordsReporting;
    }
    
   /**
    * Returns the i-th FQN class name used for the bad records reporting.
    * @param index - the index of the search key
    * @return the i-th FQN class name, or null when the index is out of range
    */
    public String getDynamicClassFQNforBadRecordsReporting(int index)
    {
      String retVal=null;
      
   if (dynamicClassFQNforBadRecordsReporting !=null)
        if (0 <= index && index < dynamicClassFQNforBadRecordsReporting.length)
          retVal = dynamicClassFQNforBadRecordsReporting[index];
      
      return retVal;
      
    }
    
    
  /**
   * Returns the composed log fields extracted from source db.
   * @return the composed log fields extracted from source db. 
   */
  public String[] getDynComposedLogFields()
  {
    return dynComposedLogFields;
  }
  
  /**
   * Returns the i-th composed log field extracted from source db.
   * @param index - the index of the search key
   * @return the i-th composed log field, or null when the index is out of range
   */
  public String getDynComposedLogFields(int index)
  {
    String retVal=null;
    
  if (dynComposedLogFields !=null)
      if (0 <= index && index < dynComposedLogFields.length)
        retVal = dynComposedLogFields[index];
      
      return retVal;
    }

  
  
  

  /**
   * Returns the stored array itself, or null when none has been set. setDefault does not reset it.
   */
  public String[] getDynamicComposedShortNameFields()
  {
    return dynamicComposedShortNameFields;
  }
  /**
   * Null for a missing array, an out-of-range index or a null entry.
   */
  public String getDynamicComposedShortNameFields(int index)
  {
    String retVal=null;
    if (dynamicComposedShortNameFields !=null)
    if (0 <= index && index < dynamicComposedShortNameFields.length)
      retVal = dynamicComposedShortNameFields[index];
    
    return retVal;
  }


  /**
   * Returns the dynamically composed authorization fields.
   * @return the dynamically composed authorization fields
   */
  public String[] getDynComposedAuths()
  {
    return dynComposedAuths;
  }

  
  /**
   * Null for a missing array, an out-of-range index or a null entry.
   */
  public String getDynComposedAuths(int index)
  {
    String retVal=null;
    
  if (dynComposedAuths !=null)
      if (0 <= index && index < dynComposedAuths.length)
        retVal = dynComposedAuths[index];
      
      return retVal;
    
  }

  
  public String[] getDynComposedAuthsSites()
  {
    return dynComposedAuthsSites;
  }
  /**
   * Null for a missing array, an out-of-range index or a null entry.
   */
  public String getDynComposedAuthsSites(int index)
  {
    String retVal=null;
    
  if (dynComposedAuthsSites !=null)
      if (0 <= index && index < dynComposedAuthsSites.length)
        retVal = dynComposedAuthsSites[index];
      
      return retVal;
    
  }

  /**
   * Returns the dynamically composed address book site fields.
   * @return the dynamically composed address book site fields
   */
  public String[] getDynComposedAddressBookSites()
  {
        return dynComposedAddressBookSites;
   }

  public String getDynComposedAddressBookSites(int index)
  {
    String retVal=null;
    
  if (dynComposedAddressBookSites !=null)
      if (0 <= index && index < dynComposedAddressBookSites.length)
        retVal = dynComposedAddressBookSites[index];
      
      return retVal;
    
  }
  
  /**
   * Returns the dynamically composed address book visitability fields.
   * @return the dynamically composed address book visitability fields
   */

  public String[] getDynComposedAddressBookVisitabilities()
  {
         return dynComposedAddressBookVisitabilities;
   }
  public String getDynComposedAddressBookVisitabilities(int index)
  {
    String retVal=null;
    
  if (dynComposedAddressBookVisitabilities !=null)
      if (0 <= index && index < dynComposedAddressBookVisitabilities.length)
        retVal = dynComposedAddressBookVisitabilities[index];
      
      return retVal;
    
  }
  
  
  
  /**
   * Returns the lenght list of each extracting field.
   * @return the lenght of each extracting field as integer array.
   */
  public int[] getField_intLenghts()
  {
 
    // Null means no lengths are configured. An empty stored array gives an empty result.
    if (fieldLenghts==null)
      return null;
    
    // A new array is built on every call, so writing into the result does not change the stored
    // lengths. Use setField_intLenghts or setFieldLenghts for that.
    int retVal[]=new int[fieldLenghts.length];
    for (int i=0; i<fieldLenghts.length; i++)
    {
      // Each entry must be plain decimal text. Integer.parseInt throws NumberFormatException for a
      // null, blank or non-numeric entry, or one with surrounding spaces such as " 10". One bad
      // entry fails the whole call. Example: {"10","5"} gives {10,5}.
      retVal[i]= Integer.parseInt(fieldLenghts[i]);
    }
    
    return retVal;
  }
  
  
  public String[] getFieldLenghts()
  {
    return fieldLenghts;
  }
  
  /**
   * Returns the lenght of the specified extracting field.
   * @param index - the position of the extracting field retrieving starts at position zero.
   * @return the field length, "0" when the index is out of range
   */
  public String getFieldLenghts(int index)
  {
    // Unlike the other indexed getters, a missing array or out-of-range index gives "0" rather
    // than null, so parsing the result yields length zero. An element that is itself null is still
    // returned as null.
    String retVal="0";
    
  if (fieldLenghts !=null)
      if (0 <= index && index < fieldLenghts.length)
        retVal = fieldLenghts[index];
      
      return retVal;
    }
  
  
  public String[] getFieldPads()
  {
    return fieldPads;
  }

  /**
   * Returns the fill up character used to change the source field lenght.
   * In other words to make the source field lenght equals to target field lenght.
   * @param index - The position of the extracting field.
   * <b>Retrieving starts at position zero.<b>
   * @return the character used to change the source field lenght to target field lenght
   */
  public String getFieldPads(int index)
  {
    // Gives null for a missing array or out-of-range index, unlike getFieldLenghts, which gives
    // "0".
    String retVal=null;
    
  if (fieldPads!=null)
      if (0 <= index && index < fieldPads.length)
        retVal = fieldPads[index];
      
      return retVal;
    }
  
  
    /**
     * Returns the array which contains the  FQN class names of the class that must be called by the reflection mechanism
     * after the whole import cycle finishs.
     * @return the array which contains the  FQN class names of the class that must be called by the reflection mechanism,
     * after the whole import cycle finishs. 
     */
    public String[] getDynamicClassFQNafterImportOper()
    {
      return this.dynamicClassFQNafterImportOper;
    }
    /**
     * Returns the i-th element of the array which contains the  FQN class names of the class that must be called by the reflection mechanism
     * after the import completion. 
     * @param index the index of the class that will be called by reflection mechanism
     * after the whole import cycle finishs. 
     * @return the i-th FQN class name, or null when the index is out of range
     */
    public String getDynamicClassFQNafterImportOper (int index)
    {
      String retVal=null;
      if (this.dynamicClassFQNafterImportOper!=null)
        if (0<=index && index < this.dynamicClassFQNafterImportOper.length)
          retVal= this.dynamicClassFQNafterImportOper[index];
      return retVal;
    }

    /**.
     * Overrides the array which contains the  FQN class names of the class that must be called by the reflection mechanism
     * after the customizable static mapping. 
     * @param dynamicClassFQNafterStatic
     */
    public void setDynamicClassFQNafterStatic(String[] dynamicClassFQNafterStatic)
    {
      // The caller's array is stored as is, not copied, and the array getters return that same
      // array. Changes made through any of these references, or through the indexed setter, are
      // seen by everyone holding it.
      this.dynamicClassFQNafterStatic = dynamicClassFQNafterStatic;
    }

    
    public void setDynamicClassFQNafterStatic(int index, String elemento)
    {
      // Silently ignored when no array is set or the index is out of range. Set a whole array
      // first to give it a size.
      if (dynamicClassFQNafterStatic!=null)
        if (0<=index && index < dynamicClassFQNafterStatic.length)
          dynamicClassFQNafterStatic[index]=elemento;
    }
    
    /**.
     * Overrides the array which contains the  FQN class names of the class that must be called by the reflection mechanism
     * before the customizable static mapping. 
     * @param dynamicClassFQNbeforeStatic
     */
    public void setDynamicClassFQNbeforeStatic(String[] dynamicClassFQNbeforeStatic)
    {
      this.dynamicClassFQNbeforeStatic = dynamicClassFQNbeforeStatic;
    }
    
    
    public void setDynamicClassFQNbeforeStatic(int index, String elemento)
    {
      if (dynamicClassFQNbeforeStatic!=null)
        if (0<=index && index < dynamicClassFQNbeforeStatic.length)
          dynamicClassFQNbeforeStatic[index]=elemento;
    }
    
    /**.
     * Overrides the array which contains the FQN class names of the classes that must be called by the reflection mechanism.
     * for the <b>bad records reporting operation</b> 
     * @param dynamicClassFQNforBadRecordsReporting
     */
    public void setDynamicClassFQNforBadRecordsReporting(String[] dynamicClassFQNforBadRecordsReporting)
    {
      this.dynamicClassFQNforBadRecordsReporting = dynamicClassFQNforBadRecordsReporting;
    }

    
    public void setDynamicClassFQNforBadRecordsReporting(int index, String elemento)
    {
      if (dynamicClassFQNforBadRecordsReporting!=null)
        if (0<=index && index < dynamicClassFQNforBadRecordsReporting.length)
          dynamicClassFQNforBadRecordsReporting[index]=elemento;
    }
  
    
    /**.
     * Overrides the array that stores the composed log field extracted from source db.
     * @param dynComposedLogFields
     */
    public void setDynComposedLogFields(String[] dynComposedLogFields)
    {
      this.dynComposedLogFields = dynComposedLogFields;
    }
    
    
    public void setDynComposedLogFields(int index, String elemento)
    {
      if (dynComposedLogFields!=null)
        if (0<=index && index < dynComposedLogFields.length)
          dynComposedLogFields[index]=elemento;
    }
    
    
    /**.
     * Sets (overrides) the array that stores the dynamically composed authorization fields.
     * @param dynComposedAuths
     */
    public void setDynComposedAuths(String[] dynComposedAuths)
    {
      this.dynComposedAuths = dynComposedAuths;
    }
    
    
    public void setDynComposedAuths(int index, String elemento)
    {
      if (dynComposedAuths!=null)
        if (0<=index && index < dynComposedAuths.length)
          dynComposedAuths[index]=elemento;
    }

    
    /**.
     * Sets (overrides) the array that stores the dynamically composed authorization site fields.
     * @param dynComposedAuthsSites
     */
    public void setDynComposedAuthsSites(String[] dynComposedAuthsSites)
    {
      this.dynComposedAuthsSites = dynComposedAuthsSites;
    }

    public void setDynamicComposedShortNameFields(int index, String elemento)
    {
      if (dynamicComposedShortNameFields!=null)
        if (0<=index && index < dynamicComposedShortNameFields.length)
          dynamicComposedShortNameFields[index]=elemento;
    }
    
    public void setDynamicComposedShortNameFields(String[] dynamicComposedShortNameFields)
    {
      this.dynamicComposedShortNameFields = dynamicComposedShortNameFields;
    }


    public void setDynComposedAuthsSites(int index, String elemento)
    {
      if (dynComposedAuthsSites!=null)
        if (0<=index && index < dynComposedAuthsSites.length)
          dynComposedAuthsSites[index]=elemento;
    }

    /**.
     * Sets (overrides) the array that stores the dynamically composed address book site fields.
     * @param dynComposedAuthsSites
     */
    public void setDynComposedAddressBookSites(String[] dynComposedAuthsSites)
    {
      // Despite the parameter name, this sets the address book sites array. The authorization
      // sites array is left unchanged.
      this.dynComposedAddressBookSites = dynComposedAuthsSites;
    }

    public void setDynComposedAddressBookSites(int index, String elemento)
    {
      if (dynComposedAddressBookSites!=null)
        if (0<=index && index < dynComposedAddressBookSites.length)
          dynComposedAddressBookSites[index]=elemento;
    }

    public void setDynComposedAddressBookVisitabilities(String[] dynComposedAuthsSites)
    {
      // Despite the parameter name, this sets the address book visitabilities array.
      this.dynComposedAddressBookVisitabilities = dynComposedAuthsSites;
    }

    public void setDynComposedAddressBookVisitabilities(int index, String elemento)
    {
      if (dynComposedAddressBookVisitabilities!=null)
        if (0<=index && index < dynComposedAddressBookVisitabilities.length)
          dynComposedAddressBookVisitabilities[index]=elemento;
    }

    
    /**.
     * Overrides the array which contains the length of each extracting field.
     * @param fieldLenghts the size of the destination field 
     */
    public void setFieldLenghts(String[] fieldLenghts)
    {
      this.fieldLenghts = fieldLenghts;
    }
    
   
    /**
     * The int is stored as its decimal text, so it parses back through getField_intLenghts.
     * Example: 12 becomes "12" and -3 becomes "-3".
     */
    public void setField_intLenghts(int index, int campo)
    {
      // Like every indexed setter here, this cannot grow the array. With no array set, or an index
      // outside 0..length-1, the call does nothing and reports nothing.
      if (this.fieldLenghts!=null)
        if (0<=index && index < this.fieldLenghts.length)
          this.fieldLenghts[index]=String.valueOf(campo);
    }
  
    public void setFieldLenghts(int index, String campo)
    {
      if (this.fieldLenghts!=null)
        if (0<=index && index < this.fieldLenghts.length)
          this.fieldLenghts[index]=campo;
    }
    
    
    /**.
     * Overrides the array that contains the fill up character of each extracting field.
     * @param fieldPads
     */
    public void setFieldPads(String[] fieldPads)
    {
      this.fieldPads = fieldPads;
    }
    
    
    public void setFieldPads(int index, String campo)
    {
      if (this.fieldPads!=null)
        if (0<=index && index < this.fieldPads.length)
          this.fieldPads[index]=campo;
    }
    

    /**.
     * Overrides the array which contains the  FQN class names of the class that must be called by the reflection mechanism
     * after the whole import cycle finishs. 
     * @param dynamicClassFQNafterImportOper
     */
    public void setDynamicClassFQNafterImportOper(String[] dynamicClassFQNafterImportOper)
    {
      this.dynamicClassFQNafterImportOper = dynamicClassFQNafterImportOper;
    }
    
    
    
    public void setDynamicClassFQNafterImportOper(int index, String elemento)
    {
      if (this.dynamicClassFQNafterImportOper!=null)
        if (0<=index && index < this.dynamicClassFQNafterImportOper.length)
          this.dynamicClassFQNafterImportOper[index]=elemento;
    }

    
    public int getBatchSize()
    {
      return batchSize;
    }


    public boolean isCardEnabled()
    {
      return cardEnabled;
    }


    public boolean isCardHolderEmployeeEnabled()
    {
      return cardHolderEmployeeEnabled;
    }


    public boolean isCompanyCreationWhenMissingEnabled()
    {
      return companyCreationWhenMissingEnabled;
    }


    public boolean isCompanyEnabled()
    {
      return companyEnabled;
    }


    public boolean isDynamicExecutionAfterStaticEnabled()
    {
      return dynamicExecutionAfterStaticEnabled;
    }


    public boolean isDynamicExecutionBeforeStaticEnabled()
    {
      return dynamicExecutionBeforeStaticEnabled;
    }


    public boolean isEmployeeEnabled()
    {
      return employeeEnabled;
    }


    public String getInputWhere()
    {
      return inputWhere;
    }


    public String getJdbcSourceDriver()
    {
      return jdbcSourceDriver;
    }


    public String getKindOfUser()
    {
      return kindOfUser;
    }


    public boolean isMappingResetEveryLoopEnabled()
    {
      return mappingResetEveryLoopEnabled;
    }


    public String getRecoveringDataTableName()
    {
      return recoveringDataTableName;
    }


    public String getScriptFilePath()
    {
      return scriptFilePath;
    }


    public String getServerIP()
    {
      return serverIP;
    }


    public String getServerPort()
    {
      return serverPort;
    }


    public boolean isSiteCreationWhenMissingEnabled()
    {
      return siteCreationWhenMissingEnabled;
    }


    public boolean isSiteEnabled()
    {
      return siteEnabled;
    }


    public boolean isSolveIntegrityEnabled()
    {
      return solveIntegrityEnabled;
    }


    public String getSourceTableType()
    {
      return sourceTableType;
    }


    public int getUpdateSourceMode()
    {
      return updateSourceMode;
    }


    public int getUpdateTargetMode()
    {
      return updateTargetMode;
    }


    /**
     * No range check: zero or negative sizes are stored as given.
     */
    public void setBatchSize(int batchSize)
    {
      this.batchSize = batchSize;
    }


    public void setCardEnabled(boolean cardEnabled)
    {
      this.cardEnabled = cardEnabled;
    }


    public void setCardHolderEmployeeEnabled(boolean cardHolderEmployeeEnabled)
    {
      this.cardHolderEmployeeEnabled = cardHolderEmployeeEnabled;
    }


    public void setCompanyCreationWhenMissingEnabled(boolean companyCreationWhenMissingEnabled)
    {
      this.companyCreationWhenMissingEnabled = companyCreationWhenMissingEnabled;
    }


    public void setCompanyEnabled(boolean companyEnabled)
    {
      this.companyEnabled = companyEnabled;
    }


    public void setDynamicExecutionAfterStaticEnabled(boolean dynamicExecutionAfterStaticEnabled)
    {
      this.dynamicExecutionAfterStaticEnabled = dynamicExecutionAfterStaticEnabled;
    }


    public void setDynamicExecutionBeforeStaticEnabled(boolean dynamicExecutionBeforeStaticEnabled)
    {
      this.dynamicExecutionBeforeStaticEnabled = dynamicExecutionBeforeStaticEnabled;
    }


    public void setEmployeeEnabled(boolean employeeEnabled)
    {
      this.employeeEnabled = employeeEnabled;
    }


    public void setInputWhere(String inputWhere)
    {
      this.inputWhere = inputWhere;
    }


    public void setJdbcSourceDriver(String jdbcSourceDriver)
    {
      this.jdbcSourceDriver = jdbcSourceDriver;
    }


    public void setKindOfUser(String kindOfUser)
    {
      this.kindOfUser = kindOfUser;
    }


    public void setMappingResetEveryLoopEnabled(boolean mappingResetEveryLoopEnabled)
    {
      this.mappingResetEveryLoopEnabled = mappingResetEveryLoopEnabled;
    }


    public void setRecoveringDataTableName(String recoveringDataTableName)
    {
      this.recoveringDataTableName = recoveringDataTableName;
    }


    public void setScriptFilePath(String scriptFilePath)
    {
      this.scriptFilePath = scriptFilePath;
    }


    public void setServerIP(String serverIP)
    {
      this.serverIP = serverIP;
    }


    public void setServerPort(String serverPort)
    {
      this.serverPort = serverPort;
    }


    public void setSiteCreationWhenMissingEnabled(boolean siteCreationWhenMissingEnabled)
    {
      this.siteCreationWhenMissingEnabled = siteCreationWhenMissingEnabled;
    }


    public void setSiteEnabled(boolean siteEnabled)
    {
      this.siteEnabled = siteEnabled;
    }


    public void setSolveIntegrityEnabled(boolean solveIntegrityEnabled)
    {
      this.solveIntegrityEnabled = solveIntegrityEnabled;
    }


    public void setSourceTableType(String sourceTableType)
    {
      this.sourceTableType = sourceTableType;
    }


    /**
     * Stores the given mode offset by 10.
     */
    public void setUpdateSourceMode(int mode)
    {
      // The stored value is the given mode plus 10, and getUpdateSourceMode returns it unchanged.
      // Example: setUpdateSourceMode(2) makes getUpdateSourceMode return 12, and the default 10
      // from setDefault equals setUpdateSourceMode(0). Passing a value read from the getter back
      // in adds 10 a second time. A mode near Integer.MAX_VALUE wraps to a negative number.
      this.updateSourceMode          =  10 + mode;
    }


    public void setUpdateTargetMode(int updateTargetMode)
    {
      // Stored as given, without the +10 offset that setUpdateSourceMode adds.
      this.updateTargetMode          =  updateTargetMode;
    }


    public boolean isDynamicExecutionForBadRecordsReportingEnabled()
    {
      return dynamicExecutionForBadRecordsReportingEnabled;
    }


    public void setDynamicExecutionForBadRecordsReportingEnabled(boolean dynamicExecutionForBadRecordsReportingEnabled)
    {
      this.dynamicExecutionForBadRecordsReportingEnabled = dynamicExecutionForBadRecordsReportingEnabled;
    }


    public boolean isIncludeComment()
    {
      return includeComment;
    }


    public void setIncludeComment(boolean includeComment)
    {
      this.includeComment = includeComment;
    }

    public String getLogFileName()
    {
      return logFileName;
    }


    public void setLogFileName(String logFileName)
    {
      this.logFileName = logFileName;
    }


    public boolean isExternalCompanyCreationWhenMissingEnabled()
    {
      return externalCompanyCreationWhenMissingEnabled;
    }


    public void setExternalCompanyCreationWhenMissingEnabled(boolean companyAsCarrierWhenMissingEnabled)
    {
      // Stores the value later returned by isExternalCompanyCreationWhenMissingEnabled, whatever
      // the parameter is called.
      this.externalCompanyCreationWhenMissingEnabled = companyAsCarrierWhenMissingEnabled;
    }


    public boolean isExternalCompanyEnabled()
    {
      return externalCompanyEnabled;
    }


    public void setExternalCompanyEnabled(boolean companyEnabled)
    {
      // Despite the parameter name, this sets the external company flag. companyEnabled is left
      // unchanged.
      this.externalCompanyEnabled = companyEnabled;
    }


    public boolean isScriptExecAtLaunchEnabled()
    {
      return scriptExecAtLaunchEnabled;
    }


    public boolean isScriptExecAtQuitEnabled()
    {
      return scriptExecAtQuitEnabled;
    }


    public void setScriptExecAtLaunchEnabled(boolean scriptExecAtLaunchEnabled)
    {
      this.scriptExecAtLaunchEnabled = scriptExecAtLaunchEnabled;
    }


    public void setScriptExecAtQuitEnabled(boolean scriptExecAtQuitEnabled)
    {
      this.scriptExecAtQuitEnabled = scriptExecAtQuitEnabled;
    }


    public String getScriptExecAtLaunchPath()
    {
      return scriptExecAtLaunchPath;
    }


    public String getScriptExecAtQuitPath()
    {
      return scriptExecAtQuitPath;
    }


    public void setScriptExecAtLaunchPath(String scriptExecAtLaunchPath)
    {
      this.scriptExecAtLaunchPath = scriptExecAtLaunchPath;
    }


    public void setScriptExecAtQuitPath(String scriptExecAtQuitPath)
    {
      this.scriptExecAtQuitPath = scriptExecAtQuitPath;
    }


    public boolean isDynamicExecutionAfterImportOperationEnabled()
    {
      return dynamicExecutionAfterImportOperationEnabled;
    }


    public void setDynamicExecutionAfterImportOperationEnabled(boolean dynamicExecutionAfterImportOperationEnabled)
    {
      this.dynamicExecutionAfterImportOperationEnabled = dynamicExecutionAfterImportOperationEnabled;
    }

    /**
     * Not assigned by setDefault, so this is null until setTargetModePilotField is called.
     */
    public String getTargetModePilotField()
    {
      return targetModePilotField;
    }

    public String getTargetModeValueForDelete()
    {
      return targetModeValueForDelete;
    }


    public String getTargetModeValueForInsert()
    {
      return targetModeValueForInsert;
    }


    public String getTargetModeValueForUpdate()
    {
      return targetModeValueForUpdate;
    }


    public String getTargetModeValueForUpdOrIns()
    {
      return targetModeValueForUpdOrIns;
    }


    public void setTargetModePilotField(String targetModePilotField)
    {
      this.targetModePilotField = targetModePilotField;
    }


    public void setTargetModeValueForDelete(String targetModeValueForDelete)
    {
      this.targetModeValueForDelete = targetModeValueForDelete;
    }


    public void setTargetModeValueForInsert(String targetModeValueForInsert)
    {
      this.targetModeValueForInsert = targetModeValueForInsert;
    }


    public void setTargetModeValueForUpdate(String targetModeValueForUpdate)
    {
      this.targetModeValueForUpdate = targetModeValueForUpdate;
    }


    public void setTargetModeValueForUpdOrIns(String targetModeValueForUpdOrIns)
    {
      this.targetModeValueForUpdOrIns = targetModeValueForUpdOrIns;
    }



    public boolean isDriveAuthsOnUpdateEnabled()
    {
      return driveAuthsOnUpdateEnabled;
    }


    public void setDriveAuthsOnUpdateEnabled(boolean driveAuthsOnUpdateEnabled)
    {
      this.driveAuthsOnUpdateEnabled = driveAuthsOnUpdateEnabled;
    }


    public String getAuthsDrivingAbility() {
      // Text, not a boolean: setDefault stores "<false>" with its angle brackets.
      return authsDrivingAbility;
    }


    public void setAuthsDrivingAbility(String authsDrivingAbility) {
      this.authsDrivingAbility = authsDrivingAbility;
    } 
    

    public String getInputOrderByField()
    {
      return inputOrderByField;
    }

    public void setInputOrderByField(String inputOrderByField)
    {
      this.inputOrderByField = inputOrderByField;
    }
    
    

    public boolean isTriggersSleepingEnabled() {
      return triggersSleepingEnabled;
    }


    public void setTriggersSleepingEnabled(boolean triggersSleepingEnabled) {
      this.triggersSleepingEnabled = triggersSleepingEnabled;
    }


    public String getRmiTimeOut() {
      // Kept as text and not assigned by setDefault, so this is null until set.
      return rmiTimeOut;
    }


    public void setRmiTimeOut(String rmiTimeOut) {
      this.rmiTimeOut = rmiTimeOut;
    }


    public void setImportPumpLaunchEnabled(boolean importPumpLaunchEnabled)
    {
      this.importPumpLaunchEnabled = importPumpLaunchEnabled;
    }
    
    
    public boolean isImportPumpLaunchEnabled()
    {
      return this.importPumpLaunchEnabled;
    }

    public boolean isLogSpecEnabled()
    {
      return logSpecEnabled;
    }

    public void setLogSpecEnabled(boolean logSpecEnabled)
    {
      this.logSpecEnabled = logSpecEnabled;
    }

    public boolean isDeepDebug()
    {
      return deepDebug;
    }

    public void setDeepDebug(boolean deepDebug)
    {
      this.deepDebug = deepDebug;
    }
    
    public String[] getDynamicClassFQNbeforeImportPump() {
    	return dynamicClassFQNbeforeImportPump;
    }
    
    /**.
     * Returns the i-th FQN class name called before the import pump.
     * @param index the index of the search key
     * @return the i-th FQN class name, or null when the index is out of range
     */
    public String getDynamicClassFQNbeforeImportPump(int index)
    {
      String retVal=null;

      if (this.dynamicClassFQNbeforeImportPump !=null)
        if (0 <= index && index < this.dynamicClassFQNbeforeImportPump.length)
          retVal = this.dynamicClassFQNbeforeImportPump[index];

      return retVal;

    }
    
    public void setDynamicClassFQNbeforeImportPump(String[] dynamicClassFQNbeforeImportPump)
    {
    	this.dynamicClassFQNbeforeImportPump = dynamicClassFQNbeforeImportPump;
    }
    
    
    public void setDynamicClassFQNbeforeImportPump(int index, String elemento)
    {
    	if (this.dynamicClassFQNbeforeImportPump!=null)
        if (0<=index && index < this.dynamicClassFQNbeforeImportPump.length)
          this.dynamicClassFQNbeforeImportPump[index]=elemento;
    }

	public boolean isDynamicExecCustomizedOperationEnabled() {
		return dynamicExecCustomizedOperationEnabled;
	}


	public void setDynamicExecCustomizedOperationEnabled(boolean dynamicExecCustomizedOperationEnabled) {
		this.dynamicExecCustomizedOperationEnabled = dynamicExecCustomizedOperationEnabled;
	}


	public String[] getDynamicClassFQNcustomizedOper() {
		return dynamicClassFQNcustomizedOper;
	}


	public String getDynamicClassFQNcustomizedOper(int index) {
		 String retVal=null;

	      if (this.dynamicClassFQNcustomizedOper !=null)
	        if (0 <= index && index < this.dynamicClassFQNcustomizedOper.length)
	          retVal = this.dynamicClassFQNcustomizedOper[index];

	      return retVal;
	}


	public void setDynamicClassFQNcustomizedOper(String[] dynamicClassFQNcustomizedOper) {
		this.dynamicClassFQNcustomizedOper = dynamicClassFQNcustomizedOper;
	}


	public void setDynamicClassFQNcustomizedOper(int index, String elemento) {
	    	if (this.dynamicClassFQNcustomizedOper!=null)
	        if (0<=index && index < this.dynamicClassFQNcustomizedOper.length)
	          this.dynamicClassFQNcustomizedOper[index]=elemento;
	}


	public boolean isDynamicExecBeforeImportClientSideEnabled() {
		return dynamicExecBeforeImportClientSideEnabled;
	}


	public void setDynamicExecBeforeImportClientSideEnabled(boolean dynamicExecBeforeImportClientSideEnabled) {
		this.dynamicExecBeforeImportClientSideEnabled = dynamicExecBeforeImportClientSideEnabled;
	}


	/**.
	 * Returns the fully qualified path.
	 * @return the fully qualified path
	 */
	public String getDynExecBeforeImportClientSidePropertiesPath() {
		return dynExecBeforeImportClientSidePropertiesPath;
	}


	public void setDynExecBeforeImportClientSidePropertiesPath(String dynExecBeforeImportClientSidePropertiesPath) {
		this.dynExecBeforeImportClientSidePropertiesPath = dynExecBeforeImportClientSidePropertiesPath;
	}


	
	
	
  public String toString()
  {
    // Writes one bracketed "name = value" line per field, each ending in a newline. Null strings
    // print as "null", and arrays go through ArrayUtils.printArray. Scalar lines have two spaces
    // after "=" and array lines one, so the columns line up for scalars only.
    StringBuilder retVal=new StringBuilder();
    
    retVal.append("[cardHolderEmployeeEnabled                  =  " + cardHolderEmployeeEnabled + "]\n");
    retVal.append("[employeeEnabled                            =  " + employeeEnabled + "]\n");
    retVal.append("[cardEnabled                                =  " + cardEnabled + "]\n");

    retVal.append("[companyEnabled                             =  " + companyEnabled + "]\n");
    retVal.append("[siteEnabled                                =  " + siteEnabled + "]\n");
    retVal.append("[externalCompanyEnabled                     =  " + externalCompanyEnabled + "]\n");
    
    retVal.append("[companyCreationWhenMissingEnabled          =  " + companyCreationWhenMissingEnabled + "]\n");
    retVal.append("[siteCreationWhenMissingEnabled             =  " + siteCreationWhenMissingEnabled + "]\n"); 
    retVal.append("[externalCompanyCreationWhenMissingEnabled  =  " + externalCompanyCreationWhenMissingEnabled + "]\n");
    
    retVal.append("[mappingResetEveryLoopEnabled               =  " + mappingResetEveryLoopEnabled + "]\n");
   
    retVal.append("[dynamicExecutionBeforeStaticEnabled        =  " + dynamicExecutionBeforeStaticEnabled  + "]\n");
    retVal.append("[dynamicClassFQNbeforeStatic                = "  + ArrayUtils.printArray(dynamicClassFQNbeforeStatic) + "]\n");
    retVal.append("[driveAuthsOnUpdateEnabled                  =  " + driveAuthsOnUpdateEnabled  + "]\n");
    retVal.append("[authsDrivingAbility                        =  " + authsDrivingAbility  + "]\n");
    retVal.append("[dynamicExecutionAfterStaticEnabled         =  " + dynamicExecutionAfterStaticEnabled + "]\n");
    retVal.append("[dynamicClassFQNafterStatic                 = "  + ArrayUtils.printArray(dynamicClassFQNafterStatic )  + "]\n");

    
    retVal.append("[scriptExecAtLaunchEnabled                  =  " + scriptExecAtLaunchEnabled  + "]\n");
    retVal.append("[scriptExecAtLaunchPath                     =  " + scriptExecAtLaunchPath  + "]\n");
    retVal.append("[scriptExecAtQuitEnabled                    =  " + scriptExecAtQuitEnabled  + "]\n");
    retVal.append("[scriptExecAtQuitPath                       =  " + scriptExecAtQuitPath  + "]\n");

    retVal.append("[dynComposedAuths                           = "  + ArrayUtils.printArray(dynComposedAuths) + "]\n");
    retVal.append("[dynComposedAuthsSites                      = "  + ArrayUtils.printArray(dynComposedAuthsSites) + "]\n");
    retVal.append("[dynComposedAddressBookSites                = "  + ArrayUtils.printArray(dynComposedAddressBookSites) + "]\n");
    retVal.append("[dynComposedAddressBookVisitabilities       = "  + ArrayUtils.printArray(dynComposedAddressBookVisitabilities) + "]\n");
    

    retVal.append("[targetModePilotField                       =  " + targetModePilotField + "]\n");
    retVal.append("[targetModeValueForInsert                   =  " + targetModeValueForInsert + "]\n");
    retVal.append("[targetModeValueForUpdate                   =  " + targetModeValueForUpdate + "]\n");
    retVal.append("[targetModeValueForUpdOrIns                 =  " + targetModeValueForUpdOrIns + "]\n");
    retVal.append("[targetModeValueForDelete                   =  " + targetModeValueForDelete + "]\n");

    retVal.append("[dynamicExecutionForBadRecordsReportingEnabled =  " + dynamicExecutionForBadRecordsReportingEnabled + "]\n");
    retVal.append("[dynamicClassFQNforBadRecordsReporting      = "  + ArrayUtils.printArray(dynamicClassFQNforBadRecordsReporting)  + "]\n");
    
    retVal.append("[dynComposedLogFields                       = "  + ArrayUtils.printArray(dynComposedLogFields)  + "]\n");
    retVal.append("[fieldPads                                  = "  + ArrayUtils.printArray(fieldPads)  + "]\n");
    retVal.append("[fieldLenghts                               = "  + ArrayUtils.printArray(fieldLenghts)  + "]\n");

    retVal.append("[includeComment                             =  " + includeComment + "]\n");

    retVal.append("[dynamicComposedShortNameFields             = "  + ArrayUtils.printArray(dynamicComposedShortNameFields)  + "]\n");


    retVal.append("[dynamicExecutionAfterImportOperationEnabled =  " + dynamicExecutionAfterImportOperationEnabled + "]\n");
    retVal.append("[dynamicClassFQNafterImportOper             = "  + ArrayUtils.printArray(dynamicClassFQNafterImportOper)  + "]\n");

    retVal.append("[triggersSleepingEnabled                    =  " + triggersSleepingEnabled + "]\n");
    retVal.append("[updateSourceMode                           =  " + updateSourceMode + "]\n");
    retVal.append("[updateTargetMode                           =  " + updateTargetMode + "]\n");
    
    retVal.append("[inputWhere                                 =  " + inputWhere + "]\n");
    retVal.append("[inputOrderByField                          =  " + inputOrderByField + "]\n");

    
    retVal.append("[logFileName                                =  " + logFileName + "]\n");

    retVal.append("[recoveringDataTableName                    =  " + recoveringDataTableName + "]\n");
    retVal.append("[sourceTableType                            =  " + sourceTableType + "]\n");
    retVal.append("[scriptFilePath                             =  " + scriptFilePath + "]\n");
    retVal.append("[solveIntegrityEnabled                      =  " + solveIntegrityEnabled + "]\n");
    retVal.append("[serverIP                                   =  " + serverIP + "]\n");
    retVal.append("[serverPort                                 =  " + serverPort + "]\n");
    retVal.append("[rmiTimeOut                                 =  " + rmiTimeOut + "]\n");
    retVal.append("[kindOfUser                                 =  " + kindOfUser + "]\n");
    retVal.append("[jdbcSourceDriver                           =  " + jdbcSourceDriver + "]\n");
    retVal.append("[batchSize                                  =  " + batchSize + "]\n");
    retVal.append("[importPumpLaunchEnabled                    =  " + importPumpLaunchEnabled + "]\n");
    retVal.append("[logSpecEnabled                             =  " + logSpecEnabled + "]\n");
    retVal.append("[deepDebug                                  =  " + deepDebug + "]\n");
    
    
    
    retVal.append("[dynamicExecBeforeImportClientSideEnabled   =  " + dynamicExecBeforeImportClientSideEnabled + "]\n");
    retVal.append("[dynamicClassFQNbeforeImportPump            = "  + ArrayUtils.printArray(dynamicClassFQNbeforeImportPump)  + "]\n");
    
    retVal.append("[dynamicExecCustomizedOperationEnabled      =  " + dynamicExecCustomizedOperationEnabled + "]\n");
    retVal.append("[dynamicClassFQNcustomizedOper              = "  + ArrayUtils.printArray(dynamicClassFQNcustomizedOper)  + "]\n");

    retVal.append("[dynExecBeforeImportClientSidePropertiesPath =  " + dynExecBeforeImportClientSidePropertiesPath + "]\n");
    
    return retVal.toString();
  }
	


}
