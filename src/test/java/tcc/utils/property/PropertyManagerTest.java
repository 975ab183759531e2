/*
 * Tests PropertyManager's static store and MultiValueProperties. The first and third tests expect
 * test.string, test.int, test.long, test.bool and test.listened to be loaded before they run.
 * Typed getters fall back to the default when a key is missing or cannot be parsed. updateProperty
 * changes only keys that are already loaded and notifies their listeners. MultiValueProperties
 * keeps several values per key, separated by semicolons.
 */
package tcc.utils.property;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PropertyManagerTest {

	@Test
	public void filesNamedBySystemPropertyAndTypedGetters() {
		assertEquals("hello", PropertyManager.getString("test.string", "d"));
		assertEquals("d", PropertyManager.getString("absent", "d"));
		assertEquals(42, PropertyManager.getInt("test.int", 0));
		// "hello" is not an int, so the default 7 comes back.
		assertEquals(7, PropertyManager.getInt("test.string", 7));
		// The value is larger than the int range, so it needs the long getter.
		assertEquals(12345678901L, PropertyManager.getLong("test.long", 0));
		assertTrue(PropertyManager.getBoolean("test.bool", false));
		assertTrue(PropertyManager.getBoolean("absent", true));
		// A value that is present but not a boolean reads as false, not the default. Compare the
		// missing key just above, which returns true.
		assertFalse(PropertyManager.getBoolean("test.string", true));
	}

	@Test
	public void streamAndMissingFile() throws Exception {
		PropertyManager.loadProperties(new ByteArrayInputStream("from.stream=yes".getBytes("UTF-8")));
		// A file that does not exist is skipped without an exception, and values loaded earlier
		// stay in place.
		PropertyManager.loadPropertyFiles(new String[] { "no/such.properties" });
		assertEquals("yes", PropertyManager.getString("from.stream", null));
	}

	@Test
	public void updateNotifiesListenersOfLoadedKeysOnly() {
		final List<String> heard = new ArrayList<String>();
		// The listener that throws is registered first. The recorder still hears the change
		// afterwards, which shows one listener's exception does not stop the others.
		PropertyManager.addPropertyListener(new PropertyListener() {
			public void propertyChanged(String key, String value) {
				throw new IllegalStateException("a failing listener");
			}
		}, "test.listened");
		PropertyListener recorder = new PropertyListener() {
			public void propertyChanged(String key, String value) {
				heard.add(key + "=" + value);
			}
		};
		PropertyManager.addPropertyListener(recorder, "test.listened");
		// The same recorder is registered for a key that was never loaded, to show that updating
		// it gives no notification.
		PropertyManager.addPropertyListener(recorder, "not.loaded");
		PropertyManager.updateProperty("test.listened", "two");
		// A null value neither notifies anyone nor clears the key, which still reads two below.
		PropertyManager.updateProperty("test.listened", null);
		// A key that was not loaded is neither added nor announced.
		PropertyManager.updateProperty("not.loaded", "x");
		assertEquals(Arrays.asList("test.listened=two"), heard);
		assertEquals("two", PropertyManager.getString("test.listened", null));
		assertNull(PropertyManager.getString("not.loaded", null));

		List<String> keys = new ArrayList<String>();
		// getKVPairs lists only loaded keys, with their current values, sorted by key, as the
		// comparison with sorted checks.
		for (PropertyManager.KeyValuePair pair : PropertyManager.getKVPairs()) {
			keys.add(pair.getKey());
			if (pair.getKey().equals("test.listened")) {
				assertEquals("two", pair.getValue());
			}
		}
		assertTrue(keys.contains("test.listened"));
		assertFalse(keys.contains("not.loaded"));
		List<String> sorted = new ArrayList<String>(keys);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, keys);
	}

	@Test
	public void multiValueLoadSaveList() throws Exception {
		MultiValueProperties props = new MultiValueProperties();
		// Values are split on ";" and the empty piece between ";;" is dropped. A line starting
		// with # and a line without "=" are skipped. "c=" gives an empty array rather than null.
		props.load(new ByteArrayInputStream("a=1;;2\n#b=hidden\nno equals sign\nc=\n".getBytes("UTF-8")));
		assertArrayEquals(new String[] { "1", "2" }, props.getProperty("a"));
		assertNull(props.getProperty("b"));
		assertEquals(0, props.getProperty("c").length);
		// addProperty appends, and keeps duplicate values.
		props.addProperty("a", "2");
		assertArrayEquals(new String[] { "1", "2", "2" }, props.getProperty("a"));
		props.setProperty("a", "only");
		// setProperty replaces all the values, and removeProperty returns what it removed.
		assertArrayEquals(new String[] { "only" }, props.removeProperty("a"));
		assertNull(props.getProperty("a"));

		MultiValueProperties two = new MultiValueProperties();
		two.addProperty("k", new String[] { "x", "y" });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		two.save(out);
		// save joins the values with ";", in the same format load reads back below.
		assertEquals("k=x;y", out.toString("UTF-8").trim());
		StringWriter listed = new StringWriter();
		two.list(new PrintWriter(listed));
		// list writes a header line and then each pair. "\r" is removed because the line separator
		// depends on the platform.
		assertEquals("# -- listing properties --\nk=x;y", listed.toString().trim().replace("\r", ""));
		MultiValueProperties back = new MultiValueProperties();
		back.load(new ByteArrayInputStream(out.toByteArray()));
		assertArrayEquals(new String[] { "x", "y" }, back.getProperty("k"));
	}
}
