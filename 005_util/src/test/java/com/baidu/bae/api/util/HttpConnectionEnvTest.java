/*
 * Checks that HttpConnectionEnv measures CPU time for the calling thread, and that it closes every
 * JDBC connection registered to the current thread.
 */
package com.baidu.bae.api.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

public class HttpConnectionEnvTest {

	@Test
	public void cpuTimeOfTheCallingThread() {
		HttpConnectionEnv env = new HttpConnectionEnv();
		// Before recordRequestThreadCpuTime is called, the measured use is 0.
		assertEquals(0, env.getRequestThreadCpuUseTime());
		env.recordRequestThreadCpuTime();
		long x = 0;
		// Fifty million iterations use enough CPU to register; asserting on x keeps the loop's
		// result in use.
		for (int i = 0; i < 50000000; i++) {
			x += i % 7;
		}
		assertTrue(x > 0);
		assertTrue(env.getRequestThreadCpuUseTime() > 0);
		assertTrue(HttpConnectionEnv.getTotalMemeoryUsage() > 0);
	}

	@Test
	public void threadConnectionsAreClosed() throws Exception {
		HttpConnectionEnv env = new HttpConnectionEnv();
		// The env is set for this thread and removed at the end. Two in-memory SQLite connections
		// are registered, and both must be closed.
		HttpConnectionEnv.setHttpConnectionEnv(env);
		Connection c1 = DriverManager.getConnection("jdbc:sqlite::memory:");
		Connection c2 = DriverManager.getConnection("jdbc:sqlite::memory:");
		HttpConnectionEnv.addConnectionToThread(c1);
		HttpConnectionEnv.addConnectionToThread(c2);
		HttpConnectionEnv.cleanAllThreadMysqlConns();
		assertTrue(c1.isClosed());
		assertTrue(c2.isClosed());
		HttpConnectionEnv.setHttpConnectionEnv(null);
	}
}
