/*
 * Describes a task that copies the file at a source URL to a destination URL; getTaskDesc
 * serialises it as JSON with source_url and dest_url.
 */
package com.baidu.bae.api.taskqueue;

import com.baidu.bae.api.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务类，描述了离线下载一个URL
 */
public class OfflineDownloadTask implements Task {
    private static String OFFLINEDOWNLOAD_SOURCE_URL = "source_url";
    private static String OFFLINEDOWNLOAD_DEST_URL = "dest_url";
    private String src;
    private String dest;

    /**
     * @param src
     *            表示待下载的URL
     * @param dest
     *            表示最终下载到的BCS上的的URL
     */
    public OfflineDownloadTask(String src, String dest) {
        super();
        this.src = src;
        this.dest = dest;
    }

    public String getTaskDesc() {
        Map<String, Object> taskDescMap = new HashMap<String, Object>();
        // Both keys are always written, even when src or dest is null; what a null becomes in the
        // JSON is left to Utils.toJsonString.
        taskDescMap.put(OFFLINEDOWNLOAD_DEST_URL, dest);
        taskDescMap.put(OFFLINEDOWNLOAD_SOURCE_URL, src);
        return Utils.toJsonString(taskDescMap);
    }
}
