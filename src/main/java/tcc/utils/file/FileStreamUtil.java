package tcc.utils.file;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tcc.utils.log.LogService;
import tcc.utils.property.PropertyManager;

/**  
 * FileStreamUtil is a utility class for file stream handling
 */
public class FileStreamUtil{
	/**
	 * Read once when the class loads; later changes to "system.encoding" are not seen.
	 */
	public static String encoding=PropertyManager.getString("system.encoding","UTF-8");
	/**
	 * @param istream  input file stream
	 * @return the stream content decoded with the default encoding
	 */
	public static String getFileContent(InputStream istream){
		return getFileContent(istream,null);
	}
	/**
	 * @param istream  input file stream
	 * @param inEncoding input encoding string
	 * @return the stream content decoded with the given encoding
	 */
	public static String getFileContent(InputStream istream, String inEncoding){
		// A null encoding falls back to the class-wide encoding.
		if (inEncoding==null) {
			inEncoding=encoding;
		} 
		BufferedInputStream bis=null;
		ByteArrayOutputStream baos=null;
		try {
			bis=new BufferedInputStream(istream);
			baos = new ByteArrayOutputStream();
			byte content[] = new byte[1024];
			// Reads in chunks of 1024 bytes until end of stream; anything read before an error is
			// still decoded below.
			for (int count=0; (count=bis.read(content))!=-1; ) {
				baos.write(content,0,count);
			}
		} catch (IOException ioe) {
			LogService.err(ioe.toString());
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			try {
				bis.close();
			} catch (Exception e){ }
		}

		try {
			// An unknown encoding name is logged and gives null, not an exception.
			return baos.toString(inEncoding);
		} catch (Exception e) {
			LogService.trace(e,inEncoding);
			return null;
		}
	}
	
	/**
	 * @param out  outputstream to write out
	 * @param body string to write out
	 * @param encoding  encoding of the string to write out
	 */
	public static boolean outputString(OutputStream out, String body,String encoding) throws Exception{
		// A null stream writes nothing and returns false; a null body writes an empty string.
		if(out!=null){
			if(body==null){
				body="";
			}
			try{
				if (encoding==null){
					encoding=FileStreamUtil.encoding;
				}
				InputStream istream = new ByteArrayInputStream(body.getBytes(encoding));
				int c=0;
				byte[] buf=new byte[4096];
				while ((c=istream.read(buf))!=-1) {
					out.write( buf,0,c);
					out.flush();
				}
				return true;
			} catch (Exception e){
				throw new Exception(e);
			} finally{
				if(out!=null){
					try{
						// The caller's stream is always closed here, on success and on failure
						// alike, so it cannot be written to afterwards.
						out.close();
					} catch(Exception e){
						//ignore
					}
				}
			}
		}return false;
	}
}
