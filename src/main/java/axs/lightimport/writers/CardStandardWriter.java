/*
 * Imports card records through the remote connection. write passes each record of the table
 * through the manager, then either creates a new CardBean or reads the stored card, overwrites its
 * fields and writes it back. Read, inserted, updated and invalid counts are logged at the end of
 * each write. A failure on one record is logged and counted without stopping the run, and write
 * returns true.
 */
package axs.lightimport.writers;

import axs.db.types.CardTechnology;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.CardRecordItem;
import axs.wsm.beans.AuthorizationsList;
import axs.wsm.beans.CardBean;
import axs.wsm.descriptor.BaseDescriptor;

import java.rmi.RemoteException;

/**<CODE>CardStandardWriter</CODE> Import Cartellini
 * 
 * 
 */
public class CardStandardWriter extends AbstractWriter {

    /**
     * The counters are instance fields that are never reset, so the logged totals add up over all
     * write calls on this writer.
     */
    protected int totIns = 0;
    /**<CODE> totRea </CODE>
     * record totali processati
     */
    protected int totRea = 0;
    protected int totDel = 0;
    protected int totUpd = 0;
    protected int totInv = 0;      
    
    /*
     * (non-Javadoc)
     * 
     * @see axs.lightimport.writers.Writer#write(RecordTable)
     */
    public boolean write(RecordTable tabellaRecord) {
        this._cfg = tabellaRecord.get_cfg();
        this._manager.set_cfg(this._cfg);

        boolean isInit = true;
        for (int i = 0; i < tabellaRecord.size() && isActive(); i++) {
            // Counted before the manager runs, so every visited record counts as read, including
            // invalid ones.
            this.totRea++;
            CardRecordItem rec = (CardRecordItem) tabellaRecord.get(i);

            try {
                // isInit is true only for the first record.
                _manager.manageRecord(isInit, rec);
                isInit = false;

                // Records that are neither valid inserts nor in-database updates are passed over
                // and counted only in totRea.
                if (rec.invalid()) {
                    this.totInv++;
                    this._logger.error("INVALID Record: " + rec.get_reason());
                } else if (rec.isInsert()) {
                    // record non presente, inserimento
                    insertCard(rec);
                } else if (rec.isInDb() && rec.isUpdate()) {
                    // record presente: update
                    updateCard(rec);
                }
            } catch (Exception e) {
                // Logged as an error and counted invalid. The loop goes on with the next record.
                _logger.error("Error write Record: " + rec.toString(), e);
                rec.setInvalid(true, "Error write Record: " + e.getMessage());
                this.totInv++;
            }
        }
 
 
        // Logged after every write, including a run stopped early by isActive.
        this._logger.info("TOTAL Read: " + this.totRea);
        this._logger.info("TOTAL Inserted: " + this.totIns);
        this._logger.info("TOTAL Modified: " + this.totUpd);
        this._logger.info("TOTAL Deleted: " + this.totDel);
        this._logger.info("TOTAL Invalid: " + this.totInv);
        return true;
     }

    /**<CODE>insertCard</CODE>
     * Inserimento del Bean Standard
     * @param rec
     */
    private void insertCard(CardRecordItem rec) {
        // Starts from a new bean, and every field comes from the record. Technologies, validity
        // dates and authorizations are set only when the record supplies them; otherwise they keep
        // the bean's defaults.
        CardBean bean = new CardBean();

        bean.setArea(rec.getWsmAreaId());
        bean.setCardType(rec.getWsmCardType());
        bean.setClearCode(rec.getClearCode());
        bean.setCompany(rec.getWsmCompanyId());
        bean.setDepartmentId(rec.getWsmDepartmentId());
        bean.setEmitted(rec.isWsmEmitted());
        bean.setEnabled(rec.isWsmEnabled());
        bean.setEscortCapable(rec.isWsmEscortCapable());
        bean.setEscortRequired(rec.isWsmEscortRequired());
        bean.setLayer(rec.getWsmLayerId());
        bean.setLocationId(rec.getWsmLocationId());
        bean.setSite(rec.getWsmSiteId());
        bean.setStationId(rec.getWsmStationId());
        bean.setUseCardAuthorizations(rec.isWsmUseCardAuthorizations());
        CardTechnology[] technologies = rec.getCardTechnology();
        if (technologies != null && technologies.length > 0)
            bean.setTechnologies(technologies);

        if (rec.getValidityEnd() != null)
            bean.setValidityEnd(rec.getValidityEnd().getTime());
        if (rec.getValidityStart() != null)
            bean.setValidityStart(rec.getValidityStart().getTime());

        AuthorizationsList aL = rec.getAuthorizationsList();
        if (aL != null)
            bean.setAuthorizations(aL);

        try {
            // A remote failure is only logged: the record is not marked invalid, and neither
            // totIns nor totInv rises.
            BaseDescriptor resp = _conn.writeBean(bean);

            this.totIns++;
            this._logger.debug("INSERT card. id:" + resp.getId() + ". Record:" + rec.toString());
        } catch (RemoteException e) {
            this._logger.error("ERROR INSERT CARD. Record:" + rec.toString(), e);
        }
    }

    /**<CODE>updateCard</CODE>
     * Modifica del bean
     * @param rec
     */
    private void updateCard(CardRecordItem rec) {
        CardBean bean = null;
        try {
            // Reads the stored card by the record's id with bean code 47. A read error or a null
            // result leaves the card unchanged and uncounted.
            bean = (CardBean) _conn.readBean(rec.getId(), (short) 47);
        } catch (RemoteException e) {
            this._logger.error("ERROR READ BEAN card. id: " + rec.getId() + " ", e);
        }
        if (bean == null)
            return;

        // The same mapping as insertCard, but applied to the stored bean, so technologies,
        // validity dates and authorizations that the record lacks keep their stored values.
        bean.setArea(rec.getWsmAreaId());
        bean.setCardType(rec.getWsmCardType());
        bean.setClearCode(rec.getClearCode());
        bean.setCompany(rec.getWsmCompanyId());
        bean.setDepartmentId(rec.getWsmDepartmentId());
        bean.setEmitted(rec.isWsmEmitted());
        bean.setEnabled(rec.isWsmEnabled());
        bean.setEscortCapable(rec.isWsmEscortCapable());
        bean.setEscortRequired(rec.isWsmEscortRequired());
        bean.setLayer(rec.getWsmLayerId());
        bean.setLocationId(rec.getWsmLocationId());
        bean.setSite(rec.getWsmSiteId());
        bean.setStationId(rec.getWsmStationId());
        bean.setUseCardAuthorizations(rec.isWsmUseCardAuthorizations());
        CardTechnology[] technologies = rec.getCardTechnology();
        if (technologies != null && technologies.length > 0)
            bean.setTechnologies(technologies);

        if (rec.getValidityEnd() != null)
            bean.setValidityEnd(rec.getValidityEnd().getTime());
        if (rec.getValidityStart() != null)
            bean.setValidityStart(rec.getValidityStart().getTime());

        AuthorizationsList aL = rec.getAuthorizationsList();
        if (aL != null)
            bean.setAuthorizations(aL);

        try {
            BaseDescriptor resp = _conn.writeBean(bean);

            // Counted only after writeBean returns; a remote failure is logged and leaves totUpd
            // and totInv unchanged.
            this.totUpd++;
            this._logger.debug("UPDATE card. id:" + resp.getId() + ". Record:" + rec.toString());
        } catch (RemoteException e) {
            this._logger.error("ERROR UPDATE card. Record:" + rec.toString(), e);
        }
    }

}
