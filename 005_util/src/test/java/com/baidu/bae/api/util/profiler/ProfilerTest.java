/*
 * Tests Profiler's per-thread frame stack and its package filter, which is read from a system
 * property scoped to the current app. It also tests the needReload bookkeeping that follows
 * profiler on/off changes per app. tearDown drops the profiler and the request env after each
 * test.
 */
package com.baidu.bae.api.util.profiler;

import static org.junit.Assert.*;

import com.baidu.bae.api.util.RequestEnv;

import org.junit.After;
import org.junit.Test;

public class ProfilerTest {

    @After
    public void tearDown() {
        Profiler.clear();
        RequestEnv.setRequestEnv(null);
    }

    private void enterApp() {
        // The filter is a comma-separated list of name prefixes stored under app prof's key.
        System.setProperty("@WEBAPP.prof." + Profiler.PACKAGE_FILTER, "com.demo.,org.x.");
        RequestEnv env = new RequestEnv();
        env.setAppDomain("prof");
        RequestEnv.setRequestEnv(env);
    }

    @Test
    public void matchingMethodLeavesTimedFrame() throws Exception {
        enterApp();
        Profiler.start("com.demo.A.run");
        Thread.sleep(30);
        Profiler.end("com.demo.A.run");
        // A frame is a String array holding the method name and an elapsed time. After the 30 ms
        // sleep, that time must be at least 30.
        String[] frame = Profiler.getProfiler().pop();
        assertEquals("com.demo.A.run", frame[0]);
        assertTrue(Long.parseLong(frame[1]) >= 30);
        // Once the only frame is popped, pop gives null. clear then removes the profiler
        // altogether.
        assertNull(Profiler.getProfiler().pop());
        Profiler.clear();
        assertNull(Profiler.getProfiler());
    }

    @Test
    public void methodOutsideFilterLeavesNothing() {
        enterApp();
        // A name outside the filter leaves no profiler at all.
        Profiler.start("net.other.B.run");
        Profiler.end("net.other.B.run");
        assertNull(Profiler.getProfiler());
        RequestEnv.setRequestEnv(null);
        // With no request env, even a name matching the filter is rejected.
        assertFalse(Profiler.filter("com.demo.A.run"));
    }

    @Test
    public void reloadOnlyWhenStateChanges() {
        // Trace: once profiling is on, the first check for reloadApp is true and the second false.
        // Turning it off makes the next check true again. neverOn, never checked while profiling
        // was on, gives false.
        Profiler.setProfiler(true);
        assertTrue(Profiler.needReload("reloadApp"));
        assertFalse(Profiler.needReload("reloadApp"));
        Profiler.setProfiler(false);
        assertTrue(Profiler.needReload("reloadApp"));
        assertFalse(Profiler.needReload("neverOn"));
    }

    @Test
    public void appsAddedFromManyThreadsAreAllKept() throws Exception {
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            final String prefix = "app" + i + ".";
            threads[i] = new Thread(() -> {
                for (int j = 0; j < 20000; j++) Profiler.addApp(prefix + j);
            });
            threads[i].start();
        }
        for (Thread t : threads) t.join();
        // 80,000 names are added concurrently and every one must answer false, so no concurrent
        // addApp may be lost.
        Profiler.setProfiler(true);
        for (int i = 0; i < threads.length; i++)
            for (int j = 0; j < 20000; j++)
                assertFalse(Profiler.needReload("app" + i + "." + j));
    }
}
