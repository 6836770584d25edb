package axs.lightimport.utils;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Wraps a JDBC driver loaded through another class loader (JarClassLoader), so that
 * DriverManager, which only hands out drivers visible to the caller's loader, accepts it.
 * Every call goes to the wrapped driver.
 */
public class DriverClassLoader implements Driver
{
	private Driver driver;

	public DriverClassLoader(Driver driver)
	{
		this.driver = driver;
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		return driver.connect(url, info);
	}

	public boolean acceptsURL(String url) throws SQLException
	{
		return driver.acceptsURL(url);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		return driver.getPropertyInfo(url, info);
	}

	public int getMajorVersion()
	{
		return driver.getMajorVersion();
	}

	public int getMinorVersion()
	{
		return driver.getMinorVersion();
	}

	public boolean jdbcCompliant()
	{
		return driver.jdbcCompliant();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		return driver.getParentLogger();
	}
}
