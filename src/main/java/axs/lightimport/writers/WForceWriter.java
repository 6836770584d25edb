/*
 * Brings the people or vehicles held on the server in line with an imported record table. write
 * lets the manager check the table, reads options from the configuration, refuses to go on when
 * too large a share of the server's beans would be removed, then pages through the server's beans,
 * letting RecordsCompare split them into deletes and updates that are written page by page;
 * inserts follow once paging ends. Failed and invalid records are gathered in errors and handed
 * back to the caller in the same table. Counters, errors, the compare object and the summary text
 * are fields kept across calls to write.
 */
package axs.lightimport.writers;

import axs.lightimport.WForceImport.RecordsCompare;
import axs.lightimport.WForceImport.WsmBeansRetriever;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.wsmDbWriter.WForceWsmDbManager;
import axs.wsm.beans.SystemUserBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;

public class WForceWriter extends AbstractWriter {

	/**
	 * Action codes for writeRecords; any other value makes it do nothing and return false.
	 */
	public final static byte DELETE_RECORDS = 0x00;
	public final static byte UPDATE_RECORDS = 0x01;
	public final static byte INSERT_RECORDS = 0x02;

	/**
	 * Beans fetched per page from the server; 300 unless WForceImport.wsmRetrieverPageSize holds a
	 * valid integer.
	 */
	int pagesSize = 300;

	/**
	 * Never reset, so each summary reports totals since the writer was created. totInvalidRecords
	 * is raised both by the update and insert handlers and by the size of the compare's invalid
	 * list at the end of write.
	 */
	int totIns = 0;
	int totVar = 0;
	int totCanc = 0;
	int totDis = 0;
	int partialDeleted = 0;
	int totRecords = 0;
	int toElabRecords = 0;
	int totInvalidRecords = 0;
	int totInsertErrors = 0;
	int totUpdateErrors = 0;
	int totDeleteErrors = 0;
	int totWsmRetrievedRecords = 0;
	/**
	 * Largest allowed share of server beans with no matching import record, as a fraction: 0.2
	 * means 20%.
	 */
	float maxDeletePercentage = (float) 0.2;

	boolean cardReplacement = true;
	boolean physicalDelete = true;
	boolean deleteUserCards = true;
	boolean removeDoubleRecords_keepLastUpdate = false;
	short beantype;
	/**
	 * Created on the first write and reused afterwards, so what it holds carries over between
	 * calls.
	 */
	RecordsCompare rc = null;

	/**
	 * Collects failed records across all calls; write copies it into the caller's table but never
	 * empties it.
	 */
	RecordTable errors = new RecordTable();

	boolean pagedmode = false;

	/**
	 * Identifier range for paged mode; set by the setters or, while still null, taken from the
	 * first and last records of the table being written.
	 */
	String maxIdentifier = null;
	String minIdentifier = null;

	private String summaryLogString = "";

	public WForceWriter() {
		super();
	}

