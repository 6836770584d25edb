/*
 * Writes a table of user records to the store: for each record it inserts, partially updates or
 * deletes the user along with its cards and an optional photo, and afterwards it may remove users
 * not seen in this run. write first loads the plant settings, which managePhoto needs for its
 * image size limit. It then lets _manager.manageRecord classify each record and sends it to
 * ManageInsert, ManageUpdate or ManageCancel. Those helpers run manageCards before managePhoto and
 * the WsmDbManager user call, and they report failure by marking the record invalid. An exception,
 * a stop flag or an unknown operation ends the whole table with false, and the summary is then not
 * printed.
 */
package axs.lightimport.writers;

import axs.gui.util.PlantSettings;
import axs.importing.manager.ImportResourceManager;
import axs.lightimport.importer.RecordTable;
import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.wsmDbWriter.WsmDbManager;
import axs.util.SysUtils;
import axs.util.image.AxsImageIcon;
import axs.util.image.ImageUtils;
import axs.wsm.beans.CardBean;
import axs.wsm.beans.ConfigurationBean;
import axs.wsm.data.query.ConfigurationFilter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.swing.ImageIcon;

public class StandardWriter extends AbstractWriter {

  /**
   * Counters reported by printSummary. totVar counts updates, and totCanc counts deletions,
   * including those done by deleteMissingJDBC.
   */
  protected int totIns = 0;
  protected int totVar = 0;
  protected int totCanc = 0;
  protected int totInv = 0;
  /**
   * Decides whether cards found by clear code are rewritten. setParameters can only turn it off,
   * so once it is false it stays false for this instance.
   */
  private boolean updateExistentCards = true;
  /**
   * Loaded again at the start of each write. managePhoto reads its image size limit, so
   * managePhoto must not run before write has loaded it.
   */
  private PlantSettings plantSettings;
  
  private String summaryLogString = "";

  private void setParameters(){
      // Only the word false, in any case, turns updates off. A missing key or any other value
      // leaves the current setting.
      if (_cfg.getProperty("UpdateExistentCards", "true").equalsIgnoreCase("false")) {
          updateExistentCards = false;
      }
  }
  public StandardWriter() {
      
  }
  
