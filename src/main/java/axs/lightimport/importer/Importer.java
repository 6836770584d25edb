/*
 * Runs a data import into WSM from the command line (main), as a Runnable, or through
 * run(ConfigurationBean, ...) with a status, client factory and DataSource. Each entry first sets
 * up configuration from a properties file, from WSM's *IMPORT_CFG configuration bean or from a
 * bean passed in, then configures log4j and opens a WSM connection in _dbConn. runImport then runs
 * an optional pre-command, an optional FTP/SFTP/FTPS download and pre-processing class, and then
 * the retrieve, write and log stages. Those stage classes are named in the configuration and
 * created by reflection. The stages share _records, _srcConn, _cfg and executionResult through
 * fields, so an instance holds one run's state, and clean and releaseConnection close the
 * connections afterwards.
 */
package axs.lightimport.importer;

import axs.client.ClientManager;
import axs.client.ClientManagerFactory;
import axs.client.UrlUtils;
import axs.client.WsmConnection;
import axs.lightimport.loggers.GeneralLogger;
import axs.lightimport.loggers.MailSender;
import axs.lightimport.managers.Manager;
import axs.lightimport.recordItems.RecordItem;
import axs.lightimport.retrievers.Retriever;
import axs.lightimport.retrievers.StandardRetriever;
import axs.lightimport.utils.FtpTransferManager;
import axs.lightimport.utils.VersionDisplay;
import axs.lightimport.writers.Writer;
import axs.util.classloader.ClassUtils;
import axs.util.crypto.SimpleEncrypter;
import axs.util.file.LockSocket;
import axs.util.ftp.JakartaFtpWrapper;
import axs.util.ftp.JakartaFtpsWrapper;
import axs.util.ftp.JschSftpWrapper;
import axs.wsm.beans.ConfigurationBean;
import axs.wsm.data.query.ObjectNameFilter;
import axs.wsm.scheduler.SchedulerStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.postgresql.ds.PGSimpleDataSource;

public class Importer implements Runnable {

    /**
     * Passed to VersionDisplay in main along with the program arguments.
     */
    public static String versionInfo[] = {
	"AxsImport - Sample Works s.r.l.",
	"Branch and version: XAtlas snapshot.1277",
	"Last revision: Jun 22th, 2011",
	"Latest issues:",
	"   1. error while comparing timestamps",
	"   2. allow users to retain assigned cards not specified by import data",
	"   3. Just for SAP: updated cards management",
	"   4. error updating user birthdate",
	"   5. Just for SAP: controlli apb, zona, tempo, verso timbratura, timbratura multipla, front layout, back layout",
	"   6. Added flag to ignore company/external company while searching users",
	"   7. If user has one or more temporary cards, his cards will be not managed (even if ManageCards = true)",
	"   8. Added flag whenIsEmpty on authorizations",
	"   9. import.properties is searched in \"/ea/import\" directory and if not found it will be searched in import working directory \"xatlas/import/bin\". ", 
	"  10. Error on Authorizations \"xatlas/import/bin\". ", 
	"  11. scheduleable with Quartz",
	"  12. Added UpdateExistentCards in standard import (corresponds to WForce_UpdateExistentCards for workforce import)",
	"  13. Added send mail functionality for import_summary.log",
	"  14. Just for WForce Import: added possibility to set which cardFormat has to be managed (others will be never updated)",
	"  15. Just for WForce Import: added possibility retrieve from source table in paged mode",
	"  16. Just for Standard Import: added possibility to set query with '${lastExecutionDate}' parameter inside 'sql.select' property",
	"  17. Configuration is read from database when import is scheduled by GUI",
	"  18. Import standard: added location, department and layout",
	"  19. Import W.Force:  added department",
	"  20. Corretta gestione in aggiornamento dei campi FrontLayout e BackLayout.",
	"  21. Elips no. 2290: possibilita' di creare automaticamente Divisione e Sede.",
	"  22. Guaranteed release of source DB connection.",
	"  23. Removed read of not existent images from WSM when importing with photo.",
	"  24. New MERGE policy for visitability management.",
	"  25. Fix in setting last valid execution date with multi configurations.",
	"  26. Card updates: only configured technologies are updated for cards.",
	"  27. New card formats policy."
    };

    
    
    public static final String importStationName = "IMPORT";

    /**
     * Fallback folder for the properties file when _cfgFileDir lacks it, resolved against the
     * working directory.
     */
    private static final String WSM_IMPORT_DIR = ".." + File.separator + ".." + File.separator  + "import" + File.separator + "bin";

    private Logger _logger = null;

    private WsmConnection _dbConn = null;

    private Connection _srcConn = null;

    private Config _cfg = null;

    /**
     * Static, so a "config" system property applied by init changes the name for every instance in
     * the JVM.
     */
    private static String _cfgFileName = "import.properties";

    /**
     * First folder searched for the properties file; the "config.dir" system property replaces it
     * in init.
     */
    private String _cfgFileDir = ".." + File.separator + ".." + File.separator + ".." + File.separator + "ea" + File.separator + "import";

    /**
     * Stays empty in scheduled runs, where configuration comes from a bean rather than a file.
     */
    private String _cfgFilePath = "";

    /**
     * Holds the table produced by the retriever; write and log both read it, and the paged run
     * replaces it for each page.
     */
    private RecordTable _records = null;

