/*
 * A mutable tree node for parsed XML: a label, a trimmed text value, an ordered list of children
 * and a string-to-string attribute table. XMLTree builds these while parsing. The two search
 * methods walk the subtree depth-first in child order, and prettyPrint renders it recursively as
 * an indented outline.
 */
package tcc.utils.xml.tree;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XMLNode
{
	private String _label;
	private String _value;
	private Vector _children = new Vector();
	private Hashtable _attributes = new Hashtable();

	public XMLNode(String label)
	{
		_label = label;
	}

	public void addChild(XMLNode child)
	{
		_children.addElement(child);
	}

	/**
	 * Trims surrounding whitespace, while the constructor stores the label as given; a null label
	 * throws NullPointerException.
	 */
	public void setLabel(String label)
	{
		_label = label.trim();
	}

	public int numberOfChildren()
	{
		return _children.size();
	}

	public String getLabel()
	{
		return _label;
	}

	/**
	 * Returns the live Vector, so adding or removing through it changes this node's children
	 * directly.
	 */
	public Vector getChildren()
	{
		return _children;
	}

	public String getAttribute(String key)
	{
		return(String) _attributes.get(key);
	}

	public Enumeration getAttributeKeys()
	{
		return _attributes.keys();
	}

	public Enumeration getAttributes()
	{
		return _attributes.elements();
	}

	public void setAttributes(String key, String value)
	{
		_attributes.put(key, value);
	}

	public String getValue()
	{
		return _value;
	}

	/**
	 * A null value throws NullPointerException from trim().
	 */
	public void setValue(String value)
	{
		_value = value.trim();
	}

	/**
	 * Never tests this node itself: each direct child contributes at most the first match in its
	 * own subtree, so a child holding two matching nodes yields one. Returns an empty array rather
	 * than null when nothing matches.
	 */
	public XMLNode[] findNodes(String label)
	{
		Vector<XMLNode> v = new Vector();
		int n = _children.size();
		for (int i = 0; i < n; i++)
		{
			XMLNode node = ((XMLNode) _children.elementAt(i)).findNode(label);
			if (node != null)
			{
				v.addElement(node);
			}
		}

		n = v.size();
		if (n > 0)
		{
			XMLNode nodes[] = new XMLNode[n];
			v.copyInto(nodes);
			return nodes;
		}
		else
		{
			return new XMLNode[0];
		}
	}

	/**
	 * Pre-order: this node first, then each child's subtree in order, returning the first node
	 * with an equal label, or null.
	 */
	public XMLNode findNode(String label)
	{
		if (_label.equals(label))
		{
			return this;
		}

		int n = _children.size();
		for (int i = 0; i < n; i++)
		{
			XMLNode node = ((XMLNode) _children.elementAt(i)).findNode(label);
			if (node != null)
			{
				return node;
			}
		}

		return null;
	}

	/**
	 * Each node starts a new line indented two spaces per level, e.g. at level 1 a node a with
	 * value x and attribute k=v gives two spaces and "|-+ a: x [k=v]"; attributes follow the
	 * Hashtable's enumeration order.
	 */
	public void prettyPrint(StringBuffer output, int level)
	{
		output.append("\n");

		for (int i = 0; i < level; i++)
		{
			output.append("  ");
		}

		output.append("|");
		output.append("-");
		output.append("+ ");
		output.append(_label);
		if ((_value != null) && (!_value.equals("")))
		{
			output.append(": " + _value);
		}

		int n = _attributes.size();
		if (n > 0)
		{
			Object key;
			Enumeration e = _attributes.keys();
			while (e.hasMoreElements())
			{
				key = e.nextElement();
				output.append(" [");
				output.append(key);
				output.append("=");
				output.append(_attributes.get(key));
				output.append("]");
			}
		}

		n = _children.size();
		for (int i = 0; i < n; i++)
		{
			XMLNode node = (XMLNode) _children.elementAt(i);
			node.prettyPrint(output, level + 1);
		}
	}
}
