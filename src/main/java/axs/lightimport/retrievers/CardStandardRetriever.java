/*
 * Loads the source rows of a card import through JDBC and wraps them in a RecordTable. init must
 * run first: it stores the logger, the main config and the pooled data source, then takes the
 * retriever settings from the file named by recorditem.propertiesfile when debug is false, or from
 * the main config when debug is true. retrieve then opens a connection from one of three sources,
 * runs the select and hands the result set to the table. The connection is kept so
 * getSourceConnection can return it afterwards.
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

public class CardStandardRetriever implements Retriever
{	
	private File fileObj;
	
	Logger logger = null;
	/**
	 * cfg is the main import config and cfgRetr holds the retriever settings chosen in init;
	 * retrieve reads every key from cfgRetr except sourceIsOnXatlasDB and boolean.true.
	 */
	Config cfgRetr = null, cfg = null;
	
	String recordItemClassName,recordItemPropsFileName;
	Connection conn = null;
	DataSource _WSMDataSource = null;
	
	public CardStandardRetriever(){}
	
	@Override
	public void clean() {}
	
    public Connection getSourceConnection()
    {
        return conn;
    }

	/**
	 * Returns false, with an error logged, when the properties file is missing or fails to load,
	 * and true otherwise. The record item class name always comes from the main config, even when
	 * the other settings come from the separate file.
	 */
	@Override
	public boolean init(Logger logger, Config cfg, boolean debug, String workArea, DataSource m_WSMDataSource) {
		
		this.logger = logger;
		this.cfg = cfg;
		_WSMDataSource = m_WSMDataSource;
		
		recordItemClassName = cfg.getProperty("recorditem.class");

		if(debug==false)
		{
		        this.logger.debug("Init External Import Run");
		        //----------------------------------------
		        // Read the Configuration
		        //----------------------------------------      
		        recordItemPropsFileName  = cfg.getProperty("recorditem.propertiesfile");
		        fileObj = new File(recordItemPropsFileName);
		        if(!fileObj.exists()){
		        	this.logger.error("Error: Properties "+recordItemPropsFileName+" doesn't exist.");
		        	return false;
		        }
		        
		        cfgRetr = new Config(recordItemPropsFileName);
		        if(!cfgRetr.load()){
		        	this.logger.error("Error: File "+recordItemPropsFileName+" not load.");
		        	return false;
		        }
		}
		else
		{
			cfgRetr = this.cfg;
			this.logger.info("Init External Import Run");
		}
	    
	    // log4j is configured from the same properties, so any log4j keys in the retriever
	    // settings take effect from here on.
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
        // Any exception below is logged and turns the result into null, so callers must check for
        // null before using the table.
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
            // Each retriever setting is copied over the driver's connection properties, so a
            // setting replaces a connection property of the same name; the merged set is used both
            // for the text-file connection and for the table's configuration.
            originalConnProperties.putAll(cfgRetr);

            System.setProperty("jdbc.drivers","axs.jdbc.driver.WsvDriver");
            Class.forName(cfgRetr.getProperty("jdbc.sourceDriver"));
            Connection con;
            // If the main config's sourceIsOnXatlasDB equals boolean.true ignoring case (for
            // example "TRUE" against the default "true"), the pooled data source is used.
            // Otherwise a driver whose class name starts with axs.jdbc.driver.Wsv opens text files
            // with the merged properties, and any other driver connects with dbusername and
            // dbpassword.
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
            // Stored before the query runs, so getSourceConnection returns this connection even
            // when the select fails.
            this.conn = con;
            
            records.set_cfg(originalConnProperties);

            this.logger.debug("RecordItem : " + recordItemClassName);
            records.setRecordClassName(recordItemClassName);
            records.set_logger(this.logger);                
            Statement st = con.createStatement();
    
            // Without sql.select every column of the configured table is read; table CARDS gives
            // "SELECT * FROM CARDS".
            String sqlSelect = cfgRetr.getProperty("sql.select",  "SELECT * FROM " + sqlTable + "");
                
            this.logger.debug("Select: "+sqlSelect);
    
            //Create the iterator over the source records
            ResultSet rsJdbc = st.executeQuery(sqlSelect);
            records.init(rsJdbc);
            
            this.logger.debug("End Retrieving.");
        }
        catch(Exception e)
        {
            this.logger.error("Error Retriever: ", e);
            records = null;
        }
        return records;
    }

	/**
	 * Always 0, because no count of source records is taken.
	 */
	@Override
	public int countTotalRecords() {
		return 0;
	}

    public void setMinIdentifier(String minIdentifier){}

    public void setMaxIdentifier(String maxIdentifier){}
	
}
