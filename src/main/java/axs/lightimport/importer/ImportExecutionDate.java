/*
 * Reads and writes a last-valid-execution timestamp kept in an import configuration bean. The bean
 * is either the one passed in or the one named "*IMPORT_CFG", fetched through the connection. Both
 * methods first build an ImportSettings as a probe and give up if that throws. Saving creates the
 * named configuration when none exists, stores the timestamp as text and writes the bean back.
 * Reading turns that text back into a Timestamp, and falls back to the epoch, Timestamp 0, when no
 * configuration or no value is found.
 */
package axs.lightimport.importer;

import axs.client.WsmConnection;
import axs.gui.util.ImportSettings;
import axs.wsm.beans.ConfigurationBean;
import axs.wsm.data.query.ObjectNameFilter;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ImportExecutionDate {

	public static void saveLastExecutionDate( ConfigurationBean configuration, Timestamp currentExecutionDate, WsmConnection conn, Logger logger ) {
		logger.debug( "Setting current execution date for next execution..." );
		String configName = "";
		try {
			configName = "*IMPORT_CFG";
			// Building an ImportSettings here only checks that the class can be created. Any
			// Throwable, linkage errors included, makes the method return without writing
			// anything.
			new ImportSettings();
		} catch ( Throwable t ) {
			logger.debug( "Unsupported function 'setLastExecutionDate'." );
			return;
		}
		if ( configuration == null ) {
			try {
				logger.debug( "Reading configuration " + configName + "..." );
				// Only the first bean the name filter returns is used.
				Collection configurations = conn.readBean( (short) 80, new ObjectNameFilter( configName ) );
				ConfigurationBean config = null;
				ImportSettings settings = null;
				Iterator i = configurations.iterator();
				if ( i.hasNext() ) {
					config = (ConfigurationBean) i.next();
					settings = new ImportSettings( config );
				} else {
					config = new ConfigurationBean();
					config.setName( configName );
					settings = new ImportSettings( config );
				}
				// Timestamp.toString writes the yyyy-mm-dd hh:mm:ss.fffffffff form, which
				// Timestamp.valueOf in getLastExecutionDate parses back.
				settings.setLastValidExecution( currentExecutionDate.toString() );
				logger.debug( "Current valid execution date = " + currentExecutionDate );
				settings.store( config );
				conn.writeBean( config );
			} catch ( RemoteException e ) {
				logger.error( "Exception while setting last execution date", e );
			}
		} else {
			try {
				ImportSettings settings = new ImportSettings( configuration );
				logger.debug( "Setting last execution date in " + configuration.getName() + "..." );
				settings.setLastValidExecution( currentExecutionDate.toString() );
				logger.debug( "Current valid execution date = " + currentExecutionDate );

				settings.store( configuration );
				conn.writeBean( configuration );
				logger.debug( "Execution date written." );
			} catch ( RemoteException e ) {
				logger.error( "Exception while setting last execution date", e );
			}
		}
	}

	/**
	 * Returns null when the probe fails or when reading throws a caught exception. Otherwise it
	 * returns the stored timestamp, or the epoch if nothing is stored.
	 */
	public static Timestamp getLastExecutionDate( ConfigurationBean conf, WsmConnection conn, Logger logger ) {
		logger.debug( "Getting last execution date..." );
		String configName = "";
		try {
			configName = "*IMPORT_CFG";
			new ImportSettings();
		} catch ( Throwable t ) {
			logger.debug( "Unsupported function 'getLastExecutionDate'." );
			return null;
		}
		if ( conf == null ) {
			try {
				Collection configurations = conn.readBean( (short) 80, new ObjectNameFilter( configName ) );
				logger.debug( "Getting last execution date from " + configName + "..." );
				ConfigurationBean config = null;
				ImportSettings settings = null;
				Iterator i = configurations.iterator();
				if ( i.hasNext() ) {
					config = (ConfigurationBean) i.next();
					settings = new ImportSettings( config );
					logger.debug( "Last execution date = " + settings.getLastValidExecution() );
					// Text that is not in Timestamp format makes valueOf throw
					// IllegalArgumentException, which the RemoteException handler in this branch
					// does not catch.
					return settings.getLastValidExecution() == null ? new Timestamp( 0 ) : Timestamp.valueOf( settings.getLastValidExecution() );
				} else {
					logger.debug( "Last execution date (not found) = " + new Timestamp( 0 ).toString() );
					return new Timestamp( 0 );
				}
			} catch ( RemoteException e ) {
				logger.error( "Exception while setting last execution date", e );
			}
		} else {
			try {
				ImportSettings settings = new ImportSettings( conf );
				logger.debug( "Getting last execution date from " + conf.getName() + "..." );
				if ( settings.getLastValidExecution() != null ) {
					logger.debug( "Last execution date = " + settings.getLastValidExecution() );
					return Timestamp.valueOf( settings.getLastValidExecution() );
				} else {
					logger.debug( "Last execution date (not found) = " + new Timestamp( 0 ).toString() );
					return new Timestamp( 0 );
				}
			} catch ( Exception e ) {
				logger.error( "Exception while setting last execution date", e );
			}
		}
		return null;
	}
}
