/*
 * Checks both launchers: ClientLauncher starting the class named by axs.import and refusing a
 * second start while the lock port is held, and ShellLauncher running a BeanShell script.
 */
package axs.importClient.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LaunchersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static int launches;
	static int secondLaunchExit;

	/** Launched by ClientLauncher: while it runs, a second launcher on the same lock port, in its own JVM, must be refused. */
	public static void main(String[] args) throws Exception {
		// Counted in the test's JVM only; the child JVM below has its own copy.
		launches++;
		if (System.getProperty("second") != null)
			return;
		// The child gets -Dsecond=1, so even if its launcher started this class, main would return
		// at once; its exit code is what the test checks.
		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Dsecond=1", "-Daxs.import=" + LaunchersTest.class.getName(),
				"-Daxs.import.lock.port=39111", ClientLauncher.class.getName()).inheritIO().start();
		secondLaunchExit = second.waitFor();
	}

	@Test
	public void clientLauncherLaunchesTheClassAndRefusesASecondOnTheSameLockPort() {
		System.setProperty("axs.import", LaunchersTest.class.getName());
		System.setProperty("axs.import.lock.port", "39111");
		try {
			// ClientLauncher runs main above, which waits for the child; the child must exit with
			// 1 because this launcher still holds port 39111.
			ClientLauncher.main(new String[0]);
		} finally {
			// Cleared so later tests do not inherit the class name or the lock port.
			System.clearProperty("axs.import");
			System.clearProperty("axs.import.lock.port");
		}
		assertEquals(1, launches);
		assertEquals(1, secondLaunchExit);
	}

	@Test
	public void shellLauncherRunsAScriptFromACommandsFolder() throws Exception {
		File commands = tmp.newFolder("commands");
		File out = new File(tmp.getRoot(), "out.txt");
		File script = new File(commands, "write.bsh");
		FileWriter w = new FileWriter(script);
		w.write("f = new java.io.FileWriter(\"" + out.getPath() + "\"); f.write(\"done\"); f.close();\n");
		w.close();
		ShellLauncher.main(new String[] { script.getPath() });
		assertTrue(out.exists());
		assertEquals("done", new String(Files.readAllBytes(out.toPath())));
	}
}
