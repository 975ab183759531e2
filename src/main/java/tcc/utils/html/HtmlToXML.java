/*
 * Parses an HTML file with JTidy into a W3C DOM, set up for XML output so that the DOM suits an
 * XHTML renderer such as HTML2PDF's.
 */
package tcc.utils.html;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.tidy.Tidy;

public class HtmlToXML {


    public static Document getDocument(File inFileName, String encodString) {

        BufferedInputStream in;
        Document doc = null;
        // prepare Tidy object
        Tidy tidy = new Tidy();
        tidy.setXmlOut(true);
        tidy.setXmlPi(true);
        tidy.setXmlSpace(true);
        tidy.setInputEncoding(encodString);
        // Makes Tidy build a DOM even from markup whose errors would otherwise stop it.
        tidy.setForceOutput(true);

        try {
            in = new BufferedInputStream(new FileInputStream(inFileName));
            doc = tidy.parseDOM(in, null);
            in.close();
        } catch (IOException e) {
        }

        // Stays null when opening or reading the file throws IOException, and HTML2PDF tests for
        // that.
        return doc;
    }
}
