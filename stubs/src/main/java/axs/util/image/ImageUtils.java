// Stand-in for the maker's image utilities (JPEG encoding of user photos), written from the import code's calls; javax.imageio does the work.
package axs.util.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

public class ImageUtils {

	private static final float DEFAULT_QUALITY = 0.75f;

	/** The image drawn into a new RGB image; opaque true paints it on white (JPEG has no alpha). */
	public static BufferedImage toBufferedImage(Image image, boolean opaque) {
		return scale(image, image.getWidth(null), image.getHeight(null), opaque);
	}

	/** The icon's image scaled so that its longer side is size pixels, as JPEG. */
	public static byte[] jpegEncode(ImageIcon icon, int size) {
		return jpegEncode(icon, size, DEFAULT_QUALITY);
	}

	public static byte[] jpegEncode(ImageIcon icon, int size, float quality) {
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		if (w <= 0 || h <= 0)
			throw new IllegalArgumentException("Not a readable image");
		double f = (double) size / Math.max(w, h);
		int sw = Math.max(1, (int) Math.round(w * f));
		int sh = Math.max(1, (int) Math.round(h * f));
		return jpegEncode(scale(icon.getImage(), sw, sh, true), quality);
	}

	/** JPEG bytes of the image at the given quality (0..1). */
	public static byte[] jpegEncode(BufferedImage image, float quality) {
		ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageOutputStream ios = ImageIO.createImageOutputStream(out);
			writer.setOutput(ios);
			ImageWriteParam p = writer.getDefaultWriteParam();
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionQuality(quality);
			writer.write(null, new IIOImage(image, null, null), p);
			ios.close();
		} catch (IOException e) {
			throw new IllegalStateException("JPEG encoding failed: " + e.getMessage());
		} finally {
			writer.dispose();
		}
		return out.toByteArray();
	}

	private static BufferedImage scale(Image image, int w, int h, boolean opaque) {
		if (w <= 0 || h <= 0)
			throw new IllegalArgumentException("Not a loaded image");
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, w, h, opaque ? Color.WHITE : null, null);
		g.dispose();
		return bi;
	}
}
