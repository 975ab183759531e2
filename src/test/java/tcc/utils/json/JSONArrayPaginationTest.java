/*
 * Exercises the JSON helpers. XML2JSON turns XML into org.json objects or text.
 * JSONArrayPagination follows a path of keys down to an array and rewraps a slice of that array in
 * a new object under the last key only. The last test checks that a JSONString value is embedded
 * as its own JSON text, and that JSONStringer gives null while a structure is still open.
 */
package tcc.utils.json;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JSONArrayPaginationTest {

	@Test
	public void xmlToJsonThenPage() {
		JSONObject json = XML2JSON.ConvertXMLtoJSONObj("<list><item>a</item><item>b</item><item>c</item></list>");
		String[] keys = { "list", "item" };
		// The three repeated item elements became one array under list, and the path list then
		// item reaches that array.
		JSONArray items = JSONArrayPagination.getJSONArray(json, keys);
		assertEquals(3, items.length());
		// The slice starting at index 0 keeps a and b. The wrapper uses only the last key, item,
		// and drops list.
		assertEquals("{\"item\":[\"a\",\"b\"]}", JSONArrayPagination.toString(items, 0, 2, keys));
		assertEquals("{\"item\":[\"a\",\"b\",\"c\"]}", JSONArrayPagination.toString(items, keys));
		assertEquals("{\"list\":{\"item\":[\"a\",\"b\",\"c\"]}}", XML2JSON.ConvertXMLtoJSON("<list><item>a</item><item>b</item><item>c</item></list>"));
		// Malformed XML gives null instead of throwing.
		assertNull(XML2JSON.ConvertXMLtoJSON("<broken>"));
	}

	@Test
	public void lookupsByKeys() {
		JSONObject json = new JSONObject("{\"a\":{\"b\":{\"c\":1},\"x\":2,\"y\":3}}");
		// getJSONArrayKEY returns the only top-level key, a.
		assertEquals("a", JSONArrayPagination.getJSONArrayKEY(json));
		assertEquals(1, ((JSONObject) JSONArrayPagination.getJSONObj(json, new String[] { "a", "b" })).getInt("c"));
		// The path ends at the number 2, which is not an object, so the lookup gives null.
		assertNull(JSONArrayPagination.getJSONObj(json, new String[] { "a" , "x" }));
		// When the path ends at an object, the result is a one-element array that holds it. The
		// "*" on the next line collects all three values under a.
		assertEquals(1, JSONArrayPagination.getJSONArray(json, new String[] { "a", "b" }).length());
		assertEquals(3, JSONArrayPagination.getJSONArray(json, new String[] { "a", "*" }).length());
		// An empty array gives null, but the next line shows that a start index at the end of a
		// non-empty array gives an empty array under the key.
		assertNull(JSONArrayPagination.toString(new JSONArray(), 0, 5, new String[] { "k" }));
		assertEquals("{\"rows\":[]}", JSONArrayPagination.toString(new JSONArray("[1,2,3,4,5]"), 5, 10, new String[] { "rows" }));
	}

	@Test
	public void stringerAndJsonString() {
		JSONString custom = new JSONString() {
			public String toJSONString() {
				return "{\"own\":true}";
			}
		};
		// The JSONString's text is inserted as it is, not quoted as a string.
		assertEquals("{\"v\":{\"own\":true}}", new JSONObject().put("v", custom).toString());
		assertEquals("{\"k\":[1,\"two\"]}", new JSONStringer().object().key("k").array().value(1).value("two").endArray().endObject().toString());
		JSONStringer open = new JSONStringer();
		open.array();
		// The array is never closed, so toString returns null rather than partial text.
		assertNull(open.toString());
	}
}
