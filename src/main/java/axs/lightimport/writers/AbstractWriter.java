/*
 * Base class for import writers. One of the init overloads sets the logger, the remote connection,
 * an optional source JDBC connection, an optional WSM database connection and a scheduler status.
 * Subclasses record each id they process in a shared set. deleteMissingJDBC then queries the WSM
 * database, takes the rows whose id is not in that set, and disables or deletes them through
 * WsmDbManager or the remote connection, after two percentage guards read from configuration. The
 * remaining helpers read flags from the manager's Properties and run configured SQL on the source
 * connection; subclasses set _cfg and hand it to the manager in write before these are used.
 */
package axs.lightimport.writers;

import axs.client.WsmConnection;
import axs.lightimport.managers.Manager;
import axs.lightimport.utils.StringParser;
import axs.lightimport.wsmDbWriter.WsmDbManager;
import axs.wsm.scheduler.SchedulerStatus;

import gnu.trove.TIntHashSet;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

abstract class AbstractWriter implements Writer {
    protected Logger _logger = null;
    /**
     * Assigned by subclasses from the record table at the start of write; deleteMissingIsEnabled
     * and both percentage checks read it, so write must have set it first.
     */
    protected Properties _cfg = null;

    protected WsmConnection _conn = null;
    protected Connection _srcConn = null;

    /**<CODE>_connWSMDB</CODE>
     * WSM Db Connection
     */
    private Connection _connWSMDB = null;

    protected Manager _manager = null;
    /**
     * Ids added by subclasses through addElaborated while writing; deleteMissingJDBC treats every
     * selected WSM row whose id is absent here as missing from the source.
     */
    protected TIntHashSet elaboratedIds = new TIntHashSet();
    /**
     * Limits are fractions of the WSM row count. Each check overwrites them from configuration,
     * and a malformed setting leaves the last successfully parsed value, which starts at 0.20.
     */
    private float maxDeletePercentage = 0.20F;
    private float maxInvalidRecordsPercentage = 0.20F;

    /**
     * Null means no scheduler is attached, and isActive then always reports true.
     */
    private SchedulerStatus _status = null;
    
    /**
     * @param _logger
     * @param _conn
     * @param status
     */
    public boolean init (Logger _logger, WsmConnection _conn, SchedulerStatus status) {
        // This overload leaves _srcConn and _connWSMDB as they were, so the source and WSM
        // database helpers need one of the other overloads.
        this._logger = _logger;
        this._conn = _conn;
        this._status = status;
        return true;
    }
    /**
     * @param _logger
     * @param _conn
     * @param srcConn
     * @param status
     */
    public boolean init (Logger _logger, WsmConnection _conn, Connection srcConn, SchedulerStatus status) {
        this._logger = _logger;
        this._conn = _conn;
        this._srcConn = srcConn;
        this._status = status;
        // Cleared here, so deleteMissingJDBC and isWSMDBIsPostgres work only after the
        // five-argument overload has supplied a WSM database connection.
        this._connWSMDB = null;
        return true;
    }
    /**
     * @param _logger
     * @param _conn
     * @param srcConn
     * @param status
     * @param wsmDBConn
     */
    public boolean init (Logger _logger, WsmConnection _conn, Connection srcConn, SchedulerStatus status, Connection wsmDBConn) {
        this._logger = _logger;
        this._conn = _conn;
        this._srcConn = srcConn;
        this._status = status;
        this._connWSMDB = wsmDBConn;
        return true;
    }
    
    
    /** <CODE>getSourceConnection</CODE>
     *   recupera esclusivamente la connessione al DWH di origine eventuale (solo per quegli Import che la usano)
     * @return
     */
    public Connection getSourceConnection() {
        return this._srcConn;
     }
    
    /** <CODE>setManager</CODE>
     *
     * @param manager
     */
    public void setManager (Manager manager) {
        _manager = manager;
    }
    /** <CODE>getManager</CODE>
     *
     * @return the manager
     */
    public Manager getManager () {
        return _manager;
    }
    
