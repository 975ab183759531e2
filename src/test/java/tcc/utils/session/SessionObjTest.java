/*
 * SessionObj keeps global values, user values (plain and persistent) and page values. Page values
 * belong to the current request ID, which is set through the static PageSessionPrefix, so changing
 * the ID hides another request's entries. The tests also cover saving and restoring page values by
 * key prefix, the redirect-level counter that decides whether the session is kept on redirect, and
 * serialization, which keeps the global and user scopes but drops same-page values.
 */
package tcc.utils.session;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SessionObjTest {

	@Test
	public void scopes() {
		SessionObj s = new SessionObj();
		s.setGlobalSessionValue("g", "1");
		// Setting null removes the key.
		s.setGlobalSessionValue("g", null);
		assertNull(s.getGlobalSessionValue("g"));

		assertFalse(s.hasValidUser());
		// A persistent userObj is enough to count as a valid user.
		s.setPersistentUserSessionValue("userObj", "persisted");
		assertTrue(s.hasValidUser());
		s.setUserSessionValue("userObj", "current");
		assertEquals("current", s.getUserSessionValue("userObj"));
		// The persistent and plain userObj entries are counted separately, and get returns the
		// plain one.
		assertEquals(2, s.getUserKVPairs().length);

		PageSessionPrefix.setRequestId("r1");
		s.setPageSessionValue("p", "one");
		s.setSamePageSessionValue("shared", "same");
		// A same-page value can also be read through getPageSessionValue.
		assertEquals("same", s.getPageSessionValue("shared"));
		PageSessionPrefix.setRequestId("r2");
		// Under request r2 the value stored under r1 is hidden, and switching back to r1 shows it
		// again.
		assertNull(s.getPageSessionValue("p"));
		PageSessionPrefix.setRequestId("r1");
		assertEquals("one", s.getPageSessionValue("p"));
		s.clearPageSession();
		assertNull(s.getPageSessionValue("p"));
	}

	@Test
	public void savedPageSessionRestoresOnlyMissingKeys() {
		SessionObj s = new SessionObj();
		PageSessionPrefix.setRequestId("save");
		s.setPageSessionValue("order.id", "7");
		s.setPageSessionValue("order.qty", "2");
		s.setPageSessionValue("other", "x");
		// Only keys starting with order are saved, so other is lost once the page session is
		// cleared.
		s.savePageSession("order");
		s.clearPageSession();
		s.setPageSessionValue("order.qty", "5");
		// Restore fills in only missing keys: order.id comes back as 7, while qty keeps its new
		// value of 5.
		s.restorePageSession("order");
		assertEquals("7", s.getPageSessionValue("order.id"));
		assertEquals("5", s.getPageSessionValue("order.qty"));
		assertNull(s.getPageSessionValue("other"));
	}

	@Test
	public void redirectLevelNeverBelowZero() {
		SessionObj s = new SessionObj();
		s.setRedirectLevel(2);
		// From level 2, one decrement still keeps the session. Two more would go past zero and
		// leave keep off, and setRedirectLevel then sets the level directly.
		s.decrementRedirectLevel();
		assertTrue(s.isKeepSessionWhenRedirect());
		s.decrementRedirectLevel();
		s.decrementRedirectLevel();
		assertFalse(s.isKeepSessionWhenRedirect());
		s.setRedirectLevel(1);
		assertTrue(s.isKeepSessionWhenRedirect());
	}

	@Test
	public void serializationKeepsGlobalAndUserScopes() throws Exception {
		SessionObj s = new SessionObj();
		s.setGlobalSessionValue("g", "global");
		s.setUserSessionValue("u", "user");
		s.setPersistentUserSessionValue("p", "persistent");
		s.setSamePageSessionValue("sp", "transient");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(s);
		SessionObj back = (SessionObj) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("global", back.getGlobalSessionValue("g"));
		assertEquals("user", back.getUserSessionValue("u"));
		assertEquals("persistent", back.getUserSessionValue("p"));
		// The same-page value is not written out, so it reads null after deserializing.
		assertNull(back.getSamePageSessionValue("sp"));
		// dumpContents lists the entries as key=value text.
		assertTrue(back.dumpContents().contains("g=global"));
	}
}
