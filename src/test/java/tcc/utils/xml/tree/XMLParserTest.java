/*
 * Parses inline strings and a temporary file with XMLParser and checks the resulting tree: lookup
 * by name, child counts, values, attributes and the printed form. It also checks that external
 * DTDs and parameter entities are not fetched. Broken XML, or a validating parse of a document
 * with no grammar, must throw ParsingException.
 */
package tcc.utils.xml.tree;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLParserTest {
	/**
	 * TemporaryFolder removes the file it creates once each test ends.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void treeFindAndPrint() throws Exception {
		XMLParser parser = new XMLParser();
		parser.setValidating(false);
		XMLTree tree = parser.parseDocument("<shop><item id=\"1\">apple</item><box><item id=\"2\">pear</item></box></shop>");
		XMLNode shop = tree.findNode("shop");
		assertEquals(2, shop.numberOfChildren());
		// findNodes searches at any depth, so the item nested in box is found and the count is
		// two.
		XMLNode[] items = shop.findNodes("item");
		assertEquals(2, items.length);
		assertEquals("pear", items[1].getValue());
		assertEquals("2", items[1].getAttribute("id"));
		assertEquals(0, shop.findNodes("none").length);
		// Each level of the printed tree is indented two more spaces, an element's value follows a
		// colon, and its attributes follow in brackets.
		assertEquals("\n|-+ DOCUMENT ROOT\n  |-+ shop\n    |-+ item: apple [id=1]\n    |-+ box\n      |-+ item: pear [id=2]", tree.toString());

		File file = tmp.newFile("doc.xml");
		Files.write(file.toPath(), "<a><b>x</b></a>".getBytes("UTF-8"));
		assertEquals("x", parser.parseDocument(file).findNode("b").getValue());
	}

	@Test
	public void wholeTextOfAnElement() throws Exception {
		XMLParser parser = new XMLParser();
		parser.setValidating(false);
		// The value comes back trimmed with the entity decoded: " Tom &amp; Jerry " gives "Tom &
		// Jerry".
		assertEquals("Tom & Jerry", parser.parseDocument("<title> Tom &amp; Jerry </title>").findNode("title").getValue());
		String longText = new String(new char[20000]).replace('\0', 'x');
		// 20000 characters of text, which a parser may deliver in pieces, must come back as one
		// whole value.
		assertEquals(longText, parser.parseDocument("<t>" + longText + "</t>").findNode("t").getValue());
		// An element with no text gives null, not an empty string.
		assertNull(parser.parseDocument("<a><b/></a>").findNode("b").getValue());
	}

	@Test
	public void externalDtdAndParameterEntitiesAreNotRead() throws Exception {
		XMLParser parser = new XMLParser();
		parser.setValidating(false);
		// Both named files are absent, so these parses succeed only if the external DTD and the
		// parameter entity are never read.
		assertEquals("x", parser.parseDocument("<!DOCTYPE a SYSTEM \"absent.dtd\"><a><b>x</b></a>").findNode("b").getValue());
		assertEquals("y", parser.parseDocument("<!DOCTYPE a [<!ENTITY % p SYSTEM \"absent.ent\"> %p;]><a>y</a>").findNode("a").getValue());
	}

	@Test(expected = ParsingException.class)
	public void brokenXmlThrows() throws Exception {
		XMLParser parser = new XMLParser();
		parser.setValidating(false);
		parser.parseDocument("<a><b></a>");
	}

	@Test(expected = ParsingException.class)
	public void validatingParserRefusesDocumentWithoutGrammar() throws Exception {
		// A new XMLParser validates by default, and "<a/>" declares no DTD or schema.
		new XMLParser().parseDocument("<a/>");
	}
}
