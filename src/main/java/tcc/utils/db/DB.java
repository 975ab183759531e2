package tcc.utils.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import tcc.utils.log.LogService;

/**
 * Interface to java.sql.* classes.
 * @see DBPool
 * @see java.sql.DriverManager
 */
public class DB {

  /** the guest username */
  protected static String DEFAULT_USER = "guest";

  /** the "no password" */
  protected static String DEFAULT_PWD = "";

  /** table of connection pools, indexed by (url + user name) */
  private static Hashtable pools = new Hashtable();

  /** whether to log a stack trace on each connection get/close */
  private static boolean debug = false;

  /** table of stored procedure supported flags for URL keys */
  private static Hashtable spSupportedMap = new Hashtable();

  /**
   * Enable/disable connection debugging (logs a stack trace
   * each time a connection is obtained or closed).
   *
   * @param on true to enable debugging
   */
  public static void setDebug(boolean on) {
    // This is static, so it affects logging for every DB instance and pool.
    debug = on;
  }

  /**
   * Has no effect; auto reconnection is not supported.
   */
  public static void setAutoReconnect (boolean flag){
  }

  /**
   * Get whether auto reconnection is in use.
   *
   * @return always <code>false</code>
   */
  public static boolean isAutoReconnect(){
    return false;
  }

  /**
   * Loads the database driver for the specified driver name.
   * @param driverName the name of the driver to load
   */
  public static void loadDriver(String driverName) {
    try {
      Class driverClass = Class.forName(driverName);
      LogService.msg("Loaded driver class: " + driverName);
      Driver driver = (Driver)driverClass.newInstance();
      if (driver.jdbcCompliant()){
        LogService.msg("Registering driver");
        DriverManager.registerDriver(driver);
      }
    }
    catch (Exception e) {
      // couldn't load the driver
      LogService.trace(e, "Unable to load driver " + driverName);
    }
  }

  /**
   * Gets a name for a connection pool based on the specified
   * URL and the specified user name.
   * @param url the url on which the pool is based
   * @param user the user name to append
   * @return a String that contains the final URL for the pool
   */
  private static final String getPoolName(String url, String user) {
  	// The pool name is the URL with the user name appended, or the bare URL when user is null. For
  	// example, url "jdbc:x:sales" and user "bob" give "jdbc:x:salesbob".
  	if (user != null) {
      return url + user;
  	}

    return url;
  }

  /**
   * Sets the username and password for the connection by
   * creating a growable pool for them, if none exists yet.
   *
   * @param url the JDBC URL to the database
   * @param user the username for access
   * @param pwd the password for access
   */
  public static void setLogin(String url, String user, String pwd) {
    // The pool starts with a maximum size of 0 and is growable. Until setMaxCachedConnection
    // raises the size, every request opens a new connection and every returned connection is
    // really closed, because no idle connection is ever kept.
    createPool(getPoolName(url, user), url, user, pwd, 0, true);
  }

  /**
   * Sets the number of cached connections to the specified URL.
   * @param url the url to associate the number of connections with
   * @param user the user name of the pool
   * @param numConnections the maximum number of connections to cache
   */
  public static void setMaxCachedConnection(String url, String user, int numConnections) {
    // This only works before the pool hands out its first connection, since DBPool ignores size
    // changes once initialized. It does nothing if setLogin was never called for this url and user
    // pair.
    setMaxPoolSize(getPoolName(url, user), numConnections);
  }

  /**
   * Sets whether or not a stored procedure is supported for the
   * specified URL.
   * @param url the url on which the decision is based upon
   * @param supported whether or not stored procedures are supported
   */
  public static void setStoredProcedureSupported(String url, boolean supported) {
    spSupportedMap.put(url, new Boolean(supported));
  }

  /**
   * Gets whether or not stored procedures are supported for
   * the specified url.
   * @param url the url on which the decision is based upon
   * @return whether or not stored procedures are supported
   */
  public static boolean isStoredProcedureSupported(String url) {
    Boolean supported = null;

    // A null url, or a url never set through setStoredProcedureSupported, counts as supported.
    if ((url != null) && (supported = (Boolean)spSupportedMap.get(url)) != null) {
      return supported.booleanValue();
    }

    return true;
  }

  /**
   * Gets whether or not stored procedures are supported for
   * the specified url, associated with specified database object.
   * @param db database object
   * @return whether or not stored procedures are supported
   */
  public static boolean isStoredProcedureSupported(DB db) {
    // A DB built from a raw Connection has a null url, so this returns true for it.
    return isStoredProcedureSupported(db.url);
  }

  /**
   * Creates a connection pool for the specified connection
   * URL and user name.
   * @param poolName the name of the pool
   * @param url the url to connect to
   * @param user the user name
   * @param pwd the password
   * @param maxPoolSize the maximum size of the pool
   * @param growable true if the pool is growable; false otherwise
   */
  public static void createPool(String poolName, String url, String user, String pwd, int maxPoolSize, boolean growable) {
    // The first registration under a name wins. A later call with another password, size or
    // growable flag leaves the existing pool unchanged.
    if (pools.containsKey(poolName)) {
      // we already have the pool
      return;
    }

    DBPool pool = new DBPool(url, user, pwd, maxPoolSize, growable);
    pools.put(poolName, pool);
  }

