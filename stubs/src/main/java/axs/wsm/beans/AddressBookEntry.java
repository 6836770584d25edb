// Stand-in for WSM's address book entry (where a user can be found on one site), written from the import code's calls.
package axs.wsm.beans;

import java.io.Serializable;

public class AddressBookEntry implements Serializable
{
	private String building;
	private String floor;
	private String room;
	private String office;
	private String officeTel;
	private String mobileTel;
	private String fax;
	private String pager;
	private String email;
	private boolean visitable;

	public String getBuilding()
	{
		return building;
	}

	public void setBuilding(String building)
	{
		this.building = building;
	}

	public String getFloor()
	{
		return floor;
	}

	public void setFloor(String floor)
	{
		this.floor = floor;
	}

	public String getRoom()
	{
		return room;
	}

	public void setRoom(String room)
	{
		this.room = room;
	}

	public String getOffice()
	{
		return office;
	}

	public void setOffice(String office)
	{
		this.office = office;
	}

	public String getOfficeTel()
	{
		return officeTel;
	}

	public void setOfficeTel(String officeTel)
	{
		this.officeTel = officeTel;
	}

	public String getMobileTel()
	{
		return mobileTel;
	}

	public void setMobileTel(String mobileTel)
	{
		this.mobileTel = mobileTel;
	}

	public String getFax()
	{
		return fax;
	}

	public void setFax(String fax)
	{
		this.fax = fax;
	}

	public String getPager()
	{
		return pager;
	}

	public void setPager(String pager)
	{
		this.pager = pager;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public boolean isVisitable()
	{
		return visitable;
	}

	public void setVisitable(boolean visitable)
	{
		this.visitable = visitable;
	}

	public AddressBookEntry()
	{
	}
}
