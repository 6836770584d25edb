// Stand-in for WSM's address book (one entry per site id), written from the import code's calls.
package axs.wsm.beans;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class AddressBook implements Serializable
{
	private Map contacts = new TreeMap();

	public AddressBook()
	{
	}

	public Map getContacts()
	{
		return contacts;
	}

	public void setContacts(Map contacts)
	{
		this.contacts = contacts;
	}

	public void addContact(int site, AddressBookEntry entry)
	{
		contacts.put(Integer.valueOf(site), entry);
	}

	/** entry of the site, null when there is none */
	public AddressBookEntry getContact(int site)
	{
		return (AddressBookEntry) contacts.get(Integer.valueOf(site));
	}
}
