// Stand-in for WSM's vehicle entity, the kind named in queries (bean type 30), written from the import code's calls.
package axs.xatlas;

public class Vehicle
{
}
