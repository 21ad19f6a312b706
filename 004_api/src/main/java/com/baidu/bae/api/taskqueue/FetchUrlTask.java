package com.baidu.bae.api.taskqueue;

import com.baidu.bae.api.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class FetchUrlTask implements Task {
    private static String FETCHURL_URL = "url";
    private static String FETCHURL_PARAMS = "params";
    private static String FETCHURL_METHOD = "method";
    
    private String url;
    private String data;

    public FetchUrlTask(String url) {
        this.url = url;
    }

    public FetchUrlTask(String url, String data) {
        this.url = url;
        this.data = data;
    }

    @Override
    public String getTaskDesc() {
        Map<String, Object> taskDescMap = new HashMap<String, Object>();
        taskDescMap.put(FETCHURL_URL, url);
        // Only a non-null data makes this a POST carrying data as params; with the one-argument
        // constructor the description holds the url alone.
        if (null != data) {
            taskDescMap.put(FETCHURL_PARAMS, data);
            taskDescMap.put(FETCHURL_METHOD, "post");
        }
        return Utils.toJsonString(taskDescMap);
    }

}