  /**
   * Sets the maximum number of connections for the
   * specified pool.
   * @param poolName the name of the pool
   * @param maxPoolSize the maximum number of connections
   * for the pool
   */
  public static void setMaxPoolSize(String poolName, int maxPoolSize) {
    DBPool pool = (DBPool)pools.get(poolName);
    if (pool != null) {
      pool.setMaxPoolSize(maxPoolSize);
    }
  }

  /**
   * Obtains a connection to the specified connection URL and user name.
   * @param poolName the name of the pool
   * @return a Connection
   * @exception SQLException thrown if a DB error occurs
   */
  private static Connection getConnection(String poolName) throws SQLException {
    LogService.msg("DB.getConnection(" + poolName + ")");

    // Throwing and catching here records the caller's stack in the log without interrupting the
    // request.
    if (debug) {
      try {
        throw (new RuntimeException());
      }
      catch (Exception ex) {
        LogService.trace(ex, "get connection!");
      }
    }

    DBPool pool = (DBPool)pools.get(poolName);
    if (pool != null) {
      return pool.getConnection();
    }

    // Callers get null rather than an exception when no pool was registered under this name.
    return null;
  }

  /**
   * Closes a connection.
   * @param poolName the name of the pool
   * @param conn the Connection to be closed
   * @exception SQLException thrown if a DB error occurs
   */
  private static void closeConnection(String poolName, Connection conn) throws SQLException {
    LogService.msg("DB.closeConnection(" + poolName + ")");

    if (debug) {
      try {
        throw (new RuntimeException());
      }
      catch (Exception ex) {
        LogService.trace(ex, "close connection!");
      }
    }

    DBPool pool = (DBPool)pools.get(poolName);
    if (pool != null) {
      pool.closeConnection(conn);
    }
  }

  /** the db connection */
  private Connection conn = null;

  /** the url for the connection */
  private String url = null;

  /** the user name for the connection */
  private String user = DEFAULT_USER;

  /** the password for the connection */
  private String pwd = DEFAULT_PWD;

  /** meta-data holder.  lazy-loaded when necessary */
  private DatabaseMetaData dbMeta = null;

  /** whether or not we got the connection from a pool */
  private boolean connectionFromPool = true;

  /**
   * Constructor that accepts the specified JDBC URL, connects and sets default
   * login information.
   * @param url the JDBC URL of the database to be opened
   * @exception SQLException sql error
   */
  public DB(String url) throws SQLException {
    // This registers a pool keyed by the URL alone with a null user, which is the same key
    // open(url) looks up next.
    setLogin(url, null, null);
    open(url);
  }

  /**
   * Constructor that accepts the specified JDBC URL and login information, connects.
   * @param url the JDBC URL of the database to be opened
   * @param user the user name to access this database
   * @param pwd the password for accessing database
   * @exception SQLException sql error
   */
  public DB(String url, String user, String pwd) throws SQLException {
    // setLogin must run before open so that the pool exists under the same name. Otherwise
    // getConnection finds no pool and conn stays null.
    setLogin(url, user, pwd);
    open(url, user, pwd);
  }

  /**
   * Specifies to use the specified Connection.  The connection
   * is not obtained from the connection pool; hence, the
   * close () function will cause this connection to be
   * closed for good.
   * @param conn the connection to use
   */
  public DB(Connection conn) {
    // url stays null, so open() after close() calls open(null, ...), which looks up a pool named
    // by null.
    this.conn = conn;
    connectionFromPool = false;
  }

  /**
   * Open a JDBC connection using the stored url and
   * login information.
   * @exception SQLException sql error
   */
  public void open() throws SQLException {
    open(url, user, pwd);
  }

  /**
   * Open a JDBC connection without user name and password.
   * @param url the JDBC URL of the database to be opened
   * @exception SQLException sql error
   */
  public void open(String url) throws SQLException {
    open(url, null, null);
  }

  /**
   * Open a JDBC connection to the specified JDBC URL:
   * reuse pooled connection.
   * @param url the JDBC URL of the database to be opened
   * @param user the user name to access this database
   * @param pwd the password for accessing database
   * @exception SQLException sql error
   */
  public void open(String url, String user, String pwd) throws SQLException {
    // A connection that is still open is kept as is. The new url, user and password are then not
    // stored, so open() and dupDB() keep using the earlier ones.
    if ((this.conn != null) && !this.conn.isClosed()) {
      return;
    }

    // store these params for later open() and dupDB() calls
    this.url = url;
    this.user = user;
    this.pwd = pwd;

    // Cached metadata belongs to the previous connection and is reloaded by beginTransaction(int).
    this.dbMeta = null;

    conn = getConnection(getPoolName(url, user));
  }

