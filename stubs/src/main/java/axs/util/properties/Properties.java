// Stand-in for the maker's properties file reader, written from the import code's calls.
package axs.util.properties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class Properties extends java.util.Properties {

	public Properties(String path) {
		try (InputStream in = new FileInputStream(path)) {
			load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String get(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}
}
