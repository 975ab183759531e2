/*
 * Exercises the static XmlOperator helpers on documents parsed by DOMUtil. They evaluate XPath,
 * read and set values and attributes, build a new document holding CDATA, and turn a JDBC
 * ResultSet from TestDB into elements. resultSetAsElements creates its table and drops it in
 * finally, so the next run can create it again.
 */
package tcc.utils.xml.xpath;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.junit.Test;

import tcc.utils.db.TestDB;
import tcc.utils.xml.dom.DOMUtil;

public class XmlOperatorTest {

	@Test
	public void xpathOnParsedDocument() throws Exception {
		Document doc = DOMUtil.inputStreamDoc(new ByteArrayInputStream("<r><i a=\"1\">x</i><i a=\"2\">y</i></r>".getBytes("UTF-8")));
		// eval gives the string form of any XPath result, so count() yields "2".
		assertEquals("2", XmlOperator.eval(doc, "count(/r/i)"));
		assertEquals("y", XmlOperator.getNodeValue(doc, "/r/i[@a='2']"));
		// The path matches two elements; the first one's attribute, "1", is returned.
		assertEquals("1", XmlOperator.getAttribute(doc, "/r/i", "a"));
		// XPath positions count from 1, so i[2] is the second element, the one holding "y".
		XmlOperator.setAttribute(doc, "/r/i[2]", "b", "new");
		assertEquals("new", XmlOperator.eval(doc, "/r/i[2]/@b"));
		assertEquals(2, XmlOperator.selectNodeList(doc, "//i").getLength());
	}

	@Test
	public void newDocumentWithCdata() {
		Document doc = (Document) XmlOperator.createDocment();
		Element datas = doc.getDocumentElement();
		assertEquals("datas", datas.getNodeName());
		XmlOperator.setCDATANode(datas, "note", "a < b");
		// The Element, Node and Document overloads must all find the same "note" child.
		assertEquals("a < b", XmlOperator.getCDATANode(datas, "note"));
		assertEquals("a < b", XmlOperator.getCDATANode((Node) datas, "note"));
		assertEquals("a < b", XmlOperator.getCDATANode(doc, "note"));
	}

	@Test
	public void valueWrittenOverCdataOrAfterComment() throws Exception {
		Document doc = DOMUtil.inputStreamDoc(new ByteArrayInputStream("<r><c><![CDATA[old]]></c><m><!--note-->old</m></r>".getBytes("UTF-8")));
		XmlOperator.setNodeValue(doc, "/r/c", "new");
		XmlOperator.setNodeValue(doc, "/r/m", "new");
		assertEquals("new", XmlOperator.getNodeValue(doc, "/r/c"));
		// getTextContent skips comment children, so "new" alone shows the old text was replaced
		// rather than kept beside the new.
		assertEquals("new", doc.getElementsByTagName("m").item(0).getTextContent());
	}

	@Test
	public void resultSetAsElements() throws Exception {
		TestDB.run("CREATE TABLE item (id INT, name VARCHAR(10))", "INSERT INTO item VALUES (1, 'pen'), (2, NULL)");
		try (Connection conn = TestDB.connect()) {
			ResultSet rs = conn.createStatement().executeQuery("SELECT id, name FROM item ORDER BY id");
			// With no document and no row name, the rows are named "item" inside "items"; each
			// column becomes an attribute, and a SQL NULL leaves that attribute out.
			Node items = XmlOperator.toNode(null, rs, null);
			assertEquals("items", items.getNodeName());
			assertEquals(2, items.getChildNodes().getLength());
			Element first = (Element) items.getFirstChild(), second = (Element) items.getLastChild();
			assertEquals("item", first.getNodeName());
			assertEquals("pen", first.getAttribute("name"));
			assertEquals("2", second.getAttribute("id"));
			assertFalse(second.hasAttribute("name"));

			Document doc = DOMUtil.createDocument();
			// Given a document and the row name "row", the wrapper becomes "rows" and every node
			// is owned by doc, so it can be appended there without importing.
			Node rows = XmlOperator.toNode(doc, conn.createStatement().executeQuery("SELECT id FROM item"), "row");
			assertEquals("rows", rows.getNodeName());
			assertSame(doc, rows.getOwnerDocument());
		} finally {
			TestDB.run("DROP TABLE IF EXISTS item");
		}
	}
}
