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

	/** Launched by ClientLauncher: while it runs, a second launcher on the same lock port must be refused. */
	public static void main(String[] args) {
		launches++;
		if (launches == 1)
			ClientLauncher.main(args);
	}

	@Test
	public void clientLauncherLaunchesTheClassAndRefusesASecondOnTheSameLockPort() {
		System.setProperty("axs.import", LaunchersTest.class.getName());
		System.setProperty("axs.import.lock.port", "39111");
		try {
			ClientLauncher.main(new String[0]);
		} finally {
			System.clearProperty("axs.import");
			System.clearProperty("axs.import.lock.port");
		}
		assertEquals(1, launches);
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
