package com.baidu.bae.api.taskqueue;

import com.baidu.bae.api.exception.BaeException;

/**
 * 任务队列的接口。
 */
public interface BaeTaskQueue {

    /**
     * 拉取型任务描述示例
     * 
     * <pre>
     * url=???
     * method=[get|post]
     * params=a=b&c=d
     * headers={List<String []>}
     * 
     * in {@link com.baidu.bae.api.taskqueue.Task#getTaskDesc()} :
     *         {"url":"http://127.0.0.1:8090/fetchurl","method":"POST","params":"a=b&c=d"}
     * </pre>
     * 
     * 离线下载任务描述示例
     * 
     * <pre>
     * URL to fetch e.g -> http://127.0.0.1/download.file
     * Dest on BCS e.g -> http://bcs.duapp.com/{bucket}/{path}
     * 
     * in {@link com.baidu.bae.api.taskqueue.Task#getTaskDesc()} :
     *         {"source_url":"http://127.0.0.1/download.file",
     *          "dest_url":"http://bcs.duapp.com/{bucket}/{path}"}
     * </pre>
     */

    /**
     * 拉取型队列类型
     */
    public static final int TASK_FETCHURL = 1;
    /**
     * 离线下载队列类型
     */
    public static final int TASK_OFFLINE_DOWNLOAD = 2;

    /**
     * 执行结果的回调地址
     */
    public static final String CALLBACK_URL = "default_callback_url";

    /**
     * 超时时间
     */
    public static final String QUEUE_TIMEOUT = "timeout";

    /**
     * 最大长度
     */
    public static final String QUEUE_MAX_LENGTH = "max_length";

    /**
     * 并发数
     */
    public static final String QUEUE_CONCURRENCY = "concurrency";

    /**
     * 最大的重试次数
     */
    public static final String QUEUE_RETRY_TIMES = "retry_times";

    /**
     * 执行一个任务
     * 
     * @param t
     *            任务实体，示例见上述描述
     * @return 任务的ID
     * @throws BaeException
     */
    String push(Task t) throws BaeException;

    /**
     * 查询当前任务队列的信息
     * 
     * @return 队列信息
     * @throws BaeException
     */
    QueueInfo query() throws BaeException;

    /**
     * 根据任务ID查询任务信息
     * 
     * @param taskId
     *            查询的任务ID
     * 
     * @return TaskInfo 任务相关的信息
     * @throws BaeException
     */
    TaskInfo getTaskInfo(String taskId) throws BaeException;

    /**
     * 返回最后一次请求的 request_id
     * 
     * @return 请求 request_id
     */
    long getRequestId();
}