  /**
   * Close the database connection:
   * put back in pool or really close.
   */
  public void close() {
    if (conn == null) {
      return;
    }

    // close connection
    if (!connectionFromPool) {
      // A connection passed in by the caller is really closed, because it never belonged to a
      // pool.
      try {
        conn.close();
      }
      catch (Exception ex) {
      }
      conn = null;
      return;
    }

    // try to close connection
    try {
      // The pool name is rebuilt from the stored url and user, so the connection goes back to the
      // pool it came from. Failures are ignored, and conn is cleared either way so a second close
      // does nothing.
      closeConnection(getPoolName(url, user), conn);
    }
    catch (Exception ex) {
    }
    conn = null;
  }

  /**
   * Returns the url for the DB connection.
   * @return a String that contains the DB connection's URL
   */
  public String getURL() {
    return url;
  }

  /**
   * Creates a new DB object with the same url and
   * login information.
   * @return duplicated DB object
   * @exception SQLException sql error
   */
  public DB dupDB() throws SQLException {
    // The copy takes its own connection from the same pool. setLogin does nothing here because the
    // pool already exists.
    return new DB(url, user, pwd);
  }

  /**
   * Creates a statement object.
   * @throws java.sql.SQLException
   * @return a Statement
   */
  public Statement createStatement() throws SQLException {
    Statement stmt = null;

    try {
      stmt = conn.createStatement();
    }
    catch (SQLException ex) {
      // rethrow
      throw ex;
    }
    catch (Exception ex) {
      // Non-SQL failures, such as a null conn, are only logged, and the method then returns null.
      LogService.trace(this, "createStatement()", ex, "");
    }
    return stmt;
  }

  /**
   * Creates a prepared statement object.
   * @param sql the sql string to prepare
   * @throws java.sql.SQLException
   * @return a PreparedStatement representing the SQL string
   */
  public PreparedStatement prepareStatement(String sql) throws SQLException {
    PreparedStatement stmt = null;

    try {
      stmt = conn.prepareStatement(sql);
      LogService.msg(sql);
    }
    catch (SQLException ex) {
      // rethrow
      throw ex;
    }
    catch (Exception ex) {
      LogService.trace(this, "prepareStatement()", ex, "");
    }
    return stmt;
  }

  /**
   * Prepares a callable statement.
   * @param sql the sql statement to prepare
   * @throws java.sql.SQLException
   * @return a CallableStatement
   */
  public CallableStatement prepareCall(String sql) throws SQLException {
    CallableStatement stmt = null;

    try {
      stmt = conn.prepareCall(sql);
      LogService.msg(sql);
    }
    catch (SQLException ex) {
      // rethrow
      throw ex;
    }
    catch (Exception ex) {
      LogService.trace(this, "prepareCall()", ex, "");
    }
    return stmt;
  }

  /**
   * Begin transaction with default level.
   */
  public synchronized void beginTransaction() throws SQLException {
    try {
      conn.setAutoCommit(false);
    }
    catch (SQLException ex) {
      // rethrow
      throw ex;
    }
    catch (Exception ex) {
      LogService.trace(this, "beginTransaction()", ex, "");
    }
  }

  /**
   * Begin transaction.
   * @param transLevel transaction level (for example
   * Connection.TRANSACTION_READ_COMMITTED)
   * @exception SQLException sql error
   */
  public synchronized void beginTransaction(int transLevel) throws SQLException {
    try {
      // create meta data if necessary
      if (dbMeta == null) {
        dbMeta = conn.getMetaData();
      }

      // set transaction level if supported
      if (dbMeta.supportsTransactionIsolationLevel(transLevel)) {
        conn.setTransactionIsolation(transLevel);
      }
      else {
        LogService.err(this, "beginTransaction()", "Transaction level " + transLevel + " is not supported - using level " + conn.getTransactionIsolation() + " instead.");
      }

      // set non auto commit mode
      conn.setAutoCommit(false);
    }
    catch (SQLException ex) {
      // rethrow
      throw ex;
    }
    catch (Exception ex) {
      LogService.trace(this, "beginTransaction()", ex, "");
    }
  }

  /**
   * End transaction.
   * @exception SQLException sql error
   */
  public synchronized void commitTransaction() throws SQLException {
    try {
      conn.commit();
      // Auto-commit is turned back on so that statements after the transaction commit individually
      // again.
      conn.setAutoCommit(true);
    }
    catch (SQLException ex) {
      // rethrow
      throw ex;
    }
    catch (Exception ex) {
      LogService.trace(this, "commitTransaction()", ex, "");
    }
  }

  /**
   * Roll back current transaction.
   * @exception SQLException sql error
   */
  public synchronized void rollbackTransaction() throws SQLException {
    try {
      conn.rollback();
      // As with commit, the connection leaves transaction mode after the rollback.
      conn.setAutoCommit(true);
      LogService.msg("Transaction rolled back on " + url);
    }
    catch (SQLException ex) {
      // rethrow
      throw ex;
    }
    catch (Exception ex) {
      LogService.trace(this, "rollbackTransaction()", ex, "");
    }
  }

  /**
   * Returns the database connection.
   * @return the database connection
   */
  protected Connection getConnection() {
    return this.conn;
  }
}
