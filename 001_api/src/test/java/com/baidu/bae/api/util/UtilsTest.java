/*
 * Pins getSign to a fixed digest for a small parameter set.
 */
package com.baidu.bae.api.util;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void signFollowsTheRule() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("b", 2);
        params.put("a", "1");
        // Insertion order and the null value do not change the result, because getSign sorts keys
        // and drops null values.
        params.put("n", null);
        // md5 of "POSThttp%3A%2F%2Fh%2Fxa%3D1b%3D2sk", worked out with md5sum
        assertEquals("fa08c800f378b955adc0e49f2afeda45",
                Utils.getSign("POST", "http://h/x", params, "sk"));
    }
}
