/*
 * Reads source records over JDBC into a RecordTable for the importer. init chooses the retriever
 * configuration, which is either a separate properties file or the global one. It then configures
 * log4j from that configuration and, in paged mode, lets an ImportPager rewrite it. init must run
 * before retrieve or countTotalRecords. Those two methods open the source connection on first use
 * and reuse it, and the table name they query is set only when that connection opens. In paged
 * mode, each retrieve after the first successful one asks the pager to move the configuration to
 * the next page before querying.
 */
package axs.lightimport.retrievers;

import axs.jdbc.dataSourceConfiguration.JdbcSourceConfiguration;
import axs.jdbc.dataSourceConfiguration.SpecificationException;
import axs.lightimport.importer.Config;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.utils.DriverClassLoader;
import axs.lightimport.utils.ImportPager;
import axs.util.classloader.ClassUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class retrieves records using Native driver properly configured for
 * Accessonline Databases. It receives a Configuration object as parameters and
 * reads again a properties file to get information related to this retriever.
 * The Content in retrieved in a <code>RecordTable</code>.
 */
public class WForceRetriever implements Retriever {
    Logger _logger = null;

    /**
     * Retriever-specific settings: loaded from the record item properties file, or the same object
     * as _cfg when init gets sameConfig. In paged mode it is replaced by the configuration the
     * pager returns.
     */
    Config _cfgRetr = null;

    /** Global configuration */

    Config _cfg = null;

    /** RecordItem Class Name */
    String _recordItemClassName;

    /** RecordItem properties file name */
    String _recordItemPropsFileName;

    /** RecordItem properties file Absolute Path */
    String _recordItemPropsFileFullPath;

    /**
     * Source connection, null until the first retrieve or countTotalRecords opens it;
     * getSourceConnection returns null before that.
     */
    Connection _conn = null;

    DataSource _WSMDataSource = null;

    int offset = 0;

    private File _fileObj;

    /**
     * Set by init when the global PagedMode property equals "true" in any case; pager is non-null
     * only then.
     */
    private boolean pagedmode = false;

    /**
     * Cleared only after a retrieve succeeds, so a failed first call does not make the pager
     * advance on the next call.
     */
    private boolean firstLoop = true;

    ImportPager pager;

    /**
     * Connection properties from JdbcSourceConfiguration merged with every retriever setting; each
     * RecordTable also receives them.
     */
    Properties props;

    /**
     * Filled from jdbc.sourceNameOfInputTable when the connection opens, and used by the default
     * select and the count query.
     */
    String tableName;

    private int numloaded;

    /**
     * Get the RecordItem props, etc.
     */
    
    public boolean init(Logger logger, Config cfg, boolean sameConfig,
            String configDirectory, DataSource WSMDataSource) {
        /** We initialize fields, global config and a Logger */
        _logger = logger;
        _cfg = cfg;
        _WSMDataSource = WSMDataSource;

        /** Read Class Name for recorditems */
        _recordItemClassName = _cfg.getProperty("recorditem.class");

        /**
         * Read the properties for Recorditem.
         */

        if (!sameConfig) {
            /** Property file for the recordItem */

            _recordItemPropsFileName = _cfg.getProperty("recorditem.propertiesfile",
                    "import.properties");
            // The file name defaults to import.properties. It is resolved against configDirectory
            // when that is given, otherwise used as a relative or absolute path as it stands.
            if (configDirectory != null) {
                _recordItemPropsFileFullPath = (new File(configDirectory,
                        _recordItemPropsFileName)).getPath();
                _fileObj = new File(_recordItemPropsFileFullPath);
            } else {
                _recordItemPropsFileFullPath = _recordItemPropsFileName;
                _fileObj = new File(_recordItemPropsFileName);
            }

            /** We test if the properties file exists */
            if (!_fileObj.exists()) {
                // A missing file makes init fail: the caller gets false and only a debug message
                // is logged.
                _logger.debug("Error: Properties "
                        + _recordItemPropsFileFullPath + " doesn't exist.");
                return false;
            }
            _logger.debug("RecordItem properties file = "
                    + _recordItemPropsFileFullPath);

            _cfgRetr = new Config(_recordItemPropsFileFullPath);
            // A load failure is returned as false before logging or paging are configured.
            boolean setupSuccesfull = _cfgRetr.load();
            if (!setupSuccesfull) {
                return setupSuccesfull;
            }
            
        } else {
            // Sharing the global configuration means the jdbc and sql settings are read from the
            // same properties.
            _cfgRetr = _cfg;
        }

        // log4j is configured from the retriever properties, so those properties may also carry
        // log4j settings.
        PropertyConfigurator.configure(_cfgRetr);
        
        if(_cfg.getProperty("PagedMode", "").equalsIgnoreCase("true")){
            pager = new ImportPager(_cfgRetr.getProperty("jdbc.sourceDriver", "axs.jdbc.driver.WsvDriver"));
            // The page size defaults to 500 rows; a non-numeric value makes parseInt throw
            // NumberFormatException out of init.
            int pageSize = Integer.parseInt(_cfg.getProperty("WForceImport.Retriever.PageSize", "500"));
            // From here on _cfgRetr is the pager's configuration, which initSourceConnection and
            // retrieve read.
            _cfgRetr = pager.initPagedMode(_cfgRetr, pageSize);
            pagedmode=true;
        }        
        _logger.debug("Setup Successfull.");
        _logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        _logger.warn("WForce modality is deprecated! We suggest to use Standard modality with delete-missing enabled!");
        _logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");        
        
        return true;
    }

