/*
 * Opens and closes JDBC connections for the import. The public getConnection hands back a caller's
 * existing connection or, when that is null, opens one from a JdbcSourceConfiguration. To do so it
 * loads the driver class and calls DriverManager with the URL and connection properties, and
 * failures surface as DbException. closeConnection closes a non-null connection and logs it.
 */
package axs.importing.common.utils.db;

import axs.importing.common.utils.exceptions.DbException;
import axs.jdbc.dataSourceConfiguration.JdbcSourceConfiguration;
import axs.jdbc.dataSourceConfiguration.SpecificationException;
import axs.util.classloader.ClassUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConnectionUtilities {
	 
	public static Connection getConnection(Connection connection, JdbcSourceConfiguration connectionSettings, Logger logger) throws DbException {
		// A non-null connection is returned as is, without checking whether it is still open.
		if (connection == null) {	        	
			return getConnection(connectionSettings, logger);
		} else {
			return connection;
		}
	}
	
	/**
	 * gets target db connection
	 */
	private static Connection getConnection(JdbcSourceConfiguration connectionSettings, Logger logger) throws DbException {
		Connection currentConn = null;    
        try {
        	logger.debug("			getting connection: 2 steps ");
        	Properties connectionProperties;
        	connectionProperties = connectionSettings.getConnectionProperties();
        	logger.debug("			" + "(1/2) - loading driver class ");
        	// Loading the class lets drivers that register themselves in a static initializer
        	// become visible to DriverManager.
        	ClassUtils.forName(connectionSettings.getDriver());
        	logger.info("The DRIVER class (" + connectionSettings.getDriver() + ") was loaded.");        	
        	PrintWriter logPW = new PrintWriter(System.out, false);
        	// setLogWriter is process-wide, so from here on all DriverManager logging goes to
        	// standard output for every caller.
        	DriverManager.setLogWriter(logPW);
        	logger.debug(logPW);
        	
            logger.info("Getting a connection to URL: " + connectionSettings.url + " according to specified properties.\n");
            logger.debug("			" + "(2/2) - getting DriverManager connection");
        	currentConn = DriverManager.getConnection(connectionSettings.url, connectionProperties);
          
        } catch (SQLException e) {
        	// The password is masked in the message; only URL and user name appear.
        	throw new DbException ("Unable to open a connection on DB source: [SOURCE = " + connectionSettings.url + "]\n [USERNAME = " + connectionSettings.userName + "]\n [PSWD = ****]" + "\n" + "(SQLException) " + "\n" + "-> " + e.getMessage());
        } catch (SpecificationException e) { 
        	throw new DbException ("Unable to get Connection properties -> Unable to open a connection on DB source: [SOURCE = " + connectionSettings.url + "]\n [USERNAME = " + connectionSettings.userName + "]\n [PSWD = ****]" + "\n" + "(SQLException) " + "\n" + "-> " + e.getMessage());
		} catch (ClassNotFoundException e) {
			// Only this case is logged here; the other failures are just rethrown as DbException.
			logger.fatal("Unable to load driver. ", e);
			throw new DbException("Unable to load driver. The value set for property jdbc.drivers is " + connectionSettings.getDriver());
		} 
		return currentConn;
	}

	public static void closeConnection(Connection conn, Logger logger) throws SQLException {
		if (conn!= null) {	        	
            conn.close();
            logger.debug("A connection was closed: conn -> " + conn);
		}
	}	
}
