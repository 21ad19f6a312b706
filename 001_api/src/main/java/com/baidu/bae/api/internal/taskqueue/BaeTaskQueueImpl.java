/*
 * Client for one named task queue on a REST service: push submits a task, query reads the queue's
 * settings and task count, and getTaskInfo reads one task by ID. Each call first builds a
 * parameter map. getParams then adds the common fields and a signature made with clientSecret, and
 * Utils.postData sends the map to the queue URL built in the constructor. Each successful reply's
 * request_id is stored in requestId, so getRequestId reports the most recent call. Replies are
 * mapped field by field onto QueueInfo or TaskInfo.
 */
package com.baidu.bae.api.internal.taskqueue;

import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.taskqueue.BaeTaskQueue;
import com.baidu.bae.api.taskqueue.QueueInfo;
import com.baidu.bae.api.taskqueue.Task;
import com.baidu.bae.api.taskqueue.TaskInfo;
import com.baidu.bae.api.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

/**
 * BAE API 中BaeTaskQueue的实现类，请参考帮助文档中的使用说明
 * 
 */
public class BaeTaskQueueImpl implements BaeTaskQueue {

    /**
     * Parameter key under which push sends the JSON string returned by Task.getTaskDesc.
     */
    private static String TASK_DESC = "task_desc";

    /**
     * 签名所需的参数：签名的时间
     */
    private static String TIMESTAMP = "timestamp";

    /**
     * 签名所需的参数：过期时间
     */
    private static String EXPIRES = "expires";
    /**
     * 签名的有效期：秒
     */
    private static int EXPIRES_SECONDE = 600;

    /**
     * 请求所需参数号
     */
    private static String QUEUE_NAME = "show_name";

    /**
     * 请求所需参数号
     */
    private static String METHOD = "method";

    /**
     * 请求所需参数号
     */
    private static String SIGN = "sign";

    /**
     * ak
     */
    private static String CLIENT_ID = "client_id";

    /**
     * app id
     */
    private static String APP_ID = "app_id";

    /**
     * 请求参数名，任务ID
     */
    private static String TASK_ID = "task_id";

    /**
     * 默认appId
     */
    private String appId = "0";

    /**
     * ak
     */
    private String clientId;

    /**
     * sk
     */
    private String clientSecret;

    /**
     * 创建队列的名称
     */
    private String queueName;

    /**
     * 上一次请求的 request_id
     */
    private long requestId;

    /**
     * 请求的Host
     */
    private String host;

    private static Logger logger = Logger.getLogger(BaeTaskQueueImpl.class
            .getName());

    /**
     * <p>
     * 使用queueName构造任务队列
     * </p>
     * 
     * @param queueName
     *            队列名称
     * @param clientId
     *            AK
     * @param clientSecret
     *            SK
     * @param host
     *            调用域名
     */
    public BaeTaskQueueImpl(String queueName, String clientId,
            String clientSecret, String host) {
        this.queueName = queueName;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        this.host = "http://" + host + "rest/2.0/taskqueue/";
    }

    public TaskInfo getTaskInfo(String taskId) throws BaeException {
        // Null, empty and blank IDs are rejected with error code 3 before any request is made;
        // trim makes an all-space ID count as empty.
        if (null == taskId || taskId.trim().length() < 1) {
            logger.log(Level.SEVERE, "param error,taskId can't be null.");
            throw new BaeException(3, "param error,taskId can't be null");
        }
        String url = this.host + queueName;

        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put(TASK_ID, taskId);
        postData.put(QUEUE_NAME, queueName);

        // getParams runs after every request field is in the map, because the signature covers
        // only what the map holds at that moment.
        postData = getParams("querybyid", url, postData);
        JSONObject json = Utils.postData(postData, url);

        // request_id
        this.requestId = json.getLong("request_id");
        // response_params
        JSONObject params = json.getJSONObject("response_params");
        String taskid = params.getString("task_id");
        String appid = params.getString("app_id");
        int taskType = params.getInt("task_type");
        int taskStatus = params.getInt("task_status");
        String taskDesc = params.getString("task_desc");
        String callBack = params.getString("callback_url");
        int retryTimes = params.getInt("retry_max_times");
        int timeOut = params.getInt("timeout");
        int result = 0;
        String resultData = null;
        // exec_result and result_data are optional in the reply. If reading exec_result throws,
        // the exception is dropped, result stays 0 and resultData stays null. If exec_result is
        // present but reading result_data throws, the result is kept and resultData stays null.
        try {
            result = params.getInt("exec_result");
            resultData = params.getString("result_data");
        } catch (Exception e) {
        }

        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setTaskID(taskid);
        taskInfo.setAppID(appid);
        taskInfo.setTaskDesc(taskDesc);
        taskInfo.setCallbackUrl(callBack);
        taskInfo.setTaskType(taskType);
        taskInfo.setTaskStatus(taskStatus);
        taskInfo.setRetryTimes(retryTimes);
        taskInfo.setTimeOut(timeOut);
        taskInfo.setResult(result);
        taskInfo.setResultData(resultData);
        return taskInfo;
    }

