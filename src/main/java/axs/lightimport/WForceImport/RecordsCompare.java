package axs.lightimport.WForceImport;

import axs.client.WsmConnection;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.wsmDbWriter.WForceWsmDbManager;
import axs.lightimport.wsmDbWriter.WsmDbManager;
import axs.util.SysUtils;
import axs.util.image.AxsImageIcon;
import axs.util.image.ImageUtils;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.SystemUserBean;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * 
 * Classe che si occupa di effettuare i confronti tra i RecordItems estratti
 * dal file di input passato al programma e gli utenti sc_system_user presenti
 * nel DB di WisitorManager.
 * 
 */
public class RecordsCompare {
	Logger _logger = null;
    Properties _cfg = null;
    WsmConnection _conn = null;
    
	/**
	 * Tabella contenente gli utenti di WSM che non sono stati trovati
	 * tra i records dell'input file.
	 *  
	 */
	private RecordTable toBeDeleted;
	
	/**
	 *  Tabella contenente i records dell'input file non corrispondenti ad utenti
	 *  gia' presenti in WSM, e quindi da inserire non essendo a loro volta aggiornamenti.
	 */
	private RecordTable toBeInserted;

	/**
	 *  Tabella contenente i records dell'input file da sottoporre ad aggiornamento
	 */
	private RecordTable toBeUpdated;
	
	/**
	 * Tabella contenente i record dell' inputFile non validi
	 */
	private RecordTable invalidRecords;
	/**
	 * 
	 * Array contente i reference ai metodi di confronto tra dati contenuti
	 * in un RecordItem ed un sc_system_user.
	 * 
	 */
	private Method[] comparers;
	
	// it indicates, if it is set, that the existent cards must be set to the user when they found this user
	// in table, but the cards weren't updated.
	// If it is false, cards already existing in WSM are left untouched.
	private boolean updateExistentCards = false;

	// per statistiche
	private int updatedCards = 0;
	private int insertedCards = 0;
	
	String columns = null;
	boolean equalRecords;
	
	public RecordsCompare (Logger logger, Properties cfg, WsmConnection conn) {
		_logger = logger;
		_cfg = cfg;
		_conn = conn;
		toBeDeleted = new RecordTable ();
		toBeInserted = new RecordTable ();
		toBeUpdated = new RecordTable ();
		invalidRecords = new RecordTable ();
		// Only the value "true", in any case, enables updating existing cards.
		if (this._cfg.getProperty ("WForceImport_UpdateExistentCards", "false").equalsIgnoreCase ("true")) {
			this.updateExistentCards = true;
		}
	}
	
	public void clear_toBeInsertedRecordTable () {
		this.toBeInserted.clear ();
	}
	
	public void clear_toBeUpdatedRecordTable () {
		this.toBeUpdated.clear ();
	}	
	
	public void clear_toBeDeletedRecordTable () {
		this.toBeDeleted.clear ();
	}

	public void clear_invalidRecordTable () {
		this.invalidRecords.clear ();
	}
	
	// per statistiche
	public int GetUpdatedCardsNumber () {
		return this.updatedCards;
	}
	// per statistiche
	public int GetInsertedCardsNumber () {
		return this.insertedCards;
	}	
	
	// per ritornare al chiamante gli utenti da cancellare
	public RecordTable GetDeleteable () {
		return this.toBeDeleted;
	}
	
	// per ritornare al chiamante i record da aggiornare
	public RecordTable GetRecordsToUpdate () {
		return this.toBeUpdated;
	}
	
	// per ritornare al chiamante i record da inserire
	public RecordTable GetRecordsToInsert () {
		return this.toBeInserted;
	}		
	
	// per ritornare al chiamante i record invalidi
	public RecordTable GetInvalidRecords () {
		return this.invalidRecords;
	}
	
