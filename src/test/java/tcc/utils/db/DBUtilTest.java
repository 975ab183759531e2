/*
 * Tests the DBUtil helpers that bind and read values, against a dbutil_test table created before
 * each test. Each test also gets a connection of its own. After each test, cleanup(null, conn)
 * must close that connection before the table is dropped. The tests cover null sentinel values and
 * the numeric encodings of date, time and datetime. They also cover CSV and SCS list strings, Clob
 * helpers, SQL field lists whose placeholders are bound in order, and timestamp shifts to and from
 * GMT, including concurrent use.
 */
package tcc.utils.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBUtilTest {
	private Connection conn;

	@Before
	public void table() throws SQLException {
		// The dt and tm columns are INT and dtm is DOUBLE, since DBUtil stores date, time and
		// datetime as numbers. Column c is TEXT and is read back as a Clob.
		TestDB.run("CREATE TABLE dbutil_test (id INT, i INT, l BIGINT, d DOUBLE, f FLOAT, s VARCHAR(100), n DECIMAL(10,2),"
				+ " ts DATETIME(3), dt INT, tm INT, dtm DOUBLE, c TEXT)");
		conn = TestDB.connect();
	}

	@After
	public void drop() throws SQLException {
		DBUtil.cleanup(null, conn);
		assertTrue(conn.isClosed());
		TestDB.run("DROP TABLE IF EXISTS dbutil_test");
	}

	private ResultSet row(int id) throws SQLException {
		// The id is not selected, so column indexes in the assertions are one less than the
		// parameter positions used by insert.
		PreparedStatement ps = conn.prepareStatement("SELECT i, l, d, f, s, n, ts, dt, tm, dtm, c FROM dbutil_test WHERE id = ?");
		ps.setInt(1, id);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		return rs;
	}

	private void insert(int id, int i, long l, double d, float f, String s, Number n, Timestamp ts, Date date, String[] list)
			throws SQLException {
		// Binds all 12 columns in table order. The same Date goes into dt, tm and dtm through
		// setDate, setTime and setDateTime, and the list goes into c.
		PreparedStatement ps = conn.prepareStatement("INSERT INTO dbutil_test VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
		DBUtil.setInt(ps, 1, id);
		DBUtil.setInt(ps, 2, i);
		DBUtil.setLong(ps, 3, l);
		DBUtil.setDouble(ps, 4, d);
		DBUtil.setFloat(ps, 5, f);
		DBUtil.setString(ps, 6, s);
		DBUtil.setNumber(ps, 7, n);
		DBUtil.setTimestamp(ps, 8, ts);
		DBUtil.setDate(ps, 9, date);
		DBUtil.setTime(ps, 10, date);
		DBUtil.setDateTime(ps, 11, date);
		DBUtil.setSCSString(ps, 12, list);
		ps.executeUpdate();
		// Only the statement is closed; the shared connection must stay open for the later queries
		// and for the @After step.
		DBUtil.cleanup(ps, null);
	}

	@Test
	public void valuesAndNullSentinels() throws SQLException {
		// 29 February 2024 at 09:05:07 in the local time zone.
		Date when = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 9, 5, 7).getTime();
		Timestamp ts = new Timestamp(when.getTime()); // Connector/J 5.1 sends whole seconds to MariaDB
		insert(1, 7, 8L, 1.5, 2.5f, "text", 12.5, ts, when, new String[] { "a", "b" });
		// Passes the sentinel values, and null objects, for every column; the loop below expects
		// each of them to be stored as SQL NULL. NULLINT also goes into the BIGINT column.
		insert(2, DBUtil.NULLINT, DBUtil.NULLINT, DBUtil.NULLDOUBLE, DBUtil.NULLFLOAT, null, null, null, null, null);

		ResultSet rs = row(1);
		assertEquals(7, rs.getInt(1));
		assertEquals(8L, rs.getLong(2));
		assertEquals(1.5, rs.getDouble(3), 0);
		assertEquals(2.5f, rs.getFloat(4), 0);
		assertEquals("text", rs.getString(5));
		assertEquals(12.5, rs.getDouble(6), 0);
		assertEquals(ts, DBUtil.getTimestamp(rs, 7));
		assertEquals(ts.getTime(), DBUtil.getDate(rs, 7).getTime());
		// The encodings are yyyymmdd for the date (20240229), hhmmss for the time (90507, with the
		// leading zero of 09 lost in the int), and yyyymmddhhmmss for the datetime
		// (20240229090507.0).
		assertEquals(20240229, rs.getInt(8));
		assertEquals(90507, rs.getInt(9));
		assertEquals(20240229090507.0, rs.getDouble(10), 0);
		assertEquals(when, DBUtil.fromDBDateTime(rs.getDouble(10)));
		// The decoded date is expected to be a WMDate whose US format is mm/dd/yy.
		assertEquals("02/29/24", ((tcc.utils.date.WMDate) DBUtil.fromDBDate(rs.getInt(8))).toUSString());
		assertEquals(0, ((tcc.utils.date.WMTime) DBUtil.fromDBTime(rs.getInt(9))).compare(when));
		assertArrayEquals(new String[] { "a", "b" }, DBUtil.getSCSString(rs, 11));

		rs = row(2);
		// Checks columns i through dtm only. Column c is checked separately below with
		// getSCSString, which yields a one-element array holding NONE for the null list.
		for (int col = 1; col <= 10; col++) {
			rs.getObject(col);
			assertTrue("column " + col, rs.wasNull());
		}
		assertNull(DBUtil.getTimestamp(rs, 7));
		assertNull(DBUtil.getDate(rs, 7));
		assertArrayEquals(new String[] { DBUtil.NONE }, DBUtil.getSCSString(rs, 11));
	}

	@Test
	public void csvAndClobText() throws Exception {
		PreparedStatement ps = conn.prepareStatement("INSERT INTO dbutil_test (id, s, c) VALUES (3, ?, ?)");
		DBUtil.setCSV(ps, 1, new String[] { "x", "y", "z" });
		DBUtil.setString(ps, 2, "long text");
		ps.executeUpdate();
		ResultSet rs = conn.createStatement().executeQuery("SELECT s, c FROM dbutil_test WHERE id = 3");
		rs.next();
		assertArrayEquals(new String[] { "x", "y", "z" }, DBUtil.getCSV(rs, 1));
		assertEquals("long text", DBUtil.getClobContent(rs.getClob(2)));
		assertEquals("long text", DBUtil.toString(rs.getClob(2)));
		assertNull(DBUtil.getClobContent(null));
		assertEquals("", DBUtil.toString((java.sql.Clob) null));
		// A null array turns into CSV text that reads back as an empty array.
		assertArrayEquals(new String[0], DBUtil.fromCSV(DBUtil.toCSV((String[]) null)));
		assertEquals("1,2", DBUtil.toCSV(new long[] { 1, 2 }));
		java.sql.Clob clob = rs.getClob(2);
		// The writer writes from the start of the Clob, so "LONG" overwrites "long" and the rest
		// stays: "LONG text".
		java.io.Writer writer = DBUtil.getClobWriter(clob);
		writer.write("LONG");
		writer.close();
		assertEquals("LONG text", DBUtil.toString(clob));
		// No result is asserted here; setClob on a column of a fresh result set only has to
		// complete without throwing.
		DBUtil.setClob(conn.createStatement().executeQuery("SELECT c FROM dbutil_test WHERE id = 3"), 1, "x".toCharArray());
		// Closes the result set and its statement but not the connection, which the @After step
		// closes.
		DBUtil.cleanup(rs, rs.getStatement(), null);
		assertTrue(rs.isClosed());
	}

	@Test
	public void sqlFieldListsBindInOrder() throws SQLException {
		for (int id = 10; id < 15; id++) {
			insert(id, id * 2, id, 0, 0, "s" + id, null, null, null, null);
		}
		// Several values give a parenthesised OR group after the prefix. A single value with a
		// null prefix is the bare "i=?", and an empty array gives an empty string.
		assertEquals(" and  ( i=? or i=? ) ", DBUtil.getSQLField(new int[] { 1, 2 }, "i", " and "));
		assertEquals("i=?", DBUtil.getSQLField(new long[] { 1 }, "i", (String) null));
		assertEquals("", DBUtil.getSQLField(new String[0], "i", " and "));
		// One placeholder for each comma-separated name, with spaces ignored: "a, b,c" gives
		// "?,?,?".
		assertEquals("?,?,?", DBUtil.getSQLValues("a, b,c"));

		// Since i = id*2, i in {20, 22} picks ids 10 and 11. The s list picks 10 to 12 and the l
		// list picks 10 to 13, so the AND of the three leaves only 10 and 11.
		StringBuffer sql = new StringBuffer("SELECT id FROM dbutil_test WHERE ");
		sql.append(DBUtil.getSQLField(new int[] { 20, 22 }, "i", null)).append(" AND ");
		DBUtil.getSQLField(new String[] { "s10", "s11", "s12" }, "s", sql);
		sql.append(" AND");
		DBUtil.getSQLField(Arrays.asList(10L, 11L, 12L, 13L), "l", sql);
		sql.append(" ORDER BY id");
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		// setSQLField takes the index of the last parameter already bound and returns the new last
		// index: 0 becomes 2, then 5, then 9. The list overload takes its arguments in either
		// order.
		int col = DBUtil.setSQLField(new int[] { 20, 22 }, ps, 0);
		col = DBUtil.setSQLField(new String[] { "s10", "s11", "s12" }, ps, col);
		col = DBUtil.setSQLField(ps, col, Arrays.asList(10L, 11L, 12L, 13L));
		assertEquals(9, col);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(10, rs.getInt(1));
		assertTrue(rs.next());
		assertEquals(11, rs.getInt(1));
		assertFalse(rs.next());
		// Starting after parameter 2, two values bind parameters 3 and 4, and 4 is returned.
		assertEquals(4, DBUtil.setSQLField(ps, Arrays.asList("a", "b"), 2));
	}

	@Test
	public void timestampShiftsAreInverse() throws Exception {
		// Surrounding spaces are trimmed, and the MM/dd/yyyy text becomes local midnight of that
		// day.
		Timestamp t = DBUtil.toTimestamp(" 02/29/2024 ");
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTimeInMillis(), t.getTime());
		Timestamp gmt = DBUtil.toGMTTimestamp(t);
		assertNotSame(t, gmt);
		assertEquals(t, DBUtil.toLocalTimestamp(gmt));

		// Four threads each round-trip 20000 timestamps a minute apart, about 14 days each. Their
		// start points are 100 days apart, so the ranges never overlap. Any round trip that does
		// not give back the same value is counted, and none is allowed.
		final java.util.concurrent.atomic.AtomicInteger wrong = new java.util.concurrent.atomic.AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int k = 0; k < threads.length; k++) {
			final long base = t.getTime() + k * 86400000L * 100;
			threads[k] = new Thread(() -> {
				for (int i = 0; i < 20000; i++) {
					Timestamp local = new Timestamp(base + i * 60000L);
					if (!local.equals(DBUtil.toLocalTimestamp(DBUtil.toGMTTimestamp(local)))) {
						wrong.incrementAndGet();
					}
				}
			});
			threads[k].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, wrong.get());
	}
}
