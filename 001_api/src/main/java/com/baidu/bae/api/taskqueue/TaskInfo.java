/*
 * Plain holder for one task's state as returned by BaeTaskQueueImpl.getTaskInfo, with status codes
 * from INIT (0) to CANCEL (6) for comparing against getTaskStatus.
 */
package com.baidu.bae.api.taskqueue;

/**
 * 任务信息类,描述了一个任务队列中任务的相关信息
 */
public class TaskInfo {
    private String taskId;
    private String appId;
    private int taskType;
    /**
     * Copied unchecked from task_status in the reply; compare it with the constants below rather
     * than assuming it lies between 0 and 6.
     */
    private int taskStatus;
    private String taskDesc;
    private String callbackUrl;
    private int retryTimes;
    /**
     * Held as a long, while getTaskInfo passes the int timeout from the reply.
     */
    private long timeOut;
    /**
     * result and resultData keep their defaults, 0 and null, when getTaskInfo cannot read
     * exec_result or result_data, so a result of 0 alone does not show that a result arrived.
     */
    private int result;
    private String resultData;

    /**
     * 任务初始为0
     */
    public static final int INIT = 0;
    /**
     * 任务的预处理状态
     */
    public static final int PREPROCESS = 1;
    /**
     * 处理中的状态
     */
    public static final int PROCESSING = 2;
    /**
     * 处理成功的状态
     */
    public static final int SUCCESS = 3;
    /**
     * 任务处理失败
     */
    public static final int FAILURE = 4;
    /**
     * 任务超时
     */
    public static final int TIMEOUT = 5;
    /**
     * 任务被取消
     */
    public static final int CANCEL = 6;

    public String getTaskId() {
        return taskId;
    }

    public String getAppId() {
        return appId;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public int getResult() {
        return result;
    }

    public String getResultData() {
        return resultData;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public long getTimeOut() {
        return timeOut;
    }

    /**
     * Setter names use ID, not Id, unlike the matching getters.
     */
    public void setTaskID(String taskId) {
        this.taskId = taskId;
    }

    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

}
