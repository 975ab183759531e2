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
		ImageResizer.resizeImage(png.getPath(), w, h, out, keepRatio);
		return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void resizedToJpeg() throws Exception {
		File png = tmp.newFile("wide.png");
		ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_ARGB), "png", png);
		BufferedImage stretched = resize(png, 30, 30, false);
		assertEquals(30, stretched.getWidth());
		assertEquals(30, stretched.getHeight());
		BufferedImage kept = resize(png, 20, 99, true);
		assertEquals(20, kept.getWidth());
		assertEquals(10, kept.getHeight());
	}
}
