/*
 * Tests the counter API through BaeCounterImpl: value arithmetic, listing order and paging, error
 * codes, and concurrent increments from separate instances. Counters created with one instance are
 * visible to others, so listing tests locate their own counters by index instead of assuming they
 * come first. The fails helper is also reused by the rank tests.
 */
package com.baidu.bae.api.counter;

import static org.junit.Assert.*;

import com.baidu.bae.api.counter.internal.BaeCounterImpl;
import com.baidu.bae.api.exception.BaeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class BaeCounterTest {

    private final BaeCounter c = new BaeCounterImpl("ak", "sk", "h");

    /**
     * fail throws AssertionError, not BaeException, so a call that returns normally escapes the
     * catch and fails the test.
     */
    public static void fails(int code, Runnable r) {
        try {
            r.run();
            fail("no BaeException");
        } catch (BaeException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    static List<String> names(List<CounterInfo> l) {
        List<String> n = new ArrayList<String>();
        for (CounterInfo i : l) n.add(i.getName());
        return n;
    }

    @Test
    public void values() {
        c.register("cv");
        assertTrue(c.isExist("cv"));
        assertEquals(0, c.get("cv"));
        c.set("cv", 10);
        // Trace: set to 10, increase gives 11, +5 gives 16, -1 gives 15, -3 gives 12.
        assertEquals(11, c.increase("cv"));
        assertEquals(16, c.increase("cv", 5));
        assertEquals(15, c.decrease("cv"));
        assertEquals(12, c.decrease("cv", 3));
        assertEquals(12, c.get("cv"));
        c.remove("cv");
        assertFalse(c.isExist("cv"));
    }

    @Test
    public void listsInRegistrationOrder() {
        for (String s : new String[] {"cl3", "cl1", "cl2"}) c.register(s);
        c.set("cl1", 7);
        List<CounterInfo> all = c.getList();
        // Other tests' counters may also be listed, so the position of cl3 is found first and the
        // three names are checked from there.
        int i = names(all).indexOf("cl3");
        assertEquals(Arrays.asList("cl3", "cl1", "cl2"), names(all).subList(i, i + 3));
        assertEquals(7, all.get(i + 1).getValue());
        List<CounterInfo> page = c.getList(i + 1, 1);
        assertEquals(Arrays.asList("cl1"), names(page));
        assertEquals(7, page.get(0).getValue());
        c.remove("cl1");
        assertEquals(Arrays.asList("cl3", "cl2"), names(c.getList(i, 2)));
        // After cl1 is removed, cl3 and cl2 sit next to each other and nothing follows cl2.
        assertTrue(c.getList(i + 2, 1).isEmpty());
    }

    @Test
    public void refusals() {
        c.register("cr");
        fails(3, () -> c.register(null));
        fails(3, () -> c.remove(null));
        // Code 3 means an invalid argument such as a null name, 33007 a name already registered,
        // and 33003 an unknown counter.
        fails(33007, () -> c.register("cr"));
        fails(33003, () -> c.get("cu"));
        fails(33003, () -> c.set("cu", 1));
        fails(33003, () -> c.increase("cu"));
        fails(33003, () -> c.decrease("cu"));
        fails(33003, () -> c.remove("cu"));
        // A negative start or a count of 0 is refused with 3.
        fails(3, () -> c.getList(-1, 1));
        fails(3, () -> c.getList(0, 0));
    }

    @Test
    public void concurrentIncreasesThroughManyInstancesAllCount() throws Exception {
        c.register("cc");
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                // Each thread uses its own instance; 4 threads times 50000 increments must total
                // exactly 200000, so no increment may be lost.
                BaeCounter own = new BaeCounterImpl("ak", "sk", "h");
                for (int j = 0; j < 50000; j++) own.increase("cc");
            });
            threads[i].start();
        }
        for (Thread t : threads) t.join();
        assertEquals(200000, c.get("cc"));
    }
}
