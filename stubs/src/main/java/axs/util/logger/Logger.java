// Stand-in for the maker's application logger, written from the import code's calls.
package axs.util.logger;

public class Logger {
	private static boolean enabled = true;
	private static String applicationName = "";

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void setApplicationName(String name) {
		applicationName = name;
	}

	public static void error(String message) {
		if (enabled)
			System.err.println(applicationName + ": " + message);
	}

	public static void printTrace(Throwable t) {
		if (enabled)
			t.printStackTrace();
	}
}
