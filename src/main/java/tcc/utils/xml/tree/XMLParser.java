/*
 * Parses XML from a file or an in-memory string with a SAX parser, either driving a handler
 * supplied by the caller or filling a new XMLTree that is returned. Every call builds a fresh
 * factory and parser with the current validation flag and with external entities and external DTD
 * loading turned off. Any exception from setup or parsing, including a NullPointerException from a
 * null string, is rethrown as a ParsingException carrying only the original exception's toString
 * text.
 */
package tcc.utils.xml.tree;

import java.io.CharArrayReader;
import java.io.File;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser
{

    public void parseDocument
    (
        File file,
        HandlerBase handler
    )
    throws
        ParsingException
    {
        try {
            SAXParser parser = this.getSaxParser();
            parser.parse(file, handler);
        } catch (Exception exception) {
             throw new ParsingException(exception.toString());
        }
    }

    /**
     * A new XMLTree per call, so separate calls never share nodes.
     */
    public XMLTree parseDocument
    (
        File file
    )
    throws
        ParsingException
    {
        try {
            SAXParser parser = this.getSaxParser();
            XMLTree tree = new XMLTree();
            parser.parse(file, tree);
            return tree;
        } catch (Exception se) {
             throw new ParsingException(se.toString());
        }
    }

    public void parseDocument
    (
        String string,
        HandlerBase handler
    )
    throws
        ParsingException
    {
        try {
            SAXParser parser = this.getSaxParser();
            // The text is read as characters, so any encoding declaration inside it has no effect.
            parser.parse(new InputSource(new CharArrayReader(string.toCharArray())), handler);
        } catch (Exception exception) {
             throw new ParsingException(exception.toString());
        }
    }

    public XMLTree parseDocument
    (
        String string
    )
    throws
        ParsingException
    {
        try {
            SAXParser parser = this.getSaxParser();
            XMLTree tree = new XMLTree();
            parser.parse(new InputSource(new CharArrayReader(string.toCharArray())), tree);
            return tree;
        } catch (Exception exception) {
             throw new ParsingException(exception.toString());
        }
    }

    private final SAXParser getSaxParser() 
    throws
        ParserConfigurationException,
        SAXException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Validation is on unless setValidating(false) was called before this parse.
        factory.setValidating(_validate);
        // neither external entities nor an external DTD are read, so documents cannot pull in local files or remote resources
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // A factory that does not recognise one of the features above throws from setFeature,
        // which the caller receives as a ParsingException.
        return factory.newSAXParser();
    }

    /**
     * Read each time a parser is built, so it affects only later parses.
     */
    public void setValidating
    (
        boolean flag
    )
    {
        _validate = flag;
    }

    private boolean _validate = true;
}