  @Override
  public boolean write(RecordTable table) {
    _cfg = table.get_cfg();
    _manager.set_cfg(_cfg);
    setParameters();

    //--load plant settings
    ConfigurationFilter filter = new ConfigurationFilter( );
    filter.setTag("PLANT_CFG");
    try {
        // Reads the configuration beans tagged PLANT_CFG and uses the first one returned. No
        // match, or a remote error, stops the import before any record is touched.
        Collection configs = _conn.readBean((short) 80,filter);
        if (configs.size()==0) {
            _logger.error("Error loadinf plant settings");
            return false;
        }
        plantSettings = new PlantSettings( (ConfigurationBean) configs.iterator().next() );
    } catch (RemoteException e) {
        _logger.error("Error loadinf plant settings: ",e );
        return false;
    }
    RecordItem r;
    boolean isFirst = true;
    // Holds the user type of the last valid record reached. It stays 0 if no record was valid,
    // which later skips the delete-missing step.
    short controlledUserType = 0;
    // Declared outside the loop so that its final value, the number of records reached, can be
    // passed to printSummary.
    int i = 0;
    clearElaborated();
    for (; i < table.size() && isActive(); i++ ) {
      r = (RecordItem) table.get(i);
      try {
        _manager.manageRecord(isFirst, r);
    	// A stop flag set by manageRecord is turned into an exception, so the catch below marks
    	// the record and ends the whole write.
    	if (r.getStop()){
    		throw new Exception(r.get_reason());	
    	}
    	isFirst = false;
        if ( !r.invalid() ) {
          controlledUserType = r.getWsmUserTypeConst();
          if (r.isCancel()){
        	_logger.debug("|-   Record To be Dlete :" + r.getIdentificatoreSIS());
            if (ManageCancel(r)) {
            	_logger.info("|-   Record Deleted :" + r.getIdentificatoreSIS());
            	totCanc++;
            }
          } else {
            if (r.isInsert() || r.isUpdate()) {
              if (!r.isInDb()) {
                _logger.debug("|-   Record To Be Insert: " + r.getIdentificatoreSIS());
                // If InsertUser.enabled is set to anything other than true, users not yet in the
                // database are only logged; they are neither inserted nor counted.
                if (_cfg.getProperty("InsertUser.enabled","true").equalsIgnoreCase("true") ){
					if (ManageInsert(r)) {
						_logger.info("|-   Record Inserted :"
								+ r.getIdentificatoreSIS() + " id="
								+ r.get_userBean().getId());
						totIns++;
						// Only a successful insert registers the new user id as elaborated. The
						// update branch below registers the id whatever ManageUpdate returned.
						addElaborated(r.get_userBean().getId());
					}
					// The helpers mark the record invalid on failure, so a failed insert is
					// counted here rather than through the return value.
					if (r.invalid())
						totInv++;
				} else {
					_logger.info("|-   Record Inserted: "
							+ r.getIdentificatoreSIS() + " is not allowed!" );
				}

              } else {
            	_logger.debug("|-   Record TO Be Update :" + r.getIdentificatoreSIS()+ " id="+r.getWsmUserId());
                if (ManageUpdate(r)) {
              	  _logger.info("|-   Record Updated :" + r.getIdentificatoreSIS()+ " id="+r.getWsmUserId());
                  totVar++;
                }
                if (r.invalid())
                    totInv++;
                addElaborated(r.getWsmUserId());
              }
            } else {
              // Operazione non conosciuta! importazione in errore!! bloccare tutto!!
              r.setInvalid(true, "Not Valid Operation: "+r.getOperazione()+", Stopping File."); 
              _logger.error("   Not Valid Operation :" + r.getOperazione() + ", Stopping File." );
              return false;
            }
          }
        } else {
            totInv++;
            _logger.debug(r.toString());
        }
		// Valid records, including those skipped because insertion is disabled, are passed to
		// updateRecordProcessed with the two SQL parameters the record carries.
		if ( ! r.invalid() && enableUpdateInputRecordPrecessed() ) {
			updateRecordProcessed(r.getsqlUpdateParam1(), r.getsqlUpdateParam2());
		}
       } catch (Exception e) {
    	 _logger.error("Error Writing: ", e);  
         r.setInvalid(true, e.getMessage()+"-"+e.getCause());
         return false;
       }

    }
    // Skipped when the run was stopped through isActive, so a partial pass never deletes missing
    // users.
    if (isActive()) {
        if ( controlledUserType != 0) {
          if (deleteMissingIsEnabled()){
            String sql="";
            // The type code picks the table whose ids are selected. For any other code, sql stays
            // empty.
            switch (controlledUserType){
              case 28:
                sql = "select id from internal_user";
                break;
              case 29:
                sql = "select id from external_user";
                break;
              case 30:
                sql = "select id from vehicle";
                break;
            }
            // The returned count is added to totCanc, so the deletions in the summary include
            // these.
            int deleted = deleteMissingJDBC(controlledUserType, sql, totInv);
            _logger.info("deleteMissingJDBC: Deleted/Disabled "+deleted+" users.");
            totCanc +=deleted;
          }
        }
        
    }
    printSummary(i);
	// When a post-import statement is enabled, the result of the import depends on it.
	if (enablePostImportStatement())
		return runPostImportStatement();
	else
		return true;
  }

  /**
   * Cards are handled first, so card ids are set on the record before the photo and the partial
   * user update. A card failure marks the record invalid and skips both.
   */
  private boolean ManageUpdate(RecordItem recordItem) {
	  try {
		if (manageCards(recordItem)) {
			//collego immagine
			if (   recordItem.isPhotoFlag() && recordItem.getPhotofile() != null
					&& ! recordItem.getPhotofile().equals("")
						  ) 
				managePhoto(recordItem);
      return WsmDbManager.partialUpdate(recordItem, _conn, _logger);
		} else {
			recordItem.setInvalid(true,"Errore in Update: gestione tessere");
			return false;
		}
	} catch (Exception e) {
		_logger.error("Error updateUserInWsm: ", e);
		recordItem.setInvalid(true,"Errore in Update: "+ e.getMessage()+" -"+e.getCause());
		return false;
	}
  }
  
