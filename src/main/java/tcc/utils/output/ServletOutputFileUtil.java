/*
 * Writes files, byte strings and page text into servlet responses and sets download, caching and
 * content-type headers. outputFile derives an encoded file name and a Content-Disposition from the
 * content type. It then streams the file either raw in 4096-byte chunks with a Content-Length, or
 * line by line with CRLF endings. setDownloadFileName encodes the name according to the browser's
 * User-Agent. A single static instance exists so that its debug flag follows the property through
 * the PropertyManager listener. Headers must be set before output starts, which is why each method
 * sets the content type before getting the stream or writer.
 */
package tcc.utils.output;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tcc.utils.None;
import tcc.utils.base64.Base64;
import tcc.utils.file.FileNameUtil;
import tcc.utils.file.MIMEMapper;
import tcc.utils.i18n.LocaleController;
import tcc.utils.log.LogService;
import tcc.utils.property.PropertyListener;
import tcc.utils.property.PropertyManager;
import tcc.utils.url.URLUtil;

/**
 * 輸出網頁、檔案的各種操作
 *
 */
public class ServletOutputFileUtil implements PropertyListener {

	/**
	 * Built when the class loads; its instance initializer registers it for the debug property.
	 */
	static ServletOutputFileUtil instance = new ServletOutputFileUtil();

	public final static String content_html = "text/html";
	public final static String content_binary = "application/octet-stream";

	/**
	 * Charset used to URL-encode file names; read only once.
	 */
	final static String ENCODING = PropertyManager.getString("system.encoding", "UTF-8");

	boolean debug = PropertyManager.getBoolean("campus.file.output.debug", false);

	{
		PropertyManager.addPropertyListener(this, "campus.file.output.debug");
	}

	public void propertyChanged(String property, String value) {
		if (property.equals("campus.file.output.debug")) {
			// Boolean.valueOf gives true only for "true" in any case; any other value, null
			// included, turns debug off.
			debug = Boolean.valueOf(value).booleanValue();
		}
	}

	final static String CRLF = "\r\n";

	final static String DOWNLOAD_START = "Content-Disposition";
	final static String DOWNLOAD_ATTACHMENT = "attachment; filename=\"";
	final static String DOWNLOAD_INLINE = "inline; filename=\"";
	final static String DOWNLOAD_END = "\"";

	private final static String _last_modified = "Last-Modified";
	private final static String _expires = "Expires";
	/**
	 * Fourteen days in milliseconds: 1000*60*60*24*14 = 1,209,600,000.
	 */
	private final static long _two_weeks = 1000L * 60L * 60L * 24L * 14L;

	private final static String _CacheControl = "Cache-Control";
	private final static String _private = "private";


