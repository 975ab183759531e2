/*
 * Tests the DB connection wrapper against the test database. Before each test a fresh db_test
 * table is created through TestDB.run, and after it the table is dropped, so every test starts
 * with an empty table. The tests cover prepared statements, rollback and commit, and dupDB opening
 * a second DB on the same URL. They also cover connections that are cached once a cache limit is
 * set for a URL and user, and an unknown URL failing in the constructor.
 */
package tcc.utils.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBTest {

	@Before
	public void table() throws SQLException {
		TestDB.run("CREATE TABLE db_test (id INT PRIMARY KEY, name VARCHAR(20))");
	}

	@After
	public void drop() throws SQLException {
		TestDB.run("DROP TABLE IF EXISTS db_test");
	}

	/**
	 * Counts through a statement from the given DB, so the result is what that DB's own connection
	 * can see.
	 */
	private static long count(DB db) throws SQLException {
		return TestDB.value(db.createStatement(), "SELECT COUNT(*) FROM db_test");
	}

	@Test
	public void statementsAndTransactions() throws SQLException {
		DB db = new DB(TestDB.URL, TestDB.USER, TestDB.PASSWORD);
		PreparedStatement ps = db.prepareStatement("INSERT INTO db_test VALUES (?, ?)");
		ps.setInt(1, 1);
		ps.setString(2, "one");
		ps.executeUpdate();

		// Row 2 is inserted inside the transaction and rolled back, so only row 1 from the earlier
		// insert remains and the count is 1.
		db.beginTransaction();
		ps.setInt(1, 2);
		ps.executeUpdate();
		db.rollbackTransaction();
		assertEquals(1, count(db));

		db.beginTransaction(Connection.TRANSACTION_READ_COMMITTED);
		ps.setInt(1, 3);
		ps.executeUpdate();
		db.commitTransaction();
		// The duplicate runs on its own connection, so a count of 2 (rows 1 and 3) shows that the
		// committed row is visible outside the connection that wrote it.
		DB other = db.dupDB();
		assertEquals(2, count(other));
		assertNotSame(db.getConnection(), other.getConnection());
		assertEquals(TestDB.URL, other.getURL());
		other.close();
		db.close();
		// Closing a second time is expected not to throw.
		db.close();
	}

	@Test
	public void pooledConnectionsComeBack() throws SQLException {
		// TestDB.URL already carries a query string, so the extra parameter is joined with "&". It
		// gives a URL distinct from TestDB.URL, so the cache limit set below applies only to this
		// URL, and the unpooled case at the end still uses a URL without one.
		String url = TestDB.URL + "&pool=two";
		DB.setLogin(url, TestDB.USER, TestDB.PASSWORD);
		DB.setMaxCachedConnection(url, TestDB.USER, 2);
		DB first = new DB(url, TestDB.USER, TestDB.PASSWORD);
		DB second = first.dupDB();
		Connection a = first.getConnection(), b = second.getConnection();
		// With a cache limit of 2, closing hands both connections back to the cache instead of
		// closing them.
		first.close();
		second.close();
		DB again = new DB(url, TestDB.USER, TestDB.PASSWORD);
		// The next DB on the same URL gets the very first connection again, still open, and its
		// duplicate gets the second.
		assertSame(a, again.getConnection());
		assertFalse(a.isClosed());
		assertSame(b, again.dupDB().getConnection());

		DB unpooled = new DB(TestDB.URL, TestDB.USER, TestDB.PASSWORD);
		Connection c = unpooled.getConnection();
		unpooled.close();
		// For a URL with no cache limit, close really closes the connection.
		assertTrue(c.isClosed());
	}

	@Test(expected = SQLException.class)
	public void unknownUrlFails() throws SQLException {
		new DB("jdbc:nosuch://127.0.0.1/none", "u", "p");
	}
}
