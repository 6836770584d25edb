// Stand-in for the maker's mutable string, written from the import code's calls.
package axs.utilities.strings;

public class StringBuilder {
	private final java.lang.StringBuilder text;

	public StringBuilder(String s) {
		text = new java.lang.StringBuilder(s);
	}

	public StringBuilder append(String s) {
		text.append(s);
		return this;
	}

	public String toString() {
		return text.toString();
	}
}
