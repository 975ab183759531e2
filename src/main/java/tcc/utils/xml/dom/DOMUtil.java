/*
 * Builds DOM documents with the default JAXP parser factory. createDocument returns an empty
 * document and inputStreamDoc parses a stream, each through a builder made fresh for that call.
 */
package tcc.utils.xml.dom;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Makes DOM documents, empty or parsed from a stream.
 */
public class DOMUtil {

	/**
	 * The checked configuration error is rethrown as an unchecked IllegalStateException, so
	 * neither public method has to declare it.
	 */
	private static DocumentBuilder newBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Document createDocument() {
		return newBuilder().newDocument();
	}

	public static Document inputStreamDoc(InputStream in) throws SAXException, IOException {
		return newBuilder().parse(in);
	}
}
