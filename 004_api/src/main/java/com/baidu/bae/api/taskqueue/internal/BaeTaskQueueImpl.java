/*
 * Calls a task-queue REST service on behalf of one queue, which is fixed when the object is built.
 * The constructor turns the host into a base URL, and each public method posts a form map to that
 * base plus the queue name. Before posting, each method passes the map to the inherited getParams
 * with an action name ("querybyid", "push" or "query"). Every call that succeeds overwrites the
 * inherited requestId with the response's request_id. The "response_params" object is then mapped
 * into a TaskInfo or a QueueInfo, or reduced to the new task id.
 */
package com.baidu.bae.api.taskqueue.internal;

import com.baidu.bae.api.base.BaseApi;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.taskqueue.BaeTaskQueue;
import com.baidu.bae.api.taskqueue.QueueInfo;
import com.baidu.bae.api.taskqueue.Task;
import com.baidu.bae.api.taskqueue.TaskInfo;
import com.baidu.bae.api.util.BaeEnv;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

/**
 * TaskQueue的接口调用实现类
 */
public class BaeTaskQueueImpl extends BaseApi implements BaeTaskQueue {

    /**
     * Form and JSON key names; QUEUE_NAME maps to "show_name", the key under which the service
     * identifies a queue.
     */
    private static String TASK_DESC = "task_desc";
    private static String QUEUE_NAME = "show_name";
    private static String TASK_ID = "task_id";

    /**
     * Set once in the constructor and used twice per request: appended to the URL path, and sent
     * as show_name by getTaskInfo and push.
     */
    private String queueName;
    private static Logger logger = Logger.getLogger(BaeTaskQueueImpl.class.getName());

    /**
     * 构造函数，传入参数进行初始化
     * @param queueName TaskQueue队列名称
     * @param clientId Giano分配的ClienID
     * @param clientSecret Giano分配的ClientSecret
     * @param host 访问用URL地址
     */
    public BaeTaskQueueImpl(String queueName, String clientId, String clientSecret, String host) {
        // appId is read from the BAE environment header; no method in this class reads it.
        this.appId = BaeEnv.getBaeHeader("BAE_APP_ID");
        this.queueName = queueName;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        this.host = "http://" + host + "rest/2.0/taskqueue/";
    }

    @Override
    public TaskInfo getTaskInfo(String taskId) throws BaeException {
        // Null, empty or whitespace-only ids are rejected with code 3 before any request, and
        // requestId is reset to 0 so the caller does not read the previous call's id.
        if (null == taskId || taskId.trim().length() < 1) {
            this.requestId = 0l;
            logger.log(Level.SEVERE, "param error,taskId can't be null.");
            throw new BaeException(3, "param error,taskId can't be null");
        }
        String url = this.host + this.queueName;
        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put(TASK_ID, taskId);
        postData.put(QUEUE_NAME, this.queueName);
        // The map returned by getParams replaces the one built here, so only its contents are
        // posted.
        postData = getParams("querybyid", url, postData);
        JSONObject json = super.postData(postData, url);
        // 取得requestId
        this.requestId = json.getLong("request_id");
        JSONObject params = json.getJSONObject("response_params");
        String taskid = params.getString("task_id");
        String appid = params.getString("app_id");
        int task_type = params.getInt("task_type");
        int taskStatus = params.getInt("task_status");
        String task_desc = params.getString("task_desc");
        String callback_url = params.getString("callback_url");
        int retry_times = params.getInt("retry_max_times");
        int timeout = params.getInt("timeout");
        // exec_result and result_data are optional in the reply; when absent the TaskInfo carries
        // 0 and null.
        int exec_result = 0;
        String resultData = null;
        if (params.has("exec_result")) {
            exec_result = params.getInt("exec_result");
        }
        if (params.has("result_data")) {
            resultData = params.getString("result_data");
        }
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setTaskID(taskid);
        taskInfo.setAppID(appid);
        taskInfo.setTaskDesc(task_desc);
        taskInfo.setCallbackUrl(callback_url);
        taskInfo.setTaskType(task_type);
        taskInfo.setTaskStatus(taskStatus);
        taskInfo.setRetryTimes(retry_times);
        taskInfo.setTimeOut(timeout);
        taskInfo.setResult(exec_result);
        taskInfo.setResultData(resultData);
        return taskInfo;
    }

    @Override
    public String push(Task t) throws BaeException {
        String url = this.host + this.queueName;
        Map<String, Object> postData = new HashMap<String, Object>();
        String taskDesc = t.getTaskDesc();
        postData.put(TASK_DESC, taskDesc);
        postData.put(QUEUE_NAME, this.queueName);
        postData = getParams("push", url, postData);
        JSONObject json = postData(postData, url);
        this.requestId = json.getLong("request_id");
        JSONObject param = json.getJSONObject("response_params");
        String taskId = param.getString("task_id");
        return taskId;
    }

    @Override
    public QueueInfo query() throws BaeException {
        String url = this.host + this.queueName;
        // No body fields are built here, so getParams gets null and the queue is identified only
        // by the URL path.
        Map<String, Object> postData = getParams("query", url, null);

        JSONObject json = postData(postData, url);
        // 取得requestId
        this.requestId = json.getLong("request_id");
        JSONObject params = json.getJSONObject("response_params");
        String name = params.getString("show_name");
        int maxLength = params.getInt("max_length");
        int taskNum = params.getInt("task_num");
        int type = params.getInt("queue_type");
        String defaultUrl = params.getString("default_callback_url");
        int timeOut = params.getInt("timeout");
        int retryTimes = params.getInt("retry_times");
        int concurrency = params.getInt("concurrency");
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
}
