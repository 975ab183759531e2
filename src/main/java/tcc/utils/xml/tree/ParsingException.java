/*
 * A SAXException holding only a message; XMLParser wraps parse failures in it.
 */
package tcc.utils.xml.tree;

import org.xml.sax.SAXException;

public class ParsingException
extends SAXException
{
    public ParsingException
    (
        String reason
    )
    {
        super(reason);
    }
}
