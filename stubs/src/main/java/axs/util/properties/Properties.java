// Stand-in for the maker's properties file reader, written from the import code's calls.
package axs.util.properties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Properties extends java.util.Properties {

	public Properties(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			load(in);
		} finally {
			in.close();
		}
	}

	public String get(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}
}
