/*
 * Checks that each BaeLogger level reaches java.util.logging at a fixed level. A capturing handler
 * is attached to the JUL logger named below, every level method is called once, and the collected
 * level, message and cause text are compared in order. The JUL level and handler are restored
 * afterwards.
 */
package com.baidu.bae.api.baelog;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

public class BaeLoggerTest {

    @Test
    public void levelsReachJulAtTheirMappedLevel() {
        // The test only sees records if BaeLogger writes through the JUL logger of exactly this
        // name.
        Logger jul = Logger.getLogger("BAE_LOCAL_SDK_LOGGER");
        final List<String> got = new ArrayList<String>();
        Handler h = new Handler() {
            public void publish(LogRecord r) {
                got.add(r.getLevel() + ":" + r.getMessage() + (r.getThrown() == null ? "" : ":" + r.getThrown().getMessage()));
            }
            public void flush() {}
            public void close() {}
        };
        h.setLevel(Level.ALL);
        // The old level is saved so the finally block can restore it and other tests are not
        // flooded with ALL-level output.
        Level old = jul.getLevel();
        jul.setLevel(Level.ALL);
        jul.addHandler(h);
        try {
            BaeLogger l = BaeLogger.getLogger();
            l.fatal("f");
            l.warning("w", null);
            l.notice("n");
            l.trace("t");
            l.debug("d");
            l.log(3, "x");
            l.fatal("e", new IllegalStateException("cause"));
        } finally {
            jul.removeHandler(h);
            jul.setLevel(old);
        }
        // Expected mapping: fatal is SEVERE, warning is WARNING, notice is INFO, trace is CONFIG,
        // debug is FINE, and log(3, ...) is also FINE; a cause's message is appended after a
        // second colon.
        assertEquals(Arrays.asList("SEVERE:f", "WARNING:w", "INFO:n", "CONFIG:t", "FINE:d", "FINE:x", "SEVERE:e:cause"), got);
    }
}
