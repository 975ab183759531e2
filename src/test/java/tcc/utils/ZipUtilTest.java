/*
 * Checks ZipUtil: a folder zipped with GBK entry names unzips with its non-ASCII paths and binary
 * bytes unchanged. An archive that cannot be written raises IOException, and an entry whose name
 * climbs out of the target is refused.
 */
package tcc.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipAndUnzipKeepNamesAndBytes() throws Exception {
		File src = tmp.newFolder("src");
		new File(src, "子目录").mkdir();
		Files.write(new File(src, "子目录/文件.txt").toPath(), "你好".getBytes("UTF-8"));
		Files.write(new File(src, "top.bin").toPath(), new byte[] { 0, 1, 2, (byte) 255 });
		File zip = new File(tmp.getRoot(), "out.zip");
		// The same name encoding must be given to unzipFile, or the non-ASCII names would not
		// match.
		ZipUtil.zipDirectory(src, zip, "GBK");

		File target = tmp.newFolder("target");
		assertTrue(ZipUtil.unzipFile(zip, target, "GBK"));
		assertArrayEquals("你好".getBytes("UTF-8"), Files.readAllBytes(new File(target, "子目录/文件.txt").toPath()));
		assertArrayEquals(new byte[] { 0, 1, 2, (byte) 255 }, Files.readAllBytes(new File(target, "top.bin").toPath()));
	}

	@Test(expected = java.io.IOException.class)
	public void archiveThatCannotBeWrittenFails() throws Exception {
		// Writing to /dev/full fails for lack of space, so the IOException must reach the caller.
		ZipUtil.zipDirectory(tmp.newFolder("empty"), new File("/dev/full"), "UTF-8");
	}

	@Test
	public void entryOutsideTargetIsRefused() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		// The entry name uses a backslash, so it leaves the target only if backslashes are read as
		// separators.
		zos.putNextEntry(new ZipEntry("..\\evil.txt"));
		zos.write(1);
		zos.closeEntry();
		zos.close();
		File target = tmp.newFolder("target");
		// unzipFile returns false, and the file must not appear in the parent of the target.
		assertFalse(ZipUtil.unzipFile(zip, target, "UTF-8"));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
