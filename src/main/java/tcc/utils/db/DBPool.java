package tcc.utils.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

import tcc.utils.Queue;
import tcc.utils.log.LogService;

/**
 * Manages database connections for DB objects.
 */
class DBPool {

  /** the url */
  String url = null;

  /** the user name */
  String user = null;

  /** the password */
  String pwd = null;

  /** the maximum size of the pool */
  int maxPoolSize = 0;

  /** whether or not the pool is growable */
  boolean growable = false;

  /** true if the pool has been initialized; false otherwise */
  private boolean initialized = false;

  /** the pool represented as a Queue of Connection objects */
  private Queue pool = new Queue();

  DBPool(String url, String user, String pwd, int maxPoolSize, boolean growable) {
    LogService.msg(this, "<init>", "url=" + url + ",user=" + user + ",pwd=****" + ",poolSize=" + maxPoolSize + ",growable=" + growable);

    this.url = url;
    this.user = user;
    this.pwd = pwd;
    // A negative size is clamped to 0, which means no connections are created up front and none
    // are kept on return.
    this.maxPoolSize = java.lang.Math.max(maxPoolSize, 0);
    this.growable = growable;
  }

  /**
   * Sets the size of the pool.  This method should be
   * called before the pool has been initialized.
   * @param maxPoolSize the maximum size of the pool
   */
  void setMaxPoolSize(int maxPoolSize) {
    // The size is fixed once init has filled the queue, so later changes are ignored.
    if (!initialized) {
      this.maxPoolSize = java.lang.Math.max(maxPoolSize, 0);
    }
  }

  /**
   * Sets this pool as growable.
   * @param growable true if the pool is growable; false otherwise
   */
  void setGrowable(boolean growable) {
    if (!initialized) {
      this.growable = growable;
    }
  }

  /**
   * Initializes the pool.
   * @exception SQLException thrown if a DB error occurs
   */
  private synchronized void init() throws SQLException {
    if (initialized) {
      return;
    }

    // The first getConnection opens all maxPoolSize connections up front. If one fails,
    // initialized stays false and the next call opens the rest.
    for (int i = pool.size(); i < maxPoolSize; i++) {
      Connection conn = createConnection();
      pool.enqueue(conn);
    }

    initialized = true;
  }

  /**
   * Creates a database connection.
   * @return the newly created database connection
   * @exception SQLException thrown if a DB error occurs
   */
  private Connection createConnection() throws SQLException {
    Connection conn = null;

    // For the guest user, no credentials are sent and only the URL is used.
    if (DB.DEFAULT_USER.equals(user)) {
      conn = DriverManager.getConnection(url);
    }
    else {
      conn = DriverManager.getConnection(url, user, pwd);
    }

    return conn;
  }

  /**
   * Returns a Connection from the pool.
   * @return the Connection that was obtained
   * @exception SQLException thrown if a DB error occurs
   */
  public synchronized Connection getConnection() throws SQLException {
    if (!initialized) {
      init();
    }

    // check if we can create a new connection
    if (pool.isEmpty() && growable) {
      return createConnection();
    }

    return (Connection)pool.dequeue();
  }

  /**
   * Closes the specified Connection.  If the pool is full,
   * then the Connection object is closed; otherwise, it is
   * placed back in the pool.
   * @param conn the Connection object to close
   * @exception SQLException thrown if a DB error occurs
   */
  public void closeConnection(Connection conn) throws SQLException {
    // check if we can put the connection back into the pool, holding the queue's lock so that
    // no other return or dequeue comes between the check and the enqueue
    synchronized (pool) {
      if ((pool != null) && (pool.size() < maxPoolSize)) {
        pool.enqueue(conn);
      }
      else {
        try {
          conn.close();
        }
        catch (Exception ex) {
        }
      }
    }
  }

  /**
   * Returns whether or not the pool is growable.
   * @return whether or not the pool is growable
   */
  public boolean isGrowable() {
    return this.growable;
  }

  /**
   * Returns the current size of the pool.
   * @return the size of the pool
   */
  public int getPoolSize() {
    return pool.size();
  }

  /**
   * Finalizes the connection pool.  Close all the connections.
   */
  protected void finalize() throws Throwable {
    // Only idle connections in the queue are closed here. Connections currently handed out are not
    // tracked by the pool.
    if ((pool != null) && !pool.isEmpty()) {
      // close all connections in pool
      Enumeration en = pool.elements();
      while (en.hasMoreElements()) {
        Connection conn = (Connection)en.nextElement();
        try {
          conn.close();
        }
        catch (Exception ex) {
        }
      }

      // remove all elements from pool
      pool.removeAllElements();
    }

    // call parent's finalizer
    super.finalize();
  }
}