    /**
     * @return true if the thread is active
     */
    protected boolean isActive() {
        // Subclass write loops test this before each record, so a scheduler that becomes inactive
        // stops the import after the current record.
        return _status == null || _status.isActive();
    }

    /**
     * No-op defaults that subclasses may override; getSummaryLogString likewise returns null
     * unless overridden.
     */
    public void setMaxIdentifier(String identifier) {
    }
    
    public void setMinIdentifier(String identifier) {
    }

    public void clean() {
    }


    public String getSummaryLogString() {
        return null;
    }
    /**
     * Resetting between runs keeps ids from an earlier import from shielding WSM rows from
     * removal.
     */
    protected void clearElaborated() {
        this.elaboratedIds.clear();
    }
    /** <CODE>addElaborated</CODE>
     *
     * @param id
     */
    protected void addElaborated(int id) {
        this.elaboratedIds.add(id);
    }
    protected boolean deleteMissingIsEnabled() {
        // Only the value true, in any letter case, enables it; a missing key counts as false.
        return _cfg.getProperty("delete.missing", "false").equalsIgnoreCase("true");
    }
    /** <CODE>deleteMissingJDBC</CODE>
     * Deletes or disables the records of the WSM DB that were not elaborated from the source
     */
    protected int deleteMissingJDBC(short beanCode, String baseWhere, int invalidRecordsCount) {
        // Returns how many candidate ids the removal loop went through, including those whose call
        // reported failure. It returns 0 when the query fails, when nothing is missing or when a
        // guard trips.
        int result = 0;

        int elaborateIds = elaboratedIds.size();
        int totalRecordsFromDB = 0;
        //Delete
        Collection<Integer> idToDeleteList = new ArrayList<Integer>();

        // Bean code 9 always takes the delete path, whatever disableOnly says.
        if (disableOnly() && beanCode != 9)
            _logger.info("--------------------- START deleteMissing modality=disable ONLY. TOTAL record elaborated: " + elaborateIds );
        else
            _logger.info("--------------------- START deleteMissing modality=delete. TOTAL record elaborated: " + elaborateIds );

        //Query
        baseWhere = baseWhere + " WHERE (1=1) ";
        // baseWhere must be a statement that selects an id column and can take a WHERE clause; the
        // (1=1) lets every later filter start with AND. Example: select id from t, with filter
        // dept=3 in disable-only mode on a non-PostgreSQL database, becomes select id from t WHERE
        // (1=1)  AND (dept=3 ) AND id NOT IN (...) AND enabled=1.
        String filterWhere = getWhereDeleteMissingFilter();
        if (filterWhere.length() > 0) {
            baseWhere = baseWhere + " AND ("+filterWhere+" ) ";
        }
        // For bean codes other than 9, ids referenced as user_id by a card of type 4 or 5 are
        // never selected, so those rows are neither counted nor removed.
        if (beanCode != 9)
            baseWhere = baseWhere + " AND id NOT IN (select user_id from card where user_id is not null and (card_type = 4 or card_type = 5))";
        // In disable-only mode, rows that are already disabled are left out of both the total and
        // the candidates. PostgreSQL gets a boolean literal; other databases get 1.
        if (disableOnly() && beanCode != 9) {
            if (isWSMDBIsPostgres())
                baseWhere = baseWhere + " AND enabled=true";
            else 
                baseWhere = baseWhere + " AND enabled=1 ";
        }

        try {
            PreparedStatement st = _connWSMDB.prepareStatement(baseWhere);
            _logger.debug("deleteMissingJDBC: " + baseWhere);
            ResultSet r = null;
            try {
                r = st.executeQuery();
                // Every returned row adds to totalRecordsFromDB, the base of both percentage
                // guards; only ids that the subclass did not record become candidates.
                while (r.next () ) {
                    int id = r.getInt("id");
                    if (!elaboratedIds.contains(id)) {
                        idToDeleteList.add(id);
                    }
                    totalRecordsFromDB++;
                }
            } catch (SQLException e) {
                // A query failure aborts the whole routine with 0, and nothing is removed.
                _logger.error("deleteMissingJDBC:", e);

                if (st != null)
                    st.close();

                return result;
            }
            r.close();
            st.close();
        } catch (SQLException e) {
            _logger.error("deleteMissingJDBC:", e);

            return result;
        }

        // With no candidates there is nothing to do, and both guards are skipped.
        if (idToDeleteList.size() == 0)
            return result;

        // Example: 1000 rows read and 250 candidates give 0.25, above the default 0.2, so nothing
        // at all is removed rather than a partial batch.
        if (totalRecordsFromDB > 0)
            if (isTooManyDelete(new Float(totalRecordsFromDB), new Float(idToDeleteList.size()))) {
                _logger.error("DeleteMissing: Too many records to be deleted! n=" + idToDeleteList.size());
                return result;
            }

        // The invalid count comes from the caller and is measured against the WSM row count, not
        // against the number of source records.
        if (invalidRecordsCount > 0)
            if (isTooManyInvalidRecords(new Float(totalRecordsFromDB), new Float(invalidRecordsCount))) {
                _logger.error("DeleteMissing: Too many invalid records!");
                return result;
            }
        
        //deleting
        for (Integer idToDelete : idToDeleteList) {
            boolean ret = false;
            int day_expire = 0;

            // Two flags choose among four strategies: disable and free cards, disable only, delete
            // the user with his cards, or delete the user alone. Both disableOnly and
            // deleteAlsoCards default to true.
            if (beanCode != 9) {
                if (disableOnly()) {
                    if (disableAndFreeCards()) {
                        _logger.info("Record id=" + idToDelete + " not found in source. Disabling from Xatlas DB and free cards");
                        ret = WsmDbManager.disableUserAndFreeCards(idToDelete, beanCode, _conn, _logger);
                    } else {
                        _logger.info("Record id=" + idToDelete + " not found in source. Disabling from Xatlas DB");
                        ret = WsmDbManager.disableUser(idToDelete, beanCode, _conn, _logger);
                    }

                } else {
                    if (deleteAlsoCards()) {
                        _logger.info("Record id=" + idToDelete + " not found in source. Removing the user and his cards from Xatlas DB");
                        ret = WsmDbManager.deleteUserAndCards(idToDelete, beanCode, _conn, _logger);
                    } else {
                        _logger.info("Record id=" + idToDelete + " not found in source. Removing the user from Xatlas DB ");
                        ret = WsmDbManager.deleteUser(idToDelete, beanCode, _conn, _logger);
                    }
                }
            } else {
                _logger.info("Record id=" + idToDelete + " not found in source. Deleting reason from Xatlas DB");
                // A remote failure here stops the loop and returns the count reached so far,
                // leaving later candidates untouched.
                try {
                    ret = _conn.deleteBean(idToDelete, beanCode);
                } catch (RemoteException e) {
                    _logger.error("deleteMissingJDBC (reason):", e);
                    return result;
                }
            }
            // A false result is only logged; the id still counts in the result.
            if (!ret) {
                _logger.error("Record id=" + idToDelete + " NOT deleted or disabled!");
            }
            result++;
        }

        return result;
    }

