package axs.lightimport.customImporters;

import axs.client.UrlUtils;
import axs.client.WsmConnection;
import axs.lightimport.utils.VersionDisplay;
import axs.util.image.ImageUtils;
import axs.wsm.beans.VisitableUserBean;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.log4j.PropertyConfigurator;

// Todo Il controllo sul tipo utente dovrebbe essere spostato nella fase di asegnamento immagine al SystemUserBean
public class AxsImagesImporter {
	/**
	 * Default config file name, relative to the working directory. The cfgFile system property
	 * overrides it in initCfg.
	 */
	private final String CONFIG_FILE = "imageimporter.properties";
	public static final String LOG_CLASS = "axs.imagesimport";

	public static String[] versionInfo = { "AxsImagesImporter - Example Software s.r.l.", "Version: 1.0",
			"Release Date: 16-11-2005" };

	private Properties _cfg = null;
	private MyLogger _log = null;
	private WsmConnection _wsm = null;
	// tipo utente interno
	private short user_type = 28;
	/**
	 * Size passed to ImageUtils.jpegEncode. run replaces it with images.size (default 200) before
	 * any image is encoded.
	 */
	private int size = 200;

	/**
	 * 
	 * Inizializzo il Log4J ed il suo Logger per errori ed attività
	 * 
	 * @return true/false
	 */
	boolean initLog() {
		// Configures log4j from the same Properties as the importer, so _cfg must be loaded before
		// this runs.
		try {
			PropertyConfigurator.configure(_cfg);
			_log = new MyLogger(LOG_CLASS, _cfg.getProperty("errorLogFilePath", ""), _cfg.getProperty("errorLogFileName",
					"errors.log"));
			_log.debug("Log Abilitato (" + LOG_CLASS + ')');
			return true;
		} catch (Exception e) {
			_log.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Inizializzo la connessione al server WSM
	 * 
	 * @see UrlUtils
	 * @see WsmConnection
	 * @return true/false
	 */
	private boolean initWsmConn() {
		// Needs _log set, because the first step logs. A non-numeric wsm.port throws here and the
		// method returns false. login runs only after connect has succeeded.
		try {
			_log.debug("Init DB.");
			_wsm = new WsmConnection();
			WsmConnection.enablePing(false);
			_wsm.connect(_cfg.getProperty("wsm.login"), UrlUtils.getWsmURI(_cfg.getProperty("wsm.ip"), new Integer(_cfg
					.getProperty("wsm.port")).intValue()));
			if (_wsm.login(_cfg.getProperty("wsm.password")) != 0) {
				_log.error("WSM login refused.");
				return false;
			}
		} catch (Exception e) {
			_log.error(e.getMessage(), e);
			return false;
		}
		return true;
	}

	/**
	 * Inizializzo i parametri del file di configurazione
	 * 
	 */
	boolean initCfg() {
		try {
			// Order matters: config first, then logging, then the connection, since each step uses
			// what the one before it set up.
			String configFile = System.getProperty("cfgFile", CONFIG_FILE);
			_cfg = new Properties();
			try (FileInputStream in = new FileInputStream(new File(configFile))) {
				_cfg.load(in);
			}
			initLog();
			return initWsmConn();
		} catch (Exception e) {
			if (_log != null) {
				_log.error("Errore in fase di inizializzazione: " + e.getMessage(), e);
			} else {
				System.err.println("Errore in fase di inizializzazione: " + e.getMessage());
			}
			return false;
		}
	}

	/**
	 * 
	 * Importo le immagini nel Database WSM
	 * 
	 * @param dirPath
	 * @return true/false
	 * @see #setImageToUser(File, WsmConnection)
	 */
	boolean importImages(String dirPath) {
		File destinationDir = null;
		destinationDir = new File(dirPath);
		boolean baseDirExist = true;
		// File.list() returns null when the path is not a directory or cannot be read. This is the
		// only check for a missing source directory.
		if (destinationDir.list() == null) {
			// err: Directory non esistente
			_log.error("Directory '" + dirPath + "' Non Esistente.");
			baseDirExist = false;
			return baseDirExist;
		}
		String[] imageFiles = destinationDir.list();
		// Subdirectories are skipped. A user that cannot be resolved is only logged and the loop
		// goes on. Any exception stops the whole run, and the remaining files are not imported.
		for (int i = 0; i < imageFiles.length; i++) {
			File currentFile = new File(dirPath, imageFiles[i]);
			if (currentFile.isFile()) {
				String absoluteFilePath = currentFile.getAbsolutePath();
				_log.info("Inizio sessione Importazione per [" + absoluteFilePath + "]");
				_log.info("Con nome [" + currentFile.getName() + "]");
				try {
					if (setImageToUser(currentFile, _wsm)) {
						_log.info("Procedura ultimata correttamente.");
					} else {
						_log.error("ATTENZIONE:Il file " + currentFile.getName() + " non \ufffd stato importato.");
						_log.error("HINT: Controllare che l'utente relativo esista.");
					}
				} catch (Exception e) {
					_log.error("Impossibile portare a compimento la procedura di import", e);
					return false;
				}
			}
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			_log.error(e.getMessage(), e);
			Thread.currentThread().interrupt();
		}
		return baseDirExist;
	}

	/**
	 * 
	 * Assegno l'immagine all'utente
	 * 
	 * @param current
	 * @param wsm
	 * @return true se l'immagine è stata assegnata ad un utente esistente,
	 *         false altrimenti
	 */
	private boolean setImageToUser(File current, WsmConnection wsm) {
		// The identifier is the name up to the first dot: "A123.photo.jpg" looks up user "A123"
		// (a name without a dot is the identifier itself).
		int indexOfDot = current.getName().indexOf(".");
		String userIdentifier = indexOfDot < 0 ? current.getName() : current.getName().substring(0, indexOfDot);
		_log.debug(" Setting Image For User: " + userIdentifier);
		// Only the type in user_type is searched; WsmDbUtils maps 28 to internal users.
		int beanType = user_type;
		VisitableUserBean user = getIdFromUserIdentifier(userIdentifier, (short) beanType, wsm, _log);
		if (user != null) {
			_log.debug(" Resolved Id: " + user.toString());
			Image image = Toolkit.getDefaultToolkit().createImage(current.getAbsolutePath());
			byte[] imageBlob = ImageUtils.jpegEncode(new ImageIcon(image), size);
			int oldImageId = writeImageToUser(user, imageBlob, current.getName());
			_log.debug(" Photo id Assegnato: " + oldImageId);
			return true;
		}
		return false;
	}

	/**
	 * 
	 * Scrivo l'immagine al database
	 * 
	 * @param user
	 * @param imageBlob
	 * @param fileName
	 * @return l'id dell'immagine
	 */
	private int writeImageToUser(VisitableUserBean user, byte[] imageBlob, String fileName) {
		_log.debug("   -   Inserimento Image For " + user.getIdentifier());
		int oldImageId;
		// When its write fails, insertImage returns the id of the user's stored image (0 for a new
		// one), and that value is still stored on the user below. If writing the user fails, the
		// error is logged and the image id is returned anyway.
		oldImageId = WsmDbUtils.insertImage(user, true, imageBlob, _wsm, _log.getRealLogger());
		user.setImageId(oldImageId);
		try {
			_wsm.writeBean(user);
		} catch (RemoteException e) {
			_log.error("  - Errore Inserimento utente ", e);
		}
		return oldImageId;
	}

	/**
	 * 
	 * @param userIdentifier
	 * @param beanType
	 * @param wsm
	 * @param log
	 * @return VisitableUserBean
	 */
	public VisitableUserBean getIdFromUserIdentifier(String userIdentifier, short beanType, WsmConnection wsm,
			MyLogger log) {
		VisitableUserBean newUser = null;
		int arco_id = -1;
		int starting_stop_id = -1;
		// -1 for both ids leaves the company filters unset in WsmDbUtils. No match, a failed
		// lookup or a bean that is not a VisitableUserBean all give null.
		try {
			newUser = (VisitableUserBean) WsmDbUtils.getBeanFromUserIdentifier(userIdentifier, arco_id, starting_stop_id,
					beanType, wsm, log.getRealLogger());
		} catch (Exception e) {
			_log.error(e.getMessage(), e);
			return null;
		}
		return newUser;
	}

	/**
	 * 
	 * Eseguo l'import delle immagini nel Database da WSM
	 * 
	 * @see #importImages(String)
	 */
	public void run() {
		// Must run after initCfg, which sets _cfg and _log. A non-numeric images.size throws
		// NumberFormatException out of run.
		size = new Integer(_cfg.getProperty("images.size", "200")).intValue();
		_log.info("Tipo Utente: '" + user_type + "' Dimensione Pixels: '" + size + "'");
		String imagesInputDir = _cfg.getProperty("images.sourcedir", ".");
		_log.info("Directory :'" + imagesInputDir + "'");
		if (importImages(imagesInputDir)) {
			_log.info("Fine Procedura di import");
		} else {
			_log.error("Procedura Non Completata Correttamente.");
		}
	}
	

	/**
	 * 
	 * Main Method
	 * 
	 * @see {@link VersionDisplay}
	 * @param args
	 */
	public static void main(String[] args) {
		new VersionDisplay(args, versionInfo);
		AxsImagesImporter app = new AxsImagesImporter();
		if (app.initCfg()) {
			// Eseguo l'importazione delle immagini
			app.run();
		} else {
			System.err.println("Impossibile Inizializzare l'applicazione.");
			// Nonzero exit status signals failed initialization; run is never reached.
			System.exit(-1);
		}
	}
}