	// per gestione cancellazioni
	public void ProcessRecords (RecordTable inputTable, Collection sysUser) {
		boolean todelete = true;
		boolean updated = true;
		// toBeInserted is the same table as inputTable, so the removals below also shrink the
		// caller's input table.
		this.toBeInserted = inputTable;
		try {
			Iterator it = sysUser.iterator ();
			while (it.hasNext()) {
				SystemUserBean s = (SystemUserBean)it.next ();
				// The scan stops at the first matching record, valid or not, because todelete
				// turns false.
				for (int i = 0; (i < inputTable.size ()) && (todelete == true); i++) {
					RecordItem currRecord = (RecordItem)inputTable.get (i);
					if (currRecord.getIdentifier ().equals (s.getIdentifier ()) && currRecord.getWsmCompanyId () == s.getCompany ()) {
						if (!currRecord.invalid()) {
							todelete = false;
							_logger.debug ("__________________________________________");
							// Photos are imported only when the flag is set and a file name is
							// given.
							if (currRecord.isPhotoFlag () && currRecord.getPhotofile () != null && !currRecord.getPhotofile ().equals("")) {
								this.managePhoto (currRecord);
							}
							SystemUserBean currentUserBean=null;
							// A non-null result means the user data differs. Its short name is
							// copied onto the record.
							SystemUserBean u = WForceWsmDbManager.isToBeUpdated (currRecord, s, _logger, _conn);
							if (u != null){
								updated = true;
								currRecord.setShortName (u.getShortName());
							} else{
								updated = false;
							}
							// Cards are processed even when user data is unchanged, and either
							// change queues the record for update.
							boolean need2Update = this.manUserCards (currRecord);
							if (updated || need2Update) {
								this.toBeUpdated.add (currRecord);
							}
							// il record trovato viene sostituito dall'ultimo della tabella
							this.toBeInserted.set (i, this.toBeInserted.lastElement());
							this.toBeInserted.remove (this.toBeInserted.size () - 1);
						} else {
							_logger.debug ("Record non aggiornabile (non valido): " + currRecord.getIdentifier () + " (" + currRecord.get_reason () + ")");
							todelete = false;
							this.invalidRecords.add (currRecord);
							this.toBeInserted.set (i, this.toBeInserted.lastElement());
							this.toBeInserted.remove (this.toBeInserted.size () - 1);
						}
					}
				}
				if (todelete) {
				    this.toBeDeleted.add (s);	
				}
				todelete = true;
			}	
		} catch (Exception ex) {
			_logger.error(ex.getMessage(), ex);
		}
	}
	
