/*
 * Checks the JSON task descriptors: the fetch task given only a URL carries url and neither params
 * nor method, the fetch task given a second argument adds it as params with method post, and the
 * download task carries source_url and dest_url.
 */
package com.baidu.bae.api.taskqueue;

import static org.junit.Assert.*;

import net.sf.json.JSONObject;

import org.junit.Test;

public class TaskDescTest {

    @Test
    public void fetchUrlTask() {
        JSONObject get = JSONObject.fromObject(new FetchUrlTask("http://a/").getTaskDesc());
        assertEquals("http://a/", get.getString("url"));
        assertFalse(get.has("params") || get.has("method"));
        JSONObject post = JSONObject.fromObject(new FetchUrlTask("http://a/", "k=v").getTaskDesc());
        assertEquals("k=v", post.getString("params"));
        assertEquals("post", post.getString("method"));
    }

    @Test
    public void offlineDownloadTask() {
        JSONObject desc = JSONObject.fromObject(new OfflineDownloadTask("http://s/f", "http://d/f").getTaskDesc());
        assertEquals("http://s/f", desc.getString("source_url"));
        assertEquals("http://d/f", desc.getString("dest_url"));
    }
}
