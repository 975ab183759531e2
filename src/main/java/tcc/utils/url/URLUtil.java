package tcc.utils.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import tcc.utils.property.PropertyManager;

/**
 * Form-url-encodes text in a given charset, or in the system encoding.
 */
public class URLUtil {

	/** The system encoding, property system.encoding, UTF-8 by default. */
	public static String getEncoding() {
		return PropertyManager.getString("system.encoding", "UTF-8");
	}

	public static String encode(String text, String encoding) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, encoding);
	}

	public static String encode(String text) {
		return URLEncoder.encode(text, Charset.forName(getEncoding()));
	}
}
