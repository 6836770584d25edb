/*
 * Reads import source rows through JDBC into a RecordTable, with optional binding of named select
 * parameters. init stores the logger, config and data source, then loads the retriever settings
 * either from a properties file, resolved against workArea when one is given, or from the main
 * config in debug mode. retrieve picks a connection source and runs the select as a plain
 * Statement or, when StringParser finds parameters, as a PreparedStatement. Only lastExecutionDate
 * is bound in that case, and it comes from setLastExecutionDate, which must be called before
 * retrieve. The opened connection is kept for getSourceConnection.
 */
package axs.lightimport.retrievers;

import axs.jdbc.dataSourceConfiguration.JdbcSourceConfiguration;
import axs.lightimport.importer.Config;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.utils.StringParser;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class StandardRetriever implements Retriever
{    
    private File _fileObj;
    
    Logger _logger = null;
    Config _cfgRetr = null, _cfg = null;
    
    String _recordItemClassName, _recordItemPropsFileName, _recordItemPropsFileFullPath;
    Connection _conn = null;
    DataSource _WSMDataSource = null;
    /**
     * Bound to each lastExecutionDate parameter of the select; it is set only through
     * setLastExecutionDate.
     */
    Timestamp lastExecutionDate = null;
    
    public StandardRetriever(){}
    
    @Override
    public boolean init(Logger logger, Config cfg, boolean debug, String workArea, DataSource m_WSMDataSource)
    {
        _logger = logger;
        _cfg = cfg;
        _WSMDataSource = m_WSMDataSource;

        _recordItemClassName = _cfg.getProperty("recorditem.class");

        if(debug==false)
        {
                // Read the record item properties file, relative to the work area if given
                _recordItemPropsFileName  = _cfg.getProperty("recorditem.propertiesfile","import.properties");
                // With workArea /data/box and the default name, the path becomes
                // /data/box/import.properties; with no workArea the name is used as given.
                if(workArea == null)
                {
                    _recordItemPropsFileFullPath = _recordItemPropsFileName;
                    _fileObj = new File(_recordItemPropsFileName);
                }
                else
                {
                    File boxFile = new File(workArea, _recordItemPropsFileName);
                    _recordItemPropsFileFullPath = boxFile.getPath();
                    _fileObj = new File(_recordItemPropsFileFullPath);
                }
                if(!_fileObj.exists())
                {
                    _logger.debug("Error: Properties "+_recordItemPropsFileFullPath+" doesn't exist.");
                    return false;
                }
                _logger.debug("RecordItem properties file = " + _recordItemPropsFileFullPath);
                _cfgRetr = new Config(_recordItemPropsFileFullPath);
                boolean res = _cfgRetr.load();
                // A load failure returns false without logging, while a missing file is logged at
                // debug.
                if (!res) return res;
        }
        else
        {
            _cfgRetr = _cfg;
        }

        // log4j is reconfigured from the same settings that drive the retrieval.
        PropertyConfigurator.configure(_cfgRetr);
        _logger.debug("Setup Successfull.");
        
        return true;
    }

    /**
     * Retrive records 
     */
    @Override
    public RecordTable retrieve()
    {
        _logger.info("Start retrieving");
        
        RecordTable records = new RecordTable();
        Connection con;
        try
        {
            String jdbc_url = _cfgRetr.getProperty("jdbc.sourceUrl");
            String sqlTable = _cfgRetr.getProperty("jdbc.sourceNameOfInputTable");
            // Used only to build the missing-file message below.
            String fileExt = _cfgRetr.getProperty("fileExtension",".csv");

            
            JdbcSourceConfiguration jdbcSourceConfig = new JdbcSourceConfiguration(_cfgRetr);
            Properties originalConnProperties = jdbcSourceConfig.getConnectionProperties();
            _logger.debug(jdbcSourceConfig.toString());
            // Retriever settings override connection properties that share a key, and the merged
            // set is used for text-file connections and the table's configuration.
            originalConnProperties.putAll(_cfgRetr);

            System.setProperty("jdbc.drivers","axs.jdbc.driver.WsvDriver");
            Class.forName(_cfgRetr.getProperty("jdbc.sourceDriver"));

            // sourceIsOnXatlasDB is compared with boolean.true ignoring case, so "TRUE" against
            // the default "true" selects the pooled connection. Otherwise the driver class prefix
            // axs.jdbc.driver.Wsv selects a text-file connection, and any other driver logs in
            // with dbusername and dbpassword.
            if (_cfg.getProperty("sourceIsOnXatlasDB","false")
                    .equalsIgnoreCase(_cfg.getProperty("boolean.true","true")))
            {
                _logger.info("The source is on Xatlas DB");      
                con = _WSMDataSource.getConnection();
            } 
            else if (! jdbcSourceConfig.getDriver().startsWith("axs.jdbc.driver.Wsv"))
            {
                _logger.info("The source is on external DB");
                con = DriverManager.getConnection(jdbc_url, _cfgRetr.getProperty("dbusername"), _cfgRetr.getProperty("dbpassword"));
            }
            else
            {
                _logger.info("The source is on text file");

                con = DriverManager.getConnection(jdbc_url,originalConnProperties);

            }
            // Kept before the query runs, so getSourceConnection returns it even when the select
            // fails.
            this._conn = con;
            
            records.set_cfg(originalConnProperties);

            _logger.debug("RecordItem : " + _recordItemClassName);
            records.setRecordClassName(_recordItemClassName);
            records.set_logger(_logger);

            String sqlSelect = _cfgRetr.getProperty("sql.select",  "SELECT * FROM " + sqlTable + "");
            
            _logger.debug("Select: "+sqlSelect);
            
            ResultSet rsJdbc = null;
            // An empty parameter list means the select runs unchanged as a Statement; otherwise
            // the parsed statement is prepared and its parameters are bound.
            StringParser parser = new StringParser(sqlSelect);
            if(!parser.getParameterList().isEmpty())
            {
                List<String> parameters = parser.getParameterList();
                _logger.debug("Sql select contains parameters: " + parameters);
                String sqlStatement = parser.getStatement();
                PreparedStatement stmt = _conn.prepareStatement(sqlStatement);
                // set parameter
                _logger.debug("Setting parameters...");
                // The i-th listed parameter binds to JDBC index i+1, so a single lastExecutionDate
                // parameter is set with setTimestamp(1, lastExecutionDate).
                for(int i=0;i<parameters.size();i++)
                {
                    if (parameters.get(i).equalsIgnoreCase("lastExecutionDate"))
                    {
                        stmt.setTimestamp(i+1, lastExecutionDate);
                        // Only the logged copy is rewritten: the first remaining ? is replaced by
                        // the timestamp text so the debug line shows the bound value, and the
                        // prepared statement is not affected.
                        sqlStatement = sqlStatement.replaceFirst("\\?", lastExecutionDate.toString());
                    }
                    else
                    {
                        // Unknown names are only logged, and their placeholder receives no value
                        // from this loop.
                        _logger.error(" - Unknown parameter - " + parameters.get(i));
                    }
                }
                _logger.debug("Start execute query: " + sqlStatement);
                rsJdbc = stmt.executeQuery();
                _logger.debug("Execute query done");
            }
            else
            {
                _logger.debug("Start execute query: " + sqlSelect);
                Statement st = _conn.createStatement();
                //Create an iterator over the source records
                try
                {
                    rsJdbc = st.executeQuery(sqlSelect);
                    _logger.debug("Execute query done");
                }
                catch (java.lang.NullPointerException e)
                {
                	// Table cards with the default extension gives 'cards.csv'. Both inner catches
                	// return null at once, without reaching the outer handler.
                	_logger.error("ERROR: file '"+sqlTable+fileExt+"' does NOT exist at the specified location!");
                    return null;
                }
                catch (Exception e)
                {
                    _logger.error("Error Retriever: ", e);
                    return null;
                }  
            }

            // Reached by both query paths; the result set is handed over while still open.
            records.init(rsJdbc);
            _logger.info("End Retrieving.");
        }
        catch(Exception e)
        {
            // Any other failure is logged and yields null, so callers must check the result.
            _logger.error("Error Retriever: ", e);
            records = null;
        }
        return records;
    }

    @Override
    public void clean(){}
    
    @Override
    public Connection getSourceConnection()
    {
        return _conn;
    }

    @Override
    public int countTotalRecords()
    {
        // The total is not computed
        int nTotalRecords = -1;
        // -1 marks that no total is available, whereas the card and reason retrievers report 0.
        return nTotalRecords;
    }
    
    /**
     * Must be called before retrieve when the select names lastExecutionDate, because that value
     * is both bound and converted with toString.
     */
    public void setLastExecutionDate(Timestamp lastExecutionDate)
    {
        this.lastExecutionDate = lastExecutionDate;
    }
    
}
