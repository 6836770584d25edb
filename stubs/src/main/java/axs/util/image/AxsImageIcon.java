// Stand-in for the maker's image file holder (a file's bytes and its icon), written from the import code's calls.
package axs.util.image;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.ImageIcon;

public class AxsImageIcon {

	private byte[] data;
	private ImageIcon image;

	public AxsImageIcon(File file) throws IOException {
		data = Files.readAllBytes(file.toPath());
		image = new ImageIcon(data);
	}

	/** the file's bytes as read */
	public byte[] getData() {
		return data;
	}

	public ImageIcon getImage() {
		return image;
	}
}