	/**
	 * @param currRecord
	 * This function manage user cards. It checks if the card is already linked to another user.
	 * @return  
	 */	
	public boolean manUserCards (RecordItem currRecord) {
		// Returns true only when a card was inserted or assigned to this user. Refreshing a card
		// the user already owns counts in updatedCards but leaves the result false.
		boolean ret = false;
		if (currRecord.isCardsFlag ()) {
			String temp1 = _cfg.getProperty ("CardFormat1.map");
			String temp2 = _cfg.getProperty ("CardFormat1.default");
			String temp3 = _cfg.getProperty ("Clear_code1_Cardcode1.map");
			String temp4 = _cfg.getProperty ("Clear_code1.map");
			boolean clear_code_mode = false;    			
			// Clear-code mode applies when the three card-format mappings are empty and
			// Clear_code1.map is not. All four keys must be present in the configuration, or
			// equalsIgnoreCase is called on null and throws.
			if (temp1.equalsIgnoreCase ("") && temp2.equalsIgnoreCase ("") && temp3.equalsIgnoreCase ("") && (!temp4.equalsIgnoreCase ("")))
				clear_code_mode = true;
			
			CardBean card = new CardBean ();
			boolean updated = false;
			String cleared_code = "";
			// Slots 1 to 3 map to the record's three cards and clear codes.
			for (int i = 1; i < 4; i++) {
				updated = false;
				switch (i) {
					case 1:
						card = currRecord.getWsmCard1 ();
						cleared_code = currRecord.getClear_code1();
						break;
					case 2:
						card = currRecord.getWsmCard2 ();
						cleared_code = currRecord.getClear_code2();
						break;
					case 3: 
						card = currRecord.getWsmCard3 ();
						cleared_code = currRecord.getClear_code3();
						break;
				}
				// An empty clear code means the slot carries no card.
				if (!"".equals (cleared_code)) {
					if (card != null) {
						_logger.debug ("|ClearCode: " + cleared_code + " --> Card già esistente in WSM.");
						// When this is disabled, cards already in WSM are left untouched.
						if (updateExistentCards) {
							int id = 0;
							// id stays 0 when the record has no user bean, and 0 means "no owner"
							// throughout.
							if (currRecord.get_userBean() != null)
								id = currRecord.get_userBean().getId();
							if ((card.getUserId() == id) && (id != 0) && (card.getUserId() != 0)) {
								_logger.debug ("| * Card già assegnata a utente corrente.");
								updated = WForceWsmDbManager.manageCardUpdates (currRecord, i, _conn, _logger, card);
								if (updated) { 
									_logger.debug ("| CARD " + i + " : " + cleared_code + " aggiornata.");
									updatedCards++;
								}
							}	    
							else {
								// Without a current user id the card cannot be reassigned.
								if (id != 0) {
									// Possiamo disassegnare la card al possessore originale e cercare di ricalcolare
									// il ClearCode in base all'utente corrente.
									if (card.getUserId () == 0) {
										_logger.debug ("| Card attualmente non assegnata --> Assegno card a nuovo possessore.");
										card.setUserId (id);
										updated = WForceWsmDbManager.manageCardUpdates (currRecord, i, _conn, _logger, card);
										if (updated) {
											ret = true;
										}
									}
									else {
										// disassegno il ClearCode dal vecchio proprietario 
										// ed effettuo un aggiornamento sull'altra card con il nuovo ClearCode.
										if (_cfg.getProperty ("WForceImport_ReplaceCards", "false").equals ("true")) {
											_logger.debug("| Card attualmente assegnata a utente diverso --> Disassegno card...");
											// A card replaced by a temporary card cannot be
											// unassigned.
											if (card.getTemporaryCardId () > 0) {
												_logger.info ("| Card actually substituted with temporary card: impossible to de-assign the card.");
											}
											else {
												// Unassign first and assign the new owner only if
												// that write succeeded. A failed unassign therefore
												// stops before the card is assigned to this user.
												card.setUserId (0);
												updated = WForceWsmDbManager.updateCard (currRecord, card, i, _conn, _logger, clear_code_mode);
												_logger.debug("|                                             --> Assegno card a nuovo possessore.");
												if (updated) {
													card.setUserId (id);
													updated = WForceWsmDbManager.manageCardUpdates (currRecord, i, _conn, _logger, card);
													if (updated) { 
														ret = true; 
													}
												}
											}
										}
										else {
											_logger.error ("| Modality  \"WForceImport_ReplaceCards=false\" not compatible with card exchange.");
										}
									}
									if (updated) {
										_logger.debug ("| CARD " + i + " : " + cleared_code + " aggiornata.");
										updatedCards++;
									}
								}  
								else {
									_logger.debug ("| Card da associare a nuovo utente.");
								}
							}    
						}
					}
					else {
						_logger.debug ("| Card non esistente in WSM. ");
						// Se non e' presente WsmCard, allora non e' presente
						// nemmeno il possessore della carta. Quindi proseguo con 
						// l'aggiornamento record per il nuovo possessore.
						updated = WForceWsmDbManager.insertCard (currRecord, i, _conn, _logger, clear_code_mode);
						if (updated) {
							_logger.debug ("| CARD " + i + " : " + cleared_code + " Inserita.");
							insertedCards++;
							ret = true;
						}
					}
				}
			}    			
		}
		return ret;    		
	}
	
	// Cancella tutti i duplicati di Items dall'importTable tenendo quello piu' recente
	public int removeDoubleRecords_keepLastUpdated (RecordTable table) {
		// Records are duplicates when identifier and company match. The later lastUpdate wins,
		// then the later validityEnd. An exact tie is logged and both records stay. Returns the
		// number removed: lastUpdate 5 and 9 for one user removes the first and returns 1.
		int nr = 0;
		for (int i = 0; i < table.size (); i++) {
			RecordItem currRecord = (RecordItem)table.get (i);
			for (int j = i+1; j < table.size (); j++) {
				RecordItem twinRecord = (RecordItem)table.get (j);
				if (currRecord.getIdentifier ().equals (twinRecord.getIdentifier ()) && currRecord.getCompany ().equals (twinRecord.getCompany ())) {
					if (currRecord.getLastUpdate () < twinRecord.getLastUpdate ()) {
						table.remove (currRecord);
						currRecord = twinRecord;
						nr++;
						// After a removal the following elements shift left by one, so j-- keeps
						// the next twin from being skipped.
						j--;
					}
					else {
						if (currRecord.getLastUpdate () > twinRecord.getLastUpdate ()) {
							table.remove (twinRecord);
							nr++;
							j--;
						}
						else {
							if (currRecord.getValidityEnd () < twinRecord.getValidityEnd ()) {
								table.remove (currRecord);
								currRecord = twinRecord;
								nr++;
								j--;
							}
							else {
								if (currRecord.getValidityEnd () > twinRecord.getValidityEnd ()) {
									table.remove (twinRecord);
									nr++;
									j--;
								}
								else {
									_logger.error ("Impossible to cancel double record for user: " + currRecord.getIdentifier () + ". Last update is equal for the double records.");
								}
							}	
						}	
					}	
				}
			}
			if (currRecord != table.get (i)) i--;
		}
		return nr;
	}
	
