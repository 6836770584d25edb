// Stand-in for the maker's specification error, written from the import code's calls.
package axs.jdbc.dataSourceConfiguration;

public class SpecificationException extends Exception {

	public SpecificationException(String message) {
		super(message);
	}

	public SpecificationException(String message, boolean logged) {
		super(message);
	}
}
