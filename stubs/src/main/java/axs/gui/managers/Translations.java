// Stand-in for the maker's translation table: there is none here, so a key stands for itself.
package axs.gui.managers;

public class Translations {

	public static String get(String key) {
		return key;
	}
}
