package tcc.utils.xml.sax.mapper;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XML and applies rules to the elements whose path of names from the document element
 * equals a rule's path, e.g. "root/item/name". A methodSetter element calls the root object's
 * public method of that name with the String arguments that its methodParam elements gave.
 */
public class XmlMapper {
	private boolean validating;
	private final Map<String, Rule> rules = new HashMap<String, Rule>();

	/** What happens at the start and at the end of a matching element. */
	public abstract static class Rule {
		void begin(Deque<String[]> args) {
		}

		abstract void end(Object root, Deque<String[]> args, String text) throws Exception;
	}

	public void setValidating(boolean validating) {
		this.validating = validating;
	}

	public void addRule(String path, Rule rule) {
		rules.put(path, rule);
	}

	public Rule methodSetter(final String methodName, final int paramCount) {
		return new Rule() {
			void begin(Deque<String[]> args) {
				args.push(new String[paramCount]);
			}

			void end(Object root, Deque<String[]> args, String text) throws Exception {
				Class<?>[] types = new Class<?>[paramCount];
				Arrays.fill(types, String.class);
				root.getClass().getMethod(methodName, types).invoke(root, (Object[]) args.pop());
			}
		};
	}

	public Rule methodParam(final int index) {
		return new Rule() {
			void end(Object root, Deque<String[]> args, String text) {
				args.peek()[index] = text;
			}
		};
	}

	public void readXml(InputStream in, final Object root) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(validating);
		factory.newSAXParser().parse(in, new DefaultHandler() {
			private final LinkedList<String> path = new LinkedList<String>();
			private final Deque<String[]> args = new ArrayDeque<String[]>();
			private final StringBuilder text = new StringBuilder();

			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				path.add(qName);
				text.setLength(0);
				Rule rule = rules.get(String.join("/", path));
				if (rule != null) {
					rule.begin(args);
				}
			}

			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			public void endElement(String uri, String localName, String qName) throws SAXException {
				Rule rule = rules.get(String.join("/", path));
				path.removeLast();
				try {
					if (rule != null) {
						rule.end(root, args, text.toString().trim());
					}
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
		});
	}
}
