/*
 * Runs the photo importer against a fresh WSM database: two users are created first, the example
 * photos are copied into the temporary folder, and after the run each user's stored image is read
 * back and measured. The expected sizes and the error log show which files were matched to a user.
 */
package axs.lightimport.customImporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axs.client.WsmConnection;
import axs.lightimport.ImportTestSupport;
import axs.wsm.beans.ImageBean;
import axs.wsm.beans.InternalUserBean;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The photo import of examples/images (photos of E001, E002 and the unknown X999; E001's copied without its extension),
 * its photos and error log in a temporary folder.
 */
public class AxsImagesImporterTest {

	@Test
	public void photosAreStoredForKnownUsersAndUnknownOnesLogged() throws Exception {
		// Lets ImageIO decode images without a display.
		System.setProperty("java.awt.headless", "true");
		ImportTestSupport s = new ImportTestSupport();
		WsmConnection c = new WsmConnection();
		c.connect("admin", "localhost");
		c.login("admin");
		String[] ids = { "E001", "E002" };
		for (int i = 0; i < ids.length; i++) {
			InternalUserBean u = new InternalUserBean();
			u.setIdentifier(ids[i]);
			u.setCompany(11);
			c.writeBean(u);
		}
		Properties p = ImportTestSupport.load("examples/images/imageimporter.properties");
		p.setProperty("errorLogFilePath", s.dir.getPath());
		File photos = new File(s.dir, "photos");
		photos.mkdir();
		// E001's photo loses its .jpg extension, so the importer must match a user from a file
		// name without one.
		for (File f : new File(p.getProperty("images.sourcedir")).listFiles())
			Files.copy(f.toPath(), new File(photos, f.getName().equals("E001.jpg") ? "E001" : f.getName()).toPath());
		p.setProperty("images.sourcedir", photos.getPath());
		File cfg = new File(s.dir, "imageimporter.properties");
		FileOutputStream out = new FileOutputStream(cfg);
		p.store(out, null);
		out.close();
		System.setProperty("cfgFile", cfg.getPath());

		// what main does, without its System.exit on a failed start
		AxsImagesImporter app = new AxsImagesImporter();
		assertTrue(app.initCfg());
		app.run();

		String sizes = "";
		// Reads every bean of type 28 as an internal user, then its image bean of type 48 by image
		// id, decoding the blob for its pixel size.
		for (Object o : c.readBean((short) 28, null)) {
			InternalUserBean u = (InternalUserBean) o;
			ImageBean img = (ImageBean) c.readBean(u.getImageId(), (short) 48);
			BufferedImage bi = ImageIO.read(new ByteArrayInputStream(img.getBlob()));
			sizes += " " + u.getIdentifier() + ":" + bi.getWidth() + "x" + bi.getHeight() + ":" + img.getBeanType();
		}
		// Both known users got an image, each with the size of its example photo and bean type 28.
		assertEquals(" E001:200x150:28 E002:200x200:28", sizes);
		c.logout();
		String log = s.read(p.getProperty("errorLogFileName"));
		// Only the unknown X999 file is logged; no known user's file appears.
		assertTrue(log, log.contains("X999.jpg") && !log.contains("E00"));
	}
}
