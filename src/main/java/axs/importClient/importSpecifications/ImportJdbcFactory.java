/*
 * Builds both objects once in the constructor from the import properties and returns those same
 * instances from the getters.
 */
package axs.importClient.importSpecifications;

import axs.importing.common.importSpecifications.ImportProperties;
import axs.jdbc.dataSourceConfiguration.JdbcSourceConfiguration;
import axs.jdbc.dataSourceConfiguration.JdbcSpecificationProperties;
import axs.jdbc.dataSourceConfiguration.SpecificationException;

public class ImportJdbcFactory extends AbstractJdbcFactory {

	public ImportJdbcFactory(ImportProperties jdbcProperties) throws SpecificationException {
		this.jdbcProperties = jdbcProperties;
		// Any SpecificationException raised while building the configuration escapes the
		// constructor, so no factory exists without a configuration.
		this.sourceConfiguration = new ImportJdbcSourceConfiguration(jdbcProperties.getProperties());
	}

	@Override
	public JdbcSpecificationProperties getJdbcProperties() {
		return jdbcProperties;
	}

	@Override
	public JdbcSourceConfiguration getJdbcSourceConfiguration(
			JdbcSpecificationProperties specData) {
		// The specData argument is ignored; the configuration built at construction is returned on
		// every call.
		return sourceConfiguration;
	}

}
