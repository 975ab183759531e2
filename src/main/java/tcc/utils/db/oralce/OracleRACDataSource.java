/*
 * Connects to a set of Oracle nodes through one load-balancing, failover thin URL. init builds
 * that URL, configures an oracle.jdbc.pool.OracleDataSource with credentials and connection
 * caching, and optionally enables fast connection failover from an ONS node list. It then
 * registers a named cache with the cache manager. getConnection reads straight from the configured
 * source, so init must run first.
 */
package tcc.utils.db.oralce;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleConnectionCacheManager;

import tcc.utils.db.Configurable;
import tcc.utils.db.JDBCLogger;

/**  
 * This class uses the data source provided by Oracle.
 */
public class OracleRACDataSource implements Configurable, DataSource
{
	/**
	 * Created in init; both getConnection methods read from it.
	 */
	private oracle.jdbc.pool.OracleDataSource ods;
	private PrintWriter out; 

	public void init(Properties config) throws Exception { 
		String name = config.getProperty("name");
		String nodes = config.getProperty("nodes");
		String service = config.getProperty("service");
		String port = config.getProperty("portNumber");
		String user = config.getProperty("user");
		String password = config.getProperty("password");
		// The sizes stay as strings because they are passed unchanged into the cache properties.
		String initialSize = config.getProperty("initialSize");
		String maxSize = config.getProperty("maxSize");

		StringBuffer buffer = new StringBuffer();
		buffer.append("jdbc:oracle:thin:@(DESCRIPTION=(LOAD_BALANCE=on)(FAILOVER=on)");
		buffer.append("(ADDRESS_LIST=");
		// Each comma-separated node becomes one ADDRESS entry that shares the same port; nodes
		// "n1,n2" with port "p" yields
		// (ADDRESS=(PROTOCOL=TCP)(HOST=n1)(PORT=p))(ADDRESS=(PROTOCOL=TCP)(HOST=n2)(PORT=p)).
		StringTokenizer st = new StringTokenizer(nodes, ",");
		while (st.hasMoreElements()) {
			buffer.append("(ADDRESS=(PROTOCOL=TCP)(HOST=").append(st.nextToken()).append(")(PORT=").append(port).append("))");
		}
		// Closes ADDRESS_LIST; the next line closes CONNECT_DATA and then DESCRIPTION.
		buffer.append(")");
		buffer.append("(CONNECT_DATA=(SERVICE_NAME=").append(service).append(")))");

		ods = new oracle.jdbc.pool.OracleDataSource();
		ods.setUser(user);
		ods.setPassword(password);

		ods.setURL(buffer.toString());

		// Caching is switched on before the cache is created from this source.
		ods.setConnectionCachingEnabled(true);
		Properties prop = new Properties();
		// set the size for the cache
		prop.setProperty("MinLimit", initialSize);
		prop.setProperty("MaxLimit", maxSize);
		// set the initial size of the cache
		prop.setProperty("InitialLimit", initialSize);

		String onsNodes = config.getProperty("onsNodes");
		String onsPort = config.getProperty("onsPort");
		// Fast connection failover is set only when both onsNodes and onsPort are present;
		// otherwise the source keeps plain caching.
		if (onsNodes != null && onsPort != null) {
			buffer = new StringBuffer();
			buffer.append("nodes=");
			st = new StringTokenizer(onsNodes, ",");
			while (st.hasMoreElements()) {
				buffer.append(st.nextToken()).append(":").append(onsPort);
				// The comma is added only between entries, so onsNodes "h1,h2" with onsPort "q"
				// gives "nodes=h1:q,h2:q".
				if (st.hasMoreElements())
					buffer.append(",");
			}
			ods.setFastConnectionFailoverEnabled(true);
			ods.setONSConfiguration(buffer.toString());
		}

		// This must match the name given to createCache, which links the cache to this source.
		ods.setConnectionCacheName(name);
		OracleConnectionCacheManager occm =  
			OracleConnectionCacheManager.getConnectionCacheManagerInstance();  
		occm.createCache(name, ods, prop); 
	}

	public Connection getConnection() throws SQLException {
		return ods.getConnection();
	}

	/**
	 * The arguments are ignored; the credentials come from init.
	 */
	public Connection getConnection(String user, String password) throws SQLException {
		return ods.getConnection();
	}

	public void setLoginTimeout(int seconds) throws SQLException { }

	public int getLoginTimeout() throws SQLException {
		return -1;
	}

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
