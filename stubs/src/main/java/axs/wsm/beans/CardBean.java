// Stand-in for WSM's card bean, written from the import code's calls.
package axs.wsm.beans;

import axs.db.types.CardTechnology;

public class CardBean extends ExtCoreBean
{
	private String clearCode;
	private byte cardType;
	private short userType;
	private int userId;
	private int temporaryCardId;
	private int company;
	private int site;
	private int layer;
	private int area;
	private int stationId;
	private int departmentId;
	private int locationId;
	private boolean enabled;
	private boolean emitted;
	private boolean escortCapable;
	private boolean escortRequired;
	private boolean useCardAuthorizations;
	private long validityStart;
	private long validityEnd;
	private AuthorizationsList authorizations = new AuthorizationsList();
	private CardTechnology[] technologies = new CardTechnology[0];

	public String getClearCode()
	{
		return clearCode;
	}

	public void setClearCode(String clearCode)
	{
		this.clearCode = clearCode;
	}

	public byte getCardType()
	{
		return cardType;
	}

	public void setCardType(byte cardType)
	{
		this.cardType = cardType;
	}

	public short getUserType()
	{
		return userType;
	}

	public void setUserType(short userType)
	{
		this.userType = userType;
	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public int getTemporaryCardId()
	{
		return temporaryCardId;
	}

	public void setTemporaryCardId(int temporaryCardId)
	{
		this.temporaryCardId = temporaryCardId;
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

	public int getArea()
	{
		return area;
	}

	public void setArea(int area)
	{
		this.area = area;
	}

	public int getStationId()
	{
		return stationId;
	}

	public void setStationId(int stationId)
	{
		this.stationId = stationId;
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

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEmitted()
	{
		return emitted;
	}

	public void setEmitted(boolean emitted)
	{
		this.emitted = emitted;
	}

	public boolean isEscortCapable()
	{
		return escortCapable;
	}

	public void setEscortCapable(boolean escortCapable)
	{
		this.escortCapable = escortCapable;
	}

	public boolean isEscortRequired()
	{
		return escortRequired;
	}

	public void setEscortRequired(boolean escortRequired)
	{
		this.escortRequired = escortRequired;
	}

	public boolean isUseCardAuthorizations()
	{
		return useCardAuthorizations;
	}

	public void setUseCardAuthorizations(boolean useCardAuthorizations)
	{
		this.useCardAuthorizations = useCardAuthorizations;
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

	public AuthorizationsList getAuthorizations()
	{
		return authorizations;
	}

	public void setAuthorizations(AuthorizationsList authorizations)
	{
		this.authorizations = authorizations;
	}

	public CardTechnology[] getTechnologies()
	{
		return technologies;
	}

	public void setTechnologies(CardTechnology[] technologies)
	{
		this.technologies = technologies;
	}

	public CardBean()
	{
	}

	/** technology in slot i, null when the slot is empty or missing */
	public CardTechnology getTechnologies(int i)
	{
		return i < technologies.length ? technologies[i] : null;
	}

	/** sets slot i, growing the array when needed */
	public void setTechnologies(int i, CardTechnology technology)
	{
		if (i >= technologies.length)
		{
			CardTechnology[] t = new CardTechnology[i + 1];
			System.arraycopy(technologies, 0, t, 0, technologies.length);
			technologies = t;
		}
		technologies[i] = technology;
	}

	public String[] importKeys()
	{
		return new String[] {"clearCode"};
	}

	public String toString()
	{
		return clearCode;
	}
}
