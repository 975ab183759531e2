package tcc.utils.xml.xpath;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.junit.Test;

import tcc.utils.xml.dom.DOMUtil;

public class XmlOperatorTest {

	@Test
	public void xpathOnParsedDocument() throws Exception {
		Document doc = DOMUtil.inputStreamDoc(new ByteArrayInputStream("<r><i a=\"1\">x</i><i a=\"2\">y</i></r>".getBytes("UTF-8")));
		assertEquals("2", XmlOperator.eval(doc, "count(/r/i)"));
		assertEquals("y", XmlOperator.getNodeValue(doc, "/r/i[@a='2']"));
		assertEquals("1", XmlOperator.getAttribute(doc, "/r/i", "a"));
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
		assertEquals("a < b", XmlOperator.getCDATANode(datas, "note"));
	}
}
