/*
 * Packs a directory tree into a zip archive and unpacks an archive into a directory, both using a
 * name encoding the caller supplies. Packing walks the tree depth-first through zipFile and writes
 * one entry for each regular file, named by its path below the root. Unpacking reads the entries
 * in turn and rebuilds each path under the target, checking every directory and file with
 * checkInsideTarget before it is made.
 */
package tcc.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

import tcc.utils.file.FileUtil;
import tcc.utils.log.LogService;

public class ZipUtil {

    /**
	 * zip all the files contained recursively in the directory, and stores the result in zipFile.
	 */
	public static void zipDirectory(File directory, File zipFile, String encoding) throws Exception
	{
		ZipOutputStream zos = null;
		try {

			String prefixPath = directory.getAbsolutePath();
			if( !prefixPath.endsWith( File.separator ) ) {
				prefixPath = prefixPath + File.separator;
			}

			if( !zipFile.exists() ) {
				zipFile.createNewFile();
			}

			zos = new ZipOutputStream( new java.io.FileOutputStream(zipFile) );
			// The encoding is set before any entry is written, so every entry name uses it.
			zos.setEncoding( encoding );
			zipDirectory( directory, zos );
			// Closing writes the end of the archive, so a failure here reaches the caller.
			zos.close();

		} finally {
			if( zos != null ) {
				try {
					// After a failure while zipping, a failure here is swallowed so that it cannot
					// replace the exception thrown while zipping.
					zos.close();
				} catch(Exception ignore) {}
			}
		}
	}

	private static void zipDirectory(File directory, ZipOutputStream zos) throws Exception
	{
		// Each child of the root is zipped with no parent name, so entry names leave out the
		// root's own name: for root /data holding a/b.txt, the entry is "a" + File.separator +
		// "b.txt".
		File[] pathes = directory.listFiles();
		for( int i = 0, l = pathes.length; i < l; i++ ) {
			zipFile( zos, pathes[i], null );
		}
	}

    /**
	 * Zips a file, relativePathName is relative path name.
	 * @param zipOut the zip output stream
	 * @param file the file
	 * @param relativePathName given name
	 */
    public static void zipFile(ZipOutputStream zipOut, File file, String relativePathName) throws java.io.IOException {
        // Directories add no entry of their own, so an empty directory leaves nothing in the
        // archive; each file inside is written under the joined directory names.
        if (file.isDirectory()) {
            String dirName = file.getName();
            String curRelativePathName = (relativePathName == null) ? dirName : relativePathName + File.separator + dirName;
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                zipFile(zipOut, files[i], curRelativePathName);
            }
			return;
        }

        if (file.isFile()) {
            String fileName = file.getName();
            String entryName = (relativePathName == null) ? fileName : relativePathName + File.separator + fileName;
            ZipEntry entry = new ZipEntry(entryName);
            zipOut.putNextEntry(entry);
            FileInputStream fis = new FileInputStream(file);
            // Copies 1024 bytes at a time; closeEntry runs only after the whole copy succeeded,
            // because a read or write failure leaves through the finally block.
            byte[] data = new byte[1024];
            BufferedInputStream bis = new BufferedInputStream(fis, data.length);
            int count;
            try {
                while((count = bis.read(data, 0, data.length)) != -1) {
                    zipOut.write(data, 0, count);
                }
            } finally {
                bis.close();
                fis.close();
            }
            zipOut.closeEntry();
        }
    }

	/**
	 * Unzips a zip file to the target directory, returns true if it is success.
	 */
	public static boolean unzipFile(File zipFile, File targetDir, String encoding)
	{
		// Stays false unless every entry was extracted; on a failure, the entries already written
		// stay on disk.
		boolean ret = false;
		ZipFile zip = null;
		try {

			zip = new ZipFile(zipFile, encoding);
			Enumeration entries = zip.getEntries();
			while( entries.hasMoreElements() ) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				createFileFromZipEntry( zip, entry, targetDir );
			}

			ret = true;

		} catch (Exception e) {
			// Any failure, including an entry outside the target, is logged and reported only
			// through the false result.
			LogService.trace(e, "");

		} finally {
			try {
				zip.close();
			} catch(Exception ignore) {}
		}
		return ret;
	}

	private static void createFileFromZipEntry(ZipFile zip, ZipEntry zipEntry, File targetDir) throws IOException
	{
		String fileName = zipEntry.getName();
		fileName = FileUtil.adjustPath( fileName );

		File path = targetDir;
		// Each level of a directory entry's path is checked and then made, in order.
		if( zipEntry.isDirectory() ) {
			// Creates directories.
			for( StringTokenizer st = new StringTokenizer( fileName, File.separator ); st.hasMoreTokens(); ) {
				path = new File( path, st.nextToken() );
				checkInsideTarget( targetDir, path );
				if( !path.exists() ) {
					path.mkdir();
				}
			}
		} else {
			// All tokens but the last name directories, which are made as needed; the last token
			// is the file name. For a/b/c.txt this makes a and a/b under the target and writes
			// c.txt into a/b.
			StringTokenizer st = new StringTokenizer( fileName, File.separator );
			String token = null;
			while( st.hasMoreTokens() ) {
				token = st.nextToken();
				if( st.hasMoreTokens() ) {
					path = new File( path, token );
					checkInsideTarget( targetDir, path );
					if( !path.exists() ) {
						path.mkdir();
					}
				}
			}

			File file = new File( path, token );
			checkInsideTarget( targetDir, file );
			if( !file.getParentFile().exists() ) {
				file.getParentFile().mkdirs();
			}

			FileOutputStream fos = null;
			java.io.InputStream inputStream = null;
			try {
				fos = new FileOutputStream( file );
				inputStream = zip.getInputStream( zipEntry );
				byte[] b = new byte[1024];
				for(int len = 0; (len = inputStream.read(b)) != -1;) {
					fos.write( b, 0, len );
				}
				fos.flush();

			} finally {
				try {
					if( fos != null ) {
						fos.close();
					}
				} catch(Exception ignore) {}

				try {
					if( inputStream != null ) {
						inputStream.close();
					}
				} catch(Exception ignore) {}
			}
		}
	}

	private static void checkInsideTarget(File targetDir, File path) throws IOException
	{
		// Canonical paths resolve ".." and symbolic links, so an entry such as ../x is compared by
		// where it really lands.
		String base = targetDir.getCanonicalPath();
		String target = path.getCanonicalPath();
		// The trailing separator stops a sibling with a longer name from matching: with base
		// /tmp/out, /tmp/out2/x fails while /tmp/out/x passes; the target itself also passes.
		String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
		if( !target.equals( base ) && !target.startsWith( prefix ) ) {
			throw new IOException( "Zip entry is outside of the target directory: " + path );
		}
	}
}
