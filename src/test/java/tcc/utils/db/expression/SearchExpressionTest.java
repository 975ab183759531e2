/*
 * Builds search and sort expressions, turns them into a WHERE and ORDER BY clause, binds their
 * values from index 0, and checks which ids come back from a five-row expr_test table. The rows
 * have ids 1 to 5 and the names Alice, bob, Carol, dave and Eve. Each row's born value is one day
 * later than the one before. note is NULL for ids 1, 3 and 5 and holds a value for ids 2 and 4.
 */
package tcc.utils.db.expression;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tcc.utils.db.DBUtil;
import tcc.utils.db.TestDB;

public class SearchExpressionTest {
	private Connection conn;

	@Before
	public void fill() throws SQLException {
		TestDB.run("CREATE TABLE expr_test (id INT, name VARCHAR(20), born DATETIME, note VARCHAR(20))");
		conn = TestDB.connect();
		PreparedStatement ps = conn.prepareStatement("INSERT INTO expr_test VALUES (?, ?, ?, ?)");
		String[] names = { "Alice", "bob", "Carol", "dave", "Eve" };
		for (int i = 0; i < names.length; i++) {
			ps.setInt(1, i + 1);
			ps.setString(2, names[i]);
			DBUtil.setTimestamp(ps, 3, new Timestamp(1000000000000L + i * 86400000L));
			ps.setString(4, i % 2 == 0 ? null : "n" + i);
			ps.executeUpdate();
		}
	}

	@After
	public void drop() throws SQLException {
		conn.close();
		TestDB.run("DROP TABLE IF EXISTS expr_test");
	}

	private List<Integer> ids(SearchExpression where, SortExpression order) throws SQLException {
		// Without a sort expression the rows are ordered by id, so every expected list has a fixed
		// order.
		String sql = "SELECT id FROM expr_test WHERE " + where.generate() + " ORDER BY " + (order == null ? "id" : order.generate());
		PreparedStatement ps = conn.prepareStatement(sql);
		where.bind(ps, 0);
		ResultSet rs = ps.executeQuery();
		List<Integer> ids = new ArrayList<Integer>();
		while (rs.next()) {
			ids.add(rs.getInt(1));
		}
		return ids;
	}

	private static BasicSearchExpression basic(int type, int bind, String key, Object... values) {
		return new BasicSearchExpression(type, bind, key, values);
	}

	@Test
	public void compositeSelectsExpectedRows() throws SQLException {
		CompositeSearchExpression or = new CompositeSearchExpression(SearchExpression.OR);
		// " AL " is trimmed and compared with lower(name) as a prefix, which matches Alice. "VE"
		// as a suffix matches both dave and Eve, so the OR gives 1, 4 and 5, and the AND with id
		// != 4 leaves 1 and 5.
		or.add(basic(SearchExpression.LLIKE, SearchExpression.STRING, "name", " AL "));
		or.add(basic(SearchExpression.RLIKE, SearchExpression.STRING, "name", "VE"));
		CompositeSearchExpression and = new CompositeSearchExpression(SearchExpression.AND);
		and.add(or);
		and.add(basic(SearchExpression.N_EQ, SearchExpression.INTEGER, "id", 4));
		assertEquals(Arrays.asList(1, 5), ids(and, null));
		// Spacing in the generated SQL is not fixed, so runs of whitespace are collapsed before
		// comparing.
		assertEquals("( ( lower(name) LIKE ? ) OR ( lower(name) LIKE ? ) ) AND ( id != ? )", and.generate().replaceAll("\\s+", " ").trim());

		// BETWEEN is inclusive of both ends, and IN matches regardless of case (BOB matches bob).
		// LIKE matches the value anywhere in the name, so "aro" finds only Carol.
		assertEquals(Arrays.asList(2, 3, 4), ids(basic(SearchExpression.BETWEEN_AND, SearchExpression.LONG, "id", 2L, 4L), null));
		assertEquals(Arrays.asList(1, 5), ids(basic(SearchExpression.N_BETWEEN_AND, SearchExpression.INTEGER, "id", 2, 4), null));
		assertEquals(Arrays.asList(1, 3, 5), ids(basic(SearchExpression.ISNULL, SearchExpression.STRING, "note"), null));
		assertEquals(Arrays.asList(2, 4), ids(basic(SearchExpression.ISNOTNULL, SearchExpression.STRING, "note"), null));
		assertEquals(Arrays.asList(2, 3), ids(basic(SearchExpression.IN, SearchExpression.STRING, "name", "BOB", "carol"), null));
		assertEquals(Arrays.asList(3), ids(basic(SearchExpression.LIKE, SearchExpression.STRING, "name", "aro"), null));
		assertEquals(Arrays.asList(1, 2, 4, 5), ids(basic(SearchExpression.N_LIKE, SearchExpression.STRING, "name", "aro"), null));
		// With the fifth argument false and a BINARY column, the match is case-sensitive, so only
		// the row stored as lowercase bob comes back.
		BasicSearchExpression caseSensitive = new BasicSearchExpression(SearchExpression.EQ, SearchExpression.STRING, "BINARY name", new Object[] { "bob" }, false);
		assertEquals(Arrays.asList(2), ids(caseSensitive, null));
		// born >= base + 2 days gives ids 3 to 5, while LT base + 1 second gives only id 1, whose
		// born is exactly base.
		assertEquals(Arrays.asList(3, 4, 5), ids(basic(SearchExpression.GE, SearchExpression.DATE, "born", new java.util.Date(1000000000000L + 2 * 86400000L)), null));
		assertEquals(Arrays.asList(1), ids(basic(SearchExpression.LT, SearchExpression.TIMESTAMP, "born", new Timestamp(1000000000000L + 1000)), null));
		// N_OR negates (id <= 2 OR id > 4), leaving ids 3 and 4.
		CompositeSearchExpression not = new CompositeSearchExpression(SearchExpression.N_OR);
		not.add(basic(SearchExpression.LE, SearchExpression.INTEGER, "id", 2));
		not.add(basic(SearchExpression.GT, SearchExpression.INTEGER, "id", 4));
		assertEquals(Arrays.asList(3, 4), ids(not, null));
	}

