/*
 * Writes a table of reason records to the store behind _conn, then may delete stored reasons that
 * this run did not touch. write first hands each record to _manager.manageRecord, which marks it
 * as invalid, cancel, insert or update and gives it its id and in-db state. The writer then
 * deletes the bean, inserts it or rewrites it, and registers the id with addElaborated.
 * deleteMissingJDBC runs after the loop, and printSummary reports the counters. Those counters are
 * instance fields that write never resets, so they add up across calls on one instance.
 */
package axs.lightimport.writers;

import axs.importing.manager.ImportResourceManager;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.ReasonRecordItem;
import axs.wsm.beans.ExtReasonBean;
import axs.wsm.descriptor.BaseDescriptor;

import java.rmi.RemoteException;

public class ReasonStandardWriter extends AbstractWriter{

	/**
	 * totRea counts every record reached, including invalid ones and ones whose write threw.
	 * totIns and totUpd grow only after writeBean returns, and totDel grows for each cancel
	 * record, whatever deleteReason did.
	 */
	protected int totIns = 0;
	protected int totRea = 0;
	protected int totDel = 0;
	protected int totUpd = 0;
	protected int totInv = 0;
	private String summaryLogString = "";
	/**
	 * Configuration key whose comma-separated value lists the fields checkUpdates may copy onto
	 * the stored bean. The names are matched ignoring case.
	 */
	protected final static String NEW_UPDATE_NAME = "update.user.fields.list";


	public ReasonStandardWriter() {
	}

	@Override
	public boolean write(RecordTable table) {
		_cfg = table.get_cfg( );
		_manager.set_cfg( _cfg );
		ReasonRecordItem recordItem;
		boolean isFirst = true;
		boolean exceptionOccour = false;
		// Empties the set of ids collected by addElaborated so that it holds only the ids from
		// this table.
		clearElaborated();
		// isActive is checked before each record, so the loop can stop part way, and totRea then
		// counts only the records reached.
		for (int i=0; i < table.size() && isActive(); i++ ) {
			totRea++;
			recordItem = (ReasonRecordItem) table.get(i);
			try {
				// isFirst is cleared only after manageRecord returns normally, so if it throws on
				// the first record, the next record is still passed true.
				_manager.manageRecord(isFirst, recordItem);
				isFirst = false;
				if (recordItem.invalid()) {
					totInv++;
					_logger.error("INVALID Record: " + recordItem.get_reason());
				} else {
					if (recordItem.isCancel()){
						_logger.debug("|-   Record To be Delete :" + recordItem.getName());
						deleteReason(recordItem);
						totDel++;
					} else if (recordItem.isInsert()){
						// insertReason sets the new id on the item, so the addElaborated call
						// below registers the stored id. If the insert fails, the item keeps the
						// id manageRecord gave it.
						insertReason(recordItem);
					} else {
						// A record that is neither cancel nor insert is rewritten only if it is in
						// the database and flagged for update. Otherwise it is only registered as
						// elaborated.
						if (recordItem.isInDb()) {
							if (recordItem.isUpdate()) updateReason(recordItem);
						}
					}
					addElaborated(recordItem.getId());
				}
			} catch (Exception e) {
				exceptionOccour=true;
				_logger.debug("Error write Record: " + recordItem.toString(), e);
			}
		}
		if (deleteMissingIsEnabled()){
			// Missing reasons are deleted only after a pass with no exception and no invalid
			// record, so totInv is always zero when it is passed on here.
			if (!exceptionOccour && totInv == 0 ){
				String sql = "select id from reason";
				int totMissignDeleted = deleteMissingJDBC((short) 9,sql, totInv);
				totDel += totMissignDeleted;
			}
			else {
				_logger.info("Some Exception or invalid records: deleteMissing not executed!");
			}
		}
		printSummary(totRea);
		return true;
	}

	private void printSummary(int totKeys) {
		_logger.info("________________________________");
		_logger.info("Records Processed  : " +totKeys);
		_logger.info("Records Inserted   : " +totIns);
		_logger.info("Records Updated : " +totUpd);
		_logger.info("Records Deleted  : " +totDel);
		_logger.info("Records Invalid  : " + totInv);
		_logger.info("________________________________");
		// Builds the same figures again with localized labels, falling back to the English
		// defaults, and appends them to summaryLogString. Repeated calls on one instance therefore
		// stack several summaries.
		summaryLogString = summaryLogString + "________________________________\n";
		summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.processed", "Records Processed") + "\t: " + totKeys + "\n";
		summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.inserted", "Records Inserted") + "\t: " +totIns + "\n";
		summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.updated", "Records Updated") + "\t: " + totUpd + "\n";
		summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.deleted", "Records Deleted") + "\t: " + totDel + "\n";
		summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.invalid", "Records Invalid") + "\t: " + totInv + "\n";
		summaryLogString = summaryLogString + "________________________________\n";
	}