    /**
     * Resolved against the working directory; it holds the username, the base64-encoded password
     * and the WSM address.
     */
    private static final String accountFileName = "account.properties";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String IP = "ip";
    private static final String KEY = "<ENCRYPTION_KEY>";

    /**
     * Shared by all instances; encodes a typed password before it goes into the account properties
     * and decodes it before login.
     */
    private static final SimpleEncrypter encrypter = new SimpleEncrypter(KEY);

    /**
     * Last initialisation or connection failure text, appended to the exception message thrown by
     * the run methods.
     */
    private String error = "";
    /**
     * Set when configuration came from a bean instead of the file; handed to each retriever's
     * init.
     */
    private boolean useConfigBean = false;
    /**
     * Reset in runImport just before retrieval; on success this is the time stored by
     * ImportExecutionDate as the last execution date.
     */
    private Timestamp current_exec_time = new Timestamp(new GregorianCalendar().getTimeInMillis());
    /**
     * Built by write (the writer summary) and log (short text appended after a newline), and
     * returned by run(ConfigurationBean, ...).
     */
    private String executionResult = "";
    /**
     * Null in command-line runs; passed to ImportExecutionDate to read and save the last execution
     * date.
     */
    private ConfigurationBean configBean = null;

    /**
     * The last pre- or post-command started by runCommandPrePostImport.
     */
    private Process mainProcess;

    private final static String PRE_SCRIPT = "PRE";
    private final static String POST_SCRIPT = "POST";

    /**
     * Handed to each writer's init.
     */
    private SchedulerStatus _status;

    /**
     * Set only by run(ConfigurationBean, ...); when present, initWsmConn logs in through it
     * without a password.
     */
    private ClientManagerFactory factory = null;

    /**
     * When still null at runImport, a PostgreSQL data source is built from the configuration.
     */
    private DataSource WSMDataSource = null;

    /**
     * Standard constructor.
     */
    public Importer() {

	// Starts with an empty table so _records is not null before retrieval.
	_records = new RecordTable();
    }

    /**
     * Only checks that something exists at the path.
     */
    private static boolean existsPropertiesFile(String path) {
	File f = new File(path);
	return f.exists();
    }

    /**
     * Returns the path of the properties file inside _cfgFileDir, or null when that folder is
     * missing or lacks the file; init then falls back to WSM_IMPORT_DIR.
     */
    private String getEaCfgFilePath() {
	File f = new File(_cfgFileDir);
	String result = null;
	if (f.isDirectory()) {
	    File pPath = new File(f, _cfgFileName);
	    if (pPath.exists()) {
		result = pPath.getPath();
	    }
	}
	return result;
    }

    /**
     * Prepares _cfg, logging and the WSM connection, and returns false when the run must not go
     * on. The scheduled branch takes configuration from a bean; the other searches for the
     * properties file and, when it cannot be loaded, reads the configuration from WSM using stored
     * or typed credentials. Example: with no system properties it tries
     * ../../../ea/import/import.properties, then ../../import/bin/import.properties.
     */
    private boolean init(boolean scheduled, ConfigurationBean configBean, SchedulerStatus status) {

	// Stored before either branch so writers receive it whichever path runs.
	_status = status;
	if (scheduled) {
	    this.useConfigBean = true;
	    this.configBean = configBean;

	    return useConfigurationBeanFromWsmRun(configBean);
	}
	else {
	    int start = 0;
	    String cfgFileName = System.getProperty("config", "import.properties");
	    // An empty "config" value keeps the current static file name instead of blanking it.
	    if (!cfgFileName.equals("")) {
		_cfgFileName = cfgFileName;
	    }
	    _cfgFileDir = System.getProperty("config.dir", _cfgFileDir);

	    String eaCfg = getEaCfgFilePath();

	    // config file searched in ea directory instead of workdir
	    if (eaCfg != null) {
		_cfgFilePath = eaCfg;
	    } else {
		// if not found in ea/import the import working dir is searched
		if (WSM_IMPORT_DIR.equals("")) {
		    _cfgFilePath = _cfgFileName;
		} else {
		    _cfgFilePath = new File(WSM_IMPORT_DIR, _cfgFileName).getPath();
		}
	    }

	    if (scheduled && !existsPropertiesFile(_cfgFilePath)) {
		error = "File [" + _cfgFilePath + "] does not exist.";
		return false;
	    }

	    _cfg = new Config(_cfgFilePath);
	    // When the file cannot be loaded, configuration comes from WSM instead, and
	    // useConfigurationBean sets up logging itself, so the steps below are skipped.
	    if (!_cfg.load()) {
		useConfigBean = true;
		return useConfigurationBean(scheduled);

	    }

	    // Logging is configured from _cfg itself, so it must come after loading and before the
	    // first _logger call.
	    initLog(scheduled);

	    _logger.debug("Properties file = " + new File(_cfgFilePath).toString());
	    _logger.debug("Connecting...to WSM");
	    if (!scheduled)
		_logger.warn("External imports are deprecated! Use Internal import instead!");
	    // Connection settings come from the wsm.* keys of the loaded file.
	    return initWsmConn();
	}

    }

    /**
     * log4j is configured from the whole Config object, so logging keys live alongside the import
     * settings; the logger name differs between command-line and scheduled runs.
     */
    private void initLog(boolean scheduled) {
	if (!scheduled)
	    _logger = Logger.getLogger("axs.extapps.importer");
	else
	    _logger = Logger.getLogger("axs.extapps.importerQuartz");
	PropertyConfigurator.configure(_cfg);
    }

