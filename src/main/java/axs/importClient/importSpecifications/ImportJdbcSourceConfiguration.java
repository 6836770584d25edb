/*
 * Thin subclass of JdbcSourceConfiguration whose two constructors pass a Properties set or another
 * instance straight to the matching superclass constructor, adding no state.
 */
package axs.importClient.importSpecifications;

import axs.jdbc.dataSourceConfiguration.JdbcSourceConfiguration;
import axs.jdbc.dataSourceConfiguration.SpecificationException;

import java.util.Properties;

public class ImportJdbcSourceConfiguration extends JdbcSourceConfiguration {

	
	public ImportJdbcSourceConfiguration(Properties prop) throws SpecificationException {
		super(prop);

	}

	ImportJdbcSourceConfiguration(ImportJdbcSourceConfiguration copy) throws SpecificationException {

		super(copy);
	};



}
