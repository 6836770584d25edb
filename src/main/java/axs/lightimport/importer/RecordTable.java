/*
 * Vector of record items built from a JDBC result set. For each row, init creates an instance of
 * the class named by the "recorditem.class" property, gives it the configuration and logger, and
 * lets it read the current row with its zero-based index. Afterwards numSkipped counts the items
 * whose invalid() is true, and toString lists only those items, one per line. set_cfg reads the
 * class name again from the new configuration, while setRecordClassName replaces the class name
 * directly.
 */
package axs.lightimport.importer;

import axs.lightimport.recordItems.RecordItemCommon;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RecordTable extends Vector
{
    Properties _cfg;
    String _recordItemClassName;
    String[] updateFieldNames;
    ArrayList fields;

    Logger _logger;


    public RecordTable(Properties cfg, Logger ml)
    {
        _cfg = cfg;
        _logger = ml;
        _recordItemClassName = _cfg.getProperty("recorditem.class");
    }

    public boolean init(ResultSet rs)
    {
      try
      {
        int i = 0;
        _logger.info("Init result set");
        while (rs.next()) {
          // A new instance is made reflectively for every row, so the named class needs an
          // accessible no-argument constructor and must extend RecordItemCommon.
          RecordItemCommon recordItem = (RecordItemCommon) Class.forName(this._recordItemClassName).newInstance();
          recordItem.set_cfg(this._cfg, this._logger);
          recordItem.init(rs, i);
          add(recordItem);
          i++;
          // Progress is logged at debug level every 100 rows, for example at counts 100, 200 and
          // 300.
          if (i % 100 == 0)
            _logger.debug("Processing records. Counter =(" + i + ")");
        }
        _logger.info("Init Done. " + i + " processed records");
        return true;
      } catch (Exception ex) {
        _logger.error("Error Init(ResultSet)", ex);
      }
      return false;
    }

    /**
     * Leaves the configuration, logger and class name null, so set_cfg and set_logger must be
     * called before init.
     */
    public RecordTable()
    {
    }

    public int numSkipped()
    {
        int n=0;
        // The cast assumes every element is a RecordItemCommon. Any other element added through
        // the Vector methods gives a ClassCastException.
        for(RecordItemCommon rec: (Iterable<RecordItemCommon>) this)
        {
            if (rec.invalid())
              n++;
        }
        return n;
    }

    public String toString()
    {
        StringBuffer sb=new StringBuffer();
        for(RecordItemCommon rec: (Iterable<RecordItemCommon>) this)
        {
            if (rec.invalid())
            {
                sb.append(rec.toString()+"\n");
            }
        }
        return sb.toString();
    }



    public Properties get_cfg()
    {
        return _cfg;
    }

    public void set_cfg(Properties _cfg)
    {
        this._cfg = _cfg;
        _recordItemClassName = _cfg.getProperty("recorditem.class");
    }

    public void setRecordClassName(String classNameSlot)
    {
        this._recordItemClassName = classNameSlot;
    }

    public String[] getUpdateFieldNames() {
      return this.updateFieldNames;
    }

    public void setUpdateFieldNames(String[] updateFieldNames) {
      this.updateFieldNames = updateFieldNames;
    }

    public ArrayList getFields() {
      return this.fields;
    }

    public void setFields(ArrayList fields) {
      this.fields = fields;
    }

    public Logger get_logger() {
      return this._logger;
    }

    public void set_logger(Logger logger)
    {
      this._logger = logger;
    }
}