    /**
     * @return the login info read from the account file, or null if it cannot be read
     */
    private static Properties loadCryptedLoginInfoFromFile() {
	Properties p = new Properties();
	// Any failure, whether a missing file or unreadable content, is reported as null, which makes
	// useConfigurationBean prompt for credentials.
	try {
	    File f = new File(accountFileName);
	    FileInputStream in = new FileInputStream(f);
	    try {
		p.load(in);
	    } finally {
		in.close();
	    }
	} catch (Exception e) {
	    System.out.println(" No account file found.");
	    return null;
	}
	return p;
    }

    /**
     * Loads configuration from the bean, sets up logging, then connects; any exception, including
     * the IllegalStateException from loading, becomes a false result with its message stored in
     * error.
     */
    private boolean useConfigurationBeanFromWsmRun(ConfigurationBean configBean) {
	boolean result = false;
	try {

	    _cfg = loadConfigurationFromWsm(configBean);
	    initLog(true);

	    _logger.debug("READING PROPERTY: " + _cfg.getProperty("wsm.ip", "not have it!"));
	    _logger.debug(_cfg);

	    result = initWsmConn();
	} catch (Exception e) {
	    result = false;
	    error = e.getMessage();
	}

	return result;
    }

    /**
     * @param isQuartzMode
     * @return
     */
    private boolean useConfigurationBean(boolean isQuartzMode) {
	// Connects with credentials from the account file, or with ones typed on standard input when
	// that file is missing. It then loads the *IMPORT_CFG configuration from WSM and copies the
	// credentials into it. Typed credentials are written to the account file only after a login
	// that returns 0.
	boolean retOK = true;
	Properties p = null;
	boolean credentialsEntered = false;

	p = loadCryptedLoginInfoFromFile();

	try {

	    if (p == null) {
		credentialsEntered = true;
		p = new Properties();

		String usr = readParameterFromInput("Username");
		String psw = readParameterFromInput("Password");
		String ip = readParameterFromInput("Ip");

		// The password is kept base64-encoded in p, which is also what gets saved; it is decoded
		// again for login and for _cfg.
		psw = encrypter.encodeInBase64(psw);

		if (!isQuartzMode) {
		    System.out.println("Username: " + usr);
		    System.out.println("Password: ********");
		    System.out.println("Ip: " + ip);
		}

		p.put(USERNAME, usr);
		p.put(PASSWORD, psw);
		p.put(IP, ip);
	    }
	    _dbConn = new WsmConnection();
	    // The client ID combines IMPORT- with the machine MAC, as in initWsmConn.
	    _dbConn.connect(p.getProperty(USERNAME), UrlUtils.getWsmURI(p.getProperty(IP)), "IMPORT-" + WsmConnection.getMAC());

	    // Any result other than 0 makes the method return false without loading configuration.
	    if (_dbConn.login(encrypter.decodeFromBase64(p.getProperty(PASSWORD))) == 0) {

		// If WSM returns no *IMPORT_CFG bean, loadConfiguration returns the previous _cfg, which
		// on this path is the file Config that failed to load.
		_cfg = loadConfiguration(_dbConn);
		_cfg.put(USERNAME, p.getProperty(USERNAME));
		_cfg.put(PASSWORD, encrypter.decodeFromBase64(p.getProperty(PASSWORD)));
		_cfg.put(IP, p.getProperty(IP));
		if (retOK) {
		    if (credentialsEntered) {
			retOK = saveToPropertiesCryptedFile(p);
			if (!isQuartzMode)
			    System.out.println("Property Saved to " + accountFileName);
		    }
		}
	    } else {
		retOK = false;
	    }
	} catch (Exception ex) {
	    // The logger may not exist yet on this path, so it is created before the error is logged.
	    if (_logger == null)
		initLog(isQuartzMode);
	    _logger.error(ex.getMessage(), ex);
	    retOK = false;
	}

	// Runs on every outcome so that _logger exists afterwards, picking up any logging keys from
	// the loaded configuration.
	initLog(isQuartzMode);

	return retOK;
    }

    /**
     * Read a parameter from standard input.
     * 
     * @param param
     * @return
     * @throws IOException
     */
    private String readParameterFromInput(String param) throws IOException {

	char c = 0;
	System.out.println(param + " : ");
	String psw = new String();
	// Reads bytes one at a time until a newline or end of input, dropping carriage returns; each
	// byte becomes one char, so multi-byte characters are not decoded. Example: typing abc then
	// Enter on Windows gives a, b, c, \r, \n and returns "abc".
	while (c != '\n') {
	    int b = System.in.read();
	    if (b < 0)
		break;
	    c = (char) b;
	    if (c != '\n' && c != '\r')
		psw += c;
	}
	return psw;
    }

    /**
     * @param p
     * @return
     */
    private boolean saveToPropertiesCryptedFile(Properties p) {
	// Overwrites any existing account file; any failure returns false, which useConfigurationBean
	// passes back as its result.
	try {
	    File f = new File(accountFileName);
	    FileOutputStream out = new FileOutputStream(f);
	    try {
		p.store(out, "");
	    } finally {
		out.close();
	    }
	} catch (Exception e) {
	    return false;
	}
	return true;
    }

