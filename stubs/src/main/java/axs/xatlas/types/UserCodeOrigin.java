// Stand-in for WSM's origin of a user code, written from the import code's calls.
package axs.xatlas.types;

public enum UserCodeOrigin
{
	/** the code was written by an import, which may take it away again */
	IMPORT
}