	public int removeDoubleRecords (RecordTable table) {
		// Same pairing, but the later validityStart wins, then the later validityEnd. On a full
		// tie the later copy is removed, so every duplicate pair loses one record.
		int nr = 0;
		for (int i = 0; i < table.size (); i++) {
			RecordItem currRecord = (RecordItem)table.get (i);
			for (int j = i+1; j < table.size (); j++) {
				RecordItem twinRecord = (RecordItem)table.get (j);
				if (currRecord.getIdentifier ().equals (twinRecord.getIdentifier ()) && currRecord.getCompany ().equals (twinRecord.getCompany ())) {
					if (currRecord.getValidityStart () < twinRecord.getValidityStart ()) {
						table.remove (currRecord);
						currRecord = twinRecord;
						nr++;
						j--;
					}
					else {
						if (currRecord.getValidityStart () > twinRecord.getValidityStart ()) {
							table.remove (twinRecord);
							nr++;
							j--;
						}
						else {
							if (currRecord.getValidityEnd () < twinRecord.getValidityEnd ()) {
								table.remove (currRecord);
								currRecord = twinRecord;
								nr++;
								j--;
							}
							else {
								if (currRecord.getValidityEnd () > twinRecord.getValidityEnd ()) {
									table.remove (twinRecord);
									nr++;
									j--;
								}
								else {
									table.remove (twinRecord);
									nr++;
									j--;
								}	
							}	
						}	
					}	
				}
			}
			if (currRecord != table.get (i)) i--;
		}
		return nr;
	}
	
	// Funzione di image import.
	public void managePhoto (RecordItem currRecord) {
		// Defaults to the working directory when images.sourcedir is unset.
		String imagesUrl = _cfg.getProperty ("images.sourcedir", "./");
		_logger.debug ("Sto cercando : " + imagesUrl + " " + currRecord.getPhotofile ());
		File imageFile = new File(imagesUrl, currRecord.getPhotofile ());
		try {
			// The canonical form resolves ".." and links before the name and parent are split. On
			// failure the path is used as given.
			imageFile = imageFile.getCanonicalFile ();
		} 
		catch (IOException e) {
			_logger.error ("imageFile.getCanonicalFile() - IOException: " + e.getMessage ());
		}
		String clearedFname = imageFile.getName ();
		_logger.debug ("Il nome del file e': " + clearedFname);
		String fParent = imageFile.getParent ();
		_logger.debug ("Il nome del parent e': " + fParent);
		boolean result = false;
		
		// checkRecursiveParentNew cerca la directory parent leggendo il filesystem
		fParent = checkRecursiveParentNew (fParent, imagesUrl, clearedFname, true);
		if (fParent.equalsIgnoreCase ("")) fParent = imageFile.getParent ();
			
		// change the directory to the requested...
		File impDir = new File(fParent);
		// Filtro i file con il nome, in modo da trovare il file con nome equivalente, ma con le maiuscole come sul filesystem.
		File[] result4 = impDir.listFiles(new ImagesImporterFilenameFilter (clearedFname));
	    if ((result4 != null) && (result4.length > 0)) {
			imageFile = result4[0];
		}
	
		byte[] imageByteArray = null;
		// The resolved file must lie under images.sourcedir, so a photo name that climbs out with
		// ".." is not read.
		if (imageFile.isFile () && imageFile.exists () && isInsideDir (imageFile, imagesUrl)) {
			try {
				String importURL = imageFile.getAbsolutePath (); 
				_logger.info ("Starting Import Session for [" + importURL + "]");
				_logger.info ("With name [" + imageFile.getName () + "]");
	
				AxsImageIcon aii = new AxsImageIcon (imageFile);
				imageByteArray = aii.getData ();		    	        
			
				// A non-numeric value throws here and ends in the catch below with result false.
				// Quality is a percentage: the default 75 becomes 0.75.
				int size = new Integer (_cfg.getProperty ("images.size", "200")).intValue ();
				Float quality = new Float (_cfg.getProperty ("images.jpegEncode.quality", "75"));		
				Image img_b = Toolkit.getDefaultToolkit().createImage(imageFile.getAbsolutePath ());
				ImageIcon icob=new ImageIcon (img_b);
	    	
				// With size 0 the image is re-encoded as JPEG at its own dimensions. Otherwise it
				// is scaled only when a side exceeds size. With 200, a 640x480 image is scaled and
				// a 150x100 one keeps the raw bytes from AxsImageIcon.
				if (size == 0) // no scaling
					imageByteArray = ImageUtils.jpegEncode (ImageUtils.toBufferedImage (icob.getImage (), true), quality/100);
				else {
					if (aii.getImage ().getIconWidth () > size || aii.getImage ().getIconHeight () > size) { // scaling needed
						_logger.debug("Immagine Grande."+"Scaling... size="+size);
						imageByteArray = ImageUtils.jpegEncode (icob, size, quality/100);	
					}
				}
				currRecord.setPhotopayload (imageByteArray);
				_logger.debug("Done...");		  
				result = true;
			}
			catch (Exception e) {
				result = false;
			}
		}
		// The image insert runs even when the file was not found or failed to load; result tells
		// it whether the payload is usable.
		currRecord.setWsmImageId (WsmDbManager.insertImage (currRecord,result, _conn, _logger));
	}

