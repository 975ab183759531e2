/*
 * Writes HTML with unclosed tags and checks that HtmlToXML tidies it into a DOM with an html root
 * and both p elements, and that a missing file gives null. It then converts the page with HTML2PDF
 * and extracts page 1 with PdfTextExtractor to find both pieces of text.
 */
package tcc.utils.html;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class HTML2PDFTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tidiedAndRenderedToPdf() throws Exception {
		File html = tmp.newFile("page.html");
		// The second p is never closed, so tidying must still yield two p elements.
		Files.write(html.toPath(), "<html><body><p>Hello PDF<br>second line<p>unclosed</body></html>".getBytes("UTF-8"));
		Document doc = HtmlToXML.getDocument(html, "UTF-8");
		assertEquals("html", doc.getDocumentElement().getNodeName());
		assertEquals(2, doc.getElementsByTagName("p").getLength());
		assertNull(HtmlToXML.getDocument(new File(tmp.getRoot(), "missing.html"), "UTF-8"));

		File pdf = new File(tmp.getRoot(), "page.pdf");
		HTML2PDF.convert(html, pdf, "UTF-8");
		String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
		assertTrue(text, text.contains("Hello PDF"));
		assertTrue(text, text.contains("unclosed"));
	}
}
