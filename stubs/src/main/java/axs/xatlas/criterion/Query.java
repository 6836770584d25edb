// Stand-in for WSM's query entry point, written from the import code's calls.
package axs.xatlas.criterion;

public class Query
{
	/** a query on the beans of an entity (InternalUser, ExternalUser or Vehicle) */
	public static Criteria criteriaFor(Class entity)
	{
		return new Criteria(entity);
	}

	/** ascending order on a property, for Criteria.addOrder */
	public static String asc(String property)
	{
		return property;
	}
}
