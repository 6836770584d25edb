// Stand-in for WSM's external user entity, the kind named in queries (bean type 29), written from the import code's calls.
package axs.xatlas;

public class ExternalUser
{
}