	@Override
	public String getSummaryLogString() {
		return summaryLogString;
	}

	private void deleteReason(ReasonRecordItem item) {
		try {
			_conn.deleteBean( item.getId(),(short) 9);
			_logger.debug("DELETE reason. id:" + item.getId() + ". Record:" + item.toString());
		} catch (RemoteException e) {
			_logger.error("ERROR DELETE REASON. Record:" + item.toString(), e );
		}
	}

	private void insertReason(ReasonRecordItem item) {
		ExtReasonBean newItem = new ExtReasonBean();
		newItem.setName( item.getName() );
		newItem.setDescription( item.getDescription() );
		newItem.setCode( item.getWsmCode() );
		newItem.setShortText( item.getShortText() );
		try {
			BaseDescriptor d = _conn.writeBean( newItem );
			totIns++;
			// Copies the id from the returned descriptor onto the record so that write registers
			// the stored id.
			item.setId(d.getId());
			_logger.debug("INSERT reason. id:" + d.getId() + ". Record:" + item.toString());
		} catch (RemoteException e) {
			_logger.error("ERROR INSERT REASON. Record:" + item.toString(), e );
		}
	}

	private void updateReason(ReasonRecordItem item) {
		ExtReasonBean oldItem = null;
		try {
			// A failed read leaves oldItem null, so the update is skipped with only the error
			// logged.
			oldItem = (ExtReasonBean) _conn.readBean( item.getId(),(short) 9 );
		} catch (RemoteException e) {
			_logger.error("ERROR READ BEAN reason. id: " +item.getId() + " ", e);
		}
		if ( oldItem != null ){
			ExtReasonBean updatedItem = checkUpdates( item, oldItem );
			if( updatedItem != null ) {
				try {
					BaseDescriptor d = _conn.writeBean( updatedItem);
					totUpd++;
					_logger.debug("UPDATE reason. id:" + d.getId() + ". Record:" + item.toString());
				} catch (RemoteException e) {
					_logger.error("ERROR UPDATE reason. Record:" + item.toString(), e );
				}
			} else {
				_logger.info("No differences on record "+item.getId());
			}
		}
	}

	private ExtReasonBean checkUpdates(ReasonRecordItem item, ExtReasonBean oldItem) {
		boolean isModified = false;
		// newItem is the same object as the bean just read, so each setter changes it in place,
		// and the bean sent to writeBean keeps every field not named in the list.
		ExtReasonBean newItem = oldItem;
		// With the property missing, split yields a single empty name, which falls to the
		// not-managed branch and logs an error, so no field is updated.
		final String[] updateUserFields = _cfg.getProperty(NEW_UPDATE_NAME,"").split(",");
		Object res = null;
		for (int i = 0; i < updateUserFields.length; i++) {
			String s = updateUserFields[i];
			if(s.equalsIgnoreCase("Name")) {
				if (! item.getName().equals( oldItem.getName() ) ) {
					newItem.setName( item.getName( ) );
					isModified = true;
					_logger.debug(" - Name Changed");
				}
			}
			else if(s.equalsIgnoreCase("Description")) {
				if (! item.getDescription().equals( oldItem.getDescription() ) ) {
					newItem.setDescription( item.getDescription( ) );
					isModified = true;
					_logger.debug(" - Description Changed");
				}
			}
			else if(s.equalsIgnoreCase("ShortText")) {
				if (! item.getShortText().equals( oldItem.getShortText() ) ) {
					newItem.setShortText(item.getShortText());
					isModified = true;
					_logger.debug(" - ShortText Changed");
				}
			}
			else if(s.equalsIgnoreCase("Code")) {
				if (! (item.getWsmCode()== oldItem.getCode()) ) {
					newItem.setCode( item.getWsmCode( ) );
					isModified = true;
					_logger.debug(" - Code Changed");
				}
			}
			else {
				_logger.error("Field not managed" + s);
			}
		}
		// Returning null tells updateReason that no listed field differed, so nothing is written.
		if(isModified) {
			return newItem;
		}
		return null;
	}

	/**
	 * Deletes by bare id with the same type code as deleteReason(item), logging a RemoteException
	 * without rethrowing it.
	 */
	private void deleteReason(int id) {
		try {
			_conn.deleteBean( id, (short) 9 );
		} catch (RemoteException e) {
			_logger.error("ERROR DELETED BEAN reason. id: " +id + " ", e);
		}
	}

}
