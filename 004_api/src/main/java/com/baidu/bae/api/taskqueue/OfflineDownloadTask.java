package com.baidu.bae.api.taskqueue;

import com.baidu.bae.api.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class OfflineDownloadTask implements Task {

    private static String OFFLINEDOWNLOAD_SOURCE_URL = "source_url";
    private static String OFFLINEDOWNLOAD_DEST_URL = "dest_url";
    private String src;
    private String dest;

    public OfflineDownloadTask(String src, String dest) {
        this.src = src;
        this.dest = dest;
    }

    @Override
    public String getTaskDesc() {
        // The description always carries both dest_url and source_url, and either one is put in
        // the map even when it is null.
        Map<String, Object> taskDescMap = new HashMap<String, Object>();
        taskDescMap.put(OFFLINEDOWNLOAD_DEST_URL, dest);
        taskDescMap.put(OFFLINEDOWNLOAD_SOURCE_URL, src);
        return Utils.toJsonString(taskDescMap);
    }

}
