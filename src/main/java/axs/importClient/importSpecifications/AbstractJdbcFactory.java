/*
 * Declares a factory contract that pairs JDBC specification properties with a source
 * configuration, both kept in protected fields for subclasses to fill.
 */
package axs.importClient.importSpecifications;

import axs.jdbc.dataSourceConfiguration.JdbcSourceConfiguration;
import axs.jdbc.dataSourceConfiguration.JdbcSpecificationProperties;

public abstract class AbstractJdbcFactory {

	protected JdbcSpecificationProperties jdbcProperties;
	protected JdbcSourceConfiguration sourceConfiguration;
	
	public abstract JdbcSpecificationProperties getJdbcProperties();
	public abstract JdbcSourceConfiguration getJdbcSourceConfiguration(JdbcSpecificationProperties specData);
}
