// Stand-in for WSM's query projections (the properties a query returns), written from the import code's calls.
package axs.xatlas.criterion;

public class Projections
{
	public static ProjectionList projectionList()
	{
		return new ProjectionList();
	}

	/** the bean id */
	public static String id()
	{
		return "id";
	}

	public static String property(String name)
	{
		return name;
	}
}