    /**
     * @param configBean
     * @return
     */
    private Config loadConfigurationFromWsm(ConfigurationBean configBean) {
	try {

	    // Without a bean passed in, WSM's static getConfigurationBean("*IMPORT_CFG") is called
	    // through reflection by class name; any failure is rethrown as IllegalStateException.
	    if (configBean == null) {
		configBean = (ConfigurationBean) ClassUtils.executeStaticMethod("axs.wsm.core.WSM", "getConfigurationBean",
			new Object[] { "*IMPORT_CFG" });
	    }

	    _cfg = new Config();
	    _cfg.loadFromConfigurationBean(configBean);

	} catch (Exception e) {
	    throw new IllegalStateException(e.getMessage(), e);
	}
	return _cfg;
    }

    /**
     * @param connection
     * @return
     */
    private Config loadConfiguration(WsmConnection connection) {
	try {

	    // Reads the beans selected by code 80 and the *IMPORT_CFG name filter; only the first one
	    // returned is used.
	    Collection<?> c = connection.readBean((short) 80, new ObjectNameFilter("*IMPORT_CFG"));
	    ConfigurationBean configBean = null;
	    if (c != null && c.size() > 0) {
		configBean = (ConfigurationBean) c.iterator().next();
	    }
	    if (configBean != null) {
		_cfg = new Config();
		_cfg.loadFromConfigurationBean(configBean);
	    }
	} catch (Exception e) {
	    throw new IllegalStateException(e.getMessage(), e);
	}
	return _cfg;
    }

    /**
     * @return true if the connection is correctly done
     */
    private boolean initWsmConn() {
	// Returns true only when the new connection reports it is connected; only then is it stored in
	// _dbConn, otherwise error explains why.
	boolean result = false;
	try {

	    _logger.debug("initWsmConn()...");
	    WsmConnection c = new WsmConnection();

	    String username = _cfg.getProperty("wsm.login");
	    String clientID = "IMPORT-" + WsmConnection.getMAC();
	    
	    // With a client factory, the manager performs trustedLogin by reflection and no password
	    // is read; otherwise the wsm.* keys supply password, address, port (default 1100) and
	    // timeout (default 60000).
	    if(factory != null) {
		ClientManager manager = factory.createManager(username, clientID);
		ClassUtils.executeCommand(manager, "trustedLogin", null);
		c.connect(factory, manager);
	    }
	    else {
		String pwd = _cfg.getProperty("wsm.password");
		String ip = _cfg.getProperty("wsm.ip");
		String port = _cfg.getProperty("wsm.port", "1100");
		String timeout = _cfg.getProperty("wsm.timeout", "60000");
		// A non-numeric port or timeout throws NumberFormatException, caught below as a connection
		// error.
		c.connect(username, UrlUtils.getWsmURI(ip, Integer.parseInt(port)), clientID, 0, Integer.parseInt(timeout), pwd);
	    }
	    if (c.isConnected()) {
		_dbConn = c;
		result = true;
	    } else {
		_logger.debug("Not Connected to Wsm. Check Username and Password.");
		error = "Not Connected to Wsm. Check Username and Password.";
	    }
	} catch (Exception e) {
	    _logger.error("Error ", e);
	    error = "Error wsm connection initialization. " + e.getMessage();
	}

	return result;
    }

    /**
     * Doing cleanup and disconnecting from WSM.
     */
    private void clean() {
	// Any logout failure is only logged, so the callers' finally blocks still go on to release the
	// source connection.
	try {

	    _logger.debug("Cleaning Up...");
	    _dbConn.logout();

	} catch (Exception e) {
	    _logger.error(e.getMessage());
	}
    }

    /**
     * Releases the external source DB connection.
     * This method could also be called in error situations.
     */
    private void releaseConnection() {

	// Can be called repeatedly: the field is nulled after closing, and close failures are ignored.
	if (_srcConn != null) {
	    try {
		_srcConn.close();
	    }
	    catch (Exception e) {
		// No error handling
	    }
	    _srcConn = null;
	}
	if (_logger != null) {
	    _logger.info("Source connection released.");
	}
    }

    /**
     * @return true if the import has to be executed in paged mode
     */
    private boolean isPagedExecution() {

	// Only the text true, in any case, turns on paged mode; any other value gives the standard
	// run.
	return _cfg.getProperty("WForceImport.FullPagedExecution", "false").equalsIgnoreCase("true");
    }

    /**
     * Controlla la validita' delle proprieta' del file di cfg.
     * 
     * @return
     */
    private boolean checkProperiesValidity() {
	// Fails only when the old update.userfields key is present and update.user.fields.list is
	// missing; a file with neither key passes.
	if (!_cfg.containsKey("update.user.fields.list")) {
	    if (_cfg.containsKey("update.userfields")) {
		_logger.error("======================================================================================");
		_logger.error("Property: update.user.fields.list not found!");
		_logger.error("The Property update.userfields is not more supported.");
		_logger.error("The Property update.user.fields.list replaces the update.userfields");
		_logger.error("Please take care about new setting:");
		_logger.error("Check update management for: Site,Company,ExternalCompany,FieldProfileName,FlagEnabled");
		_logger.error("======================================================================================");
		return false;
	    }
	}

	return true;
    }

