/*
 * Loads the source rows of a reason import through JDBC into a RecordTable. init must run before
 * retrieve. It always takes the retriever settings and the log4j configuration from the main
 * config and always returns true. retrieve opens a connection from the pooled data source, an
 * external database or the text-file driver. It then runs the select, keeps the connection for
 * getSourceConnection and returns the table, or null after any error.
 */
package axs.lightimport.retrievers;

import axs.jdbc.dataSourceConfiguration.JdbcSourceConfiguration;
import axs.lightimport.importer.Config;
import axs.lightimport.importer.RecordTable;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ReasonStandardRetriever implements Retriever
{	
	private File fileObj;
	
	Logger logger = null;
	/**
	 * Both references point to the same main config once init has run.
	 */
	Config cfgRetr = null, cfg = null;
	
	String recordItemClassName,recordItemPropsFileName;
	Connection conn = null;
	DataSource _WSMDataSource = null;
	
	public ReasonStandardRetriever(){}
	
	@Override
	public void clean() {}
	
    public Connection getSourceConnection()
    {
        return conn;
    }

	@Override
	public boolean init(Logger logger, Config cfg, boolean debug, String workArea, DataSource m_WSMDataSource) {

		this.logger = logger;
		this.cfg = cfg;
		_WSMDataSource = m_WSMDataSource;

		recordItemClassName = cfg.getProperty("recorditem.class");

		this.logger.info("Init External Import Run");
	    //----------------------------------------
	    // Read the Configuration
	    //----------------------------------------      
	    cfgRetr = this.cfg;
	    
	    // log4j settings present in the main config are applied here.
	    PropertyConfigurator.configure(cfgRetr);
	    this.logger.debug("Setup Successfull.");
	    
		return true;
	}

    /**
     * Retrive records 
     */
    @Override
    public RecordTable retrieve()
    {
        this.logger.debug("Start retrieve ");
        RecordTable records = new RecordTable();
        try
        {
            String jdbc_url = cfgRetr.getProperty("jdbc.sourceUrl");
            String sqlTable = cfgRetr.getProperty("jdbc.sourceNameOfInputTable");

            this.logger.debug("cfgRetr = " + cfgRetr);
            JdbcSourceConfiguration jdbcSourceConfig = new JdbcSourceConfiguration(cfgRetr);
            Properties originalConnProperties = jdbcSourceConfig.getConnectionProperties();
            this.logger.debug(jdbcSourceConfig.toString());
            // Config entries override connection properties that have the same key.
            originalConnProperties.putAll(cfgRetr);

            // DriverManager picks up drivers listed in jdbc.drivers, and Class.forName loads the
            // class named by jdbc.sourceDriver.
            System.setProperty("jdbc.drivers","axs.jdbc.driver.WsvDriver");
            Class.forName(cfgRetr.getProperty("jdbc.sourceDriver"));
            Connection con;
            // The pooled source is chosen when sourceIsOnXatlasDB matches boolean.true ignoring
            // case. Otherwise the driver class prefix decides between a text-file connection using
            // the merged properties and a login with dbusername and dbpassword.
            if (cfg.getProperty("sourceIsOnXatlasDB","false").equalsIgnoreCase(cfg.getProperty("boolean.true","true")))
            {
                this.logger.info("The source is on Xatlas DB");      
      	        con = _WSMDataSource.getConnection();
            } 
            else if (! jdbcSourceConfig.getDriver().startsWith("axs.jdbc.driver.Wsv"))
            {
                this.logger.info("The source is on external DB");
                con = DriverManager.getConnection(jdbc_url, cfgRetr.getProperty("dbusername"), cfgRetr.getProperty("dbpassword"));
            }
            else
            {
                this.logger.info("The source is on text file");
                con = DriverManager.getConnection(jdbc_url,originalConnProperties);
            }
            // Set before the select, so the connection stays reachable even if the query throws.
            this.conn = con;
            
            records.set_cfg(originalConnProperties);

            this.logger.debug("RecordItem : " + recordItemClassName);
            records.setRecordClassName(recordItemClassName);
            records.set_logger(this.logger);                
            Statement st = con.createStatement();
    
            // The default reads the whole configured table; for example table REASONS gives
            // "SELECT * FROM REASONS".
            String sqlSelect = cfgRetr.getProperty("sql.select",  "SELECT * FROM " + sqlTable + "");
                
            this.logger.debug("Select: "+sqlSelect);
    
            //Create the iterator over the source records
            ResultSet rsJdbc = st.executeQuery(sqlSelect);
            records.init(rsJdbc);
            
            this.logger.debug("End Retrieving.");
        }
        catch(Exception e)
        {
            // Every failure in retrieve ends here, and the caller receives null instead of a
            // table.
            this.logger.error("Error Retriever: ", e);
            records = null;
        }
        return records;
    }

	@Override
	public int countTotalRecords() {
		// Always 0, because no count is taken.
		return 0;
	}

    public void setMinIdentifier(String minIdentifier){}

    public void setMaxIdentifier(String maxIdentifier){}
	
}
