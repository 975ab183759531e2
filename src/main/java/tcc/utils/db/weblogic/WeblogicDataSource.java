package tcc.utils.db.weblogic;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import tcc.utils.db.Configurable;
import tcc.utils.db.JDBCLogger;

/**  
 * Data source for WebLogic; it obtains connections directly from a configured JDBC driver.
 *   
 */
public class WeblogicDataSource implements Configurable, DataSource
{
	/**
	 * Built from the "driver" class name in init.
	 */
	private Driver driver;
	private String url;
	private PrintWriter out; 

	/**
	 * Initiates this data source with a set of configuration properties 
	 * @param config
	 */
	public void init(Properties config) throws Exception { 
		String klass = config.getProperty("driver");
		// The driver class must be on the classpath and have a public no-argument constructor.
		driver = (Driver)Class.forName(klass).newInstance();
		url = config.getProperty("url");
	}

	/**
	 * Obtains a connection from this data source
	 * @return a connection
	 */
	public Connection getConnection() throws SQLException {
		// Connects with no Properties, so everything needed to log in has to be in the url. By the
		// JDBC Driver contract, connect returns null when the driver does not accept the url.
		return driver.connect(url, null);
	}

	/**
	 * Obtains a connection from this data source
	 * @return a connection
	 */
	public Connection getConnection(String user, String password) throws SQLException {
		// Same connection as getConnection().
		return driver.connect(url, null);
	}

	/**
	 * Sets the timeout in seconds before connections to be cleaned up. It has 
	 * no effect on the connection used in this class. 
	 */
	public void setLoginTimeout(int seconds) throws SQLException { }

	/**
	 * Gets the timeout in seconds when connections to be cleaned up. It has 
	 * no effect on the connection used in this class. 
	 * @return time out value in seconds
	 */
	public int getLoginTimeout() throws SQLException {
		return -1;
	}

	/**
	 * Kept only for getLogWriter.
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
		return JDBCLogger.getLogger();
	}
}