    /**
     * @param totalRecords
     * @param deletedRecord
     * @return
     */
    protected boolean isTooManyDelete(Float totalRecords, Float deletedRecord) {
        // An empty base would mean dividing by zero, so it never trips the guard.
        if (totalRecords == 0) return false;

        Float p = deletedRecord / totalRecords; // 0.1=10%  0.25=25% 0.001=0.1%
        _logger.info("Total=" + totalRecords + " to be delete=" + deletedRecord + ". ("  + (p * 100) + "%)");        
        
        try {
            // Re-read on every call; Float.parseFloat accepts the trailing F of the default 0.2F.
            // The test is strictly greater, so a ratio equal to the limit does not trip the guard.
            maxDeletePercentage = Float.parseFloat(_cfg.getProperty("delete.missing.max.percentage", "0.2F"));
        } catch (NumberFormatException e) {
            _logger.error("Wrong setting for maxDeletePercentage. Set to 0.2F by default (20%).");
        }
        if (p > maxDeletePercentage) {
           _logger.error("Current delete percentage= " + (p * 100) + "% Max allow=" + (maxDeletePercentage * 100) + "%");
           return true;
        }
           
        else {
           _logger.info("Current delete percentage= " + (p * 100) + "% Max allow=" + (maxDeletePercentage * 100) + "%");
           return false;
        }
    }
    /**
     * @param totalRecords
     * @param invalidRecords
     * @return
     */
    protected boolean isTooManyInvalidRecords(Float totalRecords, Float invalidRecords) {
        // Same scheme as isTooManyDelete, with its own key: 30 invalid records against 100 rows
        // give 0.3, which trips the default 0.2 limit.
        if (totalRecords == 0) return false;

        Float p = invalidRecords / totalRecords; // 0.1=10%  0.25=25% 0.001=0.1%
        try {
             _logger.info("Total=" + totalRecords + " Invalid records=" + invalidRecords + ". ("  + (p * 100) + "%)");        
             maxInvalidRecordsPercentage = Float.parseFloat(_cfg.getProperty("delete.missing.max.percentage.invalid.records", "0.2F"));
        } catch (NumberFormatException e) {
            _logger.error("Wrong setting for maxInvalidRecordPercentage. Set to 0.2F by default (20%).");
        }

        if (p > maxInvalidRecordsPercentage) {
            _logger.error("Current invalid percentage= " + (p * 100) + "% Max allow=" + (maxInvalidRecordsPercentage * 100) + "%");
            return true;
        }
        else {
           _logger.info("Current invalid percentage= " + (p * 100) + "% Max allow=" + (maxInvalidRecordsPercentage * 100) + "%");
           return false;
        }
     }
    /**<CODE>getWhereDeleteMissingFilter</CODE>
     *
     * @return
     */
    protected String getWhereDeleteMissingFilter() {
        // Empty when the key is absent. Otherwise the text goes verbatim, in parentheses, into the
        // deleteMissingJDBC query, so it must be valid SQL for the WSM database.
        Properties cfg = this._manager.get_cfg();
          
          String whereClause = cfg.getProperty("delete.missing.where.filter", "").trim();
          
          return whereClause;
    }
    /** <CODE>deleteAlsoCards</CODE>
     * flag to enable/disable delete User and his cards 
     * @return
     */
    protected Boolean deleteAlsoCards() {
        Properties cfg = this._manager.get_cfg();
        // Defaults to true, so without the key delete mode also removes the user's cards.
        String s = cfg.getProperty("delete.missing.delete.users.and.cards", "true");
        return s.equalsIgnoreCase("true") ? true : false;
    }
    /** <CODE>disableAndFreeCards</CODE>
     * flag to enable/disable User
     * and free his cards
     * @return
     */
    protected Boolean disableAndFreeCards() {
        Properties cfg = this._manager.get_cfg();
        // Defaults to false, and it only matters in disable-only mode.
        String s = cfg.getProperty("delete.missing.disable.users.and.free.cards", "false");
        return s.equalsIgnoreCase("true") ? true : false;
    }
    
