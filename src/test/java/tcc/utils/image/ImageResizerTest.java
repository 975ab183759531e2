/*
 * Tests ImageResizer scaling a PNG into a stream, cropping to a file, and rotating a file in place
 * by 90 degrees. Colour checks use the 80x40 test picture.
 */
package tcc.utils.image;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageResizerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BufferedImage resize(File png, int w, int h, boolean keepRatio) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The result goes to the stream and is decoded again with ImageIO so its size can be
		// checked.
		ImageResizer.resizeImage(png.getPath(), w, h, out, keepRatio);
		return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void resizedToJpeg() throws Exception {
		File png = tmp.newFile("wide.png");
		ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_ARGB), "png", png);
		// Without keepRatio the 80x40 image is stretched to exactly 30x30.
		BufferedImage stretched = resize(png, 30, 30, false);
		assertEquals(30, stretched.getWidth());
		assertEquals(30, stretched.getHeight());
		// With keepRatio the 20 width limit sets the scale to 20/80 = 0.25, so the height is 40 *
		// 0.25 = 10 and the height limit of 99 is ignored.
		BufferedImage kept = resize(png, 20, 99, true);
		assertEquals(20, kept.getWidth());
		assertEquals(10, kept.getHeight());
	}

	/** An 80x40 picture, white with a red 20x20 block at (10, 5). */
	private File picture(String name) throws Exception {
		BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 80, 40);
		g.setColor(java.awt.Color.RED);
		g.fillRect(10, 5, 20, 20);
		File png = tmp.newFile(name);
		ImageIO.write(image, "png", png);
		return png;
	}

	private static boolean red(BufferedImage image, int x, int y) {
		java.awt.Color c = new java.awt.Color(image.getRGB(x, y));
		// Thresholds instead of an exact colour, since the lossy .jpg output shifts pixel values.
		return c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
	}

	@Test
	public void cropAndRotate() throws Exception {
		File png = picture("crop.png");
		File cropped = new File(tmp.getRoot(), "cropped.jpg");
		// The crop covers exactly the red block, so its centre at (10, 10) must be red.
		ImageResizer.crop(png.getPath(), cropped.getPath(), 10, 5, 20, 20);
		BufferedImage part = ImageIO.read(cropped);
		assertEquals(20, part.getWidth());
		assertTrue(red(part, 10, 10));
		File tooBig = new File(tmp.getRoot(), "none.jpg");
		// A width of 100 runs past the 80-pixel image, and no output file is written.
		ImageResizer.crop(png.getPath(), tooBig.getPath(), 0, 0, 100, 10);
		assertFalse(tooBig.exists());

		File turned = picture("turn.png");
		// The file is overwritten, so 80x40 becomes 40x80.
		ImageResizer.rotateImage90Degrees(turned.getPath());
		BufferedImage rotated = ImageIO.read(turned);
		assertEquals(40, rotated.getWidth());
		assertEquals(80, rotated.getHeight());
		// The two probes mirror each other across the vertical centre of the 40-wide image, so
		// together they fix the side the block turns to.
		assertTrue(red(rotated, 40 - 15, 20));
		assertFalse(red(rotated, 15, 20));

		// A transparent ARGB image must also rotate; only its new width is checked.
		File withAlpha = tmp.newFile("alpha.png");
		ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_ARGB), "png", withAlpha);
		ImageResizer.rotateImage90Degrees(withAlpha.getPath());
		assertEquals(40, ImageIO.read(withAlpha).getWidth());
	}
}
