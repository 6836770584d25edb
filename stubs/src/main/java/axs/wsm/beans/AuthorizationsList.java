// Stand-in for WSM's authorization list (authorization ids per site id; a site with no authorization is only visible), written from the import code's calls.
package axs.wsm.beans;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class AuthorizationsList implements Serializable, Cloneable
{
	private Map sites = new TreeMap();

	public AuthorizationsList()
	{
	}

	/** site id (Integer) to the Set of its authorization ids (Integer) */
	public Map getSites()
	{
		return sites;
	}

	public void setSites(Map sites)
	{
		this.sites = sites;
	}

	public void addAuthorization(int site, int authorization)
	{
		enableSite(site);
		getAuthorization(Integer.valueOf(site)).add(Integer.valueOf(authorization));
	}

	public void addAuthorization(int site, Set authorizations)
	{
		enableSite(site);
		getAuthorization(Integer.valueOf(site)).addAll(authorizations);
	}

	/** makes the site visible, with no authorization */
	public void enableSite(int site)
	{
		if (!isSiteEnabled(site))
			sites.put(Integer.valueOf(site), new TreeSet());
	}

	public boolean isSiteEnabled(int site)
	{
		return sites.containsKey(Integer.valueOf(site));
	}

	/** authorization ids of the site, null when the site is not in the list */
	public Set getAuthorization(Integer site)
	{
		return (Set) sites.get(site);
	}

	/** over the site ids */
	public Iterator iterator()
	{
		return sites.keySet().iterator();
	}

	public AuthorizationsList clone()
	{
		AuthorizationsList copy = new AuthorizationsList();
		for (Iterator i = iterator(); i.hasNext();)
		{
			Integer site = (Integer) i.next();
			copy.addAuthorization(site.intValue(), getAuthorization(site));
		}
		return copy;
	}

	/** same sites with the same authorizations; null equals only null */
	public static boolean compareAuthsLists(AuthorizationsList l1, AuthorizationsList l2)
	{
		if (l1 == null || l2 == null)
			return l1 == l2;
		return l1.sites.equals(l2.sites);
	}

	public String toString()
	{
		return sites.toString();
	}
}
