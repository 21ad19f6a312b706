/*
 * Runs each step of main in a child JVM, with app.root pointing at target/persist and cache.save
 * set to 1, then checks what the next child or the SQLite file sees. This shows whether cache
 * entries, counters and LRU order survive a restart. main picks its step from args[0], and any
 * word it does not list (the tests use "order") prints the oldest and newest keys. Every test
 * first deletes the database file so that earlier runs cannot leak into it.
 */
package com.baidu.bae.api.memcache;

import static org.junit.Assert.*;

import com.baidu.bae.api.memcache.internal.LocalCacheService;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Runs main in new JVMs, one step each, that share target/persist/.localstore.s3db. */
public class PersistenceTest {
	private static final File DIR = new File("target/persist");

	public static void main(String[] args) throws Exception {
		BaeMemcachedClient c = new BaeMemcachedClient();
		if (args[0].equals("write")) {
			c.set("p", "kept");
			// Key t gets a 1000 ms lifetime. The read step waits 1100 ms before checking it, so
			// the expected answer is false.
			c.set("t", "soon", 1000);
			c.set("d", "v");
			// The 60 s delayed delete makes the read step see null for d.
			c.delete("d", 60000);
			c.set("r", "old");
			// The delete uses a 1 ms delay and the code then sleeps 5 ms, so the delay has passed
			// and add stores "new". The test then finds that value in the database as UTF-8 bytes.
			c.delete("r", 1);
			Thread.sleep(5);
			c.add("r", "new");
		} else if (args[0].equals("read")) {
			// p, d and r are read before the sleep, so only t is affected by it.
			Object p = c.get("p"), d = c.get("d"), r = c.get("r");
			Thread.sleep(1100);
			System.out.print(p + "," + d + "," + r + "," + c.keyExists("t"));
		} else if (args[0].equals("counters")) {
			c.set("cnt", 5);
			c.incr("cnt", 3);
			c.set("dn", 5);
			c.decr("dn", 2);
		} else if (args[0].equals("counted")) {
			System.out.print(c.get("cnt") + "," + c.get("dn"));
		} else if (args[0].equals("lru")) {
			for (String k : new String[] { "zz", "mm", "aa" }) {
				c.set(k, "v");
				Thread.sleep(5);
			}
		} else {
			LocalCacheService s = LocalCacheService.getInstance();
			System.out.print(s.getOldest().getKey() + "," + s.getNewest().getKey());
		}
	}

	/** Fails unless the JVM exits by itself, which needs the cleaner to be a daemon thread. */
	private static String run(String step) throws Exception {
		// The child uses this JVM's java binary and classpath, and its stderr goes to the test
		// output.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dapp.root=" + DIR.getAbsolutePath(),
				"-Dcache.save=1", PersistenceTest.class.getName(), step).redirectError(Redirect.INHERIT).start();
		try {
			// waitFor returns false when the child is still running, and the assert then fails
			// with the step name as its message.
			assertTrue(step, p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
			// The \A delimiter matches only at the start of the input, so next() returns all of
			// stdout. A child that printed nothing gives "".
			Scanner out = new Scanner(p.getInputStream()).useDelimiter("\\A");
			return out.hasNext() ? out.next() : "";
		} finally {
			// destroyForcibly kills a child that outlived the 30 s wait; after a normal exit it
			// has no effect.
			p.destroyForcibly();
		}
	}

	private static void freshDb() {
		DIR.mkdirs();
		new File(DIR, ".localstore.s3db").delete();
	}

	@Test
	public void entryWrittenInOneJvmIsReadByTheNext() throws Exception {
		freshDb();
		run("write");
		Connection db = DriverManager.getConnection("jdbc:sqlite:" + DIR + "/.localstore.s3db");
		ResultSet rs = db.createStatement().executeQuery("select obj from entity_cache where key='r'");
		assertEquals("new", new String(rs.getBytes(1), "UTF-8"));
		rs.close();
		assertEquals("kept,null,new,false", run("read"));
		rs = db.createStatement().executeQuery("select count(*) from entity_cache");
		assertEquals(3, rs.getInt(1));
		db.close();
	}

	@Test
	public void countersAreWrittenThrough() throws Exception {
		freshDb();
		run("counters");
		// Trace: 5+3=8 and 5-2=3, and both are read in a fresh JVM.
		assertEquals("8,3", run("counted"));
	}

	@Test
	public void leastRecentlyWrittenIsOldestAfterRestart() throws Exception {
		freshDb();
		// Keys are written zz, mm, aa, 5 ms apart. The expected oldest and newest are the reverse
		// of alphabetical order, so the order must come from write time.
		run("lru");
		assertEquals("zz,aa", run("order"));
	}
}
