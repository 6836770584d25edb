// Stand-in for WSM's user structure (functional or organizational attribute values of a user), written from the import code's calls.
package axs.wsm.beans;

import axs.xatlas.types.UserAttributeValue;
import java.io.Serializable;

public class StructureAttribute implements Serializable
{
	private int structureId;
	private short structureType;
	private UserAttributeValue[] attributes = new UserAttributeValue[0];

	public int getStructureId()
	{
		return structureId;
	}

	public void setStructureId(int structureId)
	{
		this.structureId = structureId;
	}

	public short getStructureType()
	{
		return structureType;
	}

	public void setStructureType(short structureType)
	{
		this.structureType = structureType;
	}

	public UserAttributeValue[] getAttributes()
	{
		return attributes;
	}

	public void setAttributes(UserAttributeValue[] attributes)
	{
		this.attributes = attributes;
	}

	public StructureAttribute()
	{
	}

	/** value in slot i, null when the slot is empty or missing */
	public UserAttributeValue getAttributes(int i)
	{
		return attributes != null && i < attributes.length ? attributes[i] : null;
	}

	/** sets slot i, growing the array when needed */
	public void setAttributes(int i, UserAttributeValue value)
	{
		if (attributes == null || i >= attributes.length)
		{
			UserAttributeValue[] a = new UserAttributeValue[i + 1];
			if (attributes != null)
				System.arraycopy(attributes, 0, a, 0, attributes.length);
			attributes = a;
		}
		attributes[i] = value;
	}
}
