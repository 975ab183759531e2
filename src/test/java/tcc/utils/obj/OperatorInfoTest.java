/*
 * OperatorInfo holds audit data (the operator who created, updated and deleted a row, and when)
 * and binds it to JDBC parameters and result-set columns starting after a given index. The first
 * test writes a row to a temporary table through TestDB and reads it back. The second test shows
 * Obj.get trying a public field by its exact name first, then attributes stored with put, which
 * match regardless of case.
 */
package tcc.utils.obj;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.Test;

import tcc.utils.db.DBUtil;
import tcc.utils.db.TestDB;

public class OperatorInfoTest {

	/** Connector/J 5.1 sends MariaDB whole seconds, so the stored times are compared to the second. */
	private static long seconds(Timestamp t) {
		return t.getTime() / 1000;
	}

	@Test
	public void auditColumnsRoundTrip() throws Exception {
		TestDB.run("CREATE TABLE operator_test (id INT, created_by BIGINT, updated_by BIGINT, deleted_by BIGINT,"
				+ " created_at DATETIME, updated_at DATETIME, deleted_at DATETIME)");
		try (Connection conn = TestDB.connect()) {
			OperatorInfo info = new OperatorInfo();
			// doInsert sets the same instant for created and updated, with operator 7. The 5 ms
			// sleep lets doUpdate record a strictly later time.
			info.doInsert(7);
			assertEquals(info.getCreatedAt(), info.getUpdatedAt());
			Thread.sleep(5);
			info.doUpdate(8);
			assertEquals(7, info.getCreatedBy());
			assertTrue(info.getUpdatedAt().after(info.getCreatedAt()));
			// NULLINT makes deleted_by SQL NULL, which is read back below as 0.
			info.setDeletedBy(DBUtil.NULLINT);

			PreparedStatement ps = conn.prepareStatement("INSERT INTO operator_test VALUES (?,?,?,?,?,?,?)");
			ps.setInt(1, 1);
			// Starting after parameter 1 (id), the setter binds parameters 2 to 7 and returns 7.
			// On the way back, getter reads columns 2 to 7 in the same way.
			assertEquals(7, info.setter(ps, 1));
			ps.executeUpdate();

			ResultSet rs = conn.createStatement().executeQuery(
					"SELECT id, created_by, updated_by, deleted_by, created_at, updated_at, deleted_at FROM operator_test");
			rs.next();
			OperatorInfo back = new OperatorInfo();
			assertEquals(7, back.getter(rs, 1));
			assertEquals(7, back.getCreatedBy());
			assertEquals(8, back.getUpdatedBy());
			assertEquals(0, back.getDeletedBy());
			assertEquals(seconds(info.getCreatedAt()), seconds(back.getCreatedAt()));
			assertEquals(seconds(info.getUpdatedAt()), seconds(back.getUpdatedAt()));
			// The deleted time was never set, so it stays null after the round trip.
			assertNull(back.getDeletedAt());
		} finally {
			TestDB.run("DROP TABLE IF EXISTS operator_test");
		}
	}

	/**
	 * Person sets the inherited thisClass to its own class in its constructor, before any get
	 * runs.
	 */
	public static class Person extends Obj {
		public String name = "Ann";
		public int age = 30;
		public double height = 1.75;

		Person() {
			thisClass = Person.class;
		}
	}

	@Test
	public void publicFieldFirstThenAttributes() {
		Person p = new Person();
		p.put("Name", "from table");
		p.put("City", "Oslo");
		// The exact field name name returns the field. NAME is not a field name, so it falls
		// through to the attribute stored as Name.
		assertEquals("Ann", p.get("name"));
		// An int field is returned as a Long and a double field as a Double.
		assertEquals(30L, p.get("age"));
		assertEquals(1.75, p.get("height"));
		assertEquals("from table", p.get("NAME"));
		assertEquals("Oslo", p.get("city"));
		assertNull(p.get("missing"));
		// A plain Obj with nothing stored returns null.
		assertNull(new Obj().get("x"));
	}
}