  /**
   * Finds the photo file under images.sourcedir, loads it and re-encodes it into the record's
   * payload, then passes the outcome in is to insertImage.
   */
  private void managePhoto(RecordItem recordItem) {
	  boolean is = false;
	  String srcDir = _cfg.getProperty("images.sourcedir", "./");
	  _logger.info("Sto cercando : " +srcDir+ recordItem.getPhotofile());
	  File imageFile = new File(srcDir, recordItem.getPhotofile());

	  try {
		  imageFile = imageFile.getCanonicalFile();
	  } catch (IOException e) {
	  	  _logger.error("imageFile.getCanonicalFile() - IOException: "+e.getMessage());
	  }
	  String fileName = imageFile.getName();
	  _logger.debug("Il nome del file e': "+fileName);
	  String parentName = imageFile.getParent();
	  _logger.debug("Il nome del parent e': "+parentName);
	  String newParentName;
	  // Rebuilds the parent path one segment at a time from entries the filter accepts, so a
	  // directory name given in the record can resolve to an existing entry. An empty result keeps
	  // the canonical parent.
	  newParentName = checkRecursiveParentNew(parentName,srcDir,fileName,true);
	  if (newParentName.equalsIgnoreCase("")) newParentName = parentName;
	  File newImageFile = new File(newParentName);
	  // Looks up the file name the same way and takes the first accepted entry. With no match, the
	  // canonical file is kept.
	  File [] files = newImageFile.listFiles(new ImagesImporterFilenameFilter(fileName));
	  if (files != null && files.length > 0) {
		  imageFile = files[0];
	  }
	  // The check runs after the path is resolved, so a name that resolves outside
	  // images.sourcedir is only logged, and is stays false.
	  if ( !isInsideDir(imageFile, srcDir) ) {
		  _logger.error("Image file not in " + srcDir + ": " + recordItem.getPhotofile());
	  } else if ( imageFile.isFile() && imageFile.exists() ){
		  try {
			  String newName = imageFile.getAbsolutePath( );
			  // images.size is the largest allowed width or height in pixels, with 0 meaning no
			  // rescaling. Quality is a percentage: for example, 75 becomes 0.75 for the JPEG
			  // encoder.
			  int size = new Integer( _cfg.getProperty("images.size", "640")).intValue();
			  float qual = new Float( _cfg.getProperty("images.jpegEncode.quality", "75")).floatValue();
			  _logger.info("Start Import Session for ["+newName+"] size="+size+" Quality="+qual);
			  byte[] image;
			  // The file length in bytes is compared with the plant limit. A larger file throws,
			  // so the catch leaves is false.
			  if ( imageFile.length( ) > plantSettings.getImagesMaxSize() ) {
				  _logger.error("Image size >"+ plantSettings.getImagesMaxSize());
				  throw new Exception("Image size >"+ plantSettings.getImagesMaxSize());
			  } else {
				  AxsImageIcon aii = new AxsImageIcon(imageFile);
				  image = aii.getData();
				  Image i = Toolkit.getDefaultToolkit().createImage(imageFile.getAbsolutePath( ));
				  ImageIcon ii = new ImageIcon(i);
				  BufferedImage bi;
				  // With size 0 the image is re-encoded at full size. With a side above size it is
				  // scaled down. Otherwise the raw bytes from AxsImageIcon are kept. For example,
				  // with size 640 an 800x600 image is rescaled but a 600x400 one is not.
				  if( size == 0 ) {
					  _logger.debug("No rescaling; Quality=" + qual);
					  bi = ImageUtils.toBufferedImage(ii.getImage(), true);
					  image	=  ImageUtils.jpegEncode(bi, (qual / 100.F));
				  } else if( aii.getImage().getIconWidth() > size || aii.getImage().getIconHeight() > size ) {
					  _logger.debug("Immagine Grande. Rescaling... size=" + size + " Quality=" + qual);
					  image = ImageUtils.jpegEncode( ii, size, (qual / 100.F) );
				  }
				  recordItem.setPhotopayload(image);
				  _logger.debug("Done...");
				  is = true;
			  }
		  } catch (Exception ex) {
			  	_logger.error("Error importing image " + imageFile + ": ", ex);
			  	is = false;
		  }
	  } 
	  // Reached whether or not the image loaded, including files that are missing or outside the
	  // directory. is passes whether a payload was set, and the returned id is stored on the
	  // record.
	  recordItem.setWsmImageId(WsmDbManager.insertImage(recordItem,is, _conn, _logger));
  }

  /**
   * Compares canonical paths and requires a separator after the base, so with base /img the path
   * /img2/a.jpg is rejected while /img/a.jpg passes. Any IOException counts as outside.
   */
  private static boolean isInsideDir(File file, String dir) {
	  try {
		  String base = new File(dir).getCanonicalPath();
		  String path = file.getCanonicalPath();
		  String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		  return path.equals(base) || path.startsWith(prefix);
	  } catch (IOException e) {
		  return false;
	  }
  }
  /**
   * Inserisce un nuovo utente sul db di WSM
   * @param r
   * @return true se l'utente e' stato inserito
   * */
    private boolean insertUserInWsm(RecordItem r){
		try {
			// tessere, setup su record
			if (manageCards(r)) {
				//collego immagine
				if ( r.isPhotoFlag( ) && r.getPhotofile() != null && ! r.getPhotofile().equals("") )	managePhoto(r);
				// Runs after manageCards and managePhoto, so the card ids and image id they set on
				// the record are available to the insert.
				boolean a = WsmDbManager.insertUser(r, _conn, _logger);
				if (a) return true; else return false;
			} else {
				_logger.error("Error insertUserInWsm on manageCards");
				return false;
			}
		} catch (Exception e) {
			_logger.error("Error insertUserInWsm: ", e);
			r.setInvalid(true, "Errore di Inserimento: "+e.getCause());
			return false;
		}
    }
           
