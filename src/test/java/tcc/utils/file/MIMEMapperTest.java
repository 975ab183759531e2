/*
 * Tests MIMEMapper's lookup of MIME types by extension and FileNameUtil's checks and splitting of
 * file names.
 */
package tcc.utils.file;

import static org.junit.Assert.*;

import org.junit.Test;

public class MIMEMapperTest {

	@Test
	public void typeByExtensionIgnoresCase() {
		// Upper-case extensions map like lower-case ones; unknown or null extensions give null.
		assertEquals("application/pdf", MIMEMapper.getMIMEType("PDF"));
		assertEquals("text/csv", MIMEMapper.getMIMEType("csv"));
		assertNull(MIMEMapper.getMIMEType("unknown"));
		assertNull(MIMEMapper.getMIMEType(null));
		assertTrue(java.util.Arrays.asList(MIMEMapper.getDefaultExtensions()).contains("xlsx"));
	}

	@Test
	public void imageAndTextChecks() {
		assertTrue(FileNameUtil.isImage("photo.JPG"));
		assertFalse(FileNameUtil.isImage("report.pdf"));
		assertFalse(FileNameUtil.isImage("no-extension"));
		assertTrue(FileNameUtil.isTextHTML("index.htm"));
		assertFalse(FileNameUtil.isTextHTML("a.zip"));
	}

	@Test
	public void nameParts() {
		assertEquals("txt", FileNameUtil.getExtension("a.b.txt"));
		// A name that is only a dot and an extension, or that ends in a dot, has no extension, and
		// getName returns such a name whole.
		assertNull(FileNameUtil.getExtension(".exe"));
		assertNull(FileNameUtil.getExtension("text."));
		assertEquals("a.b", FileNameUtil.getName("a.b.txt"));
		assertEquals(".exe", FileNameUtil.getName(".exe"));
		// Surrounding spaces are trimmed, and ":" and "?" become underscores.
		assertEquals("a_b_c", FileNameUtil.getFormalName(" a:b?c "));
	}
}
