package axs.importClient.importer;

import axs.importClient.importSpecifications.AbstractJdbcFactory;
import axs.importClient.importSpecifications.ImportJdbcFactory;
import axs.importClient.importer.exceptions.ClientImportException;
import axs.importClient.sourceDbHandling.SourceDB;
import axs.importing.common.consts.UpdateSourceMode;
import axs.importing.common.importServerInterface.ImporterServer;
import axs.importing.common.importSpecifications.DbImportConfigurationBean;
import axs.importing.common.importSpecifications.DbImportGeneralConfigurationBean;
import axs.importing.common.importSpecifications.DbSpecificationUtilities;
import axs.importing.common.importSpecifications.ImportProperties;
import axs.importing.common.utils.ArrayUtilities;
import axs.importing.common.utils.BeanFieldMapper;
import axs.importing.common.utils.Bshell;
import axs.importing.common.utils.ClassFieldsReflection;
import axs.importing.common.utils.FileUtils;
import axs.importing.common.utils.InvalidRecordDescr;
import axs.importing.common.utils.SourceAndTargetOperations;
import axs.importing.common.utils.data.DataBatch;
import axs.importing.common.utils.data.Item;
import axs.importing.common.utils.data.ItemArray;
import axs.importing.common.utils.destDbHandling.DbDataStructure;
import axs.importing.common.utils.dynamicExec.DynamicExecutor;
import axs.importing.common.utils.exceptions.DbException;
import axs.importing.common.utils.exceptions.DynamicExecException;
import axs.importing.common.utils.exceptions.SpitDataException;
import axs.importing.common.utils.exceptions.UnableToRecognizeObjectPropertiesException;
import axs.jdbc.dataSourceConfiguration.JdbcSourceConfiguration;
import axs.jdbc.dataSourceConfiguration.SpecificationException;
import axs.util.ArrayUtils;
import axs.util.SysUtils;
import axs.util.rmi.AXSRMIRegistry;
import axs.util.rmi.AXSRMISocketFactory;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * ImportClient contains main mechanisms involved in client import operations.
 *
 */
public class ImportClient {
	private static final String DEFAULT_SPEC_FILE_PATH = "import.spec";

	private static final String DEFAULT_EXPORT_FILE_PATH = "export.spec";

	private static final String DEFAULT_SPEC = null;

	private static final String DEFAULT_EXPORT = null;

	private static final String SAVE_SPEC_ON_DB = "-s";

	private static final String EXPORT_SPEC = "-e";

	private static final String PROPS_FILE_ENCODING_SPEC = "-c";

	private static final String NO_SAVE_AND_NO_EXPORT = null;

	private static final String DEFAULT_ENCODING = null;

	private static final String RMI_DEFAULT_TIMEOUT = "20000";

	// loggers
	private static Logger logger;
	
	// access attributes to source DB:
	private SourceDB sourceDb;

	private ResultSet rs;

	private Connection cn;

	// import specifications
	/**
	 * contains import specifications related to a specified properties files
	 */
	private ImportProperties importProps;

	/**
	 * contains necessary source (JDBC) specifications
	 */
	private JdbcSourceConfiguration jdbcSourceSpecs;

	/**
	 * contains general specifications related to import health and destination tables
	 */
	private DbImportConfigurationBean dbSpecs;

	/**
	 * contains data structures related to destination
	 */
	private DbDataStructure destDbObjects;

	// Map & Arrays supporting mapping operations
	/**
	 * contains source records which has successfully passed local verification (and that so has to be pumped remotely)
	 */
	private DataBatch data;
	
	/**
	 * contains the single source record (which has successfully passed local verification)
	 * during record verification process 
	 */
	private ItemArray singleRecord;

	/**
	 * contain source records mapped to prepare verification operations
	 */
	private Map dataMap;

	/**
	 * contain source records (which has successfully passed local verification)
	 * mapped (consistency is always maintained with original source cursor)
	 * to prepare communication to remote server
	 */
	private Map dataMappedToArreyIndexes;

	/**
	 * contain source records which has NOT successfully passed local verification
	 * and so has to be rescued soon during current batch pumping
	 */
	private DataBatch localInvalidRecords;

	/**
	 * contain source records which has NOT successfully passed remote verification
	 * and so has to be rescued soon during current batch pumping
	 */
	private DataBatch remoteInvalidRecords;

	/**
	 * Holds one entry per record the server rejected in the last batch; null entries are ignored.
	 */
	private InvalidRecordDescr[] remoteInvalidRecordIndexes = null;

	/**
	 * it's true if there is at least one bad record to treat local error report
	 */
	private boolean thereIsAtLeastOneBadRecord;

	// indexes and statistics
	private long numOfRecords = 0;

	private long numOfInvalidRecords = 0;

	private long numOfRemotelyInvalidRecords = 0;

	/**
	 * This count covers the last batch only, while numOfRemotelyInvalidRecords accumulates over
	 * the run.
	 */
	private long howManyRemotelyInvalidRecords = 0;

	/**
	 * A float, so that the percentage is computed with floating-point division.
	 */
	private float recordCounter = 0.0f;

	private float percent = 0.0f;

	private int batchSize = 5;

	private String specFilePath = DEFAULT_SPEC; // null as default
	// -> if it's null, it means that you want to take specs from config
	// table on server)

	private String exportSpecFilePath = DEFAULT_EXPORT; // null as default
	// -> if it's null, it means that you don't want to take
	// export specs

	private String importSavingSpecOption = NO_SAVE_AND_NO_EXPORT; // null as default
	// -> it's only relavant if you pass Import specs yourself
	// through a file. If you do not pass spcecifications
	// through a file, then Import specifications must have been
	// set on Server, so this option doesn't matter.

	private String filePropsEncoding = DEFAULT_ENCODING; // it must be null in case you do not specify it

	private String ip = "1100";

	private String port = null;

	private Integer rmiTimeOut = Integer.valueOf(RMI_DEFAULT_TIMEOUT);
	
	private int sizeOfCurrentBatch = 5;

	private boolean sparedRecords = false;

	private ResultSetMetaData meta;

	private int numOfColumns;

	private int numOfBatches;

	/**
	 * The number of locally valid records in the current batch, which is also the next free slot
	 * in data.
	 */
	private int ithLocallyValid;

	private int ithInvalid;

	private ImporterServer importServer;

	private String report;

	private boolean orderingSourceRecords = false;

	/**
	 * The java.sql.Types code of the ordering column, read once from the metadata.
	 */
	private Integer typeOfOrderingField = null;

	/**
	 * The ordering field value of the last locally valid record read; it becomes the limit of the
	 * source purge.
	 */
	private Object upperLimit = null;

	/**
	 * The raw specification text, used for export and for saving on the server.
	 */
	private String specFromStream = null;

	/**
	 * Constructor of the class 
	 */
	public ImportClient() {
		super();
	}

	/**
	 * A null connection is ignored, leaving cn unset.
	 */
	public ImportClient(Connection cn) {
		super();
		if (cn != null) {
			this.setCn(cn);
		}
	}

	/**
	 * main method
	 * @param args	import options (see importClient)
	 */
	public static void main(String[] args) {
		ImportClient importer = new ImportClient();
		importer.importClient(args);
	}

	/**
	 * launches import
	 * @param args - import options (empty strings are purged)
	 *  <blockquote>
	 * 
	 *  <p> ant import [OPTION] [PATH OF FILE HAVING IMPORT SPECIFICATION] [PATH GOING TO HOST EXPORTED IMPORT SPECIFICATION] [SERVER IP and SERVER PORT] 
	 *  <br> -s  will take import specification from a properties file and will save it on server
	 *  <br> -e  will take import specification from server and will export it in a properties file
	 *  <br> -c  will specify the encoding which the input import specification file was written in
	 *  (if not specified the encoding will be the default one)
	 * 
	 *  <p> Accepted forms:
	 *  <br>. [FILE] or -s : specification from the given file (or import.spec), saved on server
	 *  <br>. -s [FILE] : specification from the given file, saved on server
	 *  <br>. [IP] [PORT] : specification from server, exported to export.spec
	 *  <br>. -e [IP] [PORT] : specification from server, exported to export.spec
	 *  <br>. -s -c [ENCODING] : specification from import.spec read with the given encoding
	 *  <br>. -e [EXPORT FILE] [IP] [PORT] : specification from server, exported to the given file
	 *  <br>. -s [FILE] -c [ENCODING] : specification from the given file read with the given encoding
	 * 
	 * </blockquote> 
	 *
	 */
	public void importClient(String[] args) {

		// Specification, source DB and client errors are logged as fatal and are not rethrown, so
		// main returns normally. RemoteException from inner steps is turned into
		// ClientImportException first.
		try {
			regLogger();

			// check necessary parameters
			checkImportParameters(args);
			logger.info("\n***************** START OF IMPORT SESSION - " + new Date() + " - *****************\n");
			try {
				// read properties
				setPropsAndRmi(getFilePropsEncoding());

				// logging whole procedure, in case DEEP_DEBUG property
				// has set this
				logDescription();

				// read general specs
				readSpecifications();
				
				// dynamically exec configured class before the pump
				dinamicallyExecBeforePump();
				
				// set source DB & execute SQL server operations,
				// in case it was asked to launch pump
				if (getDbSpecs().isImportPumpLaunchEnabled()) {
					// set source DB
					setSourceDb(new SourceDB(getJdbcSourceSpecs(), logger));

					// set whole general DB configuration to server 
					// (saves a db bean having general DB configuration details)
					setGeneralConfigurationToServer(getDbSpecs());

					// set whole destination DB object structure
					setDbObjectsToServer(getDestDbObjects());
				}

				// execute script at launch
				execScriptBefore();

				// begin import pump
				// just if requested...
				if (getDbSpecs().isImportPumpLaunchEnabled()) {
					// The source is updated only after the pump returns normally. Any failure
					// during the pump becomes a DbException, which skips the delete or drop of the
					// source data.
					importClientBatchPump();

					// update source data
					updateSourceTable();

					// execute script after
					execScriptAfter();

					// export import specification
					exportImportSpecification();

					// save spec on server, just if it was got by
					// specification file
					saveImportSpecOnServer();
				} else {
					logger.debug("It was asked not to explicitly run import pump");
				}

			} catch (ClientImportException ie) {
				throw new ClientImportException("Error (while trying to set data to be sent to server)! \n-> " + ie.getMessage());
			} catch (RemoteException re) {
				throw new ClientImportException("An error occurred while trying to set server parameters before start importing! \n-> " + re.getMessage());
			}

			logger.info("\n***************** END OF IMPORT SESSION! - " + new Date() + " - *****************\n");
		} catch (SpecificationException e) {
			logger.fatal("Bad specification \n-> " + e.getMessage());
		} catch (DbException e) {
			logger.fatal("Error from source DB \n-> " + e.getMessage());
		} catch (ClientImportException e) {
			logger.fatal("Client Error! \n-> " + e.getMessage());
		}
	}

