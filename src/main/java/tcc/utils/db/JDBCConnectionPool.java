/*
 * Keeps a bounded pool of PooledConnections from a ConnectionPoolDataSource and hands out their
 * logical Connections. The pool listens on each pooled connection, so closing a handed-out
 * Connection fires connectionClosed, which puts the physical connection back on the idle list and
 * wakes one waiter. getConnection takes the oldest idle connection, creates a new one while
 * currentSize is below maxSize, and otherwise blocks until a connection is returned or replaced.
 * The methods that change the idle list or the counters synchronize on the pool.
 */
package tcc.utils.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class JDBCConnectionPool implements ConnectionEventListener {
	/**
	 * Set after a failed creation so that only the first of a run of failures is printed; a
	 * success clears it.
	 */
	private boolean errorReported = false;

	public JDBCConnectionPool(ConnectionPoolDataSource dataSource,
			int initialSize, int maxSize) throws SQLException {
		this.dataSource = dataSource;
		this.initialSize = initialSize;
		this.maxSize = maxSize;
		// Creates initialSize connections up front; a single failure aborts construction with its
		// SQLException.
		for (int i = 0; i < initialSize; i++)
			createConnection();
	}

	public synchronized void createConnection() throws SQLException {
		try {
			PooledConnection pc = dataSource.getPooledConnection();
			pc.addConnectionEventListener(this);
			vector.addElement(pc);
			currentSize++;
			errorReported = false;
		} catch (SQLException sqe) {
			if (!errorReported) {
				System.err.println(new StringBuilder().append(
						"ERROR CREATING CONNECTION ").append(
						new Date().toString()).toString());

				sqe.printStackTrace();
			}
			errorReported = true;
			throw sqe;
		}
	}

	public synchronized Connection getConnection() throws SQLException {
		// A loop rather than an if, because another thread may take the freed connection before
		// this one wakes; an interrupt is swallowed and the wait resumes.
		while (vector.isEmpty()) {
			if (currentSize < maxSize) {
				createConnection();
			} else {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}

		// Index 0 holds the longest-idle connection, since returned ones are appended at the end.
		Object obj = vector.elementAt(0);
		vector.removeElementAt(0);
		Connection connection = null;
		try {
			connection = ((PooledConnection) obj).getConnection();
		} catch (SQLException e) {
			// dropped like a connection that reports an error
			connectionErrorOccurred(new ConnectionEvent((PooledConnection) obj, e));
			throw e;
		}
		return connection;
	}

	private synchronized void returnConnection(Object connection) {
		vector.addElement(connection);
		notify();
	}

	public int getActiveSize() {
		// Counts idle connections waiting in the pool, not those handed out.
		return vector.size();
	}

	public int getPoolSize() {
		// Counts every pooled connection created and not yet dropped, idle or in use.
		return currentSize;
	}

	public void connectionClosed(ConnectionEvent connectionEvent) {
		Object connection = connectionEvent.getSource();
		returnConnection(connection);
	}

	public synchronized void connectionErrorOccurred(ConnectionEvent connectionEvent) {
		Object connection = connectionEvent.getSource();
		// The broken connection is dropped and a replacement attempted. If that fails, the pool
		// stays one smaller until getConnection grows it again. Either way a waiter is woken.
		try {
			((PooledConnection) connection).close();
		} catch (Exception e) {
		}
		currentSize--;
		try {
			createConnection();
		} catch (Exception e) {
		}
		notify();
	}
	/**
	 * Idle pooled connections, oldest first.
	 */
	private Vector vector = new Vector();
	private ConnectionPoolDataSource dataSource;
	private int initialSize;
	private int maxSize;
	/**
	 * Live pooled connections; getConnection grows the pool only while this is below maxSize.
	 */
	private int currentSize;
}
