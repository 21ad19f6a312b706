/*
 * Creates a connection pool from a driver, URL and credentials, hands out pooled connections from
 * it, and shuts the pool on close.
 */
package com.baidu.bae.api.memcache.internal;

import java.sql.SQLException;

class DBManager {

	private ConnectionPool connectionPool;

	public static DBManager newInstance(String driver, String connString, String usr, String pwd) {
		// The factory takes the driver first but the constructor takes the connection string
		// first, so the two are swapped here.
		return new DBManager(connString, driver, usr, pwd);
	}
	
	public void close() {
		connectionPool.closeConnectionPool();
	}

	private DBManager(String connString, String driver, String usr, String pwd) {

		connectionPool = new ConnectionPool(driver, connString,usr,pwd);

		//create the pool
		try {
			connectionPool.createPool();
		} catch (Exception e) {
			// A failed pool creation is only printed, so the instance is still returned.
			e.printStackTrace();
		}
	}

	public ConnectionPool.PooledConnection getConnection() throws SQLException {
		ConnectionPool.PooledConnection conn = null;
		try {
			// Each caller gets its own connection. If getConnection throws, the error reaches the
			// caller.
			conn = connectionPool.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return conn;
	}

}
