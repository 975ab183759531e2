/*
 * Tests I18nMsg message lookup from bundle files under the test resource root, per-thread locales
 * in LocaleController, locale parsing in LocaleUtil, and class-path bundles in ResourceManager.
 */
package tcc.utils.i18n;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

public class I18nMsgTest {

	@Test
	public void messagesFromBundleFilesUnderRoot() {
		assertEquals("src/test/resources/i18n", I18nMsg._root);
		assertEquals("Bonjour", I18nMsg.getString("msg", Locale.FRANCE, "greeting"));
		// For GERMANY the lookup falls back to the en_US file, as the getXmlFile check below
		// confirms. A missing key gives the key itself, and a missing module gives null.
		assertEquals("Hello", I18nMsg.getString("msg", Locale.GERMANY, "greeting"));
		assertEquals("missing.key", I18nMsg.getString("msg", Locale.US, "missing.key"));
		assertNull(I18nMsg.getString("nomodule", Locale.US, "greeting"));
		// lookup returns the translated entry when there is one and the last argument itself when
		// there is not.
		assertEquals("Open", I18nMsg.lookup("msg", Locale.US, "status", "open"));
		assertEquals("closed", I18nMsg.lookup("msg", Locale.US, "status", "closed"));
		assertTrue(I18nMsg.getXmlFile("msg", Locale.GERMANY).getPath().endsWith("en_US_msg"));
		assertNull(I18nMsg.getBundleFile("nomodule", Locale.US));
		assertNotNull(ResourceManager.getResourceObjByBundleName("msg_fr_FR"));
	}

	@Test
	public void localePerThread() throws Exception {
		// The locale set here is seen only on this thread; the new thread sees the default US.
		LocaleController.setLocale(Locale.FRANCE);
		final Locale[] other = new Locale[1];
		Thread t = new Thread() {
			public void run() {
				other[0] = LocaleController.getLocale();
			}
		};
		t.start();
		t.join();
		assertEquals(Locale.FRANCE, LocaleController.getLocale());
		assertEquals(Locale.US, other[0]);
		// This replaces the FRANCE set on this thread. An initor that returns null leads to US.
		LocaleController.initLocale(new LocaleInitor() {
			public Locale init() {
				return null;
			}
		});
		assertEquals(Locale.US, LocaleController.getLocale());
		assertEquals(Locale.CHINA, LocaleUtil.getLocale("zh_CN"));
		// A locale with only a language becomes the language, an underscore and an empty country.
		// Text without an underscore is rejected.
		assertEquals("en_", LocaleUtil.getLocale(Locale.ENGLISH));
		try {
			LocaleUtil.getLocale("english");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void bundlesByNameFromClassPath() {
		assertEquals("Hi", ResourceManager.getResourceObj("tcc.utils.i18n.Greetings", Locale.ITALY).getString("greeting"));
		assertEquals("Bye", ResourceManager.getResourceObj("tcc.utils.i18n.Farewells", Locale.ITALY).getString("farewell"));
		assertNull(ResourceManager.getResourceObj("no.such.Bundle", Locale.JAPAN));
	}
}