	private void dinamicallyExecBeforePump() throws ClientImportException {
		try {
			if (getDbSpecs().isDynamicExecBeforeImportClientSideEnabled()) {
				DynamicExecutor.executeDynamically(
					getDbSpecs(),
					null,
					null,
					null,
					logger,
					getDbSpecs().getDynamicClassFQNbeforeImportPump(),
					"running dinamically before launching import pump");
				logger.debug("execution of dynamically loaded classes client side (before launching of import pump) was enabled");
			} else {
				logger.debug("execution of dynamically loaded classes client side (before launching of import pump) was disabled");
			}
		} catch (DynamicExecException e) {

			throw new ClientImportException(
				"While trying to dinamically execute before launching import pump -> "
					+ e.getMessage());

		}
	}

	/**
	 * @param filePropsEncoding
	 * @throws SpecificationException
	 * @throws ClientImportException
	 * @throws RemoteException
	 */
	private void setPropsAndRmi(String filePropsEncoding) throws SpecificationException, ClientImportException, RemoteException {
		// read properties
		try {
			// The order differs by source. With specs from the server, the RMI stub must exist
			// before the properties can be fetched, so the ip and port from the arguments are
			// used. With specs from a file, the general properties must be read first, because
			// setRmiStub() takes the server IP and port from dbSpecs.
			if (!getPropertiesFromFile(getSpecFilePath(), filePropsEncoding)) {

				// before reading general import props from server, an RMI
				// connection (with server) must be set
				setRmiStub(getIp(), getPort());

				// get Import general properties from server
				getImportPropertiesFromDb();

				// set general properties
				setGeneralProperties();

			} else {

				// set general properties
				setGeneralProperties();

				// set RMI connection with server 
				setRmiStub(); // (import specs are not stored in DB, so ip & port
				// refer to server db)
			}
		} catch (Throwable e) {
			throw new ClientImportException(
				"While trying to set general import properties and RMI \n -> "
					+ e.getMessage());
		}

		logger.info("(1/11) -> Got properties and RMI connection was set");
	}

	private void execScriptAfter() throws RemoteException {
		try {
			if (getDbSpecs().isScriptExecAtQuitEnabled()) {
				Bshell.launchShell(
					getDbSpecs().getScriptExecAtQuitPath(),
					logger);
				logger.info("(9/11) -> A script was executed after!");
			} else {
				logger.info("(9/11) -> NO script was executed after!");
			}
		} catch (Exception e) {
			throw new RemoteException(
				"Unable to execute script al import pump\n->"
					+ e.getMessage());
		}

	}

	private void execScriptBefore() throws RemoteException {
		try {
			if (getDbSpecs().isScriptExecAtLaunchEnabled()) {
				Bshell.launchShell(
					getDbSpecs().getScriptExecAtLaunchPath(),
					logger);
				logger.info("(6/11) -> A script was executed before!");
			} else {
				logger.info("(6/11) -> NO script was executed before!");
			}
		} catch (Exception e) {
			throw new RemoteException(
				"Unable to execute script at import pump launch\n->"
					+ e.getMessage());
		}

	}

	private void exportImportSpecification() throws ClientImportException {
		if (getExportSpecFilePath() != null) // export procedure has been enabled 
		{
			File impSpecFile = new File(getExportSpecFilePath());
			try {
				// createNewFile returns false when the file already exists, so an existing export
				// file is never overwritten.
				if (impSpecFile.createNewFile()) {
					logger.debug("Import Specification file ("
						+ getExportSpecFilePath()
						+ ") was created and it's ready for spec exporting");
					// write Export specification to file
					FileChannel exportChannel = openRescuingFile(getExportSpecFilePath());
					try {
						saveRecoveringToFile(
							exportChannel,
							getSpecFromStream());
					} finally {
						closeRescuingFile(exportChannel == null, exportChannel);
					}
					logger.info(
						"(10/11) -> Import Specification file was exported in ("
							+ getExportSpecFilePath()
							+ ")");
				} else {
					logger.info(
						"(10/11) -> Import Specification file was NOT exported");
				}
			} catch (Throwable e) {
				throw new ClientImportException(
					"Unable to export Import specification file ("
						+ getExportSpecFilePath()
						+ ") "
						+ e.getMessage());
			}
		} else {
			logger.info("(10/11) -> No need to export Import Specification file");
		}

	}

	/**
	 * @return String version of properties
	 */
	private String getPropertiesInAstring() {
		// Properties enumerate keys in hash order, not file order. Each key gives one "key =
		// value" line.
		Properties props = getImportProps().getProperties();
		Enumeration keySet = props.keys();
		String propsInAstring = "";
		while (keySet.hasMoreElements()) {
			String key = keySet.nextElement().toString();
			String value = props.getProperty(key);
			propsInAstring += key + " = " + value + "\n";
		}
		return propsInAstring;
	}

	/**
	 * @throws RemoteException
	 */
	private void saveImportSpecOnServer() throws RemoteException {
		String impSpec = null;
		// After checkImportParameters this option is never null. It is either "-s" or the first
		// argument token.
		if (getImportSavingSpecOption().equalsIgnoreCase(SAVE_SPEC_ON_DB)) // import specification HAS TO BE
		// saved on Server DB
		{
			// first get Import specification in string form
			if (getSpecFilePath() != null && getSpecFilePath().trim() != "") {
				impSpec = getSpecFromStream();
			} else // Import specification you recovered was got from DB
			// (into a Properties object). So save these properties
			// in a string.
			{
				// With no spec file path, the properties came from the server, so they are written
				// back as text.
				impSpec = getPropertiesInAstring();
			}

			// set importSpecOnDb (on server)
			getImportServer().setProperties(impSpec);
			logger.info(
				"(11/11) -> The Import specification just used was saved on server!");
		} else {
			logger.info(
				"(11/11) -> The Import specification just used was NOT saved on server!");
		}
	}

	/**
	 *	throws RemoteException
	 */
	private void getImportPropertiesFromDb() throws RemoteException {

		logger.info("Getting import properties from Server configuration table...");
		setSpecFromStream(getImportServer().getProperties());
		logger.debug(
			"\tGot general import properties from server DB:" + "\n[\n"
				+ getSpecFromStream()
				+ "\n]\n");

		ByteArrayInputStream specSourceStream =
			new ByteArrayInputStream(
				getSpecFromStream().getBytes());
		Properties restoredProps = new Properties();
		try {
			restoredProps.load(specSourceStream);
		} catch (IOException e) {

			throw new RemoteException(
				"Unable to load Import specification properties -> "
					+ e.getMessage());

		}

		setImportProps(new ImportProperties(restoredProps));
		logger.info(
			"\tSet general import properties got from server DB"
				+ "\n"
				+ restoredProps
				+ "\n");
	}

