/*
 * Converts an HTML file to PDF: HtmlToXML tidies the file into a W3C DOM, and the Flying Saucer
 * ITextRenderer lays that DOM out and writes the PDF into outFile.
 */
package tcc.utils.html;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class HTML2PDF {

    public static void convert(File inputFile, File outFile, String encodString) throws Exception {
        Document doc = HtmlToXML.getDocument(inputFile, encodString);

        // HtmlToXML returns null when the input can't be read, and throwing here, before the
        // output stream is opened, leaves outFile untouched.
        if (doc == null) {
            throw new Exception();
        }
        OutputStream os = new FileOutputStream(outFile);
        try {
            ITextRenderer renderer = new ITextRenderer();

            renderer.setDocument(doc, null);
            renderer.layout();
            // The true argument makes the renderer finish the PDF document, and the finally block
            // closes the file stream even when layout or rendering throws.
            renderer.createPDF(os, true);
        } finally {
            os.close();
        }
    }
}
