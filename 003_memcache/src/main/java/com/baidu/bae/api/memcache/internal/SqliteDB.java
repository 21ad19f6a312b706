/*
 * Saves cache entries in one SQLite table, entity_cache, with one row per key, so that
 * LocalCacheService can reload them after a restart. Each method borrows a connection from
 * DBManager, runs a single prepared statement and closes the statement and the connection in
 * finally. SQL errors are printed and swallowed, so no caller learns that a write failed. The
 * expire column holds either the expiry time or, when deleted is set, the time a delayed delete
 * ends.
 */
package com.baidu.bae.api.memcache.internal;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

class SqliteDB {
	private DBManager db;

	/*if create table fail*/    
    private Logger log = Logger.getLogger(getClass().getName());

	protected SqliteDB(String dbPath) {
		this.db = DBManager.newInstance("org.sqlite.JDBC",
				"jdbc:sqlite:" + dbPath, "", "");
		ConnectionPool.PooledConnection conn = null;
		try {
			conn = this.db.getConnection();
			// insert never sets deleted, so new rows hold NULL there, which ResultSet.getBoolean
			// reads as false.
			conn.executeUpdate(
					"CREATE TABLE if not exists [entity_cache] ("
							+ "[key] VARCHAR(256) PRIMARY KEY UNIQUE NOT NULL,"
							+ "[type] INTEGER  NOT NULL," + "[access] BIGINT NOT NULL,"
							+ "[expire] BIGINT DEFAULT 0,"
							+ "[obj] BLOB  NULL," + "[deleted] bit" + ");");
		} catch (SQLException e) {
		    e.printStackTrace();
            this.log.severe("Could not create sqlite table: entity_cache");
        } finally {
			closeConnection(conn);
		}
	}

	protected void markDelete(final String key, final long time) {
		// The original expiry in the row is overwritten by the deletion deadline.
		final String sql = "update entity_cache set deleted=?,expire=? where key=?";
		PreparedStatement st = null;
		ConnectionPool.PooledConnection conn = null;
		try {
			conn = this.db.getConnection();
			st = conn.prepareStatement(sql);
			st.setBoolean(1, true);
			st.setLong(2, time);
			st.setString(3, key);
			st.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			closePrepareStatement(st);
			closeConnection(conn);
		}
	}

	protected void update(final String key, final Entity e) {
		PreparedStatement st = null;
		ConnectionPool.PooledConnection conn = null;
		try {
			conn = this.db.getConnection();
			// access is set to the current time, and deleted is left as it was.
			final String sql = "update entity_cache set type=?,access=?, obj=?, expire=? where key=?";
			st = conn.prepareStatement(sql);
			st.setInt(1, e.getType().ordinal());
			st.setLong(2, System.currentTimeMillis());
			st.setBytes(3, e.getValue());
			st.setLong(4, e.getExpire());
			st.setString(5, key);
			st.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			closePrepareStatement(st);
			closeConnection(conn);
		}
	}

	protected void insert(final String key, final Entity e) {
		PreparedStatement st = null;
		ConnectionPool.PooledConnection conn = null;
		try {
			conn = this.db.getConnection();
			// Insert of an existing key replaces its row, pending deletion included. Any error whose
			// message contains "UNIQUE" is treated that way.
			final String sql = "insert into entity_cache(type,key,access,obj,expire) values (?,?,?,?,?)";
			st = conn.prepareStatement(sql);
			st.setInt(1, e.getType().ordinal());
			st.setString(2, key);
			st.setLong(3, System.currentTimeMillis());
			st.setBytes(4, e.getValue());
			st.setLong(5, e.getExpire());
			st.execute();
		} catch (SQLException ex) {
			if (-1 != ex.getMessage().indexOf("UNIQUE")) {
				this.delete(key);
				// The connection of this call stays open until its finally block runs after the
				// nested delete and insert, so up to three connections are held at once.
				this.insert(key, e);
				return;
			} else {
				ex.printStackTrace();
			}
		} finally {
			closePrepareStatement(st);
			closeConnection(conn);
		}
	}

	protected void delete(final String key) {
		PreparedStatement st = null;
		ConnectionPool.PooledConnection conn = null;
		try {
			conn = this.db.getConnection();
			final String sql = "delete from entity_cache where key=?";
			st = conn.prepareStatement(sql);
			st.setString(1, key);
			st.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			closePrepareStatement(st);
			closeConnection(conn);
		}
	}

	private static void closePrepareStatement(final PreparedStatement st) {
		try {
			if (st != null) {
				st.close();
			}
		} catch (SQLException ignore) {
		}
	}

	public Entity getAndFlushExpiredEntity(final String key) {
		PreparedStatement st = null;
		ConnectionPool.PooledConnection conn = null;
		try {
			conn = this.db.getConnection();
			final String sql = "select * from entity_cache where key=? limit 0,1";
			st = conn.prepareStatement(sql);
			st.setString(1, key);
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				long deleteTime = rs.getLong("expire");
				boolean deleted = rs.getBoolean("deleted");

				// object in delay_delete_time and had a valid deleteTime
				if(deleted && deleteTime <= System.currentTimeMillis()) {
					rs.close();
					this.delete(key);
					return null;
				}

				// stored ,but had expired
				if(deleteTime != 0 && deleteTime <= System.currentTimeMillis()) {
					rs.close();
					this.delete(key);
					return null;
				}
				Entity e = new Entity();
				e.setKey(key);
				e.expire = deleteTime;
				if(deleted) {
					// The pending delete is rebuilt on the entity, so dumpFromDb can give the key
					// back to the cleaner.
					e.setDeleteAtTime(deleteTime);
				}
				e.setAccess(rs.getLong("access"));
				e.setType(Entity.Type.parseFrom(rs.getInt("type")));
				e.setValue(rs.getBytes("obj"));
				// rs is not closed here; closing the statement in finally also closes its result
				// set.
				return e;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			closePrepareStatement(st);
			closeConnection(conn);
		}
		return null;
	}

	/**
	 * Lists the keys of every stored row, deleted and expired ones included, least recently
	 * written first.
	 */
	protected List<String> getKeys() {
		List<String> keys = new ArrayList<String>();
		PreparedStatement st = null;
		ConnectionPool.PooledConnection conn = null;
		try {
			conn = this.db.getConnection();
			st = conn.prepareStatement("select key from entity_cache order by access, rowid");
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				keys.add(rs.getString(1));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			closePrepareStatement(st);
			closeConnection(conn);
		}
		return keys;
	}

	/**
	 * Null-safe, so finally blocks can call it when getConnection failed before conn was assigned.
	 */
	private static void closeConnection(ConnectionPool.PooledConnection conn) {
		if (conn != null) {
			conn.close();
		}
	}

}
