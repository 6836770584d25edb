// Stand-in for WSM's system user bean (base of users and vehicles), written from the import code's calls.
package axs.wsm.beans;

public class SystemUserBean extends ExtCoreBean
{
	private String identifier;
	private String shortName;
	private int company;
	private int site;
	private int layer;
	private int userTypeId;
	private int fieldProfileId;
	private int imageId;
	private int departmentId;
	private int locationId;
	private int assemblyPointId;
	private int frontLayoutId;
	private int backLayoutId;
	private int pool1;
	private int pool2;
	private int pool3;
	private int pool4;
	private int pool5;
	private String idCompany;
	private String idEmploy;
	private String idSubComp;
	private String optionalKey;
	private String userNotes;
	private String userSubject;
	private boolean enabled;
	private boolean apbControl;
	private boolean apbLunchControl;
	private boolean exportTransaction;
	private boolean haveHighRights;
	private boolean oneInOneOut;
	private boolean safety;
	private boolean timeControl;
	private boolean userControl;
	private long validityStart;
	private long validityEnd;
	private long endOfUse;
	private AuthorizationsList authorizations = new AuthorizationsList();
	private AuthorizationsList alternatives = new AuthorizationsList();
	private boolean alternativesEnabled;
	private long alternativesStart;
	private long alternativesEnd;
	private StructureAttribute functionalStructure = new StructureAttribute();
	private StructureAttribute organizationalStructure = new StructureAttribute();
	private UserTechnology[] technologies = new UserTechnology[0];
	private int[] userCards = new int[0];

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public String getShortName()
	{
		return shortName;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public int getCompany()
	{
		return company;
	}

	public void setCompany(int company)
	{
		this.company = company;
	}

	public int getSite()
	{
		return site;
	}

	public void setSite(int site)
	{
		this.site = site;
	}

	public int getLayer()
	{
		return layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	public int getUserTypeId()
	{
		return userTypeId;
	}

	public void setUserTypeId(int userTypeId)
	{
		this.userTypeId = userTypeId;
	}

	public int getFieldProfileId()
	{
		return fieldProfileId;
	}

	public void setFieldProfileId(int fieldProfileId)
	{
		this.fieldProfileId = fieldProfileId;
	}

	public int getImageId()
	{
		return imageId;
	}

	public void setImageId(int imageId)
	{
		this.imageId = imageId;
	}

	public int getDepartmentId()
	{
		return departmentId;
	}

	public void setDepartmentId(int departmentId)
	{
		this.departmentId = departmentId;
	}

	public int getLocationId()
	{
		return locationId;
	}

	public void setLocationId(int locationId)
	{
		this.locationId = locationId;
	}

	public int getAssemblyPointId()
	{
		return assemblyPointId;
	}

	public void setAssemblyPointId(int assemblyPointId)
	{
		this.assemblyPointId = assemblyPointId;
	}

	public int getFrontLayoutId()
	{
		return frontLayoutId;
	}

	public void setFrontLayoutId(int frontLayoutId)
	{
		this.frontLayoutId = frontLayoutId;
	}

	public int getBackLayoutId()
	{
		return backLayoutId;
	}

	public void setBackLayoutId(int backLayoutId)
	{
		this.backLayoutId = backLayoutId;
	}

	public int getPool1()
	{
		return pool1;
	}

	public void setPool1(int pool1)
	{
		this.pool1 = pool1;
	}

	public int getPool2()
	{
		return pool2;
	}

	public void setPool2(int pool2)
	{
		this.pool2 = pool2;
	}

	public int getPool3()
	{
		return pool3;
	}

	public void setPool3(int pool3)
	{
		this.pool3 = pool3;
	}

	public int getPool4()
	{
		return pool4;
	}

	public void setPool4(int pool4)
	{
		this.pool4 = pool4;
	}

	public int getPool5()
	{
		return pool5;
	}

	public void setPool5(int pool5)
	{
		this.pool5 = pool5;
	}

	public String getIdCompany()
	{
		return idCompany;
	}

	public void setIdCompany(String idCompany)
	{
		this.idCompany = idCompany;
	}

	public String getIdEmploy()
	{
		return idEmploy;
	}

	public void setIdEmploy(String idEmploy)
	{
		this.idEmploy = idEmploy;
	}

	public String getIdSubComp()
	{
		return idSubComp;
	}

	public void setIdSubComp(String idSubComp)
	{
		this.idSubComp = idSubComp;
	}

	public String getOptionalKey()
	{
		return optionalKey;
	}

	public void setOptionalKey(String optionalKey)
	{
		this.optionalKey = optionalKey;
	}

	public String getUserNotes()
	{
		return userNotes;
	}

	public void setUserNotes(String userNotes)
	{
		this.userNotes = userNotes;
	}

	public String getUserSubject()
	{
		return userSubject;
	}

	public void setUserSubject(String userSubject)
	{
		this.userSubject = userSubject;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isApbControl()
	{
		return apbControl;
	}

	public void setApbControl(boolean apbControl)
	{
		this.apbControl = apbControl;
	}

	public boolean isApbLunchControl()
	{
		return apbLunchControl;
	}

	public void setApbLunchControl(boolean apbLunchControl)
	{
		this.apbLunchControl = apbLunchControl;
	}

	public boolean isExportTransaction()
	{
		return exportTransaction;
	}

	public void setExportTransaction(boolean exportTransaction)
	{
		this.exportTransaction = exportTransaction;
	}

	public boolean isHaveHighRights()
	{
		return haveHighRights;
	}

	public void setHaveHighRights(boolean haveHighRights)
	{
		this.haveHighRights = haveHighRights;
	}

	public boolean isOneInOneOut()
	{
		return oneInOneOut;
	}

	public void setOneInOneOut(boolean oneInOneOut)
	{
		this.oneInOneOut = oneInOneOut;
	}

	public boolean isSafety()
	{
		return safety;
	}

	public void setSafety(boolean safety)
	{
		this.safety = safety;
	}

	public boolean isTimeControl()
	{
		return timeControl;
	}

	public void setTimeControl(boolean timeControl)
	{
		this.timeControl = timeControl;
	}

	public boolean isUserControl()
	{
		return userControl;
	}

	public void setUserControl(boolean userControl)
	{
		this.userControl = userControl;
	}

	public long getValidityStart()
	{
		return validityStart;
	}

	public void setValidityStart(long validityStart)
	{
		this.validityStart = validityStart;
	}

	public long getValidityEnd()
	{
		return validityEnd;
	}

	public void setValidityEnd(long validityEnd)
	{
		this.validityEnd = validityEnd;
	}

	public long getEndOfUse()
	{
		return endOfUse;
	}

	public void setEndOfUse(long endOfUse)
	{
		this.endOfUse = endOfUse;
	}

	public AuthorizationsList getAuthorizations()
	{
		return authorizations;
	}

	public void setAuthorizations(AuthorizationsList authorizations)
	{
		this.authorizations = authorizations;
	}

	public AuthorizationsList getAlternatives()
	{
		return alternatives;
	}

	public void setAlternatives(AuthorizationsList alternatives)
	{
		this.alternatives = alternatives;
	}

	public boolean isAlternativesEnabled()
	{
		return alternativesEnabled;
	}

	public void setAlternativesEnabled(boolean alternativesEnabled)
	{
		this.alternativesEnabled = alternativesEnabled;
	}

	public long getAlternativesStart()
	{
		return alternativesStart;
	}

	public void setAlternativesStart(long alternativesStart)
	{
		this.alternativesStart = alternativesStart;
	}

	public long getAlternativesEnd()
	{
		return alternativesEnd;
	}

	public void setAlternativesEnd(long alternativesEnd)
	{
		this.alternativesEnd = alternativesEnd;
	}

	public StructureAttribute getFunctionalStructure()
	{
		return functionalStructure;
	}

	public void setFunctionalStructure(StructureAttribute functionalStructure)
	{
		this.functionalStructure = functionalStructure;
	}

	public StructureAttribute getOrganizationalStructure()
	{
		return organizationalStructure;
	}

	public void setOrganizationalStructure(StructureAttribute organizationalStructure)
	{
		this.organizationalStructure = organizationalStructure;
	}

	public UserTechnology[] getTechnologies()
	{
		return technologies;
	}

	public void setTechnologies(UserTechnology[] technologies)
	{
		this.technologies = technologies;
	}

	public int[] getUserCards()
	{
		return userCards;
	}

	public void setUserCards(int[] userCards)
	{
		this.userCards = userCards;
	}

	public SystemUserBean()
	{
		functionalStructure.setStructureType((short) 41);
		organizationalStructure.setStructureType((short) 42);
	}

	/** WSM bean type of the user (28 internal, 29 external, 30 vehicle, 31 visitor) */
	public short getType()
	{
		return 0;
	}

	/** takes the card off the user's card list */
	public void removeCard(CardBean card)
	{
		int n = 0;
		for (int i = 0; i < userCards.length; i++)
			if (userCards[i] != card.getId())
				n++;
		int[] cards = new int[n];
		n = 0;
		for (int i = 0; i < userCards.length; i++)
			if (userCards[i] != card.getId())
				cards[n++] = userCards[i];
		userCards = cards;
	}

	public String[] importKeys()
	{
		return new String[] {"identifier"};
	}

	public String toString()
	{
		return getShortName() + " (" + identifier + ")";
	}
}
