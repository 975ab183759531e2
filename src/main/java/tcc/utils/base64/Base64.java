package tcc.utils.base64;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 of text's bytes in a given encoding.
 */
public class Base64 {

	/** Padded Base64 with no line breaks. */
	public static String encode(String text, String encoding) throws UnsupportedEncodingException {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(encoding));
	}
}