	/**
	 * Send file to client
	 *	
	 * @param file java.io.File
	 * @param resp HttpServletResponse
	 * @param contentType String
	 * @param locale Locale, use encoding
	 * @throws Exception
	 */
	public final static void outputFile(File 
			file, String encodedFileName, HttpServletResponse resp, String contentType, 
			Locale locale, boolean CRLFMode) throws Exception {

		if (instance.debug) {
			System.out.println("STREAMING FILE: " + file);
		}

		// For a missing file or a directory the method returns without setting any header or
		// writing any byte.
		if (file.exists() && !file.isDirectory()) {
			FileInputStream in = null;
			ServletOutputStream out = null;
	            
			LogService.msg("1: OutputFileUtil#outputFile()"
					+ ", fileName: " + file.getName() 
					+ ", encodedFileName: " + encodedFileName 
					+ ", contentType: " + contentType);

			try {
				String encoding = ENCODING;
				if (None.isBlank(encodedFileName)) {
					encodedFileName = file.getName();
				}

				// The locale must not be null. For zh_CN each GBK byte of the name is mapped to
				// one ISO-8859-1 char so the bytes pass through the header unchanged. Other
				// locales get URL encoding.
				if ("zh_CN".equals(locale.toString())) {
					encodedFileName = new String(encodedFileName.getBytes("GBK"), "iso-8859-1");
				} else {
					encodedFileName = URLUtil.encode(encodedFileName, encoding);
				}

				if (None.isBlank(contentType)) {
					contentType = getContentType(file.getName());
				}

				// A Content-Disposition already present, for example from setDownloadFileName, is
				// left as is. Text, images and PDF open inline. Word and other Office types become
				// attachments. Any other type gets no disposition here.
				if (resp.containsHeader(DOWNLOAD_START)) {
					//do nothing
				} else if (contentType.startsWith("text/") 
						|| contentType.startsWith("image/") 
						|| contentType.endsWith("application/pdf")) {	//文字檔、圖檔或 PDF，開在瀏覽器內
					LogService.msg("2: OutputFileUtil#outputFile(), DOWNLOAD_START: " 
							+ DOWNLOAD_INLINE + encodedFileName + DOWNLOAD_END);

					resp.setHeader(DOWNLOAD_START, DOWNLOAD_INLINE + encodedFileName + DOWNLOAD_END);
				} else if (contentType.endsWith("application/msword") 
						|| contentType.startsWith("application/vnd.ms-") 
						|| contentType.startsWith("application/vnd.openxmlformats-officedocument.")) { 
					LogService.msg("2: OutputFileUtil#outputFile(), " 
							+ DOWNLOAD_START + ":" + DOWNLOAD_INLINE + encodedFileName + DOWNLOAD_END);

					resp.setHeader(DOWNLOAD_START, DOWNLOAD_ATTACHMENT + encodedFileName + DOWNLOAD_END);
				}

				// With no disposition the name is appended to the content type, e.g.
				// "application/zip ;filename=a.zip".
				if (resp.containsHeader(DOWNLOAD_START)) {
					LogService.msg("3: OutputFileUtil#outputFile(), ContentType: " 
							+ contentType);
					resp.setContentType(contentType);

				} else {	//no Content-Disposition, put the file name into the content type

					LogService.msg("3: OutputFileUtil#outputFile(), ContentType: " 
							+ contentType + " ;filename=" + encodedFileName);

					resp.setContentType(contentType + " ;filename=" + encodedFileName); 
				}

				in = new FileInputStream(file);

				// Only text types are rewritten. Lines are read and re-encoded with the platform
				// default charset, and every line, the last included, ends in CRLF. No
				// Content-Length is sent because the byte count can change.
				if (CRLFMode && contentType.startsWith("text/")) {	//文字檔，每行加上換行
					String _s = null;
					BufferedReader rin = new BufferedReader(new InputStreamReader(in));
					out = resp.getOutputStream();
					while ((_s = rin.readLine()) != null) {
						_s += CRLF;
						byte[] lineBytes = _s.getBytes();
						out.write(lineBytes, 0, lineBytes.length);
						out.flush();
					}

				} else {
					// The raw path sends the file size as Content-Length, cast to int.
					int len = (int) file.length();
					resp.setContentLength(len);

					byte[] buf = new byte[4096];
					int c = 0;

					out = resp.getOutputStream();

					// Each chunk is flushed right away, so data reaches the client while the file
					// is still being read.
					while ((c = in.read(buf)) != -1) {
						out.write(buf, 0, c);
						out.flush();
					}
				}

			} catch (SocketException se) {
				String msg = se.getMessage();
				// A connection reset is ignored silently; other socket errors are logged as the
				// client giving up.
				if (msg.indexOf("Connection reset") == -1) {
					LogService.err("Client abandon : " + file);
				}
			} catch (Exception e) {
				// Errors are logged and not rethrown; a stack trace is logged only in debug mode.
				LogService.err("OutputFile err : " + file);
				if (instance.debug) {
					LogService.trace(e, "Download file err : " + file);
				}
			} finally {
				// Each close step has its own try, so a stream that is still null or fails to
				// close does not block the next step.
				try {
					in.close();
				} catch (Exception e) {
				}
				try {
					out.flush();
				} catch (Exception e) {
				}
				try {
					out.close();
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Send file to client
	 *	
	 * @param file java.io.File
	 * @param resp HttpServletResponse
	 * @param contentType String
	 * @param locale java.util.Locale, use encoding
	 * @throws Exception
	 */
	public final static void outputFile(File 
			file, String encodedFileName, HttpServletResponse resp, String contentType, Locale locale) throws Exception {

		// Same as the full form with CRLF rewriting off.
		outputFile(file, encodedFileName, resp, contentType, locale, false);

	}


	/**
	 * Write data directly
	 * 
	 * @param body String
	 * @param resp
	 * @param contentType
	 * @throws Exception
	 */
	public final static void outputWebpage(String body, HttpServletResponse resp, String contentType) throws Exception {
		// The charset comes from URLUtil.getEncoding, not from ENCODING.
		resp.setContentType(contentType + ";charset=" + URLUtil.getEncoding());

		PrintWriter writer = resp.getWriter();

		writer.println(body);
		writer.flush();
		// Closing the writer ends the response body; nothing more can be written.
		writer.close();
	}


	/**
	 * Streams a file raw with a content type taken from its extension. No disposition is set, and
	 * errors are always logged with a trace, whatever the debug flag.
	 */
	final static public void outputStyle( 
			File file, HttpServletResponse resp) throws Exception {

		if (instance.debug) {
			System.out.println("STREAMING FILE: " + file);
		}
		FileInputStream in = null;
		ServletOutputStream out = null;
		try {
			String contentType = getContentType(file.getName());
			resp.setContentType(contentType);
			in = new FileInputStream(file);

			int len = (int) file.length();
			resp.setContentLength(len);

			byte[] buf = new byte[4096];
			int c = 0;
			out = resp.getOutputStream();
			while ((c = in.read(buf)) != -1) {
				out.write(buf, 0, c);
				out.flush();
			}
		} catch (Exception e) {

			LogService.err("outputFile err : " + file);

			LogService.trace(e, "download file err : " + file);

		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				out.flush();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	
	public final static void outputString(    
			byte[] b, HttpServletResponse resp, String contentType)     
			throws Exception {        
		
		// The bytes are decoded with the platform default charset, and println adds a line
		// separator after them.
		String s = new String(b);        
		resp.setContentType(contentType);         
		PrintWriter writer = resp.getWriter();         
		writer.println(s);         
		writer.flush();         
		writer.close();     
	}
	


	/**
	 * 回傳 file 的 mime type <br>
	 * if unknown, return "application/octet-stream"
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public final static String getContentType(String fileName) throws Exception {
		String extension = FileNameUtil.getExtension(fileName);
		String contentType = MIMEMapper.getMIMEType(extension);
		// An unknown extension falls back to application/octet-stream.
		if (contentType == null) {
			contentType = content_binary;

		}

		return contentType;
	}


	
	final static public void setDownloadFileName(HttpServletRequest req, HttpServletResponse resp, String fileName){
		setDownloadFileName(req, resp, fileName, null);
	}
	
	/**
	 * Set download file name
	 * 
	 * @param req javax.servlet.http.HttpServletRequest
	 * @param resp javax.servlet.http.HttpServletResponse
	 * @param fileName String
	 * @param d not used
	 */
	final static public void setDownloadFileName(HttpServletRequest req, 
			HttpServletResponse resp, String fileName, String d) {        
		
		// The locale comes from LocaleController, not from the request.
		Locale locale = LocaleController.getLocale();
		setDownloadFileName(locale, req, resp
				, fileName);
	}
	
	final static public void setDownloadFileName(Locale locale, HttpServletRequest req, 
			HttpServletResponse resp, String fileName) {
		
		String encoding = ENCODING;
		LogService.msg("OutputFileUtil#setDownloadFileName(), fileName: " + fileName);
		
		String userAgent = req.getHeader("User-Agent");         
		if (userAgent == null) userAgent = ""; // no User-Agent is taken as an unknown browser

		String encodedFileName = null;

		try {
			// Only UnsupportedEncodingException is caught here.
			if (userAgent.indexOf("MSIE") != -1 || userAgent.indexOf("Opera") != -1) {
				if ("zh_CN".equals(locale.toString())) {
					encodedFileName = new String(fileName.getBytes("GBK"), "iso-8859-1"); //for ie
				} else {
					encodedFileName = URLUtil.encode(fileName, encoding);
				}

			} else if (userAgent.indexOf("AppleWebKit") != -1) { //safari, even chrome browser            
				
				// Chrome with a UTF-8 system encoding gets a Base64 encoded word of the form
				// "=?UTF-8?B?...?=". Other WebKit browsers get the raw UTF-8 bytes mapped one to
				// one into ISO-8859-1 chars.
				if (userAgent.indexOf("Chrome") != -1) {
					if ("UTF-8".equalsIgnoreCase(encoding)) {
						encodedFileName = "=?UTF-8?B?" 
							+ Base64.encode(fileName, encoding) + "?=";
					} else {
						encodedFileName = URLUtil.encode(fileName, encoding);
					}
				} else {
					encodedFileName = new String(fileName.getBytes("UTF-8") , "ISO8859-1");
				}
			} else { //FireFox try to use Base64 encoding if encoding is UTF-8

				// All other browsers are handled like Chrome.
				if ("UTF-8".equalsIgnoreCase(encoding)) {
					encodedFileName = "=?UTF-8?B?" 
						+ Base64.encode(fileName, encoding) + "?=";
				} else {
					encodedFileName = URLUtil.encode(fileName, encoding);
				}

			} 
		} catch (UnsupportedEncodingException e) {
			// On failure encodedFileName stays null, and the header then carries the text "null"
			// as the name.
			e.printStackTrace();
		}

		LogService.msg("OutputFileUtil#setDownloadFileName(), " + 
				DOWNLOAD_START + ":" + DOWNLOAD_ATTACHMENT + encodedFileName + DOWNLOAD_END);
		// setHeader replaces any earlier Content-Disposition; outputFile keeps this value if it
		// runs afterwards.
		resp.setHeader(DOWNLOAD_START, DOWNLOAD_ATTACHMENT + encodedFileName + DOWNLOAD_END);
	}


	final static public void setLastModified(HttpServletResponse resp, File file) {
		// addDateHeader appends, so repeated calls send several Last-Modified headers.
		resp.addDateHeader(_last_modified, file.lastModified());
	}

	final static public void setTwoWeekExpired(HttpServletResponse resp) {
		resp.addDateHeader(_expires, System.currentTimeMillis() + _two_weeks);
	}

	final static public void setNoCacheHeader(HttpServletResponse resp) {
		// A date of -1 ms lies just before the epoch, so the response counts as already expired.
		resp.addDateHeader(_expires, -1);
		resp.setHeader(_CacheControl, "no-cache, no-store");
	}

	final static public void setNoProxyCache(HttpServletResponse resp) {
		// Replaces any Cache-Control value, including the one set by setNoCacheHeader.
		resp.setHeader(_CacheControl, _private);
	}

}
