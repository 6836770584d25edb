package axs.lightimport.importer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Pool of JDBC connections. In the map, FALSE marks a free connection and TRUE marks one in use.
 */
public class ConnectionPool {

	private Hashtable	_connections	= new Hashtable();
	private Properties	_properties		= new Properties();

	public ConnectionPool( final String driverClassName, final String url, final String username, final String password, final int initialConnections ) throws SQLException, ClassNotFoundException {
		// Save the passed parameters and information

		_properties.put( "connection.driver", driverClassName );
		_properties.put( "connection.url", url );
		// Null credentials are left out because a Hashtable rejects null values.
		if ( username != null ) {
			_properties.put( "user", username );
		}
		if ( password != null ) {
			_properties.put( "password", password );
		}

		// Load the driver
		Class.forName( driverClassName );
		// Add the initial connections to the pool
		for ( int i = 0; i < initialConnections; i++ ) {

			// Connections are opened eagerly, so one failure here makes the constructor throw
			// SQLException.
			final Connection con = createConnection();
			_connections.put( con, Boolean.FALSE );
		}

	}

	/**
	 * Returns a Connection object. The connection is taken from the internal list of connections
	 * if there is an available one, otherwise a new one is created and added to the list.
	 */
	public Connection getConnection() throws SQLException {
		Connection con = null;
		// First, check the list for an available connection
		final Enumeration cons = _connections.keys();
		synchronized ( _connections ) {
			while ( cons.hasMoreElements() ) {
				con = (Connection) cons.nextElement();
				// If the connection is available, it is taken and marked as in use below.
				final Boolean b = (Boolean) _connections.get( con );
				// Identity comparison works because only the Boolean.TRUE and Boolean.FALSE
				// constants are ever stored.
				if ( b == Boolean.FALSE ) {
					con = testConnection( con );
					break;
				}

				// And check the next element
				con = null;
			}

			// When no connection is free, a new one is opened, so the pool grows without limit.
			if ( con == null ) {
				con = createConnection();
			}
			_connections.put( con, Boolean.TRUE );
		}
		return con;
	}

	/**
	 * Marks the given connection as available again, if it belongs to the pool.
	 */
	public void close( final Connection con ) {
		// Only marks the connection free and never closes it. Connections that do not belong to
		// the pool are ignored.
		if ( _connections.containsKey( con ) ) {
			_connections.put( con, Boolean.FALSE );
		}
	}

	/**
	 * setAutoCommit(true) serves as a liveness check and also resets the commit mode. On failure,
	 * the broken connection is dropped from the map and replaced.
	 */
	private Connection testConnection( final Connection con ) throws SQLException {
		try {
			con.setAutoCommit( true );
			return con;
		} catch ( final SQLException e ) {
			try {
				con.close();
			} catch ( final SQLException ex ) {
				// Do nothing
			}
		}
		_connections.remove( con );
		return createConnection();
	}

	private Connection createConnection() throws SQLException {
		// The whole property set goes to the driver, including the connection.driver and
		// connection.url keys.
		return DriverManager.getConnection( _properties.getProperty( "connection.url" ), _properties );
	}

}
