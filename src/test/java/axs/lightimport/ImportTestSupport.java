package axs.lightimport;

import axs.client.SeedLoader;
import axs.importClient.importer.ClientLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Shared helper of the import job tests. {@code new ImportTestSupport()} makes an empty WSM database (dropped and created
 * again; its name is the system property test.wsm.db, default "wsm", so that each developer can use his own), loads the
 * seed into it with the seed loader, and writes its system.properties into a new temporary folder {@link #dir} (the Java
 * property wsm.systemproperties points there, as the WSM stand-in wants). {@link #run} writes import.properties into
 * {@link #dir} (its defaults: login to WSM on localhost, systemproperties.path, logger.filepath = dir, log4j at DEBUG to
 * dir/import.log; the given properties override them) and runs the import as its users do, ClientLauncher -> Importer.main
 * with -Dconfig, -Dconfig.dir and an empty lock port, in this JVM (Importer.main calls System.exit only when given
 * arguments). Check the outcome with {@link #rows} on the WSM database and {@link #read}("import_summary.log");
 * {@link #exec} runs SQL in a database (PostgreSQL on localhost, role axs/axs), e.g. a source table made in {@link #db}
 * itself, which keeps concurrent runs apart. Example: importer/UserImportTest.
 */
public class ImportTestSupport {
	public final String db = System.getProperty("test.wsm.db", "wsm");
	public final File dir;

	public ImportTestSupport() throws Exception {
		dir = Files.createTempDirectory("import-test").toFile();
		// a database name cannot be a parameter
		exec("postgres", "DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
		exec("postgres", "CREATE DATABASE " + db);
		write("system.properties", "database.jdbcHost=localhost\ndatabase.jdbcDatabase=" + db
			+ "\ndatabase.userName=axs\ndatabase.password=axs\n");
		System.setProperty("wsm.systemproperties", new File(dir, "system.properties").getPath());
		SeedLoader.main(SeedLoader.class.getResource("seed.xml") != null ? new String[0]
			: new String[] { "stubs/src/main/java/axs/client/seed.xml" });
	}

	/** the properties of a file, e.g. an example configuration */
	public static Properties load(String path) throws Exception {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(path);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/** writes dir/import.properties (defaults, then p) and runs ClientLauncher with args */
	public void run(Properties p, String... args) throws Exception {
		Properties all = new Properties();
		all.setProperty("wsm.login", "admin");
		all.setProperty("wsm.password", "admin");
		all.setProperty("wsm.ip", "localhost");
		all.setProperty("systemproperties.path", new File(dir, "system.properties").getPath());
		all.setProperty("logger.filepath", dir.getPath());
		all.setProperty("log4j.rootLogger", "DEBUG, F");
		all.setProperty("log4j.appender.F", "org.apache.log4j.FileAppender");
		all.setProperty("log4j.appender.F.File", new File(dir, "import.log").getPath());
		all.setProperty("log4j.appender.F.layout", "org.apache.log4j.PatternLayout");
		all.setProperty("log4j.appender.F.layout.ConversionPattern", "%d %-5p %m%n");
		all.putAll(p);
		OutputStream out = new FileOutputStream(new File(dir, "import.properties"));
		try {
			all.store(out, null);
		} finally {
			out.close();
		}
		System.setProperty("config", "import.properties");
		System.setProperty("config.dir", dir.getPath());
		System.setProperty("axs.import.lock.port", "");
		ClientLauncher.main(args);
	}

	public void write(String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	private static Connection connect(String database) throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://localhost/" + database, "axs", "axs");
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws Exception {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, params[i]);
		return st;
	}

	/** runs SQL (a script of ';'-separated statements, or one statement with its parameters) in that database */
	public static void exec(String database, String sql, Object... params) throws Exception {
		Connection c = connect(database);
		try {
			prepare(c, sql, params).execute();
		} finally {
			c.close();
		}
	}

	/** the rows of a query on the WSM database, each as its columns joined by '|' */
	public List<String> rows(String sql, Object... params) throws Exception {
		List<String> l = new ArrayList<String>();
		Connection c = connect(db);
		try {
			ResultSet rs = prepare(c, sql, params).executeQuery();
			while (rs.next()) {
				String row = "";
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row += (i > 1 ? "|" : "") + rs.getString(i);
				l.add(row);
			}
		} finally {
			c.close();
		}
		return l;
	}
}
