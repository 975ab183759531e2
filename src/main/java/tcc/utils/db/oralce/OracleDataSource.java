/*
 * Reads Oracle connection settings from the given properties in init, configures an
 * OracleConnectionPoolDataSource for the thin driver over TCP, and wraps it in a
 * JDBCConnectionPool sized by initialSize and maxSize. Both getConnection methods draw from that
 * pool, so init must run first. Until then the pool field is null.
 */
package tcc.utils.db.oralce;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleConnectionPoolDataSource;

import tcc.utils.db.Configurable;
import tcc.utils.db.JDBCConnectionPool;
import tcc.utils.db.JDBCLogger;

  /** 
   * Wrapper class to create Oracle connection
   * This class uses the data source provided by Oracle.
   * It simulates pool functionality.
   */
public class OracleDataSource implements Configurable, DataSource
{
	/**
	 * Assigned only in init; every getConnection call delegates to it.
	 */
	private JDBCConnectionPool pool;
	private PrintWriter out; 

	public void init(Properties config) throws Exception { 
		String serverName = config.getProperty("serverName");
		String serviceName = config.getProperty("serviceName");
		String databaseName = config.getProperty("databaseName");
		// Integer.valueOf throws NumberFormatException when the property is absent or not numeric,
		// so portNumber, initialSize and maxSize are required.
		int portNumber = Integer.valueOf(config.getProperty("portNumber")).intValue();
		String user = config.getProperty("user");
		String password = config.getProperty("password");
		int initialSize = Integer.valueOf(config.getProperty("initialSize")).intValue();
		int maxSize = Integer.valueOf(config.getProperty("maxSize")).intValue();

		OracleConnectionPoolDataSource ods = new OracleConnectionPoolDataSource();
		ods.setDriverType("thin");
		ods.setNetworkProtocol("tcp");
		// A service name takes precedence: with serviceName "S" and databaseName "D", only "S" is
		// applied and "D" is ignored.
		if (serviceName != null)
			ods.setServiceName(serviceName);
		ods.setServerName(serverName);
		if (serviceName == null && databaseName != null)
			ods.setDatabaseName(databaseName);
		ods.setPortNumber(portNumber);
		ods.setUser(user);
		ods.setPassword(password);
		// The pool takes the fully configured source along with the sizes read above.
		pool = new JDBCConnectionPool(ods, initialSize, maxSize);
	}

	/** 
	 * @return a connection for Oracle
	 */
	public Connection getConnection() throws SQLException {
		return pool.getConnection();
	}

	/**
	 * The arguments are ignored; the connection uses the user and password set in init.
	 */
	public Connection getConnection(String user, String password) throws SQLException {
		return pool.getConnection();
	}

	public void setLoginTimeout(int seconds) throws SQLException { }

	/**
	 * Always -1, since setLoginTimeout discards its value.
	 */
	public int getLoginTimeout() throws SQLException {
		return -1;
	}

	/**
	 * Stored and returned, but nothing in this class writes to it.
	 */
	public void setLogWriter(PrintWriter out) throws SQLException {
		this.out = out;
	}

	public PrintWriter getLogWriter() throws SQLException {
		return out;
	}

	/* (non-Javadoc)
	 * @see javax.sql.DataSource#unwrap(java.lang.Class)
	 */
	public Object unwrap(Class arg0) throws SQLException {
		// Returns null for any class, and isWrapperFor is always false.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.sql.DataSource#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class arg0) throws SQLException {
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.sql.CommonDataSource#getParentLogger()
	 */
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return JDBCLogger.getLogger();
	}
}
