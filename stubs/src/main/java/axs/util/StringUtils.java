// Stand-in for the maker's string utilities, written from the import code's calls.
package axs.util;

public class StringUtils {

	/** The simple name of a class: spec keys are written as SimpleName.property. */
	public static String getClassName(Class cls) {
		return getClassName(cls.getName());
	}

	public static String getClassName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}

	public static String getClassName(Object obj) {
		return getClassName(obj.getClass());
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}
}
