// Stand-in for WSM's structure attribute definition (one slot of a functional or organizational structure), written from the import code's calls.
package axs.wsm.beans;

import axs.xatlas.types.UserAttributeValue;
import java.io.Serializable;

public class UserAttribute implements Serializable
{
	private int attributeNumber;
	private String name;
	private String description;
	private char parameterType;
	private UserAttributeValue defaultValue;
	private UserAttributeEnumString[] enumStringValues = new UserAttributeEnumString[0];

	public int getAttributeNumber()
	{
		return attributeNumber;
	}

	public void setAttributeNumber(int attributeNumber)
	{
		this.attributeNumber = attributeNumber;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public char getParameterType()
	{
		return parameterType;
	}

	public void setParameterType(char parameterType)
	{
		this.parameterType = parameterType;
	}

	public UserAttributeValue getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(UserAttributeValue defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public UserAttributeEnumString[] getEnumStringValues()
	{
		return enumStringValues;
	}

	public void setEnumStringValues(UserAttributeEnumString[] enumStringValues)
	{
		this.enumStringValues = enumStringValues;
	}

	public UserAttribute()
	{
	}
}
