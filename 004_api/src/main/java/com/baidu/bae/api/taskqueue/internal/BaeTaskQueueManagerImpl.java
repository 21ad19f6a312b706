/*
 * Administers task queues as a whole: it creates, modifies, removes and lists them, unlike
 * BaeTaskQueueImpl, which serves one queue. Create and list post to the base URL plus "queue",
 * while modify and remove post to the base URL plus the queue's name. Each method builds a form
 * map, lets caller overrides replace defaults through merge, and passes the map to getParams with
 * an action name before posting. The response's request_id is stored in the shared requestId,
 * which getRequestId returns.
 */
package com.baidu.bae.api.taskqueue.internal;

import com.baidu.bae.api.base.BaseApi;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.taskqueue.BaeTaskQueue;
import com.baidu.bae.api.taskqueue.BaeTaskQueueManager;
import com.baidu.bae.api.taskqueue.QueueInfo;
import com.baidu.bae.api.util.BaeEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * TaskQueue的接口调用实现类
 */
public class BaeTaskQueueManagerImpl extends BaseApi implements BaeTaskQueueManager {

    private static String QUEUE_TYPE = "queue_type";
    private static String QUEUE_NAME = "show_name";

    /**
     * The logger is named after BaeTaskQueueImpl, so this class's messages appear under that
     * class's logger.
     */
    private static Logger logger = Logger.getLogger(BaeTaskQueueImpl.class.getName());

    /**
     * 构造函数，传入参数进行初始化
     * @param clientId Giano分配的ClienID
     * @param clientSecret Giano分配的ClientSecret
     * @param host 访问用URL地址
     */
    public BaeTaskQueueManagerImpl(String clientId, String clientSecret, String host) {
        this.appId = BaeEnv.getBaeHeader("BAE_APP_ID");
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        this.host = "http://" + host + "rest/2.0/taskqueue/";
    }

    @Override
    public void create(String queueName, int queueType) throws BaeException {
        // A null param map means only the per-type defaults are sent.
        this.create(queueName, queueType, null);
    }

    @Override
    public void create(String queueName, int queueType, Map<String, String> param) throws BaeException {
        // requestId is reset before validation, so either rejection below leaves it at 0.
        this.requestId = 0l;
        if (null == queueName || queueName.trim().length() < 1) {
            logger.log(Level.SEVERE, "param error,queueName can't be null.");
            throw new BaeException(3, "param error,queueName can't be null");
        }
        
        // Only the two queue types defined on BaeTaskQueue are accepted; any other value throws
        // code 3 without logging.
        if(queueType != BaeTaskQueue.TASK_FETCHURL && queueType != BaeTaskQueue.TASK_OFFLINE_DOWNLOAD) {
            throw new BaeException(3, "param error,queueType is invalid");
        }
        
        String url = this.host + "queue";
        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put(QUEUE_NAME, queueName);
        postData.put(QUEUE_TYPE, queueType);
        // 设置默认值
        postData.put("retry_times", 0);
        if(BaeTaskQueue.TASK_FETCHURL == queueType) {
            postData.put("timeout", 30);
            postData.put("max_length", 1000);
            postData.put("concurrency", 1);
        } else if(BaeTaskQueue.TASK_OFFLINE_DOWNLOAD == queueType) {
            postData.put("timeout", 10 * 3600);
            postData.put("max_length", 10);
            postData.put("concurrency", 1);
        }
        
        // merge runs after the defaults, so caller values replace them; e.g. param timeout "60"
        // replaces the Integer 30 with the String "60".
        this.merge(postData, param);
        postData = getParams("create", url, postData);

        JSONObject json = postData(postData, url);
        // 取得requestId
        this.requestId = json.getLong("request_id");
    }

    @Override
    public void modify(String queueName, Map<String, String> param) throws BaeException {
        if (null == queueName || queueName.trim().length() < 1) {
            this.requestId = 0l;
            logger.log(Level.SEVERE, "param error,queueName can't be null.");
            throw new BaeException(3, "param error,queueName can't be null");
        }
        // Only fields the caller supplies are sent; a null or empty param map posts just what
        // getParams adds.
        String url = this.host + queueName;
        Map<String, Object> postData = new HashMap<String, Object>();
        this.merge(postData, param);
        postData = getParams("modify", url, postData);

        JSONObject json = postData(postData, url);
        // 取得requestId
        this.requestId = json.getLong("request_id");
    }

    @Override
    public void remove(String queueName) throws BaeException {
        if (null == queueName || queueName.trim().length() < 1) {
            this.requestId = 0l;
            logger.log(Level.SEVERE, "param error,queueName can't be null.");
            throw new BaeException(3, "param error,queueName can't be null");
        }
        String url = this.host + queueName;
        // Remove sends no body fields of its own; the queue is named by the URL path.
        Map<String, Object> postData = getParams("remove", url, null);

        JSONObject json = postData(postData, url);
        // 取得requestId
        this.requestId = json.getLong("request_id");
    }

    @Override
    public List<QueueInfo> getList() throws BaeException {
        List<QueueInfo> list = new ArrayList<QueueInfo>();
        String url = this.host + "queue";
        Map<String, Object> postData = getParams("queryall", url, null);
        JSONObject json = postData(postData, url);
        // 取得requestId
        this.requestId = json.getLong("request_id");
        JSONObject params = json.getJSONObject("response_params");
        // A missing or JSON-null response_params yields an empty list rather than an error.
        if (null == params || params.isNullObject()) {
            return list;
        }

        JSONArray array = params.getJSONArray("queues");
        if (null == array)
            return list;
        // Each array entry becomes one QueueInfo in server order; task_num is not read, so listed
        // entries never have their task count set, unlike the result of BaeTaskQueueImpl.query().
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String name = obj.getString("show_name");
            int type = obj.getInt("queue_type");
            String defaultUrl = obj.getString("default_callback_url");
            int timeOut = obj.getInt("timeout");
            int retryTimes = obj.getInt("retry_times");
            int concurrency = obj.getInt("concurrency");
            int maxLength = obj.getInt("max_length");

            QueueInfo info = new QueueInfo();
            info.setQueueName(name);
            info.setQueueType(type);
            info.setCallbackUrl(defaultUrl);
            info.setTimeOut(timeOut);
            info.setRetryTimes(retryTimes);
            info.setConcurrency(concurrency);
            info.setMaxLength(maxLength);
            list.add(info);
        }

        return list;
    }

    @Override
    public long getRequestId() {
        return this.requestId;
    }

    /**
     * Copies at most five known keys, and only those with non-null values, into the post map;
     * other keys are ignored, a null map is a no-op, and values stay Strings.
     */
    private void merge(Map<String, Object> postData, Map<String, String> param) {
        if (null == param) {
            return;
        }

        if (null != param.get("default_callback_url")) {
            postData.put("default_callback_url", param
                    .get("default_callback_url"));
        }

        if (null != param.get("concurrency")) {
            postData.put("concurrency", param.get("concurrency"));
        }

        if (null != param.get("max_length")) {
            postData.put("max_length", param.get("max_length"));
        }

        if (null != param.get("timeout")) {
            postData.put("timeout", param.get("timeout"));
        }

        if (null != param.get("retry_times")) {
            postData.put("retry_times", param.get("retry_times"));
        }
    }

}
