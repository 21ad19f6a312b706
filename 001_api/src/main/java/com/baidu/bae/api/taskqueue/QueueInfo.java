/*
 * Plain holder for one queue's settings as read back from the service: BaeTaskQueueImpl.query
 * fills every field, while BaeTaskQueueManagerImpl.getList fills all but taskNum.
 */
package com.baidu.bae.api.taskqueue;

/**
 * 队列信息类
 * 
 */
public class QueueInfo {
    /**
     * 队列名称
     */
    private String queueName;
    /**
     * 队列类型
     */
    private int queueType;
    /**
     * 最终结果的回调地址
     */
    private String callbackUrl;
    /**
     * 并发数
     */
    private int concurrency;
    /**
     * 队列最大长度
     */
    private int maxLength;
    /**
     * 最大的重试次数
     */
    private int retryTimes;
    /**
     * 任务的超时时间
     */
    private long timeOut;

    /**
     * 任务数
     */
    private int taskNum;

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    /**
     * Values are copied straight from the reply with no range check; create's default concurrency
     * is 1 for both queue types.
     */
    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Stored as a long, though both callers, query and getList, pass the int read from the reply.
     */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public String getQueueName() {
        return queueName;
    }

    public int getQueueType() {
        return queueType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public long getTimeOut() {
        return timeOut;
    }

    /**
     * Stays 0 for entries built by getList, which does not read task_num.
     */
    public int getTaskNum() {
        return taskNum;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public void setQueueType(int queueType) {
        this.queueType = queueType;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }
}