    /**
     * The main call
     * 
     * @throws Exception
     */
    private void runImport() throws Exception {

	_logger.debug("Start runImport...");

	// Only the in-server run is handed a DataSource; other runs build it from WSM's database settings.
	if (WSMDataSource == null) {
	    PGSimpleDataSource ds = new PGSimpleDataSource();
	    ds.setURL("jdbc:postgresql://" + _cfg.getProperty("database.jdbcHost") + "/" + _cfg.getProperty("database.jdbcDatabase"));
	    ds.setUser(_cfg.getProperty("database.userName"));
	    ds.setPassword(_cfg.getProperty("database.password"));
	    WSMDataSource = ds;
	}

	// The check runs after the data source is built but before any script or download, so a
	// rejected configuration starts nothing.
	if (!checkProperiesValidity()) {
	    _logger.debug("checkProperiesValidity failed! EXIT!");
	    return;
	}

	// retScript counts stderr lines, so with the default onError.exit of true a single error line
	// from the pre-command stops the import.
	int retScript = 0;

	// An exception launching the pre-command ends the run with only a debug log.
	try {
	    // ---- For Pre Process Command
	    retScript = runCommandPrePostImport(PRE_SCRIPT);

	} catch (Exception e) {
	    _logger.debug("========Error while launching script pre Import======== " + e);
	    return;
	}

	//questa property serve per definire se devo bloccare l'esecuzione o meno in caso di errore dal precalcolo
	if (Boolean.valueOf(_cfg.getProperty("commandPath.PreElaboration.onError.exit", "true")) && retScript > 0) {
	    _logger.debug("Exit- Found errors during pre-elaboration command");
	    return;
	}
	_logger.debug("Script return value =" + retScript);

	// ---- PREPROCESSING FTP ENABLED ----

	String FTPdownload = _cfg.getProperty("ftpTransfer.enabled", "false");
	boolean SFTPdownload = new Boolean(_cfg.getProperty("ftp.sftp.enable", "false"));
	boolean FTPSdownload = new Boolean(_cfg.getProperty("ftp.ftps.enable", "false"));

	// Enabled when the value is true in any case or equals the configured boolean.true token,
	// ignoring case.
	if (Boolean.valueOf(FTPdownload) || FTPdownload.equalsIgnoreCase(_cfg.getProperty("boolean.true", "true"))) {
	    _logger.debug("PREPROCESSING FTP ENABLED");
	    FtpTransferManager ftpTransfert;
	    // SFTP wins over FTPS, which wins over plain FTP; each branch downloads through
	    // FtpTransferManager, and any exception from the download leaves runImport.
	    if (SFTPdownload) {
		_logger.debug("SFTP MODE ..");

		String userKnownHostsFile = _cfg.getProperty("ftp.sftp.KnownHosts", null);
		String privateKeyFile = _cfg.getProperty("ftp.sftp.pathname.private.key", "../../../ea/customKeys/id_rsa");
		String passPhrase = _cfg.getProperty("ftp.sftp.pathname.private.key.password", "../../../ea/customKeys/id_rsa");
		ftpTransfert = new FtpTransferManager(_cfg, _logger, new JschSftpWrapper(_logger, userKnownHostsFile, privateKeyFile, passPhrase));

		ftpTransfert.getRemoteFile();
	    } else if (FTPSdownload) {
		_logger.debug("FTP(S) MODE ..");
		boolean implicit = new Boolean(_cfg.getProperty("ftp.ftps.implicit", "true"));
		ftpTransfert = new FtpTransferManager(_cfg, _logger, new JakartaFtpsWrapper(implicit));
		ftpTransfert.getRemoteFile();
	    } else {
		_logger.debug("FTP MODE ..");
		ftpTransfert = new FtpTransferManager(_cfg, _logger, new JakartaFtpWrapper());
		ftpTransfert.getRemoteFile();
	    }
	}

	// The named class must implement Runnable and have a public no-argument constructor; it runs
	// on this thread before retrieval.
	String preProcessingClass = _cfg.getProperty("PreProcessingClass", null);
	if (preProcessingClass != null) {
	    _logger.debug("PREPROCESSING: Will try to execute " + preProcessingClass);
	    ((Runnable) ClassUtils.forName(preProcessingClass).newInstance()).run();
	}
	// ---- PREPROCESSING FTP ENABLED ----

	this.current_exec_time = new Timestamp(new GregorianCalendar().getTimeInMillis());

	// PROCESSING
	// import in paged mode for WForce
	if (isPagedExecution()) {
	    runImport_paged();
	}
	// standard import
	else {
	    runImportCore();
	}
    }

    /**
     * @param type
     * @return the number of lines written by the command on its error stream
     * @throws IOException
     */
    private int runCommandPrePostImport(String type) throws IOException {

	// pathToScript
	String commandPath = "";
	int errorNum = 0;
	// Any type other than PRE or POST leaves the path empty, so nothing runs and 0 is returned.
	if (type.equals(PRE_SCRIPT)) {
	    commandPath = _cfg.getProperty("commandPath.PreElaboration", "");
	} else if (type.equals(POST_SCRIPT)) {
	    commandPath = _cfg.getProperty("commandPath.PostElaboration", "");
	}

	_logger.debug("======== Command path [" + commandPath + "]");

	if (commandPath == null || commandPath.length() <= 0) {
	    _logger.info("======== No " + type + " Process Command to run========");
	    return 0;
	}

	_logger.info("======== Starting " + type + " Process Command ========");
	// Runtime.exec(String) splits the command on whitespace, so a path containing spaces becomes
	// several arguments.
	mainProcess = Runtime.getRuntime().exec(commandPath);

	String out = null;

	final BufferedReader error = new BufferedReader(new InputStreamReader(mainProcess.getErrorStream()));
	BufferedReader output = new BufferedReader(new InputStreamReader(mainProcess.getInputStream()));
	final int[] errorCount = new int[1];
	Thread errorReader = new Thread(new Runnable() {
	    public void run() {
		try {
		    String line;
		    while ((line = error.readLine()) != null) {
			_logger.error(line);
			errorCount[0]++;
		    }
		} catch (IOException e) {
		    _logger.error(e.getMessage(), e);
		}
	    }
	});
	errorReader.start();

	// Stderr is drained on a separate thread while stdout is read here. The value returned is the
	// count of stderr lines, not the exit code of the process.
	while ((out = output.readLine()) != null) {
	    _logger.info(" Line =  " + out);
	}
	try {
	    // Waiting for the reader thread makes errorCount complete before it is read.
	    errorReader.join();
	} catch (InterruptedException e) {
	    Thread.currentThread().interrupt();
	}
	errorNum = errorCount[0];
	output.close();
	error.close();
	_logger.debug("======== End Pre Process Command ========");
	return errorNum;

    }

