/*
 * Validates and enriches each transaction record of an imported table, flagging it for insertion
 * only when every lookup succeeds. init must run first: it prepares WsmDbManager and loads
 * terminals that the terminal lookup relies on. manage walks the table and hands each record to
 * manageRecord, which applies field mappings, then resolves card format, terminal, card and card
 * owner through WsmDbManager and the WSM connection. Each failed step marks the record invalid
 * with a reason but checking goes on, so later lookups still run on a record already marked
 * invalid.
 */
package axs.lightimport.managers;

import axs.client.WsmConnection;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItemCommon;
import axs.lightimport.recordItems.TransactionRecordItem;
import axs.lightimport.wsmDbWriter.WsmDbManager;
import axs.util.StringUtils;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.CardFormatBean;
import axs.wsm.beans.SystemUserBean;
import axs.wsm.data.query.CardFilter;
import axs.wsm.data.query.IdFilter;
import axs.wsm.descriptor.BaseDescriptor;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Properties;

import org.apache.log4j.Logger;

public class TransactionStandardManager implements Manager {

    protected Logger logger = null;
    protected Properties cfg = null;
    protected WsmConnection wsm = null;
    protected Connection srcConn = null;

    public void clean() {
    }

    /**
     * Returns only the WsmDbManager.init result; the terminal load's outcome is not checked.
     */
    public boolean init(org.apache.log4j.Logger logger, WsmConnection w) {
        this.logger = logger;
        this.wsm = w;

        boolean ret = WsmDbManager.init(this.wsm, this.logger);
        WsmDbManager.loadTerminals(this.wsm, this.logger);

        initCache();
        return ret;
    }

    public boolean manage(RecordTable recordTable) {
        logger.debug("Start Manager Transaction");

        // Replaces whatever set_cfg stored with the table's own configuration on each call.
        cfg = recordTable.get_cfg();

        TransactionRecordItem r;
        boolean mapped = true;
        for (int i = 0; i < recordTable.size(); i++) {
            r = (TransactionRecordItem) recordTable.get(i);
            logger.debug("Record " + i + " " + r);
            // The returned flag feeds the next record's mapping; since manageRecord always returns
            // false, only record 0 is mapped with allMapped true.
            mapped = manageRecord(mapped, r);
        }
        logger.debug("End Manager Transaction");
        // Always true; per-record success or failure lives on the items themselves.
        return true;
    }

    public boolean manageRecord(boolean allMapped, RecordItemCommon item) {
        TransactionRecordItem i = (TransactionRecordItem) item;
        //mapping
        try {
            i.manageMappings(allMapped);
        } catch (Exception e) {
            i.setInvalid(true, "Errore Mapping :" + e.getMessage());
            logger.error("Error Managing Record", e);
        }

        //get cardformatId
        i.setCardFormatId(WsmDbManager.getFormatIdFromFormatName(i.getCardFormat(), this.logger));
        // -1 is the value that means no format matched the record's format name.
        if (i.getCardFormatId() == -1) {
            i.setInvalid(true, "Invalid cardformat!:" + i.getCardFormat());
        } else {
            // The format's own id stored here becomes part of the card key that setCard queries
            // with.
            if (!setCardFormatFormatId(i)) {
                i.setInvalid(true, "cardfomat not found!:" + i.getCardFormat());
            }

        }

        if (i.getDateTime() == null) {
            i.setInvalid(true, "Missing transaction timestamp!");
        }

        //terminal descriptor
        if (!setTerminalDescriptor(i)) {
            i.setInvalid(true, "Invalid terminal!:" + i.getTerminalName());
        }

        //Set card
        if (!setCard(i)) {
            // Range transactions may reference a card that does not exist without being rejected.
            if (!i.isTransactionByRange()) {
                i.setInvalid(true, "card not found!: " + i.getCardCode());
            }
        } else {
            //card found, if classic card we must have the user
            if (i.getCardBean().getUserId() != 0) {
                if (!setSystemUser(i)) {
                    if (!i.isTransactionByRange()) {
                        i.setInvalid(true, "user not found!");
                    }
                }
            } else {
                i.setInvalid(true, "card not assigned!:" + i.getCardCode());
            }
        }
        // Insert flags are set only on records that passed every check; invalid records keep their
        // existing flags.
        if (!i.invalid()) {
            i.setCancel(false);
            i.setUpdate(false);
            i.setInDb(false);
            i.setInsert(true);
        }
        // Always false, so later records in manage get allMapped false.
        return false;
    }

    public void set_cfg(Properties p) {
        this.cfg = p;
        setParameters(this.cfg);
    }

    /**
     * No parameters are read yet; a null set is simply ignored.
     */
    public void setParameters(Properties p) {
        if (p == null) {
            return;
        }

    }

    public Properties get_cfg() {
        return this.cfg;
    }

    private void initCache() {
    }

    private boolean setCardFormatFormatId(TransactionRecordItem i) {
        try {
            // 14 = card format bean type
            CardFormatBean cfb = (CardFormatBean) wsm.readBean(i.getCardFormatId(), (short) 14);
            if (cfb == null) {
                return false;
            }
            i.setCardFormatFormatId(cfb.getFormatId());
            return true;
        } catch (RemoteException ex) {
            logger.error("setCardFormatFormatId:", ex);
            return false;
        }
    }

    private boolean setTerminalDescriptor(TransactionRecordItem i) {
        String terminalName = null;
        // The terminal name wins over the acronym; with both empty no lookup is made and the
        // record fails.
        if (!StringUtils.isEmptyString(i.getTerminalName())) {
            terminalName = i.getTerminalName();
        } else {
            if (StringUtils.isEmptyString(i.getTerminalAcronym())) {
                return false;
            }
            terminalName = i.getTerminalAcronym();
        }
        BaseDescriptor termDescr = WsmDbManager.getTerminalDescriptorFromTerminalName(terminalName, logger);
        if (termDescr != null) {
            i.setTerminalDescriptor(termDescr);
            return true;
        }
        return false;
    }

    private boolean setCard(TransactionRecordItem i) {
        Collection items = null;
        CardFilter filter = new CardFilter();
        // If the format lookup failed, the key uses whatever format id the record already held.
        filter.setCardKey(i.getCardCode(), i.getCardFormatFormatId());
        try {
            // 47 = card bean type
            items = wsm.readBean((short) 47, filter);
        } catch (RemoteException ex) {
            logger.error("setCard:", ex);
            return false;
        }

        // When several cards match the key, only the first returned is used.
        if (items.size() > 0) {
            i.setCardBean((CardBean) items.iterator().next());
        } else {
            return false;
        }
        return true;
    }

    private boolean setSystemUser(TransactionRecordItem i) {
        if (i.getCardBean().getUserId() != 0) {
            Collection items = null;
            IdFilter filter = new IdFilter(i.getCardBean().getUserId());
            try {
                // The bean type to read comes from the card's user type rather than a fixed code.
                items = wsm.readBean(i.getCardBean().getUserType(), filter);
            } catch (RemoteException ex) {
                logger.error("setSystemUser:", ex);
                return false;
            }
            if (items.size() > 0) {
                i.setSystemUserBean((SystemUserBean) items.iterator().next());
            } else {
                return false;
            }
            return true;
        }
        return false;
    }
}