    /**
     * Returns true at once for records without the cards flag. Otherwise it processes clear codes
     * 1, 2 and 3 in order, each only if the previous step succeeded, and skips empty codes.
     */
    private boolean manageCards (RecordItem r){
        boolean ok = true;
        if ( r.isCardsFlag() )	{
            CardBean c = null;

            String idf1=_cfg.getProperty("CardFormat1.map","");
            String idDef=_cfg.getProperty("CardFormat1.default","");
            String clear_cd1=_cfg.getProperty("Clear_code1_Cardcode1.map","");
            String clear_c1 =_cfg.getProperty("Clear_code1.map","");
            String clear_excd1 =_cfg.getProperty("Clear_code1_ExternalCode1.map","");

            boolean setClearCode = false;
            // setClearCode is true only when Clear_code1.map is the only one of the five keys read
            // above that is set. It is passed to every insertCard and updateCard call.
            if(idf1.equalsIgnoreCase("") && idDef.equalsIgnoreCase("") && clear_cd1.equalsIgnoreCase("") && clear_excd1.equalsIgnoreCase("") && !clear_c1.equalsIgnoreCase(""))
            {
                    // configurato solo Clear_code1.map
                    setClearCode=true;
            }
            if (!r.getClear_code1().equals("")) {
                // An existing card is looked up by clear code and getWsmPerifUserType. If there is
                // none, a card is inserted. If there is one, it is rewritten and its id stored on
                // the record only when updateExistentCards is set; otherwise it is left alone and
                // ok is unchanged.
                c = WsmDbManager.alreadyExistsClearCodeInCard(r.getClear_code1(),r.getWsmPerifUserType(),_conn, _logger);
                if (c == null) { 
                    ok = WsmDbManager.insertCard(r,1, _conn, _logger, setClearCode);
                    if (ok ) {
                      _logger.debug("   -   CARD 1 : " + r.getClear_code1()+" Inserita.");
                    }
                } else if (updateExistentCards ) {
        			  r.setWsmCardId1(c.getId());
                      ok = WsmDbManager.updateCard(r, c, 1, _conn, _logger, setClearCode);
                      if (ok ) {
                        _logger.debug("   -   CARD 1 elaborata.");
                      }
                }
			}
            if (ok) {
                if (!r.getClear_code2().equals("")){
                		c = WsmDbManager.alreadyExistsClearCodeInCard(r.getClear_code2(),r.getWsmPerifUserType(),_conn, _logger);
                        if (c == null) {
                            ok = WsmDbManager.insertCard(r,2, _conn, _logger, setClearCode);
                            if (ok ) {
                              _logger.debug("   -   CARD 2 : " + r.getClear_code2()+" Inserita.");
                            }
                        } else if (updateExistentCards ) {
                  			  r.setWsmCardId2(c.getId());
                              ok = WsmDbManager.updateCard(r, c, 2, _conn, _logger, setClearCode);
                              if (ok ) {
                                _logger.debug("   -   CARD 2 elaborata.");
                              }
                        }
                }
            }
            
            if (ok)	{
                if (!r.getClear_code3().equals("")){
                	c = WsmDbManager.alreadyExistsClearCodeInCard(r.getClear_code3(),r.getWsmPerifUserType(),_conn, _logger);
                    if (c== null) { 
                        ok = WsmDbManager.insertCard(r,3, _conn, _logger, setClearCode);
                        if (ok ) {
                          _logger.debug("   -   CARD 3 : " + r.getClear_code3()+" Inserita.");
                        }
                    } else if (updateExistentCards ) {
              			  r.setWsmCardId3(c.getId());
                          ok = WsmDbManager.updateCard(r, c, 3, _conn, _logger, setClearCode);
                          if (ok ) {
                            _logger.debug("   -   CARD 3 elaborata.");
                          }
                    }
                }
            }
        }
        return ok;
    }