	/**
	 * Reads options from _cfg, so the table's configuration must be set first. Each flag only
	 * moves away from its default (to false, or pagedmode to true) and is never moved back, so a
	 * later table with a different configuration cannot restore the default.
	 */
	private void setParameters() {

		String IMPORT_TYPE = this._cfg.getProperty("Import.type", "INTERNAL_USER").trim();

		// Bean type: vehicles, external users or internal users
		boolean vehicles= IMPORT_TYPE.equalsIgnoreCase("VEHICLE");
		boolean extUser = IMPORT_TYPE.equalsIgnoreCase("EXTERNAL_USER");
	
		// Any Import.type other than VEHICLE or EXTERNAL_USER, including an unknown one, falls
		// through to the internal-user type.
		if (vehicles)
			this.beantype = 30;
		else if (extUser)
			this.beantype = 29;
		else
			this.beantype = 28;

		// Only the word false, in any letter case, turns these options off; every other value
		// keeps them on.
		if (this._cfg.getProperty("WForceImport_ReplaceCards", "true").equalsIgnoreCase("false")) {
			this.cardReplacement = false;
		}
		if (this._cfg.getProperty("WForceWriter.deleteFromDB", "true") .equalsIgnoreCase("false")) {
			this.physicalDelete = false;
		}
		if (this._cfg.getProperty("WForceWriter.deleteUserCards", "true") .equalsIgnoreCase("false")) {
			this.deleteUserCards = false;
		}
		if (this._cfg.getProperty(	"WForceWriter.removeDoubleRecords_keepLastUpdate",	"false").equalsIgnoreCase("true")) {
			this.removeDoubleRecords_keepLastUpdate = true;
		}

		if (!this._cfg.getProperty("WForceImport.wsmRetrieverPageSize", "") .equalsIgnoreCase("")) {
			try {
				pagesSize = Integer.parseInt(this._cfg.getProperty("WForceImport.wsmRetrieverPageSize", ""));
			} catch (NumberFormatException e) {
				// A non-numeric size falls back to 300 instead of failing the import.
				this.pagesSize = 300;
				_logger.debug("wsmRetrieverPageSize parameter non correct. wsmRetrieverPageSize set to " + this.pagesSize + " by default.", e);
			}
		}

		if (this._cfg.getProperty("PagedMode", "").equalsIgnoreCase("true")) {
			this.pagedmode = true;
		}

		if (!this._cfg.getProperty("WForceImport.MaxDeletePercentage", "") .equalsIgnoreCase("")) {
			try {
				this.maxDeletePercentage = Float.parseFloat(this._cfg .getProperty("WForceImport.MaxDeletePercentage", ""));
			} catch (NumberFormatException e) {
				// A value that does not parse leaves the previous maxDeletePercentage in place.
				_logger.debug("MaxDeletePercentage parameter non correct. MaxDeletePercentage set to "	+ this.maxDeletePercentage + " by default.");
			}
		}
	}