    /**
     * Executes all needed calls to retriever, writer, logger and manager.
     */
    private void runImportCore() {

	// Each stage runs only if the previous one succeeded: retrieve, write, log, then saving the
	// execution date; the post-command runs only after full success and its result is only logged.
	_logger.debug("======== Starting Process ========");
	boolean ok = retrieve();
	if (ok) {
	    ok = write();
	}
	if (ok) {
	    ok = log();
	}
	if (ok) {
	    // Saved after log, so a run that fails in any stage keeps the previous date for the next
	    // retrieval.
	    ImportExecutionDate.saveLastExecutionDate(this.configBean, this.current_exec_time, this._dbConn, _logger);

	}
	if (!ok) {
	    _logger.info("[[[[[INTERRUPT WITH ERROR]]]]]");
	} else {
	    _logger.info("***** Import Done. *****");
	}
	if (ok) {
	    // ---- For Post Process Command
	    try {
		int retScript = runCommandPrePostImport(POST_SCRIPT);
		_logger.debug("Script return value =" + retScript);

	    } catch (IOException e) {
		_logger.debug("========Error while launching script Post import======== " + e);
		return;
	    }
	}
    }

    /**
     * A WForce import can be split into pages. This method will execute the elaboration for each page.
     */
    private void runImport_paged() {

	// One retriever, writer and manager serve all pages; PagedMode is written into the shared
	// configuration before the retriever is created and initialised with it. The page count is the
	// ceiling of total over page size: 1201 records with the default size 500 give 1201 / 500 = 2,
	// remainder 201, so 3 pages. Logging runs only after the last page.
	try {

	    _logger.debug("Starting Process paged");

	    Retriever r = null;
	    Manager m = null;
	    Writer w = null;
	    Logger l = null;

	    // set the paged mode property
	    _cfg.setProperty("PagedMode", "true");

	    if (r == null) {
		String retrieverClassName = _cfg.getProperty("retriever.class");
		_logger.debug("Retriever : " + retrieverClassName);
		r = (Retriever) Class.forName(retrieverClassName).newInstance();
		r.init(_logger, _cfg, this.useConfigBean, getPropertiesFilesFolder(), WSMDataSource);
	    }

	    int totalRecords = r.countTotalRecords();

	    // A PageSize of 0 throws ArithmeticException in the division, which the outer catch logs;
	    // when totalRecords is 0 no page runs.
	    int pageSize = Integer.parseInt(_cfg.getProperty("WForceImport.Retriever.PageSize", "500"));
	    int lastPage = totalRecords / pageSize;
	    if (totalRecords % pageSize != 0) {
		lastPage++;
	    }
	    int firstPage = 1;

	    int tot = 0;
	    String lastIdentifier = null;
	    for (int i = 0; i < lastPage; i++) {

		boolean isFirstPage = i == firstPage - 1;
		boolean isLastPage = i == lastPage - 1;

		_logger.debug("_______________________________");
		_logger.debug("|1- Retrieving Section... (" + (i + 1) + "/" + lastPage + ")|");
		_logger.debug("|______________________________|");
		// Called once per page with no arguments; _srcConn is refreshed from the retriever after
		// each call.
		RecordTable records = r.retrieve();
		this._srcConn = r.getSourceConnection();
		_records = records;
		_logger.debug("Retrieved: " + (_records == null ? 0 : _records.size()));

		boolean ok = false;

		_logger.debug("________________________________________");
		_logger.debug("|2/3- Managing/Writing Section... (" + (i + 1) + "/" + lastPage + ")|");
		_logger.debug("|_______________________________________|");

		if (w == null) {
		    String writerClassName = _cfg.getProperty("writer.class");
		    _logger.debug("Writer : " + writerClassName);
		    w = (Writer) Class.forName(writerClassName).newInstance();
		    // Created once, so the writer keeps the source connection of the first page, and it
		    // gets no extra WSM database connection as in write().
		    w.init(_logger, _dbConn, _srcConn, _status);
		}
		// A manager init failure ends the whole paged run, including any pages not yet written.
		if (m == null) {
		    String managerClassName = _cfg.getProperty("manager.class");
		    _logger.debug("Manager : " + managerClassName);
		    m = (Manager) Class.forName(managerClassName).newInstance();
		    // If some errors occured when calling the init  method, then we stop the process.
		    if (!m.init(_logger, _dbConn)) {
			_logger.error("Error while init mothod. Exit");
			return;
		    }
		    w.setManager(m);

		}

		// The order matters: a later page starts after the last identifier of the page before and
		// clears the max, then the last page sets the max to "". A single page is both first and
		// last, so it ends with min "" and max "".
		if (isFirstPage) {
		    w.setMinIdentifier("");
		} else {
		    w.setMaxIdentifier(null);
		    w.setMinIdentifier(lastIdentifier);
		}
		if (isLastPage) {
		    w.setMaxIdentifier("");
		}
		// The manager sets the identifier during write, which then empties the table.
		RecordItem lastRecord = (RecordItem) _records.lastElement();

		ok = w.write(_records);
		// Becomes the minimum identifier for the next page.
		lastIdentifier = lastRecord.getIdentifier();
		tot = 0;

		if (isLastPage) {
		    if (ok) {
			// log() receives _records as it stands after the last page's write.
			ok = log();
		    }
		}

		if (ok) {
		    // Every successful page saves the same current_exec_time, so a failure on a later page
		    // still leaves the date saved by an earlier one.
		    ImportExecutionDate.saveLastExecutionDate(this.configBean, this.current_exec_time, this._dbConn, _logger);
		}
	    }

	    _logger.info("Done.");
	    // The summary comes from the single writer after all pages, followed by the logger's short text.
	    executionResult = w.getSummaryLogString() + executionResult;

	} catch (Exception e) {
	    // Exceptions end the paged run here and runImport returns normally, so the run methods do
	    // not report them.
	    _logger.error(e.getMessage(), e);
	}

    }

