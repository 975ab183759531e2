/*
 * Runs one call from several tcc.utils helpers and prints each result. It looks up a MIME type and
 * splits a string so that parts are trimmed and empty or repeated parts are dropped. It also
 * stores and reads back a session value, then zips a one-file folder inside a new temp directory
 * and unzips it into a sibling folder.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import tcc.utils.StringUtil;
import tcc.utils.ZipUtil;
import tcc.utils.file.MIMEMapper;
import tcc.utils.session.SessionObj;

/** A few calls into tcc.utils, each printing what came back. */
public class Example {
	public static void main(String[] args) throws Exception {
		System.out.println("MIME type of pdf: " + MIMEMapper.getMIMEType("pdf"));
		System.out.println("split \" a, b,,a \": " + Arrays.toString(StringUtil.split(" a, b,,a ", ",", true)));

		SessionObj session = new SessionObj();
		session.setUserSessionValue("userObj", "alice");
		System.out.println("session user: " + session.getUserSessionValue("userObj"));

		File dir = Files.createTempDirectory("example").toFile();
		File src = new File(dir, "src");
		src.mkdir();
		Files.write(new File(src, "hello.txt").toPath(), "hello, zip".getBytes("UTF-8"));
		File zip = new File(dir, "src.zip");
		ZipUtil.zipDirectory(src, zip, "UTF-8");
		File out = new File(dir, "out");
		// unzipFile reports success as a boolean, which is printed beside the text read back from
		// the unzipped copy.
		boolean unzipped = ZipUtil.unzipFile(zip, out, "UTF-8");
		System.out.println("unzipped: " + unzipped + ", hello.txt holds \""
				+ new String(Files.readAllBytes(new File(out, "hello.txt").toPath()), "UTF-8") + "\"");
	}
}
