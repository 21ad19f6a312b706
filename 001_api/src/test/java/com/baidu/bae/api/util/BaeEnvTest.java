/*
 * Checks that BaeEnv reads headers and the tmpfs path from the RequestEnv set for the current
 * request, and that with none set it gives no header and the absolute java.io.tmpdir path.
 */
package com.baidu.bae.api.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class BaeEnvTest {

    @After
    public void tearDown() {
        // Clearing the request environment after each test keeps one test's setting from leaking
        // into the next.
        RequestEnv.setRequestEnv(null);
    }

    @Test
    public void headerFromCurrentRequest() {
        assertNull(BaeEnv.getBaeHeader(BaeEnv.BAE_ENV_AK));
        RequestEnv env = new RequestEnv();
        env.getRequestBaeHeaders().put(BaeEnv.BAE_ENV_AK, Arrays.asList("ak"));
        RequestEnv.setRequestEnv(env);
        assertEquals("ak", BaeEnv.getBaeHeader(BaeEnv.BAE_ENV_AK));
    }

    @Test
    public void tmpfsPathBothWays() {
        String tmp = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
        assertEquals(tmp, BaeEnv.getTmpfsPath());
        RequestEnv env = new RequestEnv();
        env.setTmpfsPath("/req/tmpfs");
        RequestEnv.setRequestEnv(env);
        assertEquals("/req/tmpfs", BaeEnv.getTmpfsPath());
    }
}
