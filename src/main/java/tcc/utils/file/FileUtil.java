package tcc.utils.file;

import java.io.File;

/**
 * File path helpers.
 */
public class FileUtil {

	/** Turns '/' and '\\' into File.separator. */
	public static String adjustPath(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}
}