    public String push(Task t) throws BaeException {
        String url = this.host + queueName;

        Map<String, Object> postData = new HashMap<String, Object>();
        // The task builds its own JSON description; a null task throws NullPointerException here.
        String taskDesc = t.getTaskDesc();
        postData.put(TASK_DESC, taskDesc);
        postData.put(QUEUE_NAME, queueName);
        postData = getParams("push", url, postData);
        JSONObject json = Utils.postData(postData, url);
        // request_id
        this.requestId = json.getLong("request_id");
        // response_params
        JSONObject param = json.getJSONObject("response_params");
        String taskId = param.getString("task_id");

        return taskId;
    }

    public QueueInfo query() throws BaeException {
        String url = this.host + queueName;
        // Unlike push and getTaskInfo, no show_name field is sent; the queue is named only by the
        // URL path.
        Map<String, Object> postData = getParams("query", url);

        JSONObject json = Utils.postData(postData, url);
        // request_id
        this.requestId = json.getLong("request_id");
        // response_params
        JSONObject params = json.getJSONObject("response_params");

        String name = params.getString("show_name");// 队列名
        int maxLength = params.getInt("max_length");// max_length
        int taskNum = params.getInt("task_num");// task_num
        int type = params.getInt("queue_type");// 队列类型 1：拉取型 2：离线下载型
        String defaultUrl = params.getString("default_callback_url");// 默认回调地址
        int timeOut = params.getInt("timeout");// 超时时间（单位秒）
        int retryTimes = params.getInt("retry_times");// 重试次数
        int concurrency = params.getInt("concurrency");// 并发数
        QueueInfo queue = new QueueInfo();
        queue.setQueueName(name);
        queue.setQueueType(type);
        queue.setMaxLength(maxLength);
        queue.setTaskNum(taskNum);
        queue.setCallbackUrl(defaultUrl);
        queue.setTimeOut(timeOut);
        queue.setRetryTimes(retryTimes);
        queue.setConcurrency(concurrency);
        return queue;
    }

    /**
     * Returns 0 until a call has stored a reply, then the request_id of the latest reply; the
     * field is shared by all calls on this instance.
     */
    public long getRequestId() {
        return this.requestId;
    }

    /**
     * 按照签名规则产生signature字段
     * 
     * @param method
     *            请求方法
     * 
     * @param url
     *            请求的URL
     * 
     * @return Map<String, Object>
     */
    private Map<String, Object> getParams(String method, String url) {
        return getParams(method, url, null);
    }

    /**
     * 按照签名规则产生signature字段
     * 
     * @param method
     *            请求方法
     * 
     * @param url
     *            请求的URL
     * 
     * @param postData
     *            post的额外参数内容
     * 
     * @return Map<String, Object>
     * 
     */
    private Map<String, Object> getParams(String method, String url,
            Map<String, Object> postData) {
        // 初始化请求参数
        if (null == postData)
            postData = new HashMap<String, Object>();
        // Common fields on every request: method selects the operation (push, query, querybyid),
        // app_id is always "0" since appId is never reassigned, and client_id carries the key.
        postData.put(METHOD, method);
        postData.put(APP_ID, appId);
        postData.put(CLIENT_ID, clientId);
        // 请求时间
        postData.put(TIMESTAMP, System.currentTimeMillis() / 1000);
        postData.put(EXPIRES, (System.currentTimeMillis() / 1000)
                + EXPIRES_SECONDE);
        // The signature is computed over the verb, the URL and the map as it stands. sign and
        // Baiduak are added afterwards, so they are not part of what is signed.
        String sign = Utils.getSign("POST", url, postData, clientSecret);
        postData.put(SIGN, sign);
        postData.put("Baiduak", clientId);
        return postData;
    }

}