    /** <CODE>disableOnly</CODE>
     * flag to enable/disable User
     * @return
     */
    protected Boolean disableOnly() {
        Properties cfg = this._manager.get_cfg();
        // Defaults to true, so deleteMissingJDBC disables rather than deletes unless the key says
        // otherwise, except for bean code 9.
        String s = cfg.getProperty("delete.missing.disable.Only", "true");
        return s.equalsIgnoreCase("true") ? true : false;
    }
    
    /**<CODE>enableUpdateInputRecordPrecessed</CODE>
     * flag for update the input Record processed
     * @return
     */
    protected boolean enableUpdateInputRecordPrecessed() {
        Properties cfg = this._manager.get_cfg();
        // Only the presence of the key matters, not its value; updateRecordProcessed reads its SQL
        // from the same key.
        return (cfg.getProperty("sql.update.input.record.precessed") != null);
    }
    /**<CODE>updateRecordProcessed</CODE>
     * Update of the source DB of the record
     * @param s1, s2
     */
    protected void updateRecordProcessed(String s1, String s2) {
        Connection srcConnection = this.getSourceConnection();
        
        // Without a source connection nothing happens and nothing is logged.
        if (srcConnection != null) {
            PreparedStatement st = null;
            try {
                Object[] values = {s1, s2};
                
                Properties cfg = this._manager.get_cfg();
                String query = cfg.getProperty("sql.update.input.record.precessed");
                // StringParser yields the JDBC statement and its parameter list. One value is
                // bound per listed parameter in order, s1 first and then s2, and any exception,
                // such as a missing key or a third parameter, is only logged, never reported to
                // the caller.
                StringParser p = new StringParser(query);
                String baseQuery = p.getStatement();
                List pl = p.getParameterList();
                
                _logger.debug("Update source DB: "+baseQuery);
                st = srcConnection.prepareStatement(baseQuery);
                for (int i=0; i < pl.size(); i++) {
                    st.setObject(i + 1, values[i]);
                }
                st.execute();
                st.close();
            } catch(Exception e) {
                _logger.error("Error in updating Source JDBC", e);
            } finally {
                if (st != null) {
                    try {
                        st.close();
                    } catch (SQLException e) {
                        _logger.error("Error in updating Source JDBC", e);
                    }
                }
            }
        }
    }
    
