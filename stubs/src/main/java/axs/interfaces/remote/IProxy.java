// Stand-in for the maker's remote proxy marker, written from the import code's use.
package axs.interfaces.remote;

public interface IProxy extends java.rmi.Remote {
}
