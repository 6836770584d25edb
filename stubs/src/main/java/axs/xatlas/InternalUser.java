// Stand-in for WSM's internal user entity, the kind named in queries (bean type 28), written from the import code's calls.
package axs.xatlas;

public class InternalUser
{
}
