/*
 * Holds one imported authorization record: the names read from the input (company, site, layer,
 * time model, terminals) next to the numeric ids found for them by lookup. Each lookup id starts
 * at -1, and its setter marks the record invalid through the inherited setInvalid when handed -1,
 * but still stores that -1. Terminal names and terminal ids are two arrays matched by position.
 * The id array is created on first use with the length of the name array, so setTerminals must run
 * before setTerminalId or getTerminalId.
 */
package axs.lightimport.recordItems;

import java.util.Properties;

public class RecordItemAuthorization extends RecordItemCommon {
  private String AuthorizationName;
  private String AuthorizationDescription;
  private String TimeModelName;
  private String site;
  private String TerminalNames;
  private boolean receptionEnabled = false;
  private String EnableReception = "";
  private String company;
  private String layer;
  /**
   * Parallel arrays: terminalIds[i] holds the id looked up for terminals[i].
   */
  private String[] terminals = null;
  private int[] terminalIds = null;

  // Parametri di lookup
  private int AuthId = -1;
  /**
   * Together with AuthId above, these ids start at -1, the same value the lookup setters treat as
   * not found.
   */
  private int WsmSiteId = -1;
  private int WsmCompanyId = -1;
  private int WsmLayerId = -1;
  private int WsmTimeModel = -1;


  /**
   * If no id array exists yet, one is created sized to terminals, so terminals must already be set
   * or terminals.length throws. An index at or past the end is ignored without error.
   */
  public void setTerminalId(int id, int index)
  {
  if(terminalIds == null) terminalIds = new int[terminals.length];
  
    if(terminalIds != null && index < terminalIds.length)
    {
     terminalIds[index]=id; 
    }
  }
  
  public String getAuthorizationDescription() {
    return AuthorizationDescription;
  }

  /**
   * Creates the id array the same way as setTerminalId. A slot never set reads 0, the int default,
   * while a position past the end gives -1. With three terminals, getTerminalId(1) before any set
   * returns 0 and getTerminalId(5) returns -1.
   */
  public int getTerminalId(int pos)
  {
    if(terminalIds == null) terminalIds = new int[terminals.length];

    if(terminalIds != null && pos < terminalIds.length)
    {
      return terminalIds[pos];
    }

    return -1;
  }
  
  /**
   * Returns "" when no terminals are set or pos is past the end.
   */
  public String getTerminal(int pos){
    if(terminals != null && pos < terminals.length)
      return terminals[pos];

    return "";
  }
  
  public void setAuthorizationDescription(String authorizationDescription) {
    AuthorizationDescription = authorizationDescription;
  }

  public String getAuthorizationName() {
    return AuthorizationName;
  }

  public void setAuthorizationName(String authorizationName) {
     AuthorizationName = authorizationName;
  }

  public String getSite() {
    return site;
  }

  public void setSite(String site) {
    this.site = site;
  }

  public String getTerminalNames() {
    return TerminalNames;
  }

  public void setTerminalNames(String terminalNames) {
    this.TerminalNames = terminalNames;
  }

  public String getTimeModelName() {
    return TimeModelName;
  }

  public void setTimeModelName(String timeModelName) {
    TimeModelName = timeModelName;
  }
  
  /**
   * Prints each name with its looked-up id in brackets, so a failed site lookup shows as
   * Site=Main[-1]. It ends with the inherited invalid flag and reason.
   */
  public String toString() {
    StringBuffer outputString = new StringBuffer();
    outputString.append("Company=" + this.company +  "[" + this.WsmCompanyId + "]" + ",");
    outputString.append("Site=" + this.site + "[" + this.WsmSiteId + "]" + ",");
    outputString.append("Layer=" + this.layer + "[" + this.WsmLayerId + "]" + ",");
    outputString.append("AuthName=" + this.AuthorizationName + ",");
    outputString.append("AuthDescr=" + this.AuthorizationDescription + ",");
    outputString.append("Terminals=" + this.TerminalNames + ",");
    outputString.append("TimeModel=" + this.TimeModelName + "[" + this.WsmTimeModel+ "]" + ",");
    outputString.append("Site=" + this.site + ",");
    outputString.append("EnableReception=" + this.EnableReception + ",");
    outputString.append("operazione=" + this.operazione + ",");
    outputString.append(this._invalid ? "[Invalid Record]\t" : "[Valid Record]\t");
    outputString.append("[" + this._reason + "]");
    return outputString.toString();
  }

  public String[] getTerminals() {
    return terminals;
  }

  public void setTerminals(String[] terminals) {
    this.terminals = terminals;
  }

  public RecordItemAuthorization() {
    super();
  }
  
  public RecordItemAuthorization(Properties setilrecord) {
    super(setilrecord);
  }

  public int getAuthId() {
    return AuthId;
  }

  public void setAuthId(int authId) {
    AuthId = authId;
  }

  public boolean isReceptionEnabled() {
    return receptionEnabled;
  }

  public void setReceptionEnabled(boolean receptionEnabled) {
    this.receptionEnabled = receptionEnabled;
  }

  public String getEnableReception() {
    return EnableReception;
  }

  public void setEnableReception(String enableReception) {
    EnableReception = enableReception;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public String getLayer() {
    return layer;
  }

  public void setLayer(String layer) {
    this.layer = layer;
  }

  public int getWsmCompanyId() {
    return WsmCompanyId;
  }

  /**
   * A -1 records the reason with the company name, yet the -1 is still stored, so callers can test
   * either the flag or the id.
   */
  public void setWsmCompanyId(int wsmCompanyId) {
    if(wsmCompanyId==-1) {
      setInvalid(true, "Company "+getCompany()+" does not exists.");
    }
    
    WsmCompanyId = wsmCompanyId;
  }

  public int getWsmLayerId() {
    return WsmLayerId;
  }

  /**
   * Same rule as setWsmCompanyId, with the layer name in the reason.
   */
  public void setWsmLayerId(int wsmLayerId) {
    if(wsmLayerId==-1) {
    	setInvalid(true, "Layer "+getLayer()+" does not exists.");
  	}
    WsmLayerId = wsmLayerId;
  }

  public int getWsmSiteId() {
    return WsmSiteId;
  }

  /**
   * Same rule as setWsmCompanyId, with the site name in the reason.
   */
  public void setWsmSiteId(int wsmSiteId) {
    if(wsmSiteId==-1) {
    	setInvalid(true, "Site "+getSite()+" does not exists.");
  	}
    WsmSiteId = wsmSiteId;
  }

  public int getWsmTimeModel() {
    return WsmTimeModel;
  }

  /**
   * Same rule as setWsmCompanyId, with the time model name in the reason.
   */
  public void setWsmTimeModel(int wsmTimeModel) {
    if(wsmTimeModel==-1) {
    	setInvalid(true, "TimeModel "+getTimeModelName()+" does not exists.");
  	}
    WsmTimeModel = wsmTimeModel;
  }

  public int[] getTerminalIds() {
    return terminalIds;
  }

  /**
   * Writes the new length to standard output before storing the array, so the argument must not be
   * null.
   */
  public void setTerminalIds(int[] terminalIds) {
    System.out.println("SET TERMINALS "+terminalIds.length);
    this.terminalIds = terminalIds;
  }

}
