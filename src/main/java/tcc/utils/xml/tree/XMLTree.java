package tcc.utils.xml.tree;

import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLTree
extends HandlerBase 
{
    private Stack _stack = new Stack();
    private XMLNode _root = new XMLNode("DOCUMENT ROOT");

    public XMLTree() 
    {
        _stack.push(_root);
    }

    public String toString() 
    {
        StringBuffer sbuf = new StringBuffer();
        _root.prettyPrint(sbuf, 0);
        return sbuf.toString();
    }

    public XMLNode findNode(String label) 
    {
        return _root.findNode(label);
    }

    public void startElement
    (
        String name, 
        AttributeList attrs
    )
    throws 
        SAXException
    {
        XMLNode node = new XMLNode(name);
        XMLNode parentNode = (XMLNode) _stack.peek();
        parentNode.addChild(node);
        for (int i = 0, end = attrs.getLength(); i < end; i++) 
        {
            node.setAttributes(attrs.getName(i), attrs.getValue(i));
        }
        _stack.push(node);
    }

    public void endElement
    (
        String name
    )
    throws 
        SAXException
    {
        _stack.pop();
    }

    public void characters
    (
        char buf [], 
        int offset, 
        int len
    )
    throws 
        SAXException
    {
        String s = new String(buf, offset, len);
        XMLNode node = (XMLNode) _stack.peek();
        node.setLabel(node.getLabel());	// trims the label
        node.setValue(s);
    }

    public void error
    (
        SAXParseException exception
    )
    throws 
        SAXParseException
    {
        throw exception; 
    }

    public void warning
    ( 
        SAXParseException err
    )
    throws 
        SAXParseException 
    {
        System.out.println
        (
            "** Warning" +
            ", line "    + err.getLineNumber() +
            ", uri "     + err.getSystemId()
        );
        System.out.println("   " + err.getMessage());
    }

}
