package tcc.utils.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** The test database, from settings db.host, db.port, db.name, db.user and db.password. */
public class TestDB {
	public static final String HOST = System.getProperty("db.host", "127.0.0.1");
	public static final String PORT = System.getProperty("db.port", "3306");
	public static final String NAME = System.getProperty("db.name", "test");
	public static final String USER = System.getProperty("db.user", "root");
	public static final String PASSWORD = System.getProperty("db.password", "");
	public static final String URL = "jdbc:mysql://" + HOST + ":" + PORT + "/" + NAME + "?useSSL=false";

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL, USER, PASSWORD);
	}

	/** The first column of the first row that the query gives. */
	public static long value(Statement st, String sql) throws SQLException {
		java.sql.ResultSet rs = st.executeQuery(sql);
		rs.next();
		return rs.getLong(1);
	}

	/** Runs each statement on a fresh connection, e.g. CREATE TABLE or DROP TABLE. */
	public static void run(String... sql) throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}
}
