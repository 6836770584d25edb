// Stand-in for the maker's system utilities, written from the import code's calls.
package axs.util;

public class SysUtils {

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}
}