    /**<CODE>isWSMDBIsPostgres</CODE>
     * 
     * @return
     */
    protected boolean isWSMDBIsPostgres() {
        String db = "";
        try {
            // Decides which enabled literal deleteMissingJDBC uses. The product name is matched
            // case-insensitively against PostgreSQL, and a metadata error falls back to false,
            // which means the numeric form.
            db = _connWSMDB.getMetaData().getDatabaseProductName();
            _logger.info("isPostgresDB: "+db);
        } catch (SQLException e) {
            _logger.error("Error searcing DB Product", e);
            return false;
        }
        if (!db.toUpperCase().contains("PostgreSQL".toUpperCase()))
            return false;
        else
            return true;
    }

    protected boolean enablePostImportStatement() {
        Properties cfg = this._manager.get_cfg();
        // As with enableUpdateInputRecordPrecessed, only the presence of the key counts.
        return (cfg.getProperty("sql.post.Import.Statement") != null);
    }
    
    /**<CODE> runPostImportStatement</CODE>
     * Execute the SQL statement after the import
     */
    protected boolean runPostImportStatement() {
        PreparedStatement st = null;
        try {
            Properties cfg = this._manager.get_cfg();
            String query = cfg.getProperty("sql.post.Import.Statement");
            _logger.info("Import terminated. Going to exec post statemant: " + query);
            // Runs on the source connection, not on the WSM database. A missing source connection
            // raises an exception that the catch turns into false, like any SQL error.
            st = getSourceConnection().prepareStatement(query);
            st.execute();
            st.close();
        } catch (Exception e) {
            _logger.error("Error executing PostImportStatement on Source JDBC", e);
            return false;
        } finally {
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e) {
                    _logger.error("Error executing PostImportStatement on Source JDBC", e);
                }
            }
        }
        return true;
    }
}
