/*
 * Exercises the two FTP plug-ins end to end: run() writes an FTP tree, the plug-in's properties
 * and two specs, starts a local FTP server and runs ImportClient on the outer spec, whose
 * before-import hook loads the plug-in named by the test. The checks expect each .dat file to be
 * imported through the inner spec into ImportServerStandIn, renamed to .old, and its rejected rows
 * uploaded as a .log beside it. The server and the output capture are static, started once for all
 * tests, so run() returns only what was printed after its own start.
 */
package axs.importClient.importer.dynamicExecution.dynamicClasses;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import axs.importClient.importer.ImportClient;
import axs.importServer.ImportServerStandIn;
import axs.lightimport.utils.LocalServers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An outer spec runs each plug-in, which fetches the data files from a local FTP server and imports them to the import server stand-in. */
public class SiecoImportersTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled by every test; run() notes its size before the import to cut out its own part.
	 */
	static final ByteArrayOutputStream seen = new ByteArrayOutputStream();
	static PrintStream console;
	static int serverPort;

	@BeforeClass
	public static void startImportServer() throws Exception {
		console = System.out;
		// the stand-in prints each record it receives
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				synchronized (seen) { seen.write(b); }
				console.write(b);
			}
		}, true));
		serverPort = LocalServers.freePort();
		ImportServerStandIn.main(new String[] { "" + serverPort });
	}

	@AfterClass
	public static void restoreOut() {
		System.setOut(console);
	}

	@Test
	public void remoteImporterImportsEveryDataFile() throws Exception {
		File ftp = new File(tmp.newFolder(), "ftp");
		String received = run("SiecoRemoteDataFilesImporter", ftp, "/sis");
		// Every row with an identifier must arrive, whatever its company and location.
		assertTrue(received, received.contains("=Rossi") && received.contains("=Bianchi")
			&& received.contains("=Neri") && received.contains("=Verdi"));
		assertRenamedWithLog(ftp);
	}

	@Test
	public void bothImportersUploadTheLogIntoARelativeDataPath() throws Exception {
		File ftp = new File(tmp.newFolder(), "ftp");
		// Without a leading slash the remote path must still lead to ftp/sis, where the renamed
		// files and the log are checked.
		run("SiecoRemoteDataFilesImporter", ftp, "sis");
		assertRenamedWithLog(ftp);
		ftp = new File(tmp.newFolder(), "ftp");
		run("SiecoFTPDataFilesImporter", ftp, "sis");
		assertRenamedWithLog(ftp);
	}

	@Test
	public void ftpImporterImportsTheRowsOfTheConfiguredCompaniesAndLocations() throws Exception {
		File ftp = new File(tmp.newFolder(), "ftp");
		String received = run("SiecoFTPDataFilesImporter", ftp, "/sis");
		// Company is characters 1-4 and location 6-8: "0001;U01;..." gives 0001 and U01, allowed
		// by filter.company1, while the U02 row and the 0003 row are dropped; the second file's
		// 0002/U01 row matches 0002.ubic1.
		assertTrue(received, received.contains("=Rossi") && received.contains("=Verdi"));
		assertFalse(received, received.contains("=Bianchi") || received.contains("=Neri"));
		assertRenamedWithLog(ftp);
	}

	/** both files renamed; the first one's bad row (no ID) fills its import log, uploaded beside it; the second has none */
	private static void assertRenamedWithLog(File ftp) throws Exception {
		File sis = new File(ftp, "sis");
		assertTrue(new File(sis, "sis_0001.old").exists() && new File(sis, "sis_0002.old").exists());
		assertFalse(new File(sis, "sis_0001.dat").exists() || new File(sis, "sis_0002.dat").exists());
		// The rejected row is the fourth of the first file, whose ID column is empty.
		assertTrue(new String(Files.readAllBytes(new File(sis, "sis_0001.log").toPath())).contains("Gialli"));
		assertFalse(new File(sis, "sis_0002.log").exists());
		// readme.txt lacks the .dat extension, so it must be neither imported nor renamed.
		assertTrue(new File(sis, "readme.txt").exists());
	}

	/** returns what the import server stand-in printed meanwhile */
	private static String run(String plugIn, File ftp, String remotePath) throws Exception {
		// All local files sit beside the FTP root, in a folder each test makes anew, so calls do
		// not see each other's files.
		File dir = ftp.getParentFile();
		new File(dir, "bin").mkdir();
		write(new File(ftp, "sis/sis_0001.dat"), "0001;U01;E0000001;Rossi;Mario\n0001;U02;E0000002;Bianchi;Anna\n0003;U01;E0000009;Neri;Paolo\n0001;U01;;Gialli;Sara\n");
		write(new File(ftp, "sis/sis_0002.dat"), "0002;U01;E0000003;Verdi;Luca\n");
		write(new File(ftp, "sis/readme.txt"), "not data\n");
		int ftpPort = LocalServers.freePort();
		// localLogFileName names the same file, bin/SIECO_LOG_TABLE, that the inner spec's
		// recoveringDataTableName writes rejected rows to.
		write(new File(dir, "sieco.properties"), "remoteFtpServer = 127.0.0.1:" + ftpPort
			+ "\nremoteId = sieco\nremotePassword = secret\nremoteDataFilePath = " + remotePath + "\nremoteDataFileExt = .dat\nremoteLogExt = .log"
			+ "\nlocalDataFilePath = " + dir + "/data\nlocalDataFileName = anagrafica.dat\nlocalSpecPath = " + dir + "/inner.spec"
			+ "\nlocalLaunchPath = " + dir + "/bin\nlocalLogFileName = SIECO_LOG_TABLE"
			+ "\ncompany.begin = 1\ncompany.end = 4\nubic_util.begin = 6\nubic_util.end = 8"
			+ "\nfilter.company1 = 0001\n0001.ubic1 = U01\nfilter.company2 = 0002\n0002.ubic1 = U01\n0002.ubic2 = U03\n");
		String server = "DbImportGeneralConfigurationBean.serverIP = <127.0.0.1>\nDbImportGeneralConfigurationBean.serverPort = <" + serverPort
			+ ">\nDbImportGeneralConfigurationBean.kindOfUser = <InternalUserBean>\njdbc.sourceDriver = org.relique.jdbc.csv.CsvDriver\n";
		// The CSV driver reads dir/data with ";" as separator and no header line, naming the five
		// columns through headerline; table anagrafica with extension .dat matches
		// localDataFileName.
		write(new File(dir, "inner.spec"), server + "jdbc.sourceUrl = jdbc:relique:csv:" + dir
			+ "/data?separator=;&suppressHeaders=true&headerline=COMPANY;UBIC;ID;LASTNAME;FIRSTNAME\njdbc.sourceNameOfInputTable = anagrafica\nfileExtension = .dat"
			+ "\nDbImportGeneralConfigurationBean.employeeEnabled = <true>\nDbImportGeneralConfigurationBean.sourceTableType = <TEXT>"
			+ "\nDbImportGeneralConfigurationBean.recoveringDataTableName = <" + dir + "/bin/SIECO_LOG_TABLE>"
			+ "\nInternalUserBean.identifier = ID\nInternalUserBean.lastname = LASTNAME\nInternalUserBean.firstname = FIRSTNAME\n");
		// importPumpLaunchEnabled false keeps the outer spec from importing anything itself; it
		// only runs the plug-in class before the import, with sieco.properties as its settings.
		write(new File(dir, "outer.spec"), server + "jdbc.sourceUrl = jdbc:relique:csv:" + dir + "\njdbc.sourceNameOfInputTable = none"
			+ "\nDbImportGeneralConfigurationBean.importPumpLaunchEnabled = <false>"
			+ "\nDbImportGeneralConfigurationBean.dynamicExecBeforeImportClientSideEnabled = <true>"
			+ "\nDbImportGeneralConfigurationBean.dynamicClassFQNbeforeImportPump = {dynamicClassFQNbeforeImportPump_0=<" + SiecoImportersTest.class.getPackage().getName() + "." + plugIn + ">$}"
			+ "\nDbImportGeneralConfigurationBean.dynExecBeforeImportClientSidePropertiesPath = <" + dir + "/sieco.properties>\n");

		FtpServer ftpServer = LocalServers.startFtp(ftpPort, ftp, "sieco", "secret", null, null, false);
		// ByteArrayOutputStream.size takes the same lock the capture writes hold.
		int from = seen.size();
		try {
			new ImportClient().importClient(new String[] { "-s", dir + "/outer.spec" });
		} finally {
			// Stopped even when the import throws, so the FTP port is released.
			ftpServer.stop();
		}
		byte[] out;
		synchronized (seen) {
			out = seen.toByteArray();
		}
		// Only the bytes printed during this run, decoded with the platform charset they were
		// encoded with.
		return new String(out, from, out.length - from);
	}


	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

}
