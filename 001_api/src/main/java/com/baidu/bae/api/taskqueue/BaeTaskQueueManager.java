package com.baidu.bae.api.taskqueue;

import com.baidu.bae.api.exception.BaeException;

import java.util.List;
import java.util.Map;

/**
 * 队列管理器的接口。
 */
public interface BaeTaskQueueManager {
    /**
     * 创建一个默认参数的任务队列
     * 
     * @param queueName
     *            队列名称
     * @param queueType
     *            队列类型，可选值为 BaeTaskQueue.TASK_FETCHURL (1)（拉取型队列）和
     *            BaeTaskQueue.TASK_OFFLINE_DOWNLOAD (2)（离线下载队列）
     * @throws BaeException
     */
    void create(String queueName, int queueType) throws BaeException;

    /**
     * 创建一个任务队列，并可以选择队列的属性参数<br>
     * param 中可以设置的key如下：<br>
     * <ul>
     * <li>BaeTaskQueue.CALLBACK_URL</li>
     * <li>BaeTaskQueue.QUEUE_CONCURRENCY</li>
     * <li>BaeTaskQueue.QUEUE_MAX_LENGTH</li>
     * <li>BaeTaskQueue.QUEUE_RETRY_TIMES</li>
     * <li>BaeTaskQueue.QUEUE_TIMEOUT</li>
     * </ul>
     * 
     * @param queueName
     * @param queueType
     * @param param
     * @throws BaeException
     */
    void create(String queueName, int queueType, Map<String, String> param)
            throws BaeException;

    /**
     * 修改队列的属性<br>
     * param 中可以设置的key如下：<br>
     * <ul>
     * <li>BaeTaskQueue.CALLBACK_URL</li>
     * <li>BaeTaskQueue.QUEUE_CONCURRENCY</li>
     * <li>BaeTaskQueue.QUEUE_MAX_LENGTH</li>
     * <li>BaeTaskQueue.QUEUE_RETRY_TIMES</li>
     * <li>BaeTaskQueue.QUEUE_TIMEOUT</li>
     * </ul>
     * 
     * @param queueName
     * @param param
     * @throws BaeException
     */
    void modify(String queueName, Map<String, String> param)
            throws BaeException;

    /**
     * 删除一个任务队列
     * 
     * @param queueName
     * @throws BaeException
     */
    void remove(String queueName) throws BaeException;

    /**
     * 获取当前所有的任务队列的信息列表
     * 
     * @return 队列信息列表
     * @throws BaeException
     */
    List<QueueInfo> getList() throws BaeException;

    /**
     * 返回最后一次请求的 request_id
     * 
     * @return 请求 request_id
     */
    long getRequestId();
}