    /**
     * @return
     */
    private boolean log() {
	// Instantiates the configured GeneralLogger, logs _records and appends its short text to
	// executionResult; returns false only when an exception occurs.
	boolean ok = false;
	try {
	    _logger.debug("_________________________");
	    _logger.debug("|4- Logging Section...   |");
	    _logger.debug("|________________________|");

	    String loggerClassName = _cfg.getProperty("logger.class");
	    Class<?> loggerClass = Class.forName(loggerClassName);
	    _logger.debug(" Logger : " + loggerClassName);
	    GeneralLogger l = (GeneralLogger) loggerClass.newInstance();
	    l.init(_logger, _cfg);
	    l.log(_records);
	    executionResult += "\n" + l.getShortLogString();

	    // Only the configured boolean.true token (default true) enables mail, ignoring case;
	    // unlike the FTP flag, a literal true is not accepted once that token is changed.
	    boolean sendMail = _cfg.getProperty("sendMail", "false").equalsIgnoreCase(_cfg.getProperty("boolean.true", "true"));
	    if (sendMail) {
		// Mail failures are logged inside sendMail and leave the log stage successful.
		sendMail(l.getLogFileName(), l.isAtLeastOneError());
	    }

	    ok = true;
	} catch (Exception e) {
	    _logger.error(e.getMessage(), e);
	}

	return ok;
    }

    /**
     * @param logFileName
     * @param atLeastOneError
     */
    private void sendMail(String logFileName, boolean atLeastOneError) {

	// Builds a MailSender with the WSM connection to send the log file; exceptions are only
	// logged.
	try {
	    _logger.debug("_________________________");
	    _logger.debug("|5- Mail...               |");
	    _logger.debug("|________________________|");

	    MailSender m = new MailSender(_logger, _cfg, _dbConn);

	    m.sendMail(logFileName, atLeastOneError);
	} catch (Exception e) {
	    _logger.error(e.getMessage(), e);
	}

    }

    /**
     * @return
     */
    private boolean write() {
	// Creates the configured writer and manager, links them and writes _records; executionResult
	// is replaced by the writer's summary, and log later appends to it.
	boolean ok = false;
	Connection conn = null;
	try {

	    _logger.debug(" _________________________________");
	    _logger.debug("|2/3- Managing/Writing Section... |");
	    _logger.debug("|_________________________________|");

	    String writerClassName = _cfg.getProperty("writer.class");
	    _logger.info("Writer : " + writerClassName);
	    Class<?> clazz = Class.forName(writerClassName);
	    Writer w = (Writer) clazz.newInstance();

	    // Each standard run takes its own connection from WSMDataSource; it is closed on success,
	    // on a failed manager init and in the catch block.
	    conn = WSMDataSource.getConnection();
	    w.init(_logger, _dbConn, _srcConn, _status, conn);

	    String managerClassName = _cfg.getProperty("manager.class");
	    _logger.debug("Manager : " + managerClassName);
	    clazz = Class.forName(managerClassName);
	    Manager m = (Manager) clazz.newInstance();
	    // A false init returns false, so log and the date save do not run.
	    if (!m.init(_logger, _dbConn)) {
		if(conn != null)
		    conn.close();
		_logger.error("Exception while init method .Exit");
		return false;
	    }
	    w.setManager(m);

	    ok = w.write(_records);
	    executionResult = w.getSummaryLogString();

	    if(conn != null)
		conn.close();

	} catch (Exception e) {
	    // Failures here are reported only at debug level, and the run stops at this stage.
	    try {
		if(conn != null)
		    conn.close();
	    } catch (SQLException e1) {
		_logger.debug("Errore in closing: "+e.getMessage());
	    }
	    _logger.debug("Errore in Writing: "+e.getMessage());
	    ok = false;
	}

	return ok;
    }

    /**
     * @return the folder containing the properties file
     */
    private String getPropertiesFilesFolder() {

	// In scheduled runs _cfgFilePath is empty and File("").getParent() is null, so retrievers then
	// receive null as the folder.
	File f = new File(_cfgFilePath);

	return f.getParent();
    }

