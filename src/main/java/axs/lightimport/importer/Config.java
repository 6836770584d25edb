/*
 * Properties subclass that reads settings from a named file, then tries to replace the four
 * database connection keys with values from a second properties file. The path of that second file
 * is read from the first file's "systemproperties.path" key, with a fixed default path. The object
 * can also be filled from a ConfigurationBean instead.
 */
package axs.lightimport.importer;

import axs.gui.util.ConfigurationSettings;
import axs.wsm.beans.ConfigurationBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Config extends java.util.Properties {
	private String	_fileName	= null;

	public Config() {
		super();
	}

	public Config( final String fileName ) {
		super();
		_fileName = fileName;
	}

	public Config( final java.util.Properties props ) {
		super();
		this.putAll( props );
	}

	/**
	 * Returns true once the main file is read, even when the second file cannot be read. Returns
	 * false, after printing the message and file name to stderr, only when the main file (or a
	 * null _fileName) cannot be opened or parsed.
	 */
	public boolean load() {
		try {
			try ( java.io.FileInputStream in = new java.io.FileInputStream( _fileName ) ) {
				super.load( in );
			}
			final Properties props = new Properties();
			boolean development = false;
			try {
				String path = this.getProperty( "systemproperties.path", "/opt/axs/wsm/bin/system.properties" );
				try ( java.io.FileInputStream in = new java.io.FileInputStream( path ) ) {
					props.load( in );
				}
				development = true;
			} catch ( Exception ignored ) {
				props.setProperty( "database.jdbcDatabase", "" );
				props.setProperty( "database.jdbcHost", "" );
				props.setProperty( "database.password", "" );
				props.setProperty( "database.userName", "" );
			}

			if ( development ) {
				this.setProperty( "database.jdbcDatabase", props.getProperty( "database.jdbcDatabase" ) );
				this.setProperty( "database.jdbcHost", props.getProperty( "database.jdbcHost" ) );
				this.setProperty( "database.password", props.getProperty( "database.password" ) );
				this.setProperty( "database.userName", props.getProperty( "database.userName" ) );
			}

			return true;
		} catch ( final Exception ex ) {
			System.err.println( ex.getMessage() + " [ " + _fileName + " ]" );

		}
		return false;
	}

	public void loadFromConfigurationBean( ConfigurationBean config ) throws IOException {
		if ( config != null ) {
			final ConfigurationSettings settings = new ConfigurationSettings();
			settings.load( config );
			// Old entries are cleared only when a bean is given. A null bean leaves the current
			// properties untouched.
			clear();
			for ( String name : settings.getContents().stringPropertyNames() ) {
				setProperty( name, settings.getContents().getProperty( name ) );
			}
		}
	}

}