	private boolean ManageInsert(RecordItem r){
		return insertUserInWsm(r);
	}

	private boolean ManageCancel(RecordItem r){
		// se c'e' id allora ho trovato il match dell'utente.
		if (r.getWsmUserId() != -1){
			_logger.debug("|-Record Esistente, si pu\ufffd procedere alla cancellazione.");
			if (physicalDelete(r)) {
				_logger.debug("|-   Cancellazione Effettuata.");
				return true;
			} else {
				return false;
			}
		} else {
			_logger.debug("|-   Record NON Esistente, impossibile cancellare.");
			// Marking the record invalid keeps write from passing it to updateRecordProcessed,
			// although the cancel branch does not add it to totInv.
			r.setInvalid(true,"Record NON Esistente, impossibile cancellare.");
			return false;
		}          
	}
	
	private boolean physicalDelete (RecordItem r){
		try {
			boolean a;
			// The record's flag decides whether the user's cards are deleted with it. A false
			// result or an exception marks the record invalid with a reason.
			if (r.isDeleteUserCardsFlag()){
				a = WsmDbManager.deleteUserAndCards(r, _conn, _logger);
			} else {
				a = WsmDbManager.deleteUser(r, _conn, _logger);
			}
			if (a) {
				return true;
			} else {
				r.setInvalid(true, "Impossibile Eliminare l'Utente");
				return false;
			}
		} catch (Exception e) {
			r.setInvalid(true,"Errore: "+e.getMessage());
			return false;
		}
		
	}

  /**
   * Uses the same layout as the reason writer: it logs the counters, then appends a localized copy
   * to summaryLogString with English defaults.
   */
  private void printSummary(int totKeys) {
    _logger.info("________________________________");
    _logger.info("Records Processed  : " +totKeys);
    _logger.info("Records Inserted   : " +totIns);
    _logger.info("Records Updated : " +totVar);
    _logger.info("Records Deleted  : " +totCanc);
    _logger.info("Records Invalid  : " + totInv);
    _logger.info("________________________________");
    summaryLogString = summaryLogString + "________________________________\n";
    summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.processed", "Records Processed") + "\t: " + totKeys + "\n";
    summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.inserted", "Records Inserted") + "\t: " +totIns + "\n";
    summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.updated", "Records Updated") + "\t: " + totVar + "\n";
    summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.deleted", "Records Deleted") + "\t: " + totCanc + "\n";
    summaryLogString = summaryLogString + ImportResourceManager.getString("Import.records.invalid", "Records Invalid") + "\t: " + totInv + "\n";
    summaryLogString = summaryLogString + "________________________________\n";
  }

  @Override
  public String getSummaryLogString() {
	return summaryLogString;  
  }

  /**
   * Walks from the root down: the recursive call returns the parent rebuilt with a trailing
   * separator, and an empty result, at the root or after a failed match, is replaced by the
   * filesystem root. For example, on Unix with parent /data/img, the deepest call lists / for data
   * and returns /Data/ if the filter accepts Data. The next call lists that directory for img, and
   * the top call, with last set to true, returns the rebuilt path without listing.
   */
  private String checkRecursiveParentNew(String fileName, String srcDir, String nome, boolean last) {
	  File f = new File(fileName);
	  String n = f.getName( );
	  String p = f.getParent( );
	  if (p != null) {
		  n = checkRecursiveParentNew(p,srcDir,n,false);
	  }
	  if (n.equalsIgnoreCase("")) {
		  if (SysUtils.isWindows()) {
			  // On Windows the root comes from the drive letter of srcDir when its second
			  // character is a colon, so C:/x gives C:\. Otherwise it is a bare backslash.
			  if (srcDir.substring(1,2).equalsIgnoreCase(":")) {
				  n = srcDir.substring(0, 1) + ":\\";
			  } else {
				  n = "\\";
			  }
		  } else {
			  n = "/";
		  }
	  } 
	  // The top call returns the rebuilt parent itself. managePhoto looks up the file name in nome
	  // separately.
	  if (last) return n;
	  File myParent = new File(n);
	  File [] files = myParent.listFiles(new ImagesImporterFilenameFilter(nome));
	  if (files != null && files.length > 0) {
		  String r = n+files[0].getName();
		  if (SysUtils.isWindows()) {
			  r = r + "\\" ;
		  } else {
			  r = r + "/" ;
		  }
		  return r;
	  }
	  // If no entry in this directory is accepted, the result is empty, and the caller replaces it
	  // with the root.
	  return "";
  }
  
}