	@Test
	public void invalidValuesWriteAndBindNothing() throws SQLException {
		// With no value, nothing is generated, and bind returns the start index unchanged without
		// touching the statement, which may be null.
		BasicSearchExpression noValue = basic(SearchExpression.EQ, SearchExpression.INTEGER, "id");
		assertEquals("", noValue.generate());
		assertEquals(3, noValue.bind(null, 3));
		// BETWEEN with only one value and a composite with no children both generate nothing.
		assertEquals("", basic(SearchExpression.BETWEEN_AND, SearchExpression.INTEGER, "id", 1).generate());
		assertEquals("", new CompositeSearchExpression(SearchExpression.AND).generate());
		try {
			new BasicSearchExpression(OR_IS_NOT_BASIC, SearchExpression.STRING, "k");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			new CompositeSearchExpression(SearchExpression.EQ);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	private static final int OR_IS_NOT_BASIC = SearchExpression.OR;

	@Test
	public void inWithMoreThanAThousandValues() throws SQLException {
		// 2500 values from 3 to 2502 give three OR-joined groups, for example 1000, 1000 and 500.
		// Only ids 3 to 5 exist in that range, so N_IN leaves 1 and 2.
		Object[] values = new Object[2500];
		for (int i = 0; i < values.length; i++) {
			values[i] = i + 3;
		}
		BasicSearchExpression in = basic(SearchExpression.IN, SearchExpression.INTEGER, "id", values);
		assertEquals(3, in.generate().split(" OR ").length);
		assertEquals(Arrays.asList(3, 4, 5), ids(in, null));
		assertEquals(Arrays.asList(1, 2), ids(basic(SearchExpression.N_IN, SearchExpression.INTEGER, "id", values), null));
	}

	@Test
	public void sortExpressionsOrderRows() throws SQLException {
		// A null child adds nothing, and a sort key without a direction gets ASC.
		CompositeSortExpression order = new CompositeSortExpression();
		order.add(new BasicSortExpression("note IS NULL"));
		order.add(null);
		order.add(new BasicSortExpression("id", SortExpression.DESC));
		assertEquals("note IS NULL ASC , id DESC", order.generate().replaceAll("\\s+", " ").trim());
		BasicSearchExpression all = basic(SearchExpression.GT, SearchExpression.INTEGER, "id", 0);
		// "note IS NULL" ascending puts the rows that have a note first (ids 4 and 2 by id DESC),
		// then 5, 3 and 1.
		assertEquals(Arrays.asList(4, 2, 5, 3, 1), ids(all, order));
		// Relies on the table's case-insensitive VARCHAR ordering: Eve, dave, Carol, bob, Alice.
		assertEquals(Arrays.asList(5, 4, 3, 2, 1), ids(all, new BasicSortExpression("name", SortExpression.DESC)));
		try {
			// A blank sort key is rejected.
			new BasicSortExpression(" ");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
