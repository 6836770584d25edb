/*
 * Sends each record of a table to the server as an insert-transaction command, one at a time,
 * after the manager has prepared it. write drives the loop: manageRecord fills the record,
 * insertTransaction builds and sends the command, and for a record that is still valid the source
 * row may be marked processed. The read, inserted and invalid counts live in fields, so they and
 * the summary text grow across calls to write. After the loop a summary is logged and, if enabled
 * and nothing interrupted the loop, the post-import statement runs.
 */
package axs.lightimport.writers;

import axs.client.CommandResult;
import axs.client.InsertTransactionCommand;
import axs.db.types.CardKey;
import axs.importing.manager.ImportResourceManager;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.TransactionRecordItem;

import java.rmi.RemoteException;

public class TransactionStandardWriter extends AbstractWriter {

	/**
	 * Running totals over every call to write; nothing resets them, so printSummary reports totals
	 * since construction. totIns counts only records whose command was sent without error.
	 */
	protected int totIns = 0;
	protected int totRea = 0;
	protected int totInv = 0;
	
	/**
	 * Gains one summary block per call to write.
	 */
	private String summaryLogString = "";

	protected final static String NEW_UPDATE_NAME = "update.user.fields.list";
	
	public TransactionStandardWriter() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see axs.lightimport.writers.Writer#write(axs.lightimport.importer.RecordTable)
	 */
	public boolean write(RecordTable rtab) {
		boolean result = true;
		// The table's configuration is handed to the manager before any record, so the manager
		// uses the same configuration as this writer.
		_cfg = rtab.get_cfg();
		_manager.set_cfg(_cfg);
		boolean first = true;
		int i=1;
		clearElaborated();
		// The loop stops early once isActive turns false; records left unread are not counted in
		// totRea.
		for(int j=0;j<rtab.size() && isActive();j++) {
			totRea++;
			TransactionRecordItem ri = (TransactionRecordItem)rtab.get(j);
			try {
				// first stays true until one manageRecord call returns normally; if that call
				// throws, the next record is passed as first again.
				_manager.manageRecord(first,ri);
				first = false;
				if(ri.invalid()) {
					totInv++;
					_logger.error("INVALID Record: "+ri.get_reason());
				}
				else {
					insertTransaction(ri);
					// Checked again because insertTransaction marks the record invalid on a
					// RemoteException; a command that returns an error is only logged and leaves
					// the record valid, so it is still marked processed.
					if (ri.invalid() == false && enableUpdateInputRecordPrecessed()) {
						updateRecordProcessed(ri.getsqlUpdateParam1(), ri.getsqlUpdateParam2());
					}
					// There is a 100 ms pause after each valid record. For example, 1000 valid
					// records add at least 100 seconds. An interrupt during the pause stops the
					// loop, and write returns false.
					Thread.sleep(100);
				}
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				result = false;
				break;
			}
			catch (Exception e) {
				// Any other failure, such as a non-numeric result or reason code, marks the record
				// invalid, and the loop goes on with the next record.
				_logger.error("Error write Record: " + ri.toString(), e);
				ri.setInvalid(true, "Error write Record: " + e.getMessage());
				totInv++;
			}			
		}
		
		printSummary(totRea);
		
		// A loop that was interrupted leaves result false, so the post-import statement is
		// skipped.
		if (result && enablePostImportStatement()) {
			result = runPostImportStatement();
		}
		
		return result;
	}


	private void printSummary(int recordsRead) {
		_logger.info("________________________________");
		_logger.info("Records Processed  : " + recordsRead);
		_logger.info("Records Inserted   : " + totIns);
		_logger.info("Records Invalid  : " + totInv);
		_logger.info("________________________________");
		summaryLogString += "________________________________\n";
		summaryLogString += ImportResourceManager.getString("Import.records.processed", "Records Processed")	+ "\t: " + recordsRead + "\n";
		summaryLogString += ImportResourceManager.getString("Import.records.inserted", "Records Inserted") + "\t: " + totIns + "\n";
		summaryLogString += ImportResourceManager.getString("Import.records.invalid", "Records Invalid") + "\t: " + totInv + "\n";
		summaryLogString += "________________________________\n";
	}
	
	@Override
	public String getSummaryLogString() {
		return summaryLogString;
	}
	
	/**
	 * Fills the command's card key, flags and user bean from the record, then sends it; the
	 * outcome is reported only through totIns, totInv and the record's invalid flag, not a return
	 * value.
	 */
	private void insertTransaction(TransactionRecordItem ri) {
		_logger.info("insertTransaction: " +ri.toString());
		// A result or reason code that is not numeric throws NumberFormatException. The record is
		// then counted invalid by the caller.
		InsertTransactionCommand itc = new InsertTransactionCommand(null, ri.getTerminalDescriptor(), ri.isEntry(),
				ri.getDateTime(), (byte)0, (Short.parseShort(ri.getResult())) ,Integer.parseInt(ri.getReasonCode()));
		
		itc.setCardFormatId(ri.getCardFormatId());
		itc.setCardKey(new CardKey(ri.getCardCode(), ri.getCardFormatFormatId()));
		
		itc.setTransactionPerformed(ri.isTransactionPerformed());
		itc.setTransactionAnomaly(ri.isTransactionAnomaly());
		itc.setTransactionByRange(ri.isTransactionByRange());
		itc.setTransactionUnderDuress(ri.isTransactionUnderDuress());

		itc.setUserBean(ri.getSystemUserBean());
		
		// The command is sent only for a known user or a ByRange transaction
		if ((itc.getUserBean() != null) || ri.isTransactionByRange()) {
			CommandResult result = null;
			try {
				result = _conn.beanCommand(itc);
			} catch (RemoteException re) {
				// The RemoteException is counted invalid here; the caller does not count it again
				// because this method returns normally.
				_logger.error("insertTransaction: " + re.getMessage());
				ri.setInvalid(true, "insertTransaction: " + re.getMessage());
				totInv++;
				return;
			} 

			if (result.hasError()) {
				_logger.error(result.getException());
				return;
			}
		} else {
			// A record with neither a user bean nor ByRange stays valid and uncounted, so it
			// appears as neither inserted nor invalid in the summary.
			return;
		}
		
		// Only a record whose command was sent without error reaches this line.
		totIns++;
	}
	
}