    /**
     * Initialize the connection to the source database
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     */
    private void initSourceConnection() throws SpecificationException, InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException{
        String sourceURL = _cfgRetr.getProperty("jdbc.sourceUrl");
        tableName = _cfgRetr.getProperty("jdbc.sourceNameOfInputTable");
        // Every retriever setting is then copied over the connection properties, so retriever
        // values win on equal keys.
        JdbcSourceConfiguration conf = new JdbcSourceConfiguration(_cfgRetr);
        this.props = conf.getConnectionProperties();
        _logger.debug(conf.toString());
        props.putAll(_cfgRetr);

        Connection conn;

        // Sets the jdbc.drivers system property for the whole JVM before the driver is registered.
        System.setProperty("jdbc.drivers", "axs.jdbc.driver.WsvDriver");
        _logger.debug("Driver Found: " + _cfgRetr.getProperty("jdbc.sourceDriver"));

        // The class named by jdbc.sourceDriver is instantiated reflectively and registered through
        // the DriverClassLoader wrapper.
        Object driver = ClassUtils.forName(_cfgRetr.getProperty("jdbc.sourceDriver")).newInstance();
        
        DriverManager.registerDriver(new DriverClassLoader((Driver) driver));
        // Drivers whose class name starts with axs.jdbc.driver.Wsv receive the full merged
        // properties; any other driver gets only dbusername and dbpassword.
        if(conf.getDriver().startsWith("axs.jdbc.driver.Wsv")){
            conn = DriverManager.getConnection(sourceURL, props);  
        }else{
            conn = DriverManager.getConnection(sourceURL, _cfgRetr.getProperty("dbusername"), _cfgRetr.getProperty("dbpassword"));  

        }
        _conn = conn;
    }

    /**
     * Retrieve the content (records) and provides an RecordTable
     * 
     * @return The RecordTable with all information
     */
    public RecordTable retrieve() {
        // Before every call except the first successful one, the pager moves the configuration to
        // the next page; the first call queries the page set up by init.
        if(pagedmode){
            if(!firstLoop){
                pager.updateForNextRetrieving(_cfgRetr);
            }
        }
        /** Init RecordTable */
        RecordTable recordTable = new RecordTable();
        String sqlNative;

        try {
            /** Init source connection */
            if (_conn == null) {
                initSourceConnection();
            }
            // The record table gets the merged properties, the record item class name read by init
            // and the logger before it reads the result set.
            recordTable.set_cfg(props);
            _logger.debug("RecordItem : " + _recordItemClassName);
            recordTable.setRecordClassName(_recordItemClassName);
            recordTable.set_logger(_logger);

            Statement stat = _conn.createStatement();
            /** Get Content to import */
            sqlNative = _cfgRetr.getProperty("sql.select","SELECT * FROM " + tableName + "");
            _logger.debug("Select: " + sqlNative);
            ResultSet rs = stat.executeQuery(sqlNative);

            recordTable.init(rs);

            _logger.debug(" Fine Retrieving.");
            firstLoop = false;
            return recordTable;
        } catch (Exception e) {
            // Any failure, including opening the connection, is logged and returned to the caller
            // as null instead of an exception.
            _logger.error("Error Retriever: ", e);
            return null;
        }

    }

    
    /**
     * Nothing is released here; the source connection stays open and reachable through
     * getSourceConnection.
     */
    public void clean() {
        /* Nothing to clean */
    }

    public Connection getSourceConnection(){
        return _conn;
    }

    /**
     * Counts the rows of the source table with a plain count query, ignoring sql.select. It
     * returns -1 when the query fails or yields no row.
     */
    public int countTotalRecords() {
        int numRows = -1;
        Statement stat = null;
        try {
            /** Init source connection */
            if (_conn == null) {
                initSourceConnection();
            }
            stat = _conn.createStatement();

            /** Get Content to import */
            String countSql = "SELECT count(*) FROM " + tableName ; 
            _logger.debug(" - CountSql: " + countSql);
            ResultSet rs = stat.executeQuery(countSql);

            if (rs.next()) {
                numRows = rs.getInt(1);
            }            
            _logger.debug(" Total records to import = " + numRows);  
            return numRows;
        } catch (Exception e) {
            _logger.error("Error Retriever: ", e);
            return numRows;
        } finally {
            if (stat != null) {
                try {
                    // Closing the statement also closes its ResultSet.
                    stat.close();
                } catch (SQLException e) {
                    _logger.debug("Error closing count statement: ", e);
                }
            }
        }
    }
}
