package com.baidu.bae.api.memcache.internal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A small JDBC connection pool. getConnection hands out a free connection and opens a new one
 * only when every connection is in use; PooledConnection.close gives it back, and the JDBC
 * connection stays open until closeConnectionPool.
 */
class ConnectionPool {
	private final String driver;
	private final String url;
	private final String user;
	private final String password;
	private final List<PooledConnection> connections = new ArrayList<PooledConnection>();

	ConnectionPool(String driver, String url, String user, String password) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * Loads the driver class and opens the first connection.
	 */
	public synchronized void createPool() throws Exception {
		// Loading the driver class first lets DriverManager find the driver when it opens
		// connections.
		Class.forName(driver);
		connections.add(new PooledConnection(DriverManager.getConnection(url, user, password)));
	}

	/**
	 * Hands out the first free connection in list order. The pool never shrinks, so it grows to
	 * the largest number of connections ever in use at once.
	 */
	public synchronized PooledConnection getConnection() throws SQLException {
		for (PooledConnection conn : connections) {
			if (!conn.busy) {
				conn.busy = true;
				return conn;
			}
		}
		// If opening the connection throws, nothing is added and the pool is unchanged.
		PooledConnection conn = new PooledConnection(DriverManager.getConnection(url, user, password));
		conn.busy = true;
		connections.add(conn);
		return conn;
	}

	public synchronized void closeConnectionPool() {
		for (PooledConnection conn : connections) {
			try {
				conn.connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		connections.clear();
	}

	/**
	 * A pooled JDBC connection. It is busy from getConnection until close.
	 */
	class PooledConnection {
		private final Connection connection;
		private boolean busy;

		private PooledConnection(Connection connection) {
			this.connection = connection;
		}

		public int executeUpdate(String sql) throws SQLException {
			Statement st = connection.createStatement();
			try {
				return st.executeUpdate(sql);
			} finally {
				// The statement is closed even when executeUpdate throws.
				st.close();
			}
		}

		public PreparedStatement prepareStatement(String sql) throws SQLException {
			return connection.prepareStatement(sql);
		}

		/**
		 * Gives the connection back to the pool; the JDBC connection stays open.
		 */
		public void close() {
			// Locks the pool so this write is seen by getConnection, which reads busy under the
			// same lock.
			synchronized (ConnectionPool.this) {
				busy = false;
			}
		}
	}
}
