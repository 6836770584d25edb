// Stand-in for the maker's specification file reader, written from the import code's calls:
// a properties file, whole or the lines under one [section] header of it.
package axs.jdbc.dataSourceConfiguration;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class JdbcSpecificationProperties {
	private Properties properties = new Properties();

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties props) {
		properties = props;
	}

	protected void getPropertiesFromFile(String path) throws SpecificationException {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				properties = new Properties();
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new SpecificationException("Unable to read " + path + ": " + e.getMessage());
		}
	}

	/** The properties under the [section] header of the file; the whole file when it has no such header. */
	protected void getProperties(String path, String section) throws SpecificationException {
		StringBuffer text = new StringBuffer();
		boolean found = false, inside = false;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					String t = line.trim();
					if (t.startsWith("[") && t.endsWith("]")) {
						inside = t.substring(1, t.length() - 1).trim().equals(section);
						found |= inside;
					} else if (inside)
						text.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
			if (!found) {
				getPropertiesFromFile(path);
				return;
			}
			properties = new Properties();
			properties.load(new StringReader(text.toString()));
		} catch (IOException e) {
			throw new SpecificationException("Unable to read " + path + ": " + e.getMessage());
		}
	}
}
