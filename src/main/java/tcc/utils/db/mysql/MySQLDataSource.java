package tcc.utils.db.mysql;

import com.mysql.jdbc.jdbc2.optional.MysqlConnectionPoolDataSource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import tcc.utils.db.Configurable;
import tcc.utils.db.JDBCConnectionPool;
import tcc.utils.db.JDBCLogger;

/**  
 * This class introduces a class MySQLDataSource that provides data source by using  
 * a pool which is composed of MysqlConnectionPoolDataSource.
 *   
 */
public class MySQLDataSource implements Configurable, DataSource
{
	/** Connection pool */
	private JDBCConnectionPool pool;
	/**
	 * Stored only so getLogWriter can return it; nothing in this class writes to it.
	 */
	private PrintWriter out; 

	/**
	 * Initiate this data source with a set of configuration properties  
	 * @param config
	 */
	public void init(Properties config) throws Exception {
		// portNumber, initialSize and maxSize are required: a missing value makes Integer.valueOf
		// throw NumberFormatException and init fails before any pool exists.
		String serverName = config.getProperty("serverName");
		String databaseName = config.getProperty("databaseName");
		int portNumber = Integer.valueOf(config.getProperty("portNumber")).intValue();
		String user = config.getProperty("user");
		String password = config.getProperty("password");
		int initialSize = Integer.valueOf(config.getProperty("initialSize")).intValue();
		int maxSize = Integer.valueOf(config.getProperty("maxSize")).intValue();

		MysqlConnectionPoolDataSource ods = new MysqlConnectionPoolDataSource();
		ods.setServerName(serverName);
		// databaseName is optional; without it connections open with no default schema selected.
		if (databaseName != null)
			ods.setDatabaseName(databaseName);
		ods.setPortNumber(portNumber);
		ods.setUser(user);
		ods.setPassword(password);
		// The pool is created here, so init must run before any getConnection call.
		pool = new JDBCConnectionPool(ods, initialSize, maxSize);
	}

	/**
	 * Obtain a connection from the data source
	 * @return a connection 
	 */
	public Connection getConnection() throws SQLException {
		// Every connection comes from the pool, which opens them with the user and password set in
		// init.
		return pool.getConnection();
	}

	/**
	 * Obtain a connection from the data source
	 * @param user username of the connection
	 * @param password  password of the connection
	 * @return a connection
	 */
	public Connection getConnection(String user, String password) throws SQLException {
		return pool.getConnection();
	}

	/**
	 * Set the timeout in seconds before connections to be cleaned up. It has 
	 * no effect on the connection used in this class.  
	 */
	public void setLoginTimeout(int seconds) throws SQLException { }

	/**
	 * Get the timeout in seconds when connections to be cleaned up. It has 
	 * no effect on the connection used in this class. 
	 * @return time out value in seconds
	 */
	public int getLoginTimeout() throws SQLException {
		return -1;
	}

	/**
	 * The writer is kept so getLogWriter can return it.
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
		// Both this and the Oracle and WebLogic data sources report the same shared JDBCLogger.
		return JDBCLogger.getLogger();
	}
}
