/*
 * Static helpers over W3C DOM trees: turning JDBC ResultSet rows into elements, evaluating XPath
 * through Xalan's XPathAPI, and reading or writing attributes, text and CDATA content found
 * directly or by XPath. The XPath getters and setters call selectSingleNode, then dispatch on the
 * matched node's type. Many methods catch exceptions, print the stack trace and return an empty
 * string, null or nothing, so a failure looks like a missing node; toNode and the CDATA helpers
 * other than getAllCDATA let exceptions propagate.
 */
package tcc.utils.xml.xpath;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import tcc.utils.xml.dom.DOMUtil;

public class XmlOperator
{
    
    /**
     * Reads the ResultSet from its current position to the end and returns an element not attached
     * to the document: for name user it is <users> holding one <user> per row, each non-null
     * column becoming an attribute named after the column. A null name falls back to the first
     * column's table name, a null document to a new one.
     */
    public static Node toNode(Document srcDom,ResultSet rs,String name) throws Exception {
        if (name == null)
            name = rs.getMetaData().getTableName(1);

        if (srcDom == null)
            srcDom = DOMUtil.createDocument();
            
        ResultSetMetaData rsmd = rs.getMetaData();
        int numberOfColumns = rsmd.getColumnCount();
        // One slot larger so index j matches JDBC's 1-based column numbers; slot 0 stays unused.
        String[] columNames = new String[numberOfColumns+1];
        for (int cx=1; cx<=numberOfColumns; cx++)
        {
            columNames[cx] = rsmd.getColumnName(cx);
        }

        Element tablenode = srcDom.createElement(name+"s");
        while (rs.next()){
           Element tnode = srcDom.createElement(name);
           for (int j=1;j<=numberOfColumns;j++)
           {
               String value = rs.getString(j);
               if (value!=null)
                   tnode.setAttribute(columNames[j],value);
           }
           tablenode.appendChild(tnode);
        }
        return tablenode;
    }

    
    /**
     * Returns the XPath string value, for a node set the text of its first node; a null result or
     * an evaluation error gives an empty string.
     */
    public static String eval (Node content,String xpath)
    {
        try {
            XObject obj=XPathAPI.eval(content,xpath);
            if (obj == null)
                return "";
            else
                return obj.str();
        }
        catch (TransformerException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Null means no content, no match or an invalid expression; the helpers below check only for
     * null.
     */
    public static Node selectSingleNode(Node content,String xpath){
    try{
        if (content==null) return null;
        return XPathAPI.selectSingleNode(content,xpath);
    }catch(TransformerException e){
      e.printStackTrace();
      return null;
    }
  }

  public static NodeList selectNodeList(Node content,String xpath){
    try{
    if (content==null) return null;
    return XPathAPI.selectNodeList(content,xpath);
    }catch(TransformerException e){
      e.printStackTrace();
      return null;
    }
  }


    /**
     * A null value is stored as an empty attribute, not removed.
     */
    public static void setAttribute(Element element,String name,String value)
    {
        if (value == null) value = "";
        if (element == null) return;
        element.setAttribute(name,value);
    }

    /**
     * Only the first match is changed; if it is not an element, the cast fails and the exception
     * is only printed.
     */
    public static void setAttribute(Node content,String xpath,String name,String value)
    {
        try {
            if (content == null) return;
            if (value == null) value = "";
            Element ele = (Element) selectSingleNode(content,xpath);
            if (ele != null)
                ele.setAttribute(name,value);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing attribute, a null node and a non-element all give an empty string, since DOM's
     * getAttribute returns empty for absent attributes.
     */
    public static String getAttribute(Node content,String name)
    {
        try {
            Element ele = (Element)content;
            if (ele == null)
                return "";
            return ele.getAttribute(name);
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAttribute(Node content,String xpath,String name)
    {
        try {
            Element ele = (Element) selectSingleNode(content,xpath);
            if (ele == null)
                return "";
            return ele.getAttribute(name);
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setNodeValue(Node content, String xpath, String value)
    {
        try {
            Node node = selectSingleNode(content,xpath);
            if (node != null)
            {
                setNodeValue(node,value);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty string when nothing matches, but null is possible for a match, e.g. an element without
     * children.
     */
    public static String getNodeValue(Node content,String xpath)
    {
        try {
            Node node = selectSingleNode(content,xpath);
            if (node == null)
            {
                return "";
            }
            else
            {
                return getNodeValue(node);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Leaf nodes return their own value; elements go to the Element overload; other types, such as
     * a document, give null.
     */
    public static String getNodeValue(Node node)
    {
        switch (node.getNodeType())
        {
            case Node.ATTRIBUTE_NODE    : return node.getNodeValue();
            case Node.CDATA_SECTION_NODE: return node.getNodeValue();
            case Node.COMMENT_NODE      : return node.getNodeValue();
            case Node.ELEMENT_NODE      : return getNodeValue((Element)node);
            case Node.PROCESSING_INSTRUCTION_NODE : return node.getNodeValue();
            case Node.TEXT_NODE                   : return node.getNodeValue();
        }
        return null;
    }

    /**
     * Only the first child counts: <a>x<!--c-->y</a> gives x, <a><!--c-->x</a> gives c, and an
     * element as first child gives null.
     */
    public static String getNodeValue(Element element)
    {
        Node node = element.getFirstChild();
        if (node == null)
        {
            return null;
        }
        switch (node.getNodeType())
        {
            case Node.ATTRIBUTE_NODE    : return getNodeValue(node);
            case Node.CDATA_SECTION_NODE: return getNodeValue(node);
            case Node.COMMENT_NODE      : return getNodeValue(node);
            case Node.TEXT_NODE         : return getNodeValue(node);
            case Node.ELEMENT_NODE      : return null;
            case Node.PROCESSING_INSTRUCTION_NODE : return getNodeValue(node);
        }
        return null;
    }

    /**
     * Leaf nodes take the value directly, null included; elements go to the Element overload;
     * unlisted types stay unchanged.
     */
    public static void setNodeValue(Node node,String value) throws Exception
    {
        switch (node.getNodeType())
        {
            case Node.ATTRIBUTE_NODE    :
                node.setNodeValue(value);
                return;
            case Node.CDATA_SECTION_NODE:
                node.setNodeValue(value);
                return;
            case Node.COMMENT_NODE      :
                node.setNodeValue(value);
                return;
            case Node.ELEMENT_NODE      :
                setNodeValue((Element)node,value);
                return;
            case Node.PROCESSING_INSTRUCTION_NODE :
                node.setNodeValue(value);
                return;
            case Node.TEXT_NODE         :
                node.setNodeValue(value);
                return;
        }
    }

    /**
     * Changes at most the first non-comment child: if there is none, a text node holding the value
     * is appended; if it is text or CDATA, its value is replaced and later text kept, so setting z
     * on <a>x<b/>y</a> gives <a>z<b/>y</a>; an element or instruction there leaves everything
     * unchanged.
     */
    public static void setNodeValue(Element element,String value)
    {
        if (value == null) value = "";
        try
        {
            Node node = element.getFirstChild();
            Document tempdoc=element.getOwnerDocument();
            if (tempdoc==null)                
                tempdoc=(Document)element;

            while (node != null && node.getNodeType() == Node.COMMENT_NODE) // leading comments stay as they are
                node = node.getNextSibling();

            if (node == null)
            {
                Text valuenode = tempdoc.createTextNode(" ");
                valuenode.setNodeValue(value);
                element.appendChild(valuenode);
            }
            else if (node instanceof Text) // a text node or a CDATA section
            {
                    node.setNodeValue(value);
            }
        }
        catch (Exception  e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Comments are not skipped here. With no children a CDATA section is appended; an existing
     * text node keeps its type and only takes the new value; any other first child leaves the
     * element unchanged.
     */
    public static void setCDATANodeValue(Element element,String value)
    {
        
        Node node = element.getFirstChild();
            Document tempdoc=element.getOwnerDocument();
            if (tempdoc==null)                
                tempdoc=(Document)element;

        if (node == null)
        {
            Text valuenode = tempdoc.createCDATASection(value);
            valuenode.setNodeValue(value);
            element.appendChild(valuenode);
        }
        else if (node.getNodeType() == Node.CDATA_SECTION_NODE)
        {
            node.setNodeValue(value);
        }
        else if (node.getNodeType() == Node.TEXT_NODE)
        {
            node.setNodeValue(value);
        }
    }

    /**
     * Returns the document itself, not its datas root element.
     */
    public static Node createDocment()
    {
        Document document = DOMUtil.createDocument();
        Element document_datas = document.createElement("datas");
        document.appendChild(document_datas);

        return document;
    }

    /**
     * Depth-first in document order, adding each CDATA section to the caller's list without
     * clearing it; an error stops the walk and is only printed.
     */
    public static void getAllCDATA(Node parent,List list)
    {
        try
        {
            NodeList nl = parent.getChildNodes();
            if (nl == null || nl.getLength() <= 0) return ;

            for(int i=0;i<nl.getLength();i++)
            {
                Node node = nl.item(i);
                if (node == null)continue;
                if (node.getNodeType() ==Node.CDATA_SECTION_NODE)
                {
                    list.add(node);
                }
                else
                {
                    getAllCDATA(node,list);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    //将文本以 静态数据区格式加入XML元素
    public static void setCDATANode(Element parentNode, String tagName, String text)
    {
        if (text == null) text = "";
        // Searches all descendants, not only direct children, using the first in document order; a
        // new child is appended only when none exists.
        NodeList list = parentNode.getElementsByTagName(tagName);
        Node node = null;
        if (list == null || list.getLength() == 0)
        {
            node = parentNode.getOwnerDocument().createElement(tagName);
            parentNode.appendChild(node);
        }
        else
        {
            node = list.item(0);
        }
        // Replaces just the first child and keeps the rest, so <t>a<b/></t> becomes
        // <t><![CDATA[text]]><b/></t>.
        CDATASection cdata = parentNode.getOwnerDocument().createCDATASection(text);
        Node oldNode = node.getFirstChild();
        if (oldNode != null)
            node.replaceChild(cdata, oldNode);
        else
            node.appendChild(cdata);
    }


    /**
     * Looks at descendants only, never the element itself; null when no element has that tag.
     */
    public static String getCDATANode(Element parentNode, String tagName)
    {
        NodeList list = parentNode.getElementsByTagName(tagName);
        Node node = null;
        if (list == null || list.getLength() == 0)
            node = null;
        else
            node = list.item(0);

        if (node == null)
            return null;
        else
            return getCDATANode(node);
    }

    /**
     * Joins the values of direct children: text, CDATA, comment and instruction children count,
     * elements add nothing, so <t>a<![CDATA[b]]><x>c</x></t> gives ab. No children gives an empty
     * string; only a null node gives null.
     */
    public static String getCDATANode(Node node)
    {
        if (node == null)
            return null;
        NodeList list = node.getChildNodes();
        String returnValue = "";
        if (list.getLength() > 0)
        {
            for (int i = 0; i < list.getLength(); i++)
            {
                Node _node = list.item(i);
                if (_node.getNodeValue() != null) // an element child has no value of its own
                    returnValue = returnValue + _node.getNodeValue();
            }
            return returnValue;
        }
        else
            return returnValue;

    }
    
    //将文本以 静态数据区格式加入XML元素
    public static void setCDATANode(Element node,String text)
    {
        // Replaces only the first child, keeping the rest, or appends when there are none; null
        // text becomes empty.
        if (text == null) text = "";
        CDATASection cdata = node.getOwnerDocument().createCDATASection(text);
        Node oldNode = node.getFirstChild();
        if (oldNode != null)
            node.replaceChild(cdata, oldNode);
        else
            node.appendChild(cdata);
    }

    /**
     * A document is searched below its root, so the root's own tag never matches; an element is
     * searched among its descendants; for other nodes the tag is ignored and the first child's
     * value, or null, is returned.
     */
    public static String getCDATANode(Node node,String tagName)
    {
        if (node == null)
            return null;
        if (node instanceof Document)
            node = ((Document) node).getDocumentElement();
        if (node instanceof Element)
            return getCDATANode((Element) node, tagName);
        node = node.getFirstChild();
        if (node != null)
            return node.getNodeValue();
        else
            return null;
    }

}