	/**
	 * @param DEFAULT_SPEC_FILE_PATH
	 * @param filePropsEncoding
	 * @return true if properties were read from file
	 * @throws SpecificationException
	 */
	private boolean getPropertiesFromFile(String DEFAULT_SPEC_FILE_PATH, String filePropsEncoding) throws SpecificationException {

		// The parameter shadows the constant of the same name. Here it holds the path actually
		// passed, and null means the specs come from the server.
		boolean propsGetFromFile = true;
		if (DEFAULT_SPEC_FILE_PATH != null) // specifications provided through file 
		{
			if (filePropsEncoding == null || filePropsEncoding.equals("")) {
				filePropsEncoding = DEFAULT_ENCODING;
			}
			// A reference comparison is enough here. DEFAULT_ENCODING is null and an empty
			// encoding has just been turned into null, so any non-null value means an encoding was
			// given.
			if (filePropsEncoding != DEFAULT_ENCODING) { // provided
				// encoding
				// for charset
				logger.info(
					"Loading import properties from file ("
						+ DEFAULT_SPEC_FILE_PATH
						+ ") using encoding "
						+ filePropsEncoding);
				// The encoding is the one the file was saved with, not a section of it.
				Properties specProps = new Properties();
				try (Reader in = new InputStreamReader(new FileInputStream(DEFAULT_SPEC_FILE_PATH), filePropsEncoding)) {
					specProps.load(in);
				} catch (IOException e) {
					throw new SpecificationException("Unable to read " + DEFAULT_SPEC_FILE_PATH + " as " + filePropsEncoding + ": " + e.getMessage());
				}
				setImportProps(new ImportProperties(specProps));
			} else { // default encoding
				setImportProps(
					new ImportProperties(DEFAULT_SPEC_FILE_PATH));
			}
			logger.info("\tGot general import properties from FILE");

			if (getImportSavingSpecOption().equalsIgnoreCase(
				SAVE_SPEC_ON_DB)) // Import specification HAS TO BE
			// saved on Server DB
			{
				FileInputStream is = null;
				try {
					setSpecFromStream(null);
					is =
						new FileInputStream(
							DEFAULT_SPEC_FILE_PATH);
					byte[] baos = new byte[524288]; // max. 512
					// Kbytes
					// specifications
					// allowed
					is.read(baos);
					// set importSpecOnDb (before setting on
					// server)
					setSpecFromStream((new String(baos)).trim()); 

					logger.debug(
						"Import Specification was got from file");
				} catch (Throwable e) {
					// Any failure while reading the file is reported without its cause.
					throw new SpecificationException(
						"Unable to get Import specification from file");
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							logger.error("Unable to close the Import specification file");
						}
					}
				}
			}
		} else {
			propsGetFromFile = false; // specifications provided
			// by the server registry/DB
		}
		return propsGetFromFile;
	}

	/**
	 * @param args
	 * @throws ClientImportException
	 */
	private void checkImportParameters(String[] args) throws ClientImportException {

		// Empty strings are removed before counting. Zero tokens or more than four are rejected
		// with the usage text.
		args = ArrayUtilities.purgeVoidStrings(args);
		logger.debug(" <!> " + args.length + " parameters of Import were specified, they are:\n" + ArrayUtils.printPrefixedArray(args, ">"));

		if (args.length == 0) {
			badImportParameters(
				args,
				"\n trying to get import specification from DB -> you must specify Import Server IP and PORT!");
		} else if (args.length == 1) {
			oneParameter(args);
		} else if (args.length == 2) {
			twoParameters(args);
		} else if (args.length == 3) {
			threeParameters(args);
		} else if (args.length == 4) {
			fourParameters(args);
		} else {
			badImportParameters(args, "");
		}
		logger.debug("[import option=" + importSavingSpecOption + ", import specification " + (getSpecFilePath() == null ? "from configuration DB having IP: " + getIp() + " and PORT: " + getPort() : "(file: " + getSpecFilePath() + ") " + (getFilePropsEncoding() == null ? "" : (" file encoding: " + getFilePropsEncoding()))) + (getExportSpecFilePath() == null ? "" : (", export specification to file: " + getExportSpecFilePath())) + "]");
	}

	/**
	 * @param args
	 */
	private void fourParameters(String[] args) throws ClientImportException {
		// Accepts "-e EXPORTFILE IP PORT" or "-s FILE -c ENCODING". Options are compared ignoring
		// case.
		setImportSavingSpecOption(args[0]);
		if (getImportSavingSpecOption().equalsIgnoreCase(EXPORT_SPEC)) // export
		// procedure
		// enabled 
		{
			setExportSpecFilePath(args[1]);
			setIp(args[2]);
			setPort(args[3]);
		} else if (getImportSavingSpecOption().equalsIgnoreCase(SAVE_SPEC_ON_DB) && args[2].equalsIgnoreCase(PROPS_FILE_ENCODING_SPEC)) // specification
		// provided
		// through
		// file 
		{
			setSpecFilePath(args[1]);
			setFilePropsEncoding(args[3]);
		} else {
			// bad contruction
			badImportParameters(args, "");
		}
	}

	/**
	 * @param args
	 */
	private void threeParameters(String[] args) throws ClientImportException {
		// Accepts "-e IP PORT", exporting to export.spec, or "-s -c ENCODING", reading
		// import.spec.
		setImportSavingSpecOption(args[0]);
		if (getImportSavingSpecOption().equalsIgnoreCase(EXPORT_SPEC)) // export
		// procedure
		// enabled 
		{
			setIp(args[1]);
			setPort(args[2]);
			setExportSpecFilePath(DEFAULT_EXPORT_FILE_PATH);
		} else if (getImportSavingSpecOption().equalsIgnoreCase(SAVE_SPEC_ON_DB) && args[1].equalsIgnoreCase(PROPS_FILE_ENCODING_SPEC)) // specification
		// provided
		// through
		// file 
		{
			setSpecFilePath(DEFAULT_SPEC_FILE_PATH);
			setFilePropsEncoding(args[2]);
		} else {
			// bad contruction
			badImportParameters(args, "");
		}
	}

	/**
	 * @param args
	 */
	private void twoParameters(String[] args) throws ClientImportException {
		// Two tokens mean "-s FILE". Otherwise the first token becomes the IP and the second the
		// port. The option then holds that first token, which never equals "-s", so the spec is
		// not saved on the server.
		setImportSavingSpecOption(args[0]);
		if (getImportSavingSpecOption().equalsIgnoreCase(SAVE_SPEC_ON_DB)) { // specification
			// provided
			// through
			// file 
			setSpecFilePath(args[1]);
		} else // Import specifications HAVE TO BE EXPORTED FROM DB
		// default path for Export
		{
			setIp(args[0]);
			setPort(args[1]);
			setExportSpecFilePath(DEFAULT_EXPORT_FILE_PATH);
		}
	}

	/**
	 * @param args
	 */
	private void oneParameter(String[] args) throws ClientImportException {
		// Both branches select the save option. A single token other than "-s" is taken as the
		// path of the specification file.
		if (args[0].equalsIgnoreCase(SAVE_SPEC_ON_DB)) { // specification
			// provided through
			// file (default
			// path)
			setImportSavingSpecOption(SAVE_SPEC_ON_DB);
			setSpecFilePath(DEFAULT_SPEC_FILE_PATH);
		} else // Import specifications HAVE TO BE SAVED ON DB (change
		// option)
		{
			setImportSavingSpecOption(SAVE_SPEC_ON_DB);
			setSpecFilePath(args[0]);
		}
	}

	/**
	 * @param args
	 * @param extra
	 * @throws ClientImportException
	 */
	private void badImportParameters(String[] args, String extra) throws ClientImportException {
		String condition =
		"Bad import options. " + ArrayUtils.printArray(args) + "\n" + "Usage of import is:\n ant import [OPTION] [PATH OF FILE HAVING IMPORT SPECIFICATION] [PATH GOING TO HOST EXPORTED IMPORT SPECIFICATION] [SERVER IP and SERVER PORT]\n" + "options:" + "\n\t" + SAVE_SPEC_ON_DB + " to save the import specification held in the specified file into the configuration table" + "\n\t" + EXPORT_SPEC + " to export the import specification from the configuration table to the specified file" + "\n\t" + PROPS_FILE_ENCODING_SPEC + " to specify the char encoding tha import.spec was saved with (e.g.: ISO-8859-1)" +
		"\nIf you set the " + SAVE_SPEC_ON_DB + " option then you are (implicitly or explicitly) passing an Import specification file. That is not gonna be deleted, so it doesn't make sense for it to be exported." + "\nIf you specify the " + EXPORT_SPEC + " option, then you must also specify the export path.";
		condition += extra;
		throw new ClientImportException(condition);
	}

	/**
	 * updates source data container, if requested:
	 * <br> delete records from or drop source data container
	 *
	 */
	private void updateSourceTable() throws DbException {
		// Any mode other than 11 and 12 leaves the source untouched, and the log line is still
		// written.
		switch (getDbSpecs().getUpdateSourceMode()) {
			case UpdateSourceMode.DEL_TABLE : // delete records
				purgeRecordsFromSourceTable();
				break;
			case UpdateSourceMode.DROP_TABLE : // drop table
				dropSourceTable();
				break;
			default :
				break;
		}
		logger.info("(8/11) -> Source data container ("
			+ getDbSpecs().getSourceTableType()
			+ ") was updated: operation was "
			+ SourceAndTargetOperations.getOperName(getDbSpecs().getUpdateSourceMode()));

	}

	private void dropSourceTable() throws DbException {
		// For a "TEXT" source the data file itself is removed. Other sources drop the table
		// through the source DB.
		if (getDbSpecs().getSourceTableType().equals("TEXT")) // source DB is a file
		{
			String fileToDelete = getFullPath();
			File dataFile = new File(fileToDelete);
			dataFile.delete();
		} else {
			getSourceDb().dropSourceTable(getCn(), logger);
		}
	}

	private void purgeRecordsFromSourceTable() throws DbException {
		if (getDbSpecs().getSourceTableType().equals("TEXT")) // source DB is a file
		{
			purgeRecordsFromSourceFileTable();
		} else {
			// create condition/s for a SQL delete operation
			String additionalCondition = "";
			// With an ordering field, the delete is limited to rows whose value is up to the one
			// held by the last locally valid record read, for example "ID <= 42". Rows beyond that
			// limit are kept.
			if (isOrderingSourceRecords()) {
				logger.debug(
					"Going to purge handled records from source table "
						+ getJdbcSourceSpecs().nameOfSourceTable
						+ ". Records were ordered by the field named "
						+ getDbSpecs().getInputOrderByField());
				if (getUpperLimit() == null) { // no valid record was read: nothing to purge
					logger.debug("No valid record was handled: source table left as it is");
					return;
				}
				String limitedIndex = getUpperLimit().toString();
				logger.debug(
					"It's an integer index and its upper limit, during current import, was "
						+ limitedIndex);
				if (getTypeOfOrderingField() != null) {
					int typeOfField = getTypeOfOrderingField().intValue();
					if (typeOfField == 10001
						|| typeOfField == Types.VARCHAR
						|| typeOfField == Types.CHAR) {
						// its value is a string and so it must
						// be put into single quotes (embedded
						// quotes are doubled)
						limitedIndex = "'" + limitedIndex.replaceAll("'", "''") + "'";
					}
				}
				additionalCondition =
					getDbSpecs().getInputOrderByField()
						+ " <= "
						+ limitedIndex;
			}

			getSourceDb().deleteRecords(
				getCn(),
				logger,
				additionalCondition);
			logger.debug(
				"Source ("
					+ getDbSpecs().getSourceTableType()
					+ ") table was purged");
		}

	}

	private void purgeRecordsFromSourceFileTable() throws DbException {
		// get path
		String fileName = getFullPath();
		logger.debug(
			"Going to purge records from source file table having path: "
				+ fileName);

		// perform action onto file
		File dataSourceFile = new File(fileName);
		String message;
		// A path that is not a regular file is rejected before anything is deleted.
		if (!dataSourceFile.isFile()) {
			message =
				"(Unable to purge source data file) The specified source table ("
					+ fileName
					+ ") is invalid (not a file or check for the path)";
			throw new DbException(message);
		} else {
			try {
				// delete and recreate
				dataSourceFile.delete();
				dataSourceFile.createNewFile();
			} catch (IOException e) {
				message = "Unable to purge source data file (";
				throw new DbException(
					message + fileName + ")-> " + e.getMessage());
			}

		}
	}

	/**
	 * @return full path of the source data file
	 */
	private String getFullPath() {
		// On non-Windows the path is everything after the last ':' of the URL. On Windows it
		// starts two characters earlier, which keeps the drive letter: for "jdbc:x:C:\data" the
		// cut falls on the ':' before "C", giving "C:\data".
		String fileURL = getJdbcSourceSpecs().url;
		int portion;
		if (SysUtils.isWindows()) {
			portion = fileURL.lastIndexOf(":") - 2;
		} else {
			portion = fileURL.lastIndexOf(":");
		}
		String pathToReadFrom = fileURL.substring(portion + 1);
		String fName = FileUtils.getFileName(getJdbcSourceSpecs().nameOfSourceTable);
		String ext = FileUtils.getFileExt(getJdbcSourceSpecs().fileExtension);
		String fullPath;
		String doubleSlash = File.separator + File.separator;
		// The directory and the file name are joined with a doubled separator. For example
		// "/data/src" with name "t" and extension ".txt" gives "/data/src//t.txt".
		fullPath =
			pathToReadFrom + doubleSlash + fName + ext;
		if (fullPath.startsWith(doubleSlash)) {
			// collapse doubled separators when the path
			// starts with one
			fullPath =
				fullPath.replaceAll(
					doubleSlash,
					File.separator);
		}
		return fullPath;
	}

	/**
	 * @throws RemoteException
	 */
	private void setDbObjectsToServer(DbDataStructure dataDst) throws RemoteException {
		getImportServer().setDbObjects(dataDst);
		logger.info(
			"(5/11) -> A destination object having import specification defined was passed to server "
				+ "\n"
				+ "-> ***IMPORT SPECIFICATION***");
		if (getDbSpecs().isImportPumpLaunchEnabled()
			|| getDbSpecs().isLogSpecEnabled()) {
			// The destination structure is dumped only with deep debug on.
			if (getDbSpecs().isDeepDebug()) {
				logger.info(dataDst);
			}
		}
	}

	private void setGeneralConfigurationToServer(DbImportGeneralConfigurationBean generalDbConf) throws RemoteException {
		// set the specified configuration and other DB's
		// informations
		getImportServer().setGeneralConfiguration(generalDbConf);

		logger.info("(4/11) -> A general configuration was set to server");
	}

	/**
	 * prepares mapping of source column names (upper case)
	 * to their array indexes
	 *
	 */
	private void prepareDataMappingToArrayIndexes() throws SQLException {
		setDataMappedToArreyIndexes(new HashMap());
		for (int i = 0; i < getNumOfColumns(); i++) {
			String fieldName = getMeta().getColumnName(i + 1).toUpperCase();
			// The indexes are zero-based, while JDBC columns are one-based, hence i + 1. A
			// duplicated upper-case name keeps the index of its last column. This map is sent to
			// the server and also passed to the dynamic bad-record formatter.
			getDataMappedToArreyIndexes().put(fieldName, new Integer(i));
		}
	}
	
	private void setRmiStub() throws ClientImportException {
		setRmiStub(getDbSpecs().getServerIP(), getDbSpecs().getServerPort());
	}

	private void setRmiStub(String importServerIP, String importServerPort) throws ClientImportException {
		String portToUse = ":" + importServerPort;
		// if the port is empty or null, no port is put in the registry
		// address, so the default one is used
		if (importServerPort==null||importServerPort.equals("")) {
			portToUse = "";
		}
		// The registry address is built from the IP and port. For example host "srv" and port
		// "1099" give "//srv:1099/ImportServer"; an empty port gives "//srv/ImportServer".
		String registry = "//"+ importServerIP + portToUse + "/"+ "ImportServer";
		int attempts = 0; // bad attempts at
		// connection
		boolean connected = false;

		// if you get once an exception or more you will try again
		try {
			// Up to 5 lookups are tried in a row with no pause between them, and each failure is
			// logged with its cause. On the fifth failure the RuntimeException is caught by the
			// outer catch and rethrown as ClientImportException. The timeout is read from the
			// config again on every attempt, so a non-numeric value there also counts as a failed
			// attempt.
			do {
				try {
					Integer rmiTimeOut = getRmiTimeOut();
					if (rmiTimeOut != null) {
						// a timeout was set explicitly
						AXSRMISocketFactory.setTimeout(rmiTimeOut);
						logger.debug("RMI TimeOu was set to " + rmiTimeOut);
					}
					
					// look up the remote import server
					setImportServer((ImporterServer) AXSRMIRegistry.lookup(registry));

					connected = true;
				} catch (Throwable e) {

					attempts++;

					logger.error(
						attempts
							+ " bad attempts of RMI connection were tried! "
							+ "\n"
							+ "-> "
							+ e.getMessage(), e);
					
					if (attempts >= 5) {
						throw new RuntimeException(
							attempts
								+ " bad attempts of RMI connection were tried! "
								+ "\n"
								+ "-> "
								+ e.getMessage());
					}
				}
			} while (!connected);
		} catch (Exception re) {

			throw new ClientImportException(
				"Unable to connect to server -> "
					+ registry
					+ " "
					+ "\n"
					+ "-> "
					+ re.getMessage());

		}
		logger.info("\n(3/8) -> An RMI connection with import server was established");
	}

	private void readSpecifications() throws SpecificationException {
		try {

			// get specifications from properties
			// Set some objects depending on a few general specifications
			logger.info("Getting import specifications from properties(4 sub-steps) ... ");

			AbstractJdbcFactory jdbcFactory = getJdbcFactory(getImportProps());

			setJdbcSourceSpecs(
				jdbcFactory.getJdbcSourceConfiguration(
					jdbcFactory.getJdbcProperties()));

			logger.info("\t(2-1/4) -> Got JDBC properties\n");
			if (getDbSpecs().isImportPumpLaunchEnabled() || getDbSpecs().isLogSpecEnabled()) {
				logger.info(
					"\tJDBC properties are:\n"
						+ (getDbSpecs().isDeepDebug()?
							getJdbcSourceSpecs() + ""
							:""));
			}

			setSizeOfCurrentBatch((getDbSpecs().getBatchSize() != getSizeOfCurrentBatch() ? 
				getDbSpecs().getBatchSize() 
				: getSizeOfCurrentBatch()));
			batchSize = getSizeOfCurrentBatch();

			logger.info(
				"\t(2-2/4) -> Size of batch is:" + getSizeOfCurrentBatch());

			// Setting import specifications in a container
			// reflecting the structure of the destination objects
			setDestDbObjects(new DbDataStructure(getDbSpecs(), logger));
			logger.info(
				"\t(2-3/4) -> Got enabled beans' names of properties (a raw and empty abstract syntax mapping tree was created!)");

			// Set specifications for the enabled destination objects
			getDestDbObjects().setSpecsForEnabledDBobjects(
				getImportProps(),
				getDbSpecs(),
				logger);
			logger.info(
				"\t(2-4/4) -> Got enabled beans' associations\n");

			// getting information about order of records from source 
			// result set
			if (getDbSpecs().getInputOrderByField() != null
				&& !getDbSpecs().getInputOrderByField().trim().equals("")) {
				logger.debug(
					"Source records will be ordered by "
						+ getDbSpecs().getInputOrderByField());
				setOrderingSourceRecords(true);
			}

			logger.info("(2/11) -> Got specification");

		} catch (DbException e) {

			throw new SpecificationException(
				"Unable to correctly read import specifications "
					+ "and create the necessary objects \n-> "
					+ e.getMessage());

		}

	}

	private void setGeneralProperties() throws SpecificationException,
			  UnableToRecognizeObjectPropertiesException,
			  SpitDataException {
		logger.info("\tGetting general import configuration (4 sub-steps) ...");

		// Get a dbSpecs bean, and map it with the general 
		// import configuration in file
		setDbSpecs(new DbImportConfigurationBean(getImportProps()));
		if (getDbSpecs().isImportPumpLaunchEnabled() ||
			getDbSpecs().isLogSpecEnabled()) {
			logger.debug(
				"Import Properties are:" + "\n" + getDbSpecs());
		}

		// Set default for general properties not expressing a source 
		getDbSpecs().setDefault();

		// get mappings of fields of the general configuration bean
		getDbSpecs().mappings = 
			BeanFieldMapper.getMapOfFieldNames(
				getDbSpecs(),
					DbImportGeneralConfigurationBean.class,
					null,
			logger);

		logger.info("\t\t(1-3-1/4) -> Got general mapping tree");

		DbImportConfigurationBean.setDbObjectAssociations(getDbSpecs().mappings, getImportProps(), true);

		logger.info("\t\t(1-3-2/4) -> Associations were set");

		// setting values from importProperties to importConfigurationBean
		// setting data properties
		ClassFieldsReflection.setBeanObjectFieldsWithSourceData(getDbSpecs(), getDbSpecs().mappings, null, null, null, true, logger);

		logger.info("\t\t(1-3-3/4) -> Values were set");

		checkForValidityOfAssociations();

		logger.info("\t\t(1-3-4/4) -> Values were checked for and found to be OK");
	}

	/**
	 * @throws SpecificationException
	 */
	private void checkForValidityOfAssociations() throws SpecificationException {
		// With no enabled object, the run is allowed only if a launch script or a dynamic class
		// before the pump is enabled; otherwise it fails.
		if (getDbSpecs().isThereAnyEnabledObject()) {
			// it'general import properties structure! So here no tables were considered
			logForAssociationValidity("updateTargetMode",
				DbSpecificationUtilities.getSourceFromPropertyName("updateTargetMode", getDbSpecs().mappings), "update or insert", true);

			logForAssociationValidity("serverPort",
				DbSpecificationUtilities.getSourceFromPropertyName("serverPort", getDbSpecs().mappings), "1099", true);

			logForAssociationValidity("serverIP",
				DbSpecificationUtilities.getSourceFromPropertyName("serverIP", getDbSpecs().mappings), "localhost", true);

			logForAssociationValidity("sourceTableType",
				DbSpecificationUtilities.getSourceFromPropertyName("sourceTableType", getDbSpecs().mappings), "TEXT_FILE", true);

			// here general properties relative to objects are checked
			if (!getDbSpecs().areGeneralSpecificationsCorrect(logger)) {
				throw new SpecificationException(
					"Invalid import specification: take a look at general properties (object enabling and dynamic logging)!");
			}
		} else {
			if (getDbSpecs().isScriptExecAtLaunchEnabled()
				|| getDbSpecs().isDynamicExecBeforeImportClientSideEnabled()) {
				logger.debug("There are not any enabled objects to import but scripting at launch/dynamic class loading before import is enabled");
			} else {
				throw new SpecificationException("There is not any enabled object to import!");
			}
		}
	}

	private void logForAssociationValidity(String generalKey, String sourceMappedValue, String defaultValue, boolean mandatory) throws SpecificationException {
		// An empty value, or the marker "axs_no_source_value_axs", means the property was not set.
		// The only error is a mandatory property with an empty default; otherwise a warning names
		// the default used.
		if (sourceMappedValue.trim().equals("")
			|| sourceMappedValue
				.trim()
				.equals("axs_no_source_value_axs")) {
			if (defaultValue.equals("") && mandatory) {
				throw new SpecificationException(
					"Error: the necessary property ("
						+ generalKey
						+ ") wasn't specified and there's no default value for it!");
			}
			logger.info(
				"Warning: no value was specified for property "
					+ generalKey
					+ " -> default value ("
					+ defaultValue
					+ ") will be used instead!");

		}
	}

	private AbstractJdbcFactory getJdbcFactory(ImportProperties importProps) throws SpecificationException {
		return new ImportJdbcFactory(importProps);
	}

	private void regLogger() {
		// All later steps log through the static logger, including the argument check, so this
		// must run first.
		axs.util.logger.Logger.setApplicationName("Import Client");
		logger = Logger.getLogger("Import.client");

		logger.info("Starting OrangeImport -> Client Side...");

	}

	private void logDescription() {
		if (getDbSpecs().isDeepDebug()) {
			logger.info(
				"\n**************************************************************************************"
					+ "\n11 STEPS"
					+ "\n01  - properties form file or from db and sets RMI stub"
					+ "\n 02  - gets import specifications"
					+ "\n 03  - creates Source DB object"
					+ "\n 04  - sets import specification and DB configuration server side"
					+ "\n 05  - passes a destination object having import specification defined to server"
					+ "\n 06  - executes script before launching import pump"
					+ "\n 07  - launches import pump"
					+ "\n08  - updates source table"
					+ "\n09  - executes script after having launched import pump"
					+ "\n10 - exports import specification in a file"
					+ "\n11 - saves Import specification on Server (in configuration table)"
					+ "\n**************************************************************************************\n");
		}
	}

	/***********************************************************************************************************************
	 * 
	 * @throws DbException
	 */
	private void importClientBatchPump() throws DbException, ClientImportException, RemoteException {
		// get the reference to data source
		try {
			setNumOfBatches(0);
			resetIndexes();
			// set flag as NON valid
			setThereIsAtLeastOneBadRecord(false);

			// get information about data and set a metadata
			getReferenceToDataSource();
			// With zero records no cursor is opened and no mapping is sent, and progress is
			// reported as 100%.
			if (getNumOfRecords() > 0) { // there are
				// records to be
				// imported!

				// send (just once) data mapping to server
				setDataMappingOnServer();

				// prepare data structure supporting 
				// total verification, mapping and sending
				resetSupportingDataStructure();

				logger.info("\nLaunching data pump!\n");

				// evaluate source records and send them to destination
				// thanks to DataBatch structure
				prepareAndPumpBatches();

				// send last batch having size lesser than 
				// previous ones (size = size of spared 
				// portion of data)
				if (getIthLocallyValid() > 0) {
					setSparedRecords(true);
					setSizeOfCurrentBatch(ArrayUtilities.howManyNotNull(getData()));
					pumpAcookedBatch();
				}

				// recover all records found locally invalid during
				// current pumping session
				if (thereAreSparingLocallyInvalidRecordsToRecover()) {
					logger.debug("gonna recover invalid records");
					rescueInvalidRecords(getLocalInvalidRecords(), 0); 
				}

			} else {

				logger.info("There are no records to be imported!");
				setPercent(100);

			}
		} catch (Throwable e) {
			// Any failure, unchecked ones included, is reported together with the current batch
			// number and a record position.
			throw new DbException(
				"Error while trying to get source data \n-> "
					+ e.getMessage()
					+ " - Batch number: "
					+ getNumOfBatches()
					+ " - Record absolute number: "
					+ (long) (getRecordCounter() + getNumOfInvalidRecords()));
		} finally {
			if (getRs() != null) {
				try {
					getRs().close();
				} catch (SQLException e) {
					logger.error("Unable to close source cursor -> " + e.getMessage());
				}
				setRs(null);
			}
		}

		logger.info(
			"**********************************************************************************************************");
		logger.info("STATISTICS:");
		logger.info("Scanned records -> " + (long) getRecordCounter());
		// Worked example, assuming every record is valid: 12 records with a batch size of 5 make 3
		// pumps, the last one partial. This prints "2 batch(es) of 5 record(s) each, plus 2
		// record(s)", since 12 - (3 - 1) * 5 = 2.
		logger.info(
			"Pumped batches -> "
				+ (isSparedRecords() ? getNumOfBatches() - 1 : getNumOfBatches())
				+ " batch(es) of "
				+ getBatchSize()
				+ " record(s) each"
				+ (isSparedRecords() ? ", plus "
					// total number of
					// records minus
					// batch size ->
					// spared
					+ (getNumOfRecords() - ((getNumOfBatches() - 1) * getBatchSize()))
					+ " record(s)" : ""));
		logger.info("Progress: "
			+ getPercent()
			+ "% -> "
			+ (getNumOfRecords() - getNumOfInvalidRecords())
			+ " out of " + getNumOfRecords() + " records was/were valid ("
			+ getNumOfInvalidRecords() + " was/were invalid)");
		
		
		logger.info(
			"**********************************************************************************************************");
		logger.info("(7/11) -> Records were pumped to server!");
	}

	/**
	 * @throws SQLException
	 * @throws ClientImportException
	 */
	private void prepareAndPumpBatches() throws SQLException, ClientImportException {
		for (long numOfRecord = 1; getRs().next(); ) {
			// clear and set data container
			setSingleRecord(new ItemArray(getNumOfColumns()));
			// numOfRecord only numbers the records in this debug line
			logger.debug("Evaluating record number " + numOfRecord++);

			// compose mapping of record from cursor
			composeMappingRs();
			try {
				if ( ! isVerifiedIntegrityOfKeysAndManadatories()) {
					// Keys and mandatory fields are checked before data types. Either failure
					// rescues the record with the verifier's report and skips it.
					rescueAsingleLocalRecord(getReport());
					continue;
				} else if ( ! isVerifiedIntegrityOfDataTypes()) {
					rescueAsingleLocalRecord(getReport());
					continue;
				} else {
					// integrity is OK!
					logger.debug("OK");
	
					// passes record to data container (structure) depending on its exact a cyclical number
					setDataArrayWithRecordData(getSingleRecord());
					
					// Only locally valid records take a slot, so the batch is filled without gaps
					// from slot 0. Invalid records go to localInvalidRecords and never use a slot
					// here.
					getData().addItem(
						getSingleRecord(),
						getIthLocallyValid());	
	
					if (isOrderingSourceRecords()) {
						setUpperLimit();
					}
				}
			} catch (ClientImportException e) {
				throw new ClientImportException("Unable to rescue source record \n-> " + e.getMessage());
			}
			setIthLocallyValid(getIthLocallyValid() + 1);

			// A batch is cut once batchSize locally valid records are collected, and invalid
			// records do not count toward it. Every batch sent from here therefore holds exactly
			// batchSize records; only the final one sent after the loop can hold fewer.
			if (getIthLocallyValid() == getBatchSize()) {
				// send (sub)block to server and get back the list of invalid records
				pumpAcookedBatch();

				// erase indexes  
				resetIndexes();
			}
		}
	}

	private void setUpperLimit() throws SQLException {
		// The value is read by column name from the current row. The column type is looked up only
		// once, on the first valid record.
		setUpperLimit(getRs().getObject(getDbSpecs().getInputOrderByField()));
		// get type from ResultSetMetadata to build a proper
		// 'where' SQL clause for the delete of source records
		if (getTypeOfOrderingField() == null) {
			setTypeOfOrderingField(
				getColumnType(getDbSpecs().getInputOrderByField()));
		}

	}

	private Integer getColumnType(String columnName) throws SQLException {
		Integer columnType = null;
		for (int i = 0; i < getNumOfColumns(); i++) {
			// This name match is exact and case-sensitive, unlike the upper-cased keys of dataMap.
			// If no column matches, null is returned and the limit is used in the delete without
			// quotes.
			if (getMeta().getColumnName(i + 1).equals(columnName)) {
				columnType =
					new Integer(getMeta().getColumnType(i + 1));
				break;
			}
		}
		return columnType;
	}

	/**
	 * checks NON-NULLNESS of invalid local records list
	 * @return true if and only if there's some locally invalid record 
	 * to be recovered (saved on file)
	 */
	private boolean thereAreSparingLocallyInvalidRecordsToRecover() {
		return ArrayUtilities.howManyNotNull(getLocalInvalidRecords()) > 0;
	}

	/**
	 * getting reference to data source of importing (ie. source DB), cursor and 
	 * meta data of resultset
	 * @throws SQLException
	 * @throws DbException
	 */
	private void getReferenceToDataSource() throws SQLException, DbException {
		logger.info("Getting reference to data source (3 sub-steps) ... ");

		// read how much (source) records are there
		logger.info("\t(6-1/3) -> Wait for record count ... ");
		setNumOfRecords(getSourceDb().getNumOfRecords(getCn(), logger));

		logger.info("\t " + getNumOfRecords() + " record(s)");

		// only if there is at least one record
		if (getNumOfRecords() > 0) {
			// get source table cursor
			setRs(
				getSourceDb().getCursor(
					getCn(),
					logger, getDbSpecs().getInputOrderByField()));
			logger.info("\t(6-2/3) -> Got Result Set");

			// get meta data
			setMeta(getRs().getMetaData());
			setNumOfColumns(getMeta().getColumnCount());
			logger.info(
				"\t(6-3/3) -> Got Meta Data ->"
					+ getNumOfColumns()
					+ " columns\n");
			logger.info(
				"(6/8) -> Got reference to data source"
					+ "\n"
					+ "Loading "
					+ getNumOfRecords()
					+ " record(s) from source database...");
		}
	}
	
	/**
	 * setting mapping on server required for one part of validity check,
	 * packets' mounting and data insertion/update or rescuing
	 * @throws SQLException
	 * @throws RemoteException
	 */
	private void setDataMappingOnServer() throws SQLException, RemoteException {
		// set map of <String fieldName:Integer arrayIndex>
		prepareDataMappingToArrayIndexes();
		getImportServer().setMap(getDataMappedToArreyIndexes());
		logger.info("(7/8) -> Data mapping was set for server");
	}
	
	private void resetSupportingDataStructure() {
		// Counters and containers are reset once per pump. Both batches are sized to batchSize.
		setNumOfInvalidRecords(0);
		setNumOfRemotelyInvalidRecords(0);
		setLocalInvalidRecords(new DataBatch(getBatchSize()));
		setData(new DataBatch(getBatchSize()));
		setDataMap(new HashMap());
	}

	private void resetIndexes() {
		setIthLocallyValid(0);
		setIthInvalid(0);
	}
	
	/**
	 * pump data packet to destination DB
	 * @throws ClientImportException
	 */
	private void pumpAcookedBatch() throws ClientImportException {
		// Pending local invalid records are written before the batch is sent, so their numbering
		// still uses the current batch count.
		rescueInvalidRecords(getLocalInvalidRecords(), 0);
		if (ArrayUtilities.howManyNotNull(getLocalInvalidRecords()) > 0) {
			logger.warn(
				ArrayUtilities.howManyNotNull(getLocalInvalidRecords())
					+ " record(s) was(were) recognized as locally invalid.");
		}
		// refresh data accordingly
		setLocalInvalidRecords(new DataBatch(getBatchSize()));
		logger.info("Pumping batch number " + (getNumOfBatches() + 1));
		logger.debug("\n Data going to be pumped: " + getData());

		// send the batch to server and get the number
		// of remotely invalid records
		long errors = pumpAbatch();

		setNumOfBatches(getNumOfBatches() + 1);

		logger.info(
			"<<"
				+ getIthLocallyValid()
				+ ">> record(s) were(was) pumped in batch number "
				+ getNumOfBatches());
		
		if (errors > 0) {
			logger.warn(
				errors + " record(s) were(was) recognized as remotely invalid.");
		}

		// Locally invalid records were already added to recordCounter one at a time, so only this
		// batch's valid count is added here.
		setRecordCounter(getRecordCounter() + getIthLocallyValid());
		// recordCounter is a float, so this is floating-point division. For example, 10 of 40
		// records gives 25.0.
		setPercent((getRecordCounter() / getNumOfRecords()) * 100);
		logger.info(
			"PROGRESS: "
				+ getPercent()
				+ "% -> "
				+ (getIthLocallyValid() - errors)
				+ " out of "
				+ getIthLocallyValid()
				+ " records were valid ("
				+ errors
				+ " were invalid in last batch)\n");
	}

	/**
	 * @return true if and ony if the data type(s) for current
	 * record are valid
	 * @throws ClientImportException
	 */
	private boolean isVerifiedIntegrityOfDataTypes() throws ClientImportException {
		boolean typeIntegrity = VerifierOfDataIntegrity.verifyDataTypesForBeanObject(getDbSpecs(), getDataMap(), getDestDbObjects(), logger);
		if (!typeIntegrity) {
			setReport(VerifierOfDataIntegrity.getReport());
		}
		return typeIntegrity;
	}

	/**
	 * @return true if and ony if keys and mandatory fields of
	 * current record are verified
	 */
	private boolean isVerifiedIntegrityOfKeysAndManadatories() {
		boolean integrityOfKeysAndManadatories = false;
		integrityOfKeysAndManadatories =
			VerifierOfDataIntegrity.verifyKeysAndManadatories(getDbSpecs(), getDataMap(), getDestDbObjects(), logger);
		if (!integrityOfKeysAndManadatories) {
			setReport(VerifierOfDataIntegrity.getReport());
		}
		return integrityOfKeysAndManadatories;
	}

	/**
	 * @return number of remotely found invalid record to be saved immediately
	 */
	private long pumpAbatch() throws ClientImportException {
		long errors;
		// The field is cleared before the call, so results from an earlier batch are never rescued
		// again.
		setRemoteInvalidRecordIndexes(null);
		try {
			setRemoteInvalidRecordIndexes(getImportServer().importPump(getData()));
			if (ArrayUtils
				.howManyNotNull(getRemoteInvalidRecordIndexes())
				> 0) {
				logger.debug(
					"got back these REMOTELY INVALID RECORDS:\n"
						+ ArrayUtils.printArray(getRemoteInvalidRecordIndexes()));
			} else {
				logger.debug("Ain't got any remotely invalid records");
			}
		} catch (RemoteException e) {
			// When the whole call fails, every record in the batch is rescued with the exception
			// message as its anomaly, and the pump goes on with the next batch.
			String errorMsg = e.getMessage();
			logger.error(
				"Error from server (generic remote exception) \n-> "
					+ errorMsg,
				e);
			// every record of the batch is considered invalid
			handleGenericRemoteException(errorMsg, getData());
		}
		// rescue them -> all of last batch
		errors = rescueRemotelyInvalidRecords();
		// refresh data accordingly
		setData(new DataBatch(getBatchSize()));
		return errors;
	}

	/**
	 * tracks every record just sent with its bad status
	 * @param errorMsg	error message (a remote exception)
	 * @param data	records sent to server import pump
	 */
	private void handleGenericRemoteException(String errorMsg, DataBatch data) {
		logger.debug(
			"every record sent within last batch will be rescued");
		// This assumes the non-null items are packed into slots 0..n-1. That holds because locally
		// valid records are added at getIthLocallyValid(), which starts at 0 and grows by one per
		// record.
		int notNullItems =
			ArrayUtils.howManyNotNull(data.getItems());
		InvalidRecordDescr[] errs =
			new InvalidRecordDescr[notNullItems];
		logger.debug("data is " + data);
		logger.debug("errs' length is " + errs.length);
		for (int i = 0; i < notNullItems; i++) {
			Item crtItem = data.getItem(i);
			errs[i] = new InvalidRecordDescr(i, errorMsg, crtItem);
			logger.debug("errs[" + i + "] is " + errs[i]);
		}
		logger.debug("just created an erroneous batch of records");
		setRemoteInvalidRecordIndexes(errs);
	}

	/**
	 * @return the number of remotely not valid records
	 * @throws ClientImportException
	 */
	private long rescueRemotelyInvalidRecords() throws ClientImportException {
		InvalidRecordDescr[] invalidRecordIdx =
			getRemoteInvalidRecordIndexes();
		// count error(s)
		setHowManyRemotelyInvalidRecords(
			invalidRecordIdx != null
				? ArrayUtilities.howManyNotNull(invalidRecordIdx)
				: 0);

		// previous structure is aligned to current batch!
		if (getHowManyRemotelyInvalidRecords() > 0) {
			// recover all invalid HERE
			logger.debug(
				"gonna rescue "
					+ getHowManyRemotelyInvalidRecords()
					+ " invalid records");
			// reinitialize the whole structure
			setRemoteInvalidRecords(
				new DataBatch(invalidRecordIdx.length));

			// rescue one by one
			for (int i = 0; i < invalidRecordIdx.length; i++) {
				// Each non-null descriptor is stored at the same index it had in the server's
				// array. Its id must be a valid slot of the current data batch.
				if (invalidRecordIdx[i] != null) {
					// only if it is NOT NULL
					// it carries an invalid record
					rescueAsingleRemoteRecord(
						invalidRecordIdx[i].getId(),
						invalidRecordIdx[i].getAnomaly(),
						i);
				}
			}

			// just one, correctly built from remote result of current batch 
			rescueInvalidRecords(
				getRemoteInvalidRecords(),
				0);
		} else {
			// no invalid records
			logger.debug(
				"there are no invalid records to be rescued");
		}
		return getHowManyRemotelyInvalidRecords();
	}

	/**
	 * creates the structure where
	 * failing records will be stored
	 */
	private void setRecoveringStructure() {
		try {
			String recoveringDataTableName =
				getDbSpecs().getRecoveringDataTableName();
			if (getDbSpecs().getSourceTableType().equals(
				// source DB is a file
				"TEXT")) {
				// FileWriter without append truncates the recovering file. This happens only once
				// per run, through verifyRecoveringStructure, and only for a "TEXT" source. An
				// IOException is reported but does not stop the import.
				PrintWriter data =
					new PrintWriter(
						new BufferedWriter(
							new FileWriter(
								recoveringDataTableName)));

				if (getDbSpecs().isIncludeComment()) {
					data.println(
						"Data rescued during import session performed on "
							+ new Date());
				}
				data.close();
			}
		} catch (IOException e1) {
			logger.info(
				"Unable to create recovering structure \n-> "
					+ e1.getMessage());
			System.err.println(
				"Unable to create recovering structure \n-> "
					+ e1.getMessage());
		}
	}

	/**
	 * rescues a record found locally invalid
	 * @param anomaly
	 * @throws ClientImportException
	 */
	private void rescueAsingleLocalRecord(String anomaly) throws ClientImportException {
		// flag it as invalid
		setRecordCounter(getRecordCounter() + 1);
		setNumOfInvalidRecords(getNumOfInvalidRecords() + 1);
		// Every batchSize-th locally invalid record flushes the pending invalid batch. With a
		// batch size of 5, that happens at the 5th, 10th, 15th and so on.
		if (getNumOfInvalidRecords() % getBatchSize() > 0) {
			// not yet reached a (sub)packet having the length
			// of the maximum DataBatch size
			verifyRecoveringStructure();
			addToArrayForRescuing(anomaly);
		} else {
			// you reached the maximum DataBatch size:
			// sub-packet will be saved

			// prepare data to be rescued
			addToArrayForRescuing(anomaly);

			// rescue invalid records
			rescueInvalidRecords(getLocalInvalidRecords(), 0);
			logger.warn(
				ArrayUtilities.howManyNotNull(getLocalInvalidRecords())
					+ " records were recognized as locally invalid.");
			// refresh data accordingly
			setLocalInvalidRecords(new DataBatch(getBatchSize()));
		}
	}

	/**
	 * rescue a single source record from local verification operations
	 * @param anomaly (description of) anomaly in source record
	 * @throws ClientImportException
	 */
	private void addToArrayForRescuing(String anomaly) throws ClientImportException {
		// put the record to be recovered during current batch's pumping 
		// into the sub-DataBatch invalid records collection
		try {
			// The current row's mapped values are copied into the record before it is described.
			setDataArrayWithRecordData(getSingleRecord());
		} catch (SQLException e1) {
			throw new ClientImportException("Unable to get data from source record \n->" + e1.getMessage());
		}
		setIthInvalid(getIthInvalid() + 1);
		// The slot is the next free one of the pending invalid batch, counted from one here: the
		// batch is written out before it can be full, so each rejected record keeps its own slot.
		int batchTypicalSize =
			ArrayUtilities.howManyNotNull(getLocalInvalidRecords()) + 1;
		Item invalidRecordDescr =
			new Item(
				new InvalidRecordDescr(
					batchTypicalSize - 1,
					anomaly,
					getSingleRecord()));
		getLocalInvalidRecords().addItem(
			invalidRecordDescr,
			batchTypicalSize - 1);
	}

	/**
	 * @param dataBatchIdx index of the record in the current data batch
	 * @param anomaly description of the anomaly
	 * @param invalidRecordsIdx index in the remotely invalid records batch
	 * @throws ClientImportException
	 */
	private void rescueAsingleRemoteRecord(int dataBatchIdx, String anomaly, int invalidRecordsIdx) throws ClientImportException {
		// you are in a block of remotely invalid record(s)
		verifyRecoveringStructure();
		setNumOfInvalidRecords(getNumOfInvalidRecords() + 1);
		setNumOfRemotelyInvalidRecords(getNumOfRemotelyInvalidRecords() + 1);
		Item invalidRecordDescr =
			new Item(
				new InvalidRecordDescr(
					dataBatchIdx,
					anomaly,
					getData().items[dataBatchIdx]));
		getRemoteInvalidRecords().addItem(invalidRecordDescr, invalidRecordsIdx);
	}

	/**
	 * creates the recovering structure at the first
	 * bad record (local or remote)
	 *
	 */
	private void verifyRecoveringStructure() {
		// The recovering file is prepared at most once per run, on the first bad record.
		if (!isThereIsAtLeastOneBadRecord()) {
			setRecoveringStructure();
			// flag it
			setThereIsAtLeastOneBadRecord(true);
		}
	}

	/**
	 * maps data acquired from source DB cursor
	 * by upper case column name
	 * @throws SQLException
	 */
	private void composeMappingRs()
		throws SQLException {
		for (int i = 0; i < getNumOfColumns(); i++) {
			// ask meta data
			String fieldName = getMeta().getColumnName(i + 1);

			// ask current source object
			Object currentObject = getRs().getObject(i + 1);

			// Keys are upper-cased, so columns whose names differ only in case overwrite each
			// other. The map is reused from row to row, and every key is overwritten with the
			// value from the current row.
			getDataMap().put(
				fieldName.toUpperCase(),
				currentObject);
		}
	}

	/**
	 * set data container for in-memory operations of current batch
	 * @param data
	 * @throws SQLException 
	 */
	private void setDataArrayWithRecordData(ItemArray data) throws SQLException {
		for (int i = 0; i < getNumOfColumns(); i++) {
			// ask meta data
			String fieldName =
				getMeta().getColumnName(i + 1);
			// Values are stored in column order, matching the indexes sent to the server with
			// setMap.
			data.setIth(
				i,
				getDataMap().get(fieldName.toUpperCase()));
		}
	}

	/**
	 * @param data
	 * @param sparedRecordsInPreviousBatches
	 * @throws ClientImportException
	 */
	private void rescueInvalidRecords(DataBatch data, int sparedRecordsInPreviousBatches) throws ClientImportException {
		if (ArrayUtilities.howManyNotNull(data) > 0) {
			// A "TEXT" source writes to the recovering file, with the custom format when enabled.
			// Other sources write in the standard format to the log file.
			if (getDbSpecs().getSourceTableType().equals(
				"TEXT")) // source DB is a file
			{
				logger.debug("gonna rescue on file this record: " + data);
				rescueInvalidRecordsOnFile(
					data,
					sparedRecordsInPreviousBatches,
					getDbSpecs().getRecoveringDataTableName(),
					getDbSpecs().isDynamicExecutionForBadRecordsReportingEnabled());
			} else
			{
				log(data, sparedRecordsInPreviousBatches);
			}
		} else {
			logger.debug("There are no records to be rescued.");
		}
	}

	/**
	 * prepare and log recovered records on the import Log
	 * @param data
	 * @param sparedRecordsInPreviousBatches
	 * @throws ClientImportException
	 */
	private void log(DataBatch data, int sparedRecordsInPreviousBatches) throws ClientImportException {
		rescueInvalidRecordsOnFile(
			data,
			sparedRecordsInPreviousBatches,
			getDbSpecs().getLogFileName(),
			false);
	}

	/**
	 * recovers invalid records on a specified file
	 * @param data	structure having invalid records to be rescued
	 * @param sparedRecordsInPreviousBatches	count of records already processed
	 * @param recoveringFileName	file name where data structure has to be rescued
	 * @param customized	if it's true you make custom LOG, else appropriate configurable LOG
	 * @throws ClientImportException
	 */
	private void rescueInvalidRecordsOnFile(DataBatch data, int sparedRecordsInPreviousBatches, String recoveringFileName, boolean customized) throws ClientImportException {
		// open the structure
		FileChannel fileChannelRecovery = openRescuingFile(recoveringFileName);
		boolean thereDoNoExistInvalidStructure =
			fileChannelRecovery == null;

		logger.debug(
			"gonna rescue invalid records on file named "
				+ recoveringFileName);
		if (!thereDoNoExistInvalidStructure) {
			// scan invalid records handled from server 
			long idx =
				getNumOfBatches() * getBatchSize()
					+ sparedRecordsInPreviousBatches; // position of first invalid record of this batch, giving it a correct absolute number 
			logger.debug("working on records of batch number "
				  + (getNumOfBatches()+1) + " having size "
				  + getSizeOfCurrentBatch());
			for (int i = 0; i < data.items.length; i++) {
				if (data.items[i] != null) // do not consider empty values
				{
					String singleRecord = "";
					Object[] record = getIthRecord(data, i); 
		
					singleRecord =
						singleRecord
							// absolute number of the record;
							// idx is incremented for next iteration
							+ Long.toString(idx++)
							+ ',';
					for (int j = 0; j < getNumOfColumns(); j++) {
						singleRecord += record[j];
						if (j < getNumOfColumns() - 1) {
							singleRecord += ',';
						} else {
							singleRecord += "\r\n";
						}
					}
					logger.debug(
						(i + 1)
							+ "th record to save is: "
							+ singleRecord);

					String anomaly = getIthAnomaly(data, i);
					
					String lineToSave;
					if (customized) {
						// custom log
						logger.debug("gonna prepare customized log");
						// idx has already been incremented, so the formatter receives the number
						// after this record's own.
						lineToSave =
							prepareRecordToSave(
								idx,
								singleRecord,
								record,
								anomaly);
					} else {
						// standard record log 
						logger.debug("standard log");
						lineToSave = singleRecord + "<->" + anomaly + "\n"
						;
					}

					// Log
					saveRecoveringToFile(fileChannelRecovery, lineToSave);
				}
			}
		}

		closeRescuingFile(thereDoNoExistInvalidStructure, fileChannelRecovery);
	}

	private Object[] getIthRecord(DataBatch data, int i) {
		// The casts assume an Item wrapping an Item that holds an InvalidRecordDescr, whose record
		// is an Item holding Object[]. Any other shape throws ClassCastException.
		return (Object[]) ((Item) ((InvalidRecordDescr) ((Item) data.getItem(i).getItem()).getItem()).getRecord()).getItem();
	}

	/**
	 * acquire anomaly on the i-th record
	 * @param dataContainer structure having the array of invalid records
	 * @param i (iteration) place in the array where invalid record sits
	 * @return anomaly in describing record
	 */
	private String getIthAnomaly(DataBatch dataContainer, int i) {
		String anomalyText = "";
		anomalyText = ((InvalidRecordDescr) ((Item) dataContainer.getItem(i).getItem()).getItem()).getAnomaly();
		logger.debug("current anomaly is '" + anomalyText + "'");
		return anomalyText;
	}

	/**
	 * The channel is closed only if it was opened.
	 */
	private void closeRescuingFile(boolean thereDoNoExistInvalidStructure, FileChannel fileChannelRecovery) {
		// close the structure
		if (!thereDoNoExistInvalidStructure) {
			try {
				fileChannelRecovery.close();
			} catch (IOException e) {
				logger.error(
					"Unable to close (recovering procedure) the file ->"
						+ getDbSpecs().getRecoveringDataTableName());
			}
		}
	}

	private FileChannel openRescuingFile(String recoveringFileName) {
		RandomAccessFile recoveringFile = null;
		FileChannel fileChannelRecovery = null;
		try {
			// Mode "rw" creates the file if it is missing. On failure null is returned, and
			// rescueInvalidRecordsOnFile then writes nothing.
			recoveringFile = new RandomAccessFile(recoveringFileName, "rw");
			fileChannelRecovery = recoveringFile.getChannel();
		} catch (FileNotFoundException e1) {
			logger.error(
				"Unable to open file ->"
					+ getDbSpecs().getRecoveringDataTableName()
					+ "<- for recovering failed records");
		}
		return fileChannelRecovery;
	}

	/**
	 * prepares a text line holding infos about a single record to be saved in Log 
	 * @param idx absolute number of the next record
	 * @param singleRecord standard text of the record
	 * @param record values of the record
	 * @param anomalyMessage description of the anomaly
	 * @return text line for Log
	 * @throws ClientImportException
	 */
	private String prepareRecordToSave(long idx, String singleRecord, Object[] record, String anomalyMessage)
		throws ClientImportException {
		String lineToSave = singleRecord;
		try {
			lineToSave = 
				(String) DynamicExecutor.executeDynamically(
				getDbSpecs(),
				null,
				record,
				getDataMappedToArreyIndexes(),
				logger,
				getDbSpecs().getDynamicClassFQNforBadRecordsReporting(),
				anomalyMessage);
		} catch (
			Exception e) {
			logger.debug(
				"While preparing (client side) record to rescue",
				e);
			throw new ClientImportException(
				"Unable to prepare the String version of the record to be saved in Log report\n -> "
					+ e.getMessage());
		}

		// Custom lines get a trailing LF after the formatter's text.
		return lineToSave + '\n';		
	}

	/**
	 * @param fileChannelRecovery reference to file where rescued records are saved
	 * @param lineToSave	text of current record details
	 * @throws ClientImportException
	 */
	private void saveRecoveringToFile(FileChannel fileChannelRecovery, String lineToSave) throws ClientImportException {
		try {
			// file could be open but not empty! 
			// (ie. It can have several previous rows!)
			// So change write position at end of file
			fileChannelRecovery.position(fileChannelRecovery.size());

			// append to the structure
			fileChannelRecovery.write(
				ByteBuffer.wrap(
					lineToSave.getBytes()));
			logger.debug(
				"\n record(s) ("
					+ lineToSave
					+ ") "
					+ "was(were) rescued!");
		} catch (IOException e) {
			// When this runs during the pump, the exception ends the pump and updateSourceTable is
			// never reached. With mode 11 (delete records) or 12 (drop table), the source is then
			// left as it was. With any other mode the failed line is only logged.
			if (getDbSpecs().getUpdateSourceMode() == UpdateSourceMode.DEL_REC
				|| getDbSpecs().getUpdateSourceMode() == UpdateSourceMode.DROP_TABLE
				|| getDbSpecs().getUpdateSourceMode() == UpdateSourceMode.DEL_TABLE) {
				throw new ClientImportException(
					"Unable to save (recovering procedure) the record ("
						+ lineToSave
						+ ")");
			} else {
				logger.error(
					"Unable to save (recovering procedure) the record ("
						+ lineToSave
						+ ")");
			}
		}
	}

	// continues to be getters & setters
	public String getExportSpecFilePath() {
		return exportSpecFilePath;
	}
	/**
	 * @param exportSpecFilePath The exportSpecFilePath to set.
	 */
	public void setExportSpecFilePath(String exportSpecFilePath) {
		this.exportSpecFilePath = exportSpecFilePath;
	}
	/**
	 * @return Returns the filePropsEncoding.
	 */
	public String getFilePropsEncoding() {
		return filePropsEncoding;
	}
	/**
	 * @param filepropsEncoding The filePropsEncoding to set.
	 */
	public void setFilePropsEncoding(String filepropsEncoding) {
		this.filePropsEncoding = filepropsEncoding;
	}
	public String getImportSavingSpecOption() {
		return importSavingSpecOption;
	}
	/**
	 * @param importSpecImportSpecOption The importSavingSpecOption to set.
	 */
	public void setImportSavingSpecOption(String importSpecImportSpecOption) {
		this.importSavingSpecOption = importSpecImportSpecOption;
	}
	public String getSpecFilePath() {
		return specFilePath;
	}
	/**
	 * @param filePath The specFilePath to set.
	 */
	public void setSpecFilePath(String filePath) {
		specFilePath = filePath;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	private void setRmiTimeOut(Integer rmiTimeOut) {
		this.rmiTimeOut = rmiTimeOut;
	}
	
	private Integer getRmiTimeOut() {
		// There is no config yet when the specification comes from the server.
		String rmiTimeOutFromConf = getDbSpecs() != null ? getDbSpecs().getRmiTimeOut() : null;
		// A non-null value in the config replaces the 20000 ms default. A non-numeric value throws
		// NumberFormatException.
		if (rmiTimeOutFromConf != null) {
			setRmiTimeOut(Integer.valueOf(rmiTimeOutFromConf));
			logger.debug("RMI timeout was set to " + this.rmiTimeOut + " ms");
		}
		return this.rmiTimeOut;
	}
	
	public DbImportConfigurationBean getDbSpecs() {
		return dbSpecs;
	}
	public void setDbSpecs(DbImportConfigurationBean dbSpecs) {
		this.dbSpecs = dbSpecs;
	}
	
	private InvalidRecordDescr[] getRemoteInvalidRecordIndexes() {
		return remoteInvalidRecordIndexes;
	}
	
	private void setRemoteInvalidRecordIndexes(InvalidRecordDescr[] is) {
		this.remoteInvalidRecordIndexes = is;
	}
	
	private DataBatch getRemoteInvalidRecords() {
		return remoteInvalidRecords;
	}
	
	private void setRemoteInvalidRecords(DataBatch invalidRecords) {
		this.remoteInvalidRecords = invalidRecords;
	}
	
	private SourceDB getSourceDb() {
		return sourceDb;
	}
	
	private void setSourceDb(SourceDB sourceDb) {
		this.sourceDb = sourceDb;
	}
	
	private ResultSet getRs() {
		return rs;
	}
	
	private void setRs(ResultSet rs) {
		this.rs = rs;
	}
	
	private Connection getCn() {
		return cn;
	}
	
	private void setCn(Connection cn) {
		this.cn = cn;
	}
	
	private ImportProperties getImportProps() {
		return importProps;
	}
	
	private void setImportProps(ImportProperties importProps) {
		this.importProps = importProps;
	}
	
	private JdbcSourceConfiguration getJdbcSourceSpecs() {
		return jdbcSourceSpecs;
	}
	
	private void setJdbcSourceSpecs(JdbcSourceConfiguration jdbcSourceSpecs) {
		this.jdbcSourceSpecs = jdbcSourceSpecs;
	}
	
	private DbDataStructure getDestDbObjects() {
		return destDbObjects;
	}
	
	private void setDestDbObjects(DbDataStructure destDbObjects) {
		this.destDbObjects = destDbObjects;
	}
	
	private Map getDataMap() {
		return dataMap;
	}
	
	private void setDataMap(Map map) {
		this.dataMap = map;
	}
	
	private DataBatch getData() {
		return data;
	}
	
	private void setData(DataBatch data) {
		this.data = data;
	}
	
	private ItemArray getSingleRecord() {
		return singleRecord;
	}
	
	private void setSingleRecord(ItemArray singleRecord) {
		this.singleRecord = singleRecord;
	}
	
	private Map getDataMappedToArreyIndexes() {
		return dataMappedToArreyIndexes;
	}
	
	private void setDataMappedToArreyIndexes(Map dataMappedToArreyIndexes) {
		this.dataMappedToArreyIndexes = dataMappedToArreyIndexes;
	}
	
	private DataBatch getLocalInvalidRecords() {
		return localInvalidRecords;
	}
	
	private void setLocalInvalidRecords(DataBatch invalidRecords) {
		this.localInvalidRecords = invalidRecords;
	}
	
	private boolean isThereIsAtLeastOneBadRecord() {
		return thereIsAtLeastOneBadRecord;
	}
	
	private void setThereIsAtLeastOneBadRecord(boolean thereIsAtLeastOneBadRecord) {
		this.thereIsAtLeastOneBadRecord = thereIsAtLeastOneBadRecord;
	}
	
	private long getNumOfRecords() {
		return numOfRecords;
	}
	
	private void setNumOfRecords(long numOfRecords) {
		this.numOfRecords = numOfRecords;
	}
	
	private long getNumOfInvalidRecords() {
		return numOfInvalidRecords;
	}
	
	private void setNumOfInvalidRecords(long numOfInvalidRecords) {
		this.numOfInvalidRecords = numOfInvalidRecords;
	}
	
	private long getNumOfRemotelyInvalidRecords() {
		return numOfRemotelyInvalidRecords;
	}
	
	private void setNumOfRemotelyInvalidRecords(long numOfRemotelyInvalidRecords) {
		this.numOfRemotelyInvalidRecords = numOfRemotelyInvalidRecords;
	}
	
	private long getHowManyRemotelyInvalidRecords() {
		return howManyRemotelyInvalidRecords;
	}
	
	private void setHowManyRemotelyInvalidRecords(long howManyRemotelyInvalidRecords) {
		this.howManyRemotelyInvalidRecords = howManyRemotelyInvalidRecords;
	}
	
	private float getRecordCounter() {
		return recordCounter;
	}
	
	private void setRecordCounter(float recordCounter) {
		this.recordCounter = recordCounter;
	}
	
	private float getPercent() {
		return percent;
	}
	
	private void setPercent(float percent) {
		this.percent = percent;
	}
	
	private int getBatchSize() {
		return batchSize;
	}
	
	private int getSizeOfCurrentBatch() {
		return sizeOfCurrentBatch;
	}
	
	private void setSizeOfCurrentBatch(int sizeOfCurrentBatch) {
		this.sizeOfCurrentBatch = sizeOfCurrentBatch;
	}
	
	private boolean isSparedRecords() {
		return sparedRecords;
	}
	
	private void setSparedRecords(boolean sparedRecords) {
		this.sparedRecords = sparedRecords;
	}
	
	private ResultSetMetaData getMeta() {
		return meta;
	}
	
	private void setMeta(ResultSetMetaData meta) {
		this.meta = meta;
	}
	
	private int getNumOfColumns() {
		return numOfColumns;
	}
	
	private void setNumOfColumns(int numOfColumns) {
		this.numOfColumns = numOfColumns;
	}
	
	private int getNumOfBatches() {
		return numOfBatches;
	}
	
	private void setNumOfBatches(int numOfBatches) {
		this.numOfBatches = numOfBatches;
	}
	
	private int getIthLocallyValid() {
		return ithLocallyValid;
	}
	
	private void setIthLocallyValid(int i) {
		this.ithLocallyValid = i;
	}
	
	private int getIthInvalid() {
		return ithInvalid;
	}
	
	private void setIthInvalid(int ithInvalid) {
		this.ithInvalid = ithInvalid;
	}
	
	private ImporterServer getImportServer() {
		return importServer;
	}
	
	private void setImportServer(ImporterServer importServer) {
		this.importServer = importServer;
	}
	
	private String getReport() {
		return report;
	}
	
	private void setReport(String report) {
		this.report = report;
	}
	
	private boolean isOrderingSourceRecords() {
		return orderingSourceRecords;
	}
	
	private void setOrderingSourceRecords(boolean orderingSourceRecords) {
		this.orderingSourceRecords = orderingSourceRecords;
	}
	
	private Integer getTypeOfOrderingField() {
		return typeOfOrderingField;
	}
	
	private void setTypeOfOrderingField(Integer typeOfOrderingField) {
		this.typeOfOrderingField = typeOfOrderingField;
	}
	
	private Object getUpperLimit() {
		return upperLimit;
	}
	
	private void setUpperLimit(Object upperLimit) {
		this.upperLimit = upperLimit;
	}
	
	private String getSpecFromStream() {
		return specFromStream;
	}
	
	private void setSpecFromStream(String specsFromStream) {
		this.specFromStream = specsFromStream;
	}
}
