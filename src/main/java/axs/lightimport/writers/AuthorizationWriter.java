/*
 * Imports authorization records. write passes each record of the table through the manager, then
 * creates a remote AuthorizationBean for each valid insert record not yet in the database. Insert
 * is the only supported operation, and any other marks the record invalid. An unexpected exception
 * marks the record invalid and ends the run with false.
 */
package axs.lightimport.writers;

import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItemAuthorization;
import axs.wsm.beans.AuthorizationBean;
import axs.wsm.beans.AuthorizationLevelItem;

import java.rmi.RemoteException;

/** <CODE>AuthorizationWriter</CODE>
 * Import Autorizzazione
 * 
 *
 */
public class AuthorizationWriter extends AbstractWriter {

    /**
     * An instance field that is never reset, so the logged insert total adds up over successive
     * write calls on the same writer.
     */
    int totIns =  0;
    
    /*
     * (non-Javadoc)
     * 
     * @see axs.lightimport.writers.Writer#write(RecordTable)
     */
    public boolean write(RecordTable tabellaRecord) {
         // The manager receives the table's configuration before the first record, because the
         // AbstractWriter flag helpers read it from there.
         this._cfg = tabellaRecord.get_cfg();
         this._manager.set_cfg(this._cfg);
        
         boolean isInit = true;
         int i=0;
        for (i=0; i<tabellaRecord.size() && isActive(); i++) {
            RecordItemAuthorization rec = (RecordItemAuthorization) tabellaRecord.get(i);
            try {
                // isInit is true only for the first record of the table.
                _manager.manageRecord(isInit, rec);
                isInit=false;
                if (rec.invalid()==false) {
                   
                   Boolean ret = false;
                   
                   if (rec.isInsert()) { //record non presente, inserimento
                       // Insert records that the manager found already in the database are skipped
                       // silently and not counted.
                       if(rec.isInDb()){
                           continue;
                       } else {
                           ret = ManageInsert(rec);
                           if (ret) {
                               this._logger.debug("|- Record Inserito :"+rec.getAuthorizationName());
                               totIns++;
                           } else {
                               this._logger.debug("|- Record Non Inserito :"+rec.getAuthorizationName()+" " +rec.get_reason());
                           }
                       }
                   } else {// OPERAZIONE NON VALIDA'
                    // The record is marked invalid, but the loop goes on with the next one.
                    rec.setInvalid(true,"Operazione Non Valida: "+rec.getOperazione()+", Interruzione File.");
                   }
                    
                }
                
            } catch (Exception e) {
                // Stops the whole table here, before the summary is logged; later records are not
                // processed.
                rec.setInvalid(true,"Errore Scrittura: " + e.getMessage());
                return false;
            }
            
        }
        this._logger.debug("________________________________");
        // i counts every record visited, including skipped and invalid ones.
        this._logger.debug("Record Elaborati  : "+ i);
        this._logger.debug("Record Inseriti   : "+totIns);
        this._logger.debug("________________________________");
        return true;
    }



    /**<CODE>ManageInsert</CODE>
     *
     * @param rec
     * @return
     */
    private boolean ManageInsert(RecordItemAuthorization rec) {
        try{
           // One level item, holding the record's time model and terminal ids, becomes the bean's
           // whole definition.
           AuthorizationLevelItem authItem = new AuthorizationLevelItem(
                                                                        rec.getWsmTimeModel(),
                                                                        0,
                                                                        rec.getTerminalIds()); 
           final AuthorizationLevelItem[] authItemList = { authItem }; 
           AuthorizationBean bean=new AuthorizationBean();
           bean.setCompany(rec.getWsmCompanyId());
           bean.setSite(rec.getWsmSiteId());
           bean.setLayer(rec.getWsmLayerId());
           bean.setName(rec.getAuthorizationName());
           bean.setDescription(rec.getAuthorizationDescription());
           bean.setRmEnabled(rec.isReceptionEnabled());
           bean.setDefinition(authItemList);
           _conn.writeBean(bean);
            
        }catch (RemoteException e) {
            // A remote failure marks the record invalid and returns false; write then logs the
            // reason without counting an insert.
            rec.setInvalid(true,"Errore Scrittura: " + e.getMessage() +" "+ e.getCause());
            return false;
        }
        return true;
    }



}
