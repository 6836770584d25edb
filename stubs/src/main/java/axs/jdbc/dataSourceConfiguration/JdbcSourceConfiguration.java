// Stand-in for the maker's JDBC source settings, written from the import code's calls.
package axs.jdbc.dataSourceConfiguration;

import java.util.Properties;

public class JdbcSourceConfiguration {
	public String driver;
	public String url;
	public String userName;
	public String password;
	public String nameOfSourceTable;
	public String fileExtension;
	public String where;

	public JdbcSourceConfiguration(Properties p) throws SpecificationException {
		driver = p.getProperty("jdbc.sourceDriver");
		url = p.getProperty("jdbc.sourceUrl");
		userName = p.getProperty("dbusername");
		password = p.getProperty("dbpassword");
		nameOfSourceTable = p.getProperty("jdbc.sourceNameOfInputTable");
		fileExtension = p.getProperty("fileExtension", ".csv");
		where = p.getProperty("jdbc.sourceWhere");
		if (driver == null || url == null)
			throw new SpecificationException("jdbc.sourceDriver and jdbc.sourceUrl must be set");
	}

	public JdbcSourceConfiguration(JdbcSourceConfiguration c) {
		driver = c.driver;
		url = c.url;
		userName = c.userName;
		password = c.password;
		nameOfSourceTable = c.nameOfSourceTable;
		fileExtension = c.fileExtension;
		where = c.where;
	}

	public String getDriver() {
		return driver;
	}

	/** What DriverManager.getConnection takes: the user, the password and, for text files, the extension. */
	public Properties getConnectionProperties() throws SpecificationException {
		Properties p = new Properties();
		if (userName != null)
			p.setProperty("user", userName);
		if (password != null)
			p.setProperty("password", password);
		p.setProperty("fileExtension", fileExtension);
		return p;
	}

	public String toString() {
		return "[driver=" + driver + ", url=" + url + ", user=" + userName + ", table=" + nameOfSourceTable + "]";
	}
}