    /**
     * @return
     */
    private boolean retrieve() {
	// StandardRetriever instances also get the last saved execution date before retrieving; a null
	// table counts as failure, an empty one does not.
	boolean ok = false;
	try {
	    _logger.debug(" ________________________");
	    _logger.debug("|1- Retrieving Section...|");
	    _logger.debug("|________________________|");
	    Retriever r = null;

	    String loggerClassName = _cfg.getProperty("retriever.class");
	    _logger.info("Retriever : " + loggerClassName);
	    r = (Retriever) Class.forName(loggerClassName).newInstance();
	    r.init(_logger, _cfg, this.useConfigBean, getPropertiesFilesFolder(), this.WSMDataSource);

	    if (r instanceof StandardRetriever) {
		((StandardRetriever) r).setLastExecutionDate(ImportExecutionDate.getLastExecutionDate(this.configBean, this._dbConn, _logger));
	    }

	    RecordTable records = r.retrieve();
	    // Kept so writers can use it and releaseConnection can close it after the run.
	    this._srcConn = r.getSourceConnection();
	    _records = records;
	    _logger.debug("Total: " + (_records == null ? 0 : _records.size()));
	    ok = true;

	    if (records == null) {
		ok = false;
	    }

	} catch (Exception e) {
	    _logger.error("Error: " + e.getMessage(), e);
	    ok = false;
	}

	return ok;
    }

    /**
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {

	// Disables the axs.util logger for the command-line run; log4j is configured later by init.
	axs.util.logger.Logger.setEnabled(false);

	//to display the build number and stamp the improved issues
	VersionDisplay version = new VersionDisplay(args, Importer.versionInfo);
	Importer wip = null;
	try {
	    wip = new Importer();

	    // If some errors occurred after init method we stop the process.
	    if (wip.init(false, null, null)) {
		// clean runs only when init succeeded, while the source connection is released in every
		// case; exceptions from runImport still leave main.
		try {
		    wip.runImport();
		} finally {
		    wip.clean();
		}
	    }

	} finally {
	    if (wip != null) {
		wip.releaseConnection();
	    }
	}
    }

    /**
     * Logs around shutting down the lock socket, and does nothing when no socket was opened.
     */
    private void lockShutdown(LockSocket lockSocket, String port) {
	if (lockSocket != null) {
	    _logger.debug("Shutting down lock socket on port " + port + "...");
	    lockSocket.shutdown();
	    _logger.debug("Port " + port + " unlocked.");
	}
    }

    /**
     * Entry for runs given a configuration bean, status, client factory and DataSource; factory
     * and DataSource are stored before init because initWsmConn and runImport read them. Returns
     * executionResult, which on any failure is replaced by an Unable to run Import message.
     */
    public String run(ConfigurationBean configurationBean, SchedulerStatus status, ClientManagerFactory factory, DataSource dataSource) {
	LockSocket lockSocket = null;
	this.factory = factory;
	this.WSMDataSource = dataSource;
	try {
	    // With the default port 3011 a LockSocket is opened before init; an empty property skips
	    // it, and a non-numeric value fails into the catch below.
	    String importLockPort = System.getProperty("axs.import.lock.port", "3011");
	    if (importLockPort != null && importLockPort.length() > 0) {
		int portNumber = Integer.parseInt(importLockPort);
		lockSocket = new LockSocket(portNumber, true);
	    }

	    if (!init(true, configurationBean, status)) {
		throw new Exception("Import not correctly initialized. " + error);
	    }

	    try {
		this.runImport();
	    } finally {
		clean();
	    }
	    lockShutdown(lockSocket, importLockPort);
	} catch (Exception e) {
	    Logger.getLogger("axs.extapps.importerQuartz").error("Unable to run Import. " + e);
	    executionResult = "Unable to run Import. " + e;
	    error = "Unable to run Import. " + e;
	} finally {
	    // The finally block releases the source connection and shuts the lock socket whether or
	    // not the run succeeded.
	    releaseConnection();
	    if (lockSocket != null) {
		lockSocket.shutdown();
	    }
	}

	return executionResult;
    }

    /**
     * Execute the import process.
     */
    @Override
    public void run() {

	// Same flow as run(ConfigurationBean, ...) but with no bean, status, factory or DataSource:
	// the bean is fetched from WSM, login uses the wsm.* password and the PostgreSQL data source
	// is built from the configuration. Failures are only logged, since nothing is returned.
	LockSocket lockSocket = null;
	axs.util.logger.Logger.setEnabled(false);
	try {

	    String importLockPort = System.getProperty("axs.import.lock.port", "3011");
	    if (importLockPort != null && importLockPort.length() > 0) {
		int portNumber = Integer.parseInt(importLockPort);
		lockSocket = new LockSocket(portNumber, true);
	    }

	    if (!init(true, null, null)) {
		throw new Exception("Import not correctly initialized. " + error);
	    }

	    try {
		this.runImport();
	    } finally {
		clean();
	    }
	    lockShutdown(lockSocket, importLockPort);
	} catch (Exception e) {
	    Logger.getLogger("axs.extapps.importerQuartz").error("Unable to run Import. " + e);
	    return;
	} finally {
	    releaseConnection();
	    if (lockSocket != null) {
		lockSocket.shutdown();
	    }
	}
    }
}
