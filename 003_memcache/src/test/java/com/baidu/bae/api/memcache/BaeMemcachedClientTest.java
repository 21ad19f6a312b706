/*
 * Exercises the local memcache client through its public calls: storing and reading values of
 * several types, timed expiry and delayed delete, counters, multi-key reads, refused input, LRU
 * eviction under a small byte limit, and concurrent use. Cache state lives in static fields of
 * LocalCacheService, so every test depends on reset wiping them first. The expiry tests rely on
 * real sleeps, each chosen to end at least 200 ms after the deadline it waits for.
 */
package com.baidu.bae.api.memcache;

import static org.junit.Assert.*;

import com.baidu.bae.api.memcache.internal.LocalCacheService;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class BaeMemcachedClientTest {
	/**
	 * JUnit 4 builds a new test object for each test, so c is new each time, but the entries it
	 * reaches are held in statics, not in c.
	 */
	private final BaeMemcachedClient c = new BaeMemcachedClient();

	/** A fresh LocalCacheService and an empty cache for every test. */
	@Before
	public void reset() throws Exception {
		// INST is static, so setting it to null through reflection drops the shared instance for
		// the whole JVM.
		Field f = LocalCacheService.class.getDeclaredField("INST");
		f.setAccessible(true);
		f.set(null, null);
		// The cache map is read with get(null), so it is static as well and survives the INST
		// reset unless it is cleared here.
		f = LocalCacheService.class.getDeclaredField("cache");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	@Test
	public void addSetReplaceAndGetOfEachType() {
		assertTrue(c.add("a", "v1"));
		// The second add fails on an existing key and leaves the first value in place, as the next
		// line checks.
		assertFalse(c.add("a", "v2"));
		assertEquals("v1", c.get("a"));
		assertTrue(c.set("a", 42));
		// The int 42 is read back as the Long 42L.
		assertEquals(42L, c.get("a"));
		// Replacing a missing key fails and does not create it.
		assertFalse(c.replace("m", "x"));
		assertNull(c.get("m"));
		assertTrue(c.replace("a", true));
		assertEquals(Boolean.TRUE, c.get("a"));
		c.set("b", new byte[] { 1, 2 });
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) c.get("b"));
		c.set("o", new Date(5));
		assertEquals(new Date(5), c.get("o"));
	}

	@Test
	public void expiryAndDelete() throws Exception {
		c.set("e", "v", 400);
		c.add("d", "v", new Date(System.currentTimeMillis() + 400));
		c.set("x", "v");
		c.set("z", "v");
		assertEquals("v", c.get("e"));
		assertTrue(c.keyExists("d"));
		assertTrue(c.delete("x"));
		assertNull(c.get("x"));
		assertTrue(c.delete("z", 400));
		assertNull(c.get("z"));
		assertFalse(c.add("z", "w"));
		Thread.sleep(600);
		assertNull(c.get("e"));
		assertFalse(c.keyExists("d"));
		assertTrue(c.add("z", "w"));
		assertEquals("w", c.get("z"));
	}

	@Test
	public void addStoresOverAnExpiredUnreadEntry() throws Exception {
		// The entry expires after 200 ms and is never read afterwards, so add has to treat a stale
		// entry as absent without a get having removed it first.
		c.set("x1", "old", 200);
		Thread.sleep(400);
		assertTrue(c.add("x1", "new"));
		assertEquals("new", c.get("x1"));
	}

	@Test
	public void countersAndKeyExists() {
		// Trace: absent, so 5 is stored; 5+3=8; incr gives 9; 9-2=7; 7-10 gives 0, not -3, so a
		// decrement stops at zero.
		assertEquals(5, c.addOrIncr("n", 5));
		assertEquals(8, c.addOrIncr("n", 3));
		assertEquals(9, c.incr("n"));
		assertEquals(7, c.decr("n", 2));
		assertEquals(0, c.decr("n", 10));
		assertEquals(4, c.addOrDecr("m", 4));
		assertEquals(3, c.addOrDecr("m", 1));
		assertEquals(-1, c.incr("none"));
		assertTrue(c.storeCounter("k", 12L));
		assertEquals(12, c.getCounter("k"));
		assertEquals(-1, c.getCounter("none"));
		// A value stored with set is refused by getCounter (-1), unlike one stored with
		// storeCounter.
		c.set("i", 5);
		assertEquals(-1, c.getCounter("i"));
		assertTrue(c.keyExists("k"));
		assertFalse(c.keyExists("none"));
	}

	@Test
	public void getMultiOf64Keys() {
		String[] keys = new String[64];
		for (int i = 0; i < 64; i++) {
			keys[i] = "k" + i;
			if (i % 2 == 0)
				c.set(keys[i], "v" + i);
		}
		// Only the 32 even keys were set. getMulti returns just the hits, while getMultiArray
		// keeps all 64 positions and puts null for each miss.
		Map<String, Object> m = c.getMulti(keys);
		assertEquals(32, m.size());
		assertEquals("v62", m.get("k62"));
		Object[] a = c.getMultiArray(keys);
		assertEquals(64, a.length);
		assertEquals("v0", a[0]);
		assertNull(a[1]);
	}

	@Test
	public void refusals() {
		assertFalse(c.add(null, "v"));
		assertFalse(c.set("", "v"));
		assertFalse(c.set("k", null));
		assertFalse(c.replace("k", ""));
		assertNull(c.get(""));
		assertNull(c.getMulti(new String[0]));
		// An empty key array and one of 65 keys both give null, while 64 keys were accepted above.
		assertNull(c.getMulti(new String[65]));
		// The size limit is inclusive: 1,048,576 bytes is stored, but one byte more is refused and
		// nothing is kept.
		assertFalse(c.set("big", new byte[1024 * 1024 + 1]));
		assertFalse(c.keyExists("big"));
		assertTrue(c.set("big", new byte[1024 * 1024]));
	}

	@Test
	public void evictsLeastRecentlyUsedTwice() {
		// The test expects three 10-character values to fill 30 bytes. Reading a refreshes it, so
		// the order is b, c, a and d evicts b; then c, a, d remain and e evicts c.
		LocalCacheService.getInstance().setMaxByte(30);
		c.set("a", "0123456789");
		c.set("b", "0123456789");
		c.set("c", "0123456789");
		c.get("a");
		c.set("d", "0123456789");
		assertNull(c.get("b"));
		assertTrue(c.keyExists("a"));
		c.set("e", "0123456789");
		assertNull(c.get("c"));
		assertTrue(c.keyExists("a") && c.keyExists("d") && c.keyExists("e"));
	}

	@Test
	public void replacedEntryLeavesTheLruList() {
		// After the replace, a counts as more recent than b. The order becomes b, a, c, so storing
		// d must evict b and not a.
		LocalCacheService.getInstance().setMaxByte(30);
		c.set("a", "0123456789");
		c.set("b", "0123456789");
		c.replace("a", "9876543210");
		c.set("c", "0123456789");
		c.set("d", "0123456789");
		assertEquals("9876543210", c.get("a"));
		assertNull(c.get("b"));
	}

	@Test
	public void constructorKeepsTheGivenKeys() {
		BaeMemcachedClient k = new BaeMemcachedClient("ak", "sk", 7, "h1,h2");
		assertEquals("ak", k.getAk());
		assertEquals("sk", k.getSk());
		assertEquals(7, k.getLogid());
	}

	@Test
	public void concurrentIncrementsAllCount() throws Exception {
		// Four threads of 5000 incr calls each give 20000 only if no increment is lost.
		c.set("n", 0);
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				for (int j = 0; j < 5000; j++)
					c.incr("n");
			});
			threads[i].start();
		}
		for (Thread t : threads)
			t.join();
		assertEquals(20000L, c.get("n"));
	}

	@Test
	public void delayedDeletesWhileTheCleanerRuns() throws Exception {
		// Delayed deletes of 60 s run while the main thread calls cleanNow in a loop. The join in
		// finally lets the deleter finish even if cleanNow throws. Afterwards d4999 must still be
		// inside its delay window.
		Thread deleter = new Thread(() -> {
			for (int i = 0; i < 5000; i++) {
				c.set("d" + i, "v");
				c.delete("d" + i, 60000);
			}
		});
		deleter.start();
		try {
			while (deleter.isAlive())
				LocalCacheService.getInstance().cleanNow();
		} finally {
			deleter.join();
		}
		assertNull(c.get("d4999"));
		assertFalse(c.add("d4999", "w"));
	}
}
