// Stand-in for WSM's query on the beans of one entity, written from the import code's calls.
package axs.xatlas.criterion;

import axs.xatlas.ExternalUser;
import axs.xatlas.InternalUser;
import axs.xatlas.Vehicle;
import axs.xatlas.dto.CriteriaResultsDTO;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Criteria implements Serializable
{
	private Class entity;
	private List criteria = new ArrayList();
	private List orders = new ArrayList();
	private ProjectionList projection = new ProjectionList().add(Projections.id());
	private int pageSize;

	Criteria(Class entity)
	{
		this.entity = entity;
	}

	public Criteria add(Criterion criterion)
	{
		criteria.add(criterion);
		return this;
	}

	/** ascending order on a property (from Query.asc) */
	public Criteria addOrder(String property)
	{
		orders.add(property);
		return this;
	}

	/** most rows returned, 0 = all */
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public void setProjection(ProjectionList projection)
	{
		this.projection = projection;
	}

	/** WSM bean type of the entity: 28 internal user, 29 external user, 30 vehicle */
	public short getBeanType()
	{
		if (entity == InternalUser.class)
			return 28;
		if (entity == ExternalUser.class)
			return 29;
		if (entity == Vehicle.class)
			return 30;
		throw new IllegalStateException("No bean type for " + entity);
	}

	/** rows (CriteriaResultsDTO) of the projected properties of the beans that pass every restriction */
	public List apply(Collection beans)
	{
		List passed = new ArrayList();
		for (Iterator i = beans.iterator(); i.hasNext();)
		{
			Object bean = i.next();
			boolean ok = true;
			for (Iterator c = criteria.iterator(); c.hasNext() && ok;)
				ok = ((Criterion) c.next()).matches(bean);
			if (ok)
				passed.add(bean);
		}
		for (int o = orders.size() - 1; o >= 0; o--)
		{
			final String property = (String) orders.get(o);
			Collections.sort(passed, new Comparator() {
				public int compare(Object b1, Object b2)
				{
					Comparable v1 = (Comparable) read(b1, property);
					Comparable v2 = (Comparable) read(b2, property);
					if (v1 == null || v2 == null)
						return v1 == null ? (v2 == null ? 0 : -1) : 1;
					return v1.compareTo(v2);
				}
			});
		}
		if (pageSize > 0 && passed.size() > pageSize)
			passed = passed.subList(0, pageSize);
		String[] properties = projection.getProperties();
		List rows = new ArrayList();
		for (Iterator i = passed.iterator(); i.hasNext();)
		{
			Object bean = i.next();
			Object[] columns = new Object[properties.length];
			for (int p = 0; p < properties.length; p++)
				columns[p] = read(bean, properties[p]);
			rows.add(new CriteriaResultsDTO(columns));
		}
		return rows;
	}

	/** value of a bean property, read through its getter */
	static Object read(Object bean, String property)
	{
		try
		{
			PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++)
				if (pds[i].getName().equals(property) && pds[i].getReadMethod() != null)
					return pds[i].getReadMethod().invoke(bean, (Object[]) null);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot read " + property + " of " + bean.getClass().getName() + ": " + e);
		}
		throw new IllegalArgumentException("No property " + property + " in " + bean.getClass().getName());
	}
}
