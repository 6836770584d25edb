// Stand-in for the maker's text-file JDBC driver: jdbc:wsv:file://DIR, one table a file of DIR
// named without its fileExtension. It hands on to csvjdbc with the connection properties given.
package axs.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.relique.jdbc.csv.CsvDriver;

public class WsvDriver implements Driver {
	private static final String PREFIX = "jdbc:wsv:file://";
	private final Driver csv = new CsvDriver();

	static {
		try {
			DriverManager.registerDriver(new WsvDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		return acceptsURL(url) ? csv.connect(CsvDriver.URL_PREFIX + url.substring(PREFIX.length()), info) : null;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return csv.getPropertyInfo(url, info);
	}

	public int getMajorVersion() {
		return csv.getMajorVersion();
	}

	public int getMinorVersion() {
		return csv.getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
