/*
 * Tests JsonUtil, which turns beans, lists and maps into JSON strings, turns JSON back into maps
 * and beans through net.sf.json, and converts XML to JSON. Empty input gives null for string and
 * map results and a zero-length array for bean arrays, never empty JSON.
 */
package tcc.utils.json;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonUtilTest {

	/**
	 * A public bean with a no-argument constructor and accessor pairs, the shape that bean
	 * conversion needs. Its properties come out in the order name, then qty.
	 */
	public static class Item {
		private String name;
		private int qty;

		public Item() {
		}

		Item(String name, int qty) {
			this.name = name;
			this.qty = qty;
		}

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getQty() { return qty; }
		public void setQty(int qty) { this.qty = qty; }
	}

	@Test
	public void objectsToJsonAndBack() {
		assertEquals("{\"name\":\"pen\",\"qty\":2}", JsonUtil.object2JsonString(new Item("pen", 2)));
		assertEquals("[{\"name\":\"a\",\"qty\":1}]", JsonUtil.list2JsonString(Arrays.asList(new Item("a", 1))));
		// An empty list gives null, not "[]". An empty map, "{}" and a blank string behave the
		// same way further down.
		assertNull(JsonUtil.list2JsonString(Arrays.asList()));
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("k", "v");
		assertEquals("{\"k\":\"v\"}", JsonUtil.map2JsonString(map));
		assertNull(JsonUtil.map2JsonString(new LinkedHashMap()));

		Map back = JsonUtil.jsonString2Map("{\"k\":\"v\",\"n\":3}");
		assertEquals("v", back.get("k"));
		// A JSON number comes back as the Integer 3, not as a string.
		assertEquals(3, back.get("n"));
		assertNull(JsonUtil.jsonString2Map("{}"));
		assertNull(JsonUtil.jsonString2Map(" "));

		Item item = (Item) JsonUtil.jsonObjToBean(net.sf.json.JSONObject.fromObject("{\"name\":\"pen\",\"qty\":2}"), Item.class);
		assertEquals("pen", item.getName());
		assertEquals(2, item.getQty());

		Object[] items = JsonUtil.jsonArrayList2BeanArray(Arrays.asList(new Item("a", 1), new Item("b", 2)), Item.class);
		assertEquals("b", ((Item) items[1]).getName());
		// A null list gives a zero-length array rather than null.
		assertEquals(0, JsonUtil.jsonArrayList2BeanArray(null, Item.class).length);

		Map nested = JsonUtil.jsonString2Map("{\"first\":{\"name\":\"x\",\"qty\":5}}");
		// Each value of the map is turned into one bean. Here the only value is the object under
		// first, so beans[0] has qty 5.
		Object[] beans = JsonUtil.map2BeanArray(nested, Item.class);
		assertEquals(5, ((Item) beans[0]).getQty());
	}

	@Test
	public void xmlToJson() {
		String json = JsonUtil.ConvertXMLtoJSON("<o><name>pen</name><qty>2</qty></o>");
		// Whitespace is removed before comparing, because the output may be indented. The root
		// element o does not appear in the result, and qty arrives as the string "2" because XML
		// text carries no types.
		assertEquals("{\"name\":\"pen\",\"qty\":\"2\"}", json.replaceAll("\\s", ""));
	}
}