	/**
	 * Returns true only when every step finishes without an exception; any exception, including a
	 * rejected table or a too-high delete share, is logged and gives false.
	 */
	public boolean write(RecordTable rtab) {

		boolean result = false;

		int fromWsmRecords = 0;

		// totRecords counts every table passed in, even one the manager rejects, while
		// toElabRecords is raised only after manage succeeds.
		this.totRecords = this.totRecords + rtab.size();

		try {

			_logger.debug("_______________________________");
			_logger.debug("Managing records...");

			_manager.set_cfg(rtab.get_cfg());
			boolean managed = _manager.manage(rtab);

			RecordItem ri = (RecordItem) rtab.firstElement();

			// When the manager rejects the table, the reason stored on its first record becomes
			// the error message.
			if (!managed) {
				throw new Exception(ri.get_reason());
			}

			this.toElabRecords = this.toElabRecords + rtab.size();

			/*
			 * SET PARAMETERS ------
			 */
			_cfg = rtab.get_cfg();
			// Must follow the _cfg assignment above, since setParameters reads from it.
			setParameters();

			WsmBeansRetriever wsmr = new WsmBeansRetriever(	this._conn, this._logger, this.beantype,	this.pagesSize);

			int beansCount = 0;

			// In paged mode the server count is limited to the identifier range; otherwise it
			// covers every bean of the type.
			if (this.pagedmode) {

				if (this.maxIdentifier == null) {
					this.maxIdentifier = ((RecordItem) rtab.lastElement()).getIdentifier();
				}

				if (this.minIdentifier == null) {
					this.minIdentifier = ((RecordItem) rtab.firstElement()).getIdentifier();
				}

				beansCount = wsmr.countBeans(this._conn, this._logger,	this.beantype, this.minIdentifier,	this.maxIdentifier);

			} else {
				beansCount = wsmr.countBeans(this._conn, this._logger,	this.beantype);
			}

			_logger.debug("Beans sul wsm: " + beansCount + ".");

			// If the percentage of records to be deleted is higher
			// than maxDeletePercentage throws an exception

			if (new Float(beansCount - this.toElabRecords)
					/ new Float(beansCount) > this.maxDeletePercentage) {
				throw new Exception(
						"Too high difference between beans on WSM and work force to import. Beans on WSM: "
								+ beansCount
								+ ". WForce to import: "
								+ this.toElabRecords
								+ " Percentage to delete: "
								+ new Float(beansCount
										- this.toElabRecords)
										.floatValue()
										/ new Float(beansCount)
										.floatValue()
										+ " (max percentage = "
										+ this.maxDeletePercentage + ")");
			}

			if (this.rc == null) {
				this.rc = new RecordsCompare(this._logger, this._cfg,	this._conn);
			}

			// Duplicates are dropped from rtab itself, before the paging loop compares it.
			if (this.removeDoubleRecords_keepLastUpdate) {
				int eliminati = this.rc.removeDoubleRecords_keepLastUpdated(rtab);
				if (eliminati != 0) {
					_logger.debug("--> Records eliminati (doppioni): "	+ eliminati);
				}
			}

			int previousRecords = 0;
			int eliminabili = 0;

			// Each pass fetches one page, writes its deletes then its updates, and keeps how many
			// rows were written so the next pass can shift the retriever's offset by that count.
			// Example: a page giving 5 deletes and 12 updates makes the next pass call
			// adjustFilterOffset(17).
			do {

				if (eliminabili != 0) {
					wsmr.adjustFilterOffset(eliminabili);
				}

				_logger.debug("_______________________________");
				_logger.debug("Retrieving beans from Wsm...");
				Collection records = null;

				if (this.pagedmode) {
					records = wsmr.retrieve(this._conn, this._logger,	this.beantype, this._cfg, this.minIdentifier, this.maxIdentifier);
				} else {
					records = wsmr.retrieve(this._conn, this._logger,	this.beantype, this._cfg);
				}

				// An empty page ends the loop after this pass; a stop request ends it as well.
				fromWsmRecords = records.size();

				this.totWsmRetrievedRecords += fromWsmRecords;

				_logger.debug("Elements retrieved from Wsm: "	+ fromWsmRecords);
				_logger.debug("_______________________________");

				this.rc.ProcessRecords(rtab, records);
				if (this.rc.GetDeleteable().size() != 0
						&& this.isActive()) {
					_logger.debug("Eliminazione/Disabilitazione records...("+ this.rc.GetDeleteable().size() + " records)");

					writeRecords(this.rc.GetDeleteable(),WForceWriter.DELETE_RECORDS);

					// The size is read before the list is cleared, so the count covers this page
					// only.
					previousRecords = this.rc.GetDeleteable().size();
					this.rc.clear_toBeDeletedRecordTable();

				} else {
					previousRecords = 0;
				}

				if (this.rc.GetRecordsToUpdate().size() != 0
						&& this.isActive()) {
					_logger.debug("Update records...("+ this.rc.GetRecordsToUpdate().size()	+ " records)");

					writeRecords(this.rc.GetRecordsToUpdate(),WForceWriter.UPDATE_RECORDS);
					previousRecords = previousRecords+ this.rc.GetRecordsToUpdate().size();
					this.rc.clear_toBeUpdatedRecordTable();

				}

				eliminabili = previousRecords;

			} while (fromWsmRecords > 0 && this.isActive());

			// Inserts are written once, after every page has been compared, and only while the
			// writer is still active.
			if (this.rc.GetRecordsToInsert().size() != 0	&& this.isActive()) {

				RecordTable insertables = this.rc.GetRecordsToInsert();
				_logger.debug("Inserimento nuovi records..."+ "("+ this.rc.GetRecordsToInsert().size()+ " records)");

				// Inserimento records nuovi (inseriti per ultimi)

				writeRecords(insertables,WForceWriter.INSERT_RECORDS);

			}

			// The caller's table is replaced by the failures: errors from all calls so far plus
			// the compare's invalid records.
			rtab.clear();
			rtab.addAll(this.errors);
			rtab.addAll(this.rc.GetInvalidRecords());
			this.totInvalidRecords = this.totInvalidRecords+ this.rc.GetInvalidRecords().size();
			logSummary();

			// The post-import statement runs on the source connection only when it is configured,
			// a source connection exists, the writer is active and _conn is set. A failure while
			// executing it is only logged, and write still returns true.
			if (this._manager.get_cfg().getProperty("sql.post.Import.Statement") != null	&& this.getSourceConnection() != null	&& this.isActive()) {

				try {
					Connection conSource = this.getSourceConnection();

					if (this._conn != null) {

						try {
							String importStatement = this._manager	.get_cfg().getProperty("sql.post.Import.Statement");
							_logger.debug("Import terminated. Going to exec post statemant: "+ importStatement);
							PreparedStatement pstmtSource = conSource.prepareStatement(importStatement);
							try {
								pstmtSource.execute();
							} finally {
								pstmtSource.close();
							}
						} catch (Exception e) {
							_logger.error("Error Updating Source JDBC", e);
						}
					}
				} catch (Exception e) {
					// Reached only if something outside the inner try throws, such as
					// getSourceConnection; write then returns false without logging the error
					// totals.
					_logger.error("Error Deleting Source", e);
					return false;
				}
			}
			this.logErrors();

			result = true;

		} catch (Exception e) {
			_logger.error(e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Passes the records of the table to the delete, update or insert handler.
	 * @param rtab - the record table
	 * @param action - the constant representing the action to be applied to the records
	 * WForceWriter.DELETE_RECORDS specifies that elimination must be carried out
	 * WForceWriter.UPDATE_RECORDS specifies that updating must be carried out
	 * WForceWriter.INSERT_RECORDS specifies that insertion must be carried out
	 * @return true if the operation has success, false otherwise
	 */
	public boolean writeRecords(RecordTable rtab, int action) {
		boolean b = false;

		// action is an int, and the byte constants widen to 0, 1 and 2 for the comparison.
		switch (action) {
		case DELETE_RECORDS:
			b = ManageRecordTableDeleteables(rtab);
			break;
		case UPDATE_RECORDS:
			b = ManageRecordTableUpdates(rtab);
			break;
		case INSERT_RECORDS:
			b = ManageRecordTableInserts(rtab);
			break;
		default:
			break;
		}

		return b;
	}

	/**
	 * Iteratively manages all the records of the passed record table, eliminating physically 
	 * or disabling them, as depending on the "WForceWriter.deleteFromDB" parameter value, 
	 * setting their "enabled" parameter to false; thus producing a call to specific methods to write them on the DB.
	 * 
	 * @param rtab - the record table
	 * @return true if the elimination operation has success, false otherwise
	 */
	private boolean ManageRecordTableDeleteables(RecordTable rtab) {
		// rtab here holds server beans (SystemUserBean), not import records, so each element is
		// cast. An exception anywhere stops the remaining rows and returns false; rows already
		// handled keep their counts.
		try {
			int conta = 0;
			RecordItem ri=null;

			if (this.physicalDelete) {

				SystemUserBean su = null;
				SystemUserBean su2 = null;

				for (int i = 0; i < rtab.size() && this.isActive(); i++) {
					su = (SystemUserBean)rtab.get(i);

					_logger.debug("|-   Record Da Eliminare :"+ su.getIdentifier());
					// Calls the SystemUserBean overload, which reports success whenever no
					// exception is thrown; the re-read below decides the real outcome.
					if (physicalDelete(su)) {

						su2 = null;

						try {
							// A read that throws is treated like a bean that no longer exists, and
							// the row is counted as deleted.
							su2 = (SystemUserBean) this._conn.readBean(	su.getId(), this.beantype);
						} catch (Exception e) {
							su2 = null;
						}

						// Three outcomes: a missing bean counts as deleted, a bean still present
						// and enabled becomes an error in errors, and one present but disabled
						// counts as disabled.
						if (su2 == null) {
							this.totCanc++;
							// statistics for partial cancellation
							this.partialDeleted=this.partialDeleted+1;
							_logger.debug("|-   Record Eliminato dal DB :"+ su.getIdentifier());
						}

						else {
							if (su2.isEnabled()) {

								this.totDeleteErrors++;

								_logger.debug("     ERRORE:  Record Ancora presente sul DB (abilitato).");

								ri = new RecordItem();
								ri.setIdentifier(su.getIdentifier());
								ri.set_reason("ERRORE IN DELETE: Record Ancora presente sul DB (abilitato).");
								this.errors.add(ri);

							} else {

								_logger.debug("|-   Record Ancora presente sul DB, ma disabilitato.");
								this.totDis = this.totDis + 1;
							}
						}

					} else {
						this.totDeleteErrors++;

						_logger.debug("ERRORE in delete record :"+ su.getIdentifier());

						ri = new RecordItem();
						ri.setIdentifier(su.getIdentifier());
						ri.setCompany(Integer.toString(su.getCompany()));

						ri.set_reason("ERRORE in delete record :"+ su.getIdentifier());
						this.errors.add(ri);

					}
				}

			} else

			// Disabilitazione dei record solo quelli che risultano ancora abilitati

			{
				SystemUserBean su = null;

				for (int i = 0; i < rtab.size() && this.isActive(); i++) {

					su = (SystemUserBean)rtab.get(i);

					// Beans that are already disabled are skipped and not counted.
					if (su.isEnabled()) {

						_logger.debug("|-   Record Da Disabilitare :"	+ su.getIdentifier());

						su.setEnabled(false);

						// The write counts as successful only when the returned bean has a
						// positive id.
						if (this._conn.writeBean(su).getId() > 0) {

							_logger.debug("|-   Record Disabilitato :"+ su.getIdentifier());

							this.totDis=this.totDis+ 1;

						} else {

							this.totDeleteErrors++;

							_logger.debug("ERRORE in delete record :"+ su.getIdentifier());

							ri = new RecordItem();
							ri.setIdentifier(su.getIdentifier());
							ri
							.set_reason("ERRORE in delete record :"+ su.getIdentifier());
							this.errors.add(ri);

						}

					}

				}

			}



			return true;

		} catch (Exception e) {

			_logger.error(e.getMessage(), e);
			return false;
		}

	}

	/**
	 * Iteratively manages all the records of the passed record table, collecting 
	 * the invalid ones and those whose update fails. 
	 * 
	 * @param rtab - the record table
	 * @return true if the update operation has success, false otherwise
	 */
	private boolean ManageRecordTableUpdates(RecordTable rtab) {
		try {
			// Managing records updates

			int conta = 0;
			RecordItem ri=null;

			// Invalid records are not sent; both invalid and failed records go into errors as the
			// same objects, keeping their own reasons.
			for (int i = 0; i < rtab.size() && this.isActive(); i++) {

				ri = (RecordItem)rtab.get(i);

				if (!ri.invalid()) {
					_logger.debug("__________________________________________");
					_logger.debug("|-   Record Da Aggiornare :"+ ri.getIdentifier());
					if (ManageUpdate(ri)) {
						_logger.debug("|-   Record Aggiornato ");
						this.totVar++;
					} else {
							this.totUpdateErrors++;
							_logger.debug("ERRORE in update record :"+ ri.getIdentifier());

							this.errors.add(ri);

					}
				} else {
					this.totInvalidRecords++;
					_logger.debug("ERRORE in update record :"+ ri.getIdentifier()+ " (Record non valido: "+ ri.get_reason() + ")");

					this.errors.add(ri);

				}
			}
			return true;
		} catch (Exception e) {
			_logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Iteratively manages all the records of the passed record table, collecting 
	 * the invalid ones and those whose insertion fails. 
	 * 
	 * @param rtab - the record table
	 * @return true if the insertion operation has success, false otherwise
	 */
	private boolean ManageRecordTableInserts(RecordTable rtab) {
		try {
			// Insertion of new records
			int conta = 0;
			RecordItem ri=null;
			for (int i = 0; i < rtab.size() && this.isActive(); i++) {

				ri = (RecordItem) rtab.get(i);
				if (!ri.invalid()) {
					_logger.debug("_______________________________________");
					_logger.debug("|-   Record Da Inserire :"+ ri.getIdentifier());
					// The user's cards are handled by the compare object before the user itself is
					// inserted, for each valid record, even when the insert then fails.
					this.rc.manUserCards((RecordItem) rtab.get(i));
					if (ManageInsert(ri)) {
						_logger.info("|-   Record Inserted :"+ ri.getIdentifier());
						this.totIns++;
					} else {
						this.totInsertErrors++;
						_logger.debug("ERRORE in inserimento record :"+ ri.getIdentifier());
						this.errors.add(ri);
					}
				} else {
					this.totInvalidRecords++;
					_logger.debug("ERRORE in inserimento record :"+ ri.getIdentifier() + " (Record non valido: "+ ri.get_reason() + ")");
					this.errors.add(ri);
				}
			}
			return true;
		} catch (Exception e) {
			_logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Updates on WebSuiteManager the passed bean
	 * <br><b>Returns false if an exception occurs</b> 
	 * 
	 * @param ri - the bean
	 * @return true if the replace operation on the DB has success, false otherwise
	 */
	private boolean ManageUpdate(RecordItem ri) {
		int conta = 0;
		try {

			// cardReplacement comes from WForceImport_ReplaceCards and is passed through
			// unchanged.
			return WForceWsmDbManager.updateBean(ri, this._conn, this._logger, this.cardReplacement);
		} catch (Exception e) {
			_logger.debug("Eccezione in ManageUpdate(RecordItem ri): "+ e.toString());
			return false;
		}
	}

	/**
	 * Inserts into WebSuiteManager the passed bean
	 * <br><b>If an exception occurs the bean is marked as invalid</b> 
	 * 
	 * @param ri - the bean
	 * @return true if the insertion has success, false otherwise
	 */
	private boolean insertUserInWsm(RecordItem ri) {
		try {
			// The photo is handled only when the flag is set and a non-empty file name is given.
			if (ri.isPhotoFlag() && ri.getPhotofile() != null
					&& !ri.getPhotofile().equals("")) {
				this.managePhoto(ri);
			}
			if (WForceWsmDbManager.insertUser(ri, this._conn, this._logger)) { // inserimento
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			_logger.error(e.getMessage(), e);
			// The cause, not the message, goes into the reason, so it prints as null when the
			// exception has no cause.
			ri.setInvalid(true, "Errore di Inserimento: " + e.getCause());
			return false;
		}
	}

	/**
	 * Physically removes the passed bean from the database. 
	 * <br><b>If the cancelation operation raises an exception, this is 
	 * caught and put into the invalid RecordItem bean variable</b>
	 *
	 * @param ri - the bean
	 * @return true if the cancelation operation has success, false otherwise
	 */
	private boolean physicalDelete(RecordItem ri) {
		try {
			if (WForceWsmDbManager.deleteUser(ri, this._conn, this._logger)) {

				return true;
			} else {
				// A false result from deleteUser and an exception both mark the record invalid,
				// with different reasons.
				ri.setInvalid(true, "Impossibile Eliminare l'Utente");
				return false;
			}
		} catch (Exception e) {
			ri.setInvalid(true, "Errore: " + e.getMessage());
			return false;
		}
	}

	private boolean physicalDelete(SystemUserBean su) {
		try {
			// deleteUserCards decides whether the user's cards are removed along with the user;
			// only an exception counts as failure here.
			if (this.deleteUserCards) {

				WForceWsmDbManager.deleteUserAndCards(su, this._conn,
						this._logger);

			} else {
				WForceWsmDbManager.deleteUser(su, this._conn, this._logger);
			}

			return true;

		} catch (Exception e) {

			_logger.error(e.getMessage(), e);
			return false;

		}
	}

	private void managePhoto(RecordItem ri) {
		this.rc.managePhoto(ri);
	}

	private void logErrors() {
		_logger.debug("");
		_logger.debug("__________ERRORS_LOG____________");
		_logger.debug("Record non validi : " + this.totInvalidRecords);
		_logger.debug("Errori in insert  : " + this.totInsertErrors);
		_logger.debug("Errori in update  : " + this.totUpdateErrors);
		_logger.debug("Errori in delete  : " + this.totDeleteErrors);
		_logger.debug("________________________________");

		// Pieces are joined with no line breaks, and each call appends another block after the
		// earlier ones.
		this.summaryLogString += "__________ERRORS_LOG____________";
		this.summaryLogString += "Record non validi : " + this.totInvalidRecords;
		this.summaryLogString += "Errori in insert  : " + this.totInsertErrors;
		this.summaryLogString += "Errori in update  : " + this.totUpdateErrors;
		this.summaryLogString += "Errori in delete  : " + this.totDeleteErrors;
		this.summaryLogString += "________________________________";
	}

	private void logSummary() {

		_logger.info("_____USERS FROM WSM_____________");
		_logger.info("Record retrieved from Wsm  : "+ this.totWsmRetrievedRecords);
		_logger.info("________________________________");
		_logger.info("__________USERS_________________");
		_logger.info("Records Total     : " + this.totRecords);
		_logger.info("Records Processed  : " + this.toElabRecords);
		_logger.info("Records Inserted   : " + this.totIns);
		_logger.info("Records Updated : " + this.totVar);
		_logger.info("Records Deleted  : " + this.totCanc);
		_logger.info("Records Disabled  : " + this.totDis);
		_logger.info("________________________________");
		_logger.info("__________CARDS_____________");
		// Card counts come from the compare object, so logSummary needs rc, which write creates
		// before calling it.
		_logger.info("Cards inserted  : " + this.rc.GetInsertedCardsNumber());
		_logger.info("Cards updated   : " + this.rc.GetUpdatedCardsNumber());
		_logger.info("________________________________");
		
		this.summaryLogString += "_____USERS FROM WSM_____________";
		this.summaryLogString += "Record retrieved from Wsm  : " + this.totWsmRetrievedRecords;
		this.summaryLogString += "________________________________";
		this.summaryLogString += "__________USERS_________________";
		this.summaryLogString += "Record Totali     : " + this.totRecords;
		this.summaryLogString += "Record Elaborati  : "+ this.toElabRecords;
		this.summaryLogString += "Record Inseriti   : " + this.totIns;
		this.summaryLogString += "Record Aggiornati : " + this.totVar;
		this.summaryLogString += "Record Eliminati  : " + this.totCanc;
		this.summaryLogString += "Record Disabilit  : " + this.totDis;
		this.summaryLogString += "________________________________";
		this.summaryLogString += "__________CARDS_____________";
		this.summaryLogString += "Cards inserted  : "+ this.rc.GetInsertedCardsNumber();
		this.summaryLogString += "Cards updated   : " + this.rc.GetUpdatedCardsNumber();
		
		this.summaryLogString += "________________________________";
	}

	private boolean ManageInsert(RecordItem ri) {
		return insertUserInWsm(ri);
	}

	/**
	 * Setting these before the first write fixes the paged-mode range; otherwise write fills them
	 * from the table.
	 */
	public void setMaxIdentifier(String identifier) {
		this.maxIdentifier = identifier;
	}
	public void setMinIdentifier(String identifier) {
		this.minIdentifier = identifier;
	}
	
	public String getSummaryLogString() {
		return summaryLogString;
	}

}
