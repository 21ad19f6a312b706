/*
 * Describes a task that fetches one URL, optionally with a body to send, and turns it into the
 * JSON task description that push sends.
 */
package com.baidu.bae.api.taskqueue;

import com.baidu.bae.api.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务类，描述了抓取一个URL
 */
public class FetchUrlTask implements Task {
    private static String FETCHURL_URL = "url";
    private static String FETCHURL_PARAMS = "params";
    private static String FETCHURL_METHOD = "method";
    private String url;
    private String data;

    /**
     * 下载一个HTTP网页
     * 
     * @param url
     *            抓取URL
     */
    public FetchUrlTask(String url) {
        super();
        this.url = url;
    }

    /**
     * 抓取URL
     * 
     * @param url
     *            抓取URL
     * @param data
     *            post内容
     */
    public FetchUrlTask(String url, String data) {
        super();
        this.url = url;
        this.data = data;
    }

    public String getTaskDesc() {
        Map<String, Object> taskDescMap = new HashMap<String, Object>();
        taskDescMap.put(FETCHURL_URL, url);
        // Without data, the description holds only url. With data, it adds params and method
        // "post", as in url u plus params "a=b" plus method "post". Key order is not fixed,
        // because HashMap iteration order is unspecified.
        if (null != data) {
            taskDescMap.put(FETCHURL_PARAMS, data);
            taskDescMap.put(FETCHURL_METHOD, "post");
        }
        return Utils.toJsonString(taskDescMap);
    }
}
