package com.baidu.bae.api.memcache;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Runs main in two new JVMs that share target/persist/.localstore.s3db. */
public class PersistenceTest {
	private static final File DIR = new File("target/persist");

	public static void main(String[] args) throws Exception {
		BaeMemcachedClient c = new BaeMemcachedClient();
		if (args[0].equals("write")) {
			c.set("p", "kept");
			c.set("t", "soon", 1000);
			c.set("d", "v");
			c.delete("d", 60000);
			c.set("r", "old");
			c.delete("r", 1);
			Thread.sleep(5);
			c.add("r", "new");
		} else {
			Object p = c.get("p"), d = c.get("d"), r = c.get("r");
			Thread.sleep(1100);
			System.out.print(p + "," + d + "," + r + "," + c.keyExists("t"));
		}
	}

	/** Fails unless the JVM exits by itself, which needs the cleaner to be a daemon thread. */
	private static String run(String step) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dapp.root=" + DIR.getAbsolutePath(),
				"-Dcache.save=1", PersistenceTest.class.getName(), step).redirectError(Redirect.INHERIT).start();
		try {
			assertTrue(step, p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
			Scanner out = new Scanner(p.getInputStream()).useDelimiter("\\A");
			return out.hasNext() ? out.next() : "";
		} finally {
			p.destroyForcibly();
		}
	}

	@Test
	public void entryWrittenInOneJvmIsReadByTheNext() throws Exception {
		DIR.mkdirs();
		new File(DIR, ".localstore.s3db").delete();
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
}
