/*
 * Writes target/datasources.xml with seven data source entries and points
 * webman.db.datasourceManager.config at it once, before any test runs. The tests then look up
 * entries by name through DataSourceManager. They check that a pool grows to maxSize and then
 * makes callers wait, and that a killed connection is replaced for a waiting caller. They also
 * check that a driver-and-URL entry connects, that broken entries give null, and that the Oracle
 * entries fail only when a connection is asked for.
 */
package tcc.utils.db;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicReference;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import tcc.utils.property.PropertyManager;

/** The registry read from the file named by webman.db.datasourceManager.config. */
public class DataSourceManagerTest {

	/**
	 * Builds one DATASOURCE element from a name, a class and key/value pairs, so props must have
	 * an even length.
	 */
	static String source(String name, String klass, String... props) {
		StringBuilder xml = new StringBuilder("<DATASOURCE><NAME>" + name + "</NAME><CLASS>" + klass + "</CLASS>");
		for (int i = 0; i < props.length; i += 2) {
			if (props[i + 1].isEmpty()) {
				continue; // an empty VALUE reads as null, so an empty setting is left out
			}
			xml.append("<PROPERTY><KEY>").append(props[i]).append("</KEY><VALUE>").append(props[i + 1]).append("</VALUE></PROPERTY>");
		}
		return xml.append("</DATASOURCE>").toString();
	}

	@BeforeClass
	public static void config() throws Exception {
		// Binding port 0 takes a free port, and closing the socket leaves that port with nothing
		// listening, so connections to it are refused.
		String closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = String.valueOf(s.getLocalPort());
		}
		String mysql = "tcc.utils.db.mysql.MySQLDataSource";
		File file = new File("target/datasources.xml");
		// The no-port and no-class entries are ones the test expects the manager to leave out. The
		// "&" in the driver URL is written as "&amp;" because the URL sits inside XML text.
		Files.write(file.toPath(), ("<DATASOURCES>"
				+ source("pool", mysql, "serverName", TestDB.HOST, "portNumber", TestDB.PORT, "databaseName", TestDB.NAME,
						"user", TestDB.USER, "password", TestDB.PASSWORD, "initialSize", "1", "maxSize", "2")
				+ source("single", mysql, "serverName", TestDB.HOST, "portNumber", TestDB.PORT, "databaseName", TestDB.NAME,
						"user", TestDB.USER, "password", TestDB.PASSWORD, "initialSize", "1", "maxSize", "1")
				+ source("no-port", mysql, "serverName", TestDB.HOST, "initialSize", "1", "maxSize", "1")
				+ source("no-class", "tcc.utils.db.Missing")
				+ source("driver", "tcc.utils.db.weblogic.WeblogicDataSource", "driver", "com.mysql.jdbc.Driver",
						"url", TestDB.URL + "&amp;user=" + TestDB.USER + "&amp;password=" + TestDB.PASSWORD)
				+ source("oracle", "tcc.utils.db.oralce.OracleDataSource", "serverName", "127.0.0.1", "portNumber", closedPort,
						"serviceName", "orcl", "user", "u", "password", "p", "initialSize", "0", "maxSize", "1")
				+ source("oracle-rac", "tcc.utils.db.oralce.OracleRACDataSource", "nodes", "127.0.0.1", "portNumber", closedPort,
						"service", "orcl", "user", "u", "password", "p", "initialSize", "0", "maxSize", "1")
				+ "</DATASOURCES>").getBytes("UTF-8"));
		// The property is loaded from text in memory, so it only has to name the file written
		// above.
		PropertyManager.loadProperties(new ByteArrayInputStream(("webman.db.datasourceManager.config=" + file.getPath()).getBytes("UTF-8")));
	}

	/**
	 * CONNECTION_ID names the server session, so equal ids mean the same physical connection was
	 * handed out again.
	 */
	private static long connectionId(Connection c) throws SQLException {
		return TestDB.value(c.createStatement(), "SELECT CONNECTION_ID()");
	}

	/** A caller that asks the full pool for a connection, and waits. */
	private static Thread waiter(final DataSource ds, final AtomicReference<Connection> got) throws InterruptedException {
		// getConnection runs on its own thread. The SQLException is rethrown unchecked because a
		// Runnable cannot throw checked exceptions.
		Thread waiter = new Thread(() -> {
			try {
				got.set(ds.getConnection());
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		});
		waiter.start();
		// If the thread is still alive after 300 ms, getConnection is taken to be blocked.
		waiter.join(300);
		assertTrue("the pool is full, so the caller waits", waiter.isAlive());
		return waiter;
	}

	@Test
	public void poolGrowsToMaxThenWaitsForAReturn() throws Exception {
		final DataSource ds = DataSourceManager.getDataSource("pool");
		Connection a = ds.getConnection();
		// Both getConnection overloads count toward the pool's maxSize of 2, so a third request
		// must wait.
		Connection b = ds.getConnection(TestDB.USER, TestDB.PASSWORD);
		assertNotEquals(connectionId(a), connectionId(b));
		final AtomicReference<Connection> third = new AtomicReference<Connection>();
		Thread waiter = waiter(ds, third);
		long idOfA = connectionId(a);
		// Closing a returns its session to the pool, so the waiting caller gets the same id.
		a.close();
		waiter.join(5000);
		assertEquals(idOfA, connectionId(third.get()));
		third.get().close();
		b.close();
	}

	@Test
	public void brokenConnectionIsReplacedForTheWaitingCaller() throws Exception {
		DataSource ds = DataSourceManager.getDataSource("single");
		Connection c = ds.getConnection();
		long id = connectionId(c);
		AtomicReference<Connection> fresh = new AtomicReference<Connection>();
		Thread waiter = waiter(ds, fresh);
		// The KILL runs on a separate connection and ends c's session on the server, so the next
		// use of c fails.
		TestDB.run("KILL " + id);
		try {
			connectionId(c);
			fail("the connection was killed");
		} catch (SQLException expected) {
		}
		waiter.join(5000);
		// The pool, with maxSize 1, hands the waiter a new session instead of the killed one.
		assertNotEquals(id, connectionId(fresh.get()));
		fresh.get().close();
		// The parent logger is expected to be the one named "jdbc".
		assertEquals("jdbc", ds.getParentLogger().getName());
	}

	@Test
	public void plainDriverEntryConnects() throws Exception {
		try (Connection c = DataSourceManager.getDataSource("driver").getConnection()) {
			assertTrue(connectionId(c) > 0);
		}
	}

	@Test
	public void brokenEntriesSkippedAndOracleFailsAtConnect() {
		// Entries that could not be built give null from getDataSource.
		assertNull(DataSourceManager.getDataSource("no-port"));
		assertNull(DataSourceManager.getDataSource("no-class"));
		for (String name : new String[] { "oracle", "oracle-rac" }) {
			DataSource ds = DataSourceManager.getDataSource(name);
			assertNotNull(name, ds);
			try {
				// The Oracle lookups are expected to succeed, with initialSize 0, and only
				// getConnection has to fail, since nothing listens on the closed port.
				ds.getConnection().close();
				fail(name + " has no server to reach");
			} catch (SQLException expected) {
			}
		}
	}
}