	/**
	 * Comparing against the base plus a trailing separator keeps a sibling such as /imagesX from
	 * counting as inside /images. Any I/O error counts as outside.
	 */
	private boolean isInsideDir (File file, String baseDir) {
		try {
			String base = new File (baseDir, ".").getCanonicalPath ();
			String path = file.getCanonicalPath ();
			String prefix = base.endsWith (File.separator) ? base : base + File.separator;
			return path.startsWith (prefix);
		}
		catch (IOException e) {
			_logger.error ("isInsideDir - IOException: " + e.getMessage ());
			return false;
		}
	}
	
	/**
     * Ricerca situata sul filesystem.
     * Funziona su sistemi Windows e su alcuni Unix (Linux senz'altro)
     * @param parent
     * @param originalDir
     * @param value
     * @param isFirst
     * @return
     */
    private String checkRecursiveParentNew (String parent, String originalDir, String value, boolean isFirst) {
           // Walks up to the root and then back down. At each level the child name is replaced by
           // its case-insensitive match in the directory listing. For /a/b this can return /A/B/,
           // always ending with a separator. The top call returns the rebuilt parent and never
           // looks up value itself. A level with no match yields "".
           File currF = new File (parent);
           String fname = currF.getName ();
           String fParent = currF.getParent ();

           if (fParent != null)
           {
                  fname = checkRecursiveParentNew (fParent, originalDir, fname, false);
           }
                               
           // A root's name is empty. On Windows the drive letter comes from originalDir when its
           // second character is ':', so originalDir needs at least two characters there.
           if (fname.equalsIgnoreCase ("")) {
           		if (SysUtils.isWindows()) {
                	String dirLet = originalDir.substring(1, 2);
                   	if (dirLet.equalsIgnoreCase(":")) {
                		fname = originalDir.substring(0,1) + ":\\";
                   	} else  {
                		fname = "\\";
                   	}
                } else { 
                	fname = "/";
                }
           }    
           if (isFirst) return fname;
           
           File impDir = new File (fname);                                           
                 
           File[] result = impDir.listFiles(new ImagesImporterFilenameFilter (value));                           
           if ((result != null) && (result.length > 0))
           {
           	if (SysUtils.isWindows())
               	fname += result[0].getName() + "\\";
           	else
               	fname += result[0].getName() + "/";
           }
           else
        	   fname = "";
           
           return fname;
           
           
    }
}
