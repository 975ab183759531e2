/*
 * Tests FileStreamUtil reading a stream as text with the default or a named charset, and writing
 * text to a stream. Also tests FilesCompareReportor writing a report into a directory it has to
 * create, under a name built from the title and a GMT timestamp.
 */
package tcc.utils.file;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStreamUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void streamToTextAndBack() throws Exception {
		// Without a charset the bytes are decoded as UTF-8, while the GBK bytes need the charset
		// named.
		assertEquals("中文", FileStreamUtil.getFileContent(new ByteArrayInputStream("中文".getBytes("UTF-8"))));
		assertEquals("中文", FileStreamUtil.getFileContent(new ByteArrayInputStream("中文".getBytes("GBK")), "GBK"));
		// An unknown charset name gives null instead of an exception.
		assertNull(FileStreamUtil.getFileContent(new ByteArrayInputStream(new byte[] { 1 }), "no-such-charset"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(FileStreamUtil.outputString(out, "中文", "GBK"));
		assertArrayEquals("中文".getBytes("GBK"), out.toByteArray());
		out.reset();
		// Null text writes nothing but still counts as success, whereas a null stream gives false.
		assertTrue(FileStreamUtil.outputString(out, null, null));
		assertEquals(0, out.size());
		assertFalse(FileStreamUtil.outputString(null, "x", null));
	}

	@Test
	public void datedReportFile() throws Exception {
		File dir = new File(tmp.getRoot(), "reports/nested");
		// The nested directory does not exist yet, so doReport has to create it.
		FilesCompareReportor.doReport(dir, new StringBuffer("same: a.txt\ndiffer: b.txt"), "compare:run");
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		// The ":" in the title becomes "_", followed by the date, the time and GMT.
		assertTrue(files[0].getName(), files[0].getName().matches("compare_run_\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_GMT\\.txt"));
		assertEquals("same: a.txt\ndiffer: b.txt", new String(Files.readAllBytes(files[0].toPath())));
	}
}
