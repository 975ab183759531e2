/*
 * Builds an XMLNode tree from SAX 1 events. Two parallel stacks track the open elements: one holds
 * nodes, with a synthetic root labelled DOCUMENT ROOT at the bottom, the other holds one text
 * buffer per open element; startElement pushes onto both and endElement pops both. Errors abort
 * the parse, while warnings are printed and parsing goes on.
 */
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
    /**
     * The document's top element becomes a child of this node; parsing twice into the same XMLTree
     * appends a second top-level child.
     */
    private XMLNode _root = new XMLNode("DOCUMENT ROOT");
    private Stack _text = new Stack();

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
        _text.push(new StringBuffer());
    }

    public void endElement
    (
        String name
    )
    throws 
        SAXException
    {
        _stack.pop();
        _text.pop();
    }

    /**
     * Text after a child element continues the parent's buffer, so <a>x<b/>y</a> gives a the value
     * xy; whitespace-only text leaves an empty value.
     */
    public void characters
    (
        char buf [], 
        int offset, 
        int len
    )
    throws 
        SAXException
    {
        XMLNode node = (XMLNode) _stack.peek();
        node.setLabel(node.getLabel());	// trims the label
        // The parser may hand the text in several chunks: the value is all of them so far.
        node.setValue(((StringBuffer) _text.peek()).append(buf, offset, len).toString());
    }

    /**
     * Rethrowing makes recoverable errors, such as validity errors when validating, stop the parse
     * like fatal ones.
     */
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
