/*
 * Client for managing task queues as a whole: it creates, modifies and removes a queue by name,
 * and lists all queues. Every operation builds a parameter map, lets getParams add the shared
 * fields and a signature made with clientSecret, and posts the map with Utils.postData. create and
 * getList post to the base URL plus "queue"; modify and remove post to the base URL plus the queue
 * name. create fills type-specific defaults first, then merge overwrites them with caller values.
 * Each successful reply's request_id is kept for getRequestId.
 */
package com.baidu.bae.api.internal.taskqueue;

import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.taskqueue.BaeTaskQueue;
import com.baidu.bae.api.taskqueue.BaeTaskQueueManager;
import com.baidu.bae.api.taskqueue.QueueInfo;
import com.baidu.bae.api.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * BAE API 中BaeTaskQueueManager的实现类，请参考帮助文档中的使用说明
 * 
 */
public class BaeTaskQueueManagerImpl implements BaeTaskQueueManager {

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
     * appId
     */
    private static String APP_ID = "app_id";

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
     * 上一次请求的 request_id
     */
    private long requestId;

    /**
     * 请求的Host
     */
    private String host;

    /**
     * 类型参数名
     */
    private static String QUEUE_TYPE = "queue_type";

    /**
     * Uses the logger named after BaeTaskQueueImpl, so messages from both classes go to one
     * logger.
     */
    private static Logger logger = Logger.getLogger(BaeTaskQueueImpl.class
            .getName());

    /**
     * <p>
     * BAE API 中BaeTaskQueueManager的实现类构造函数，请参考帮助文档中的使用说明
     * </p>
     * 
     * <p>
     * <strong>Usage example</strong>
     * 
     * <pre>
     * BaeTaskQueueManager queueManager = new BaeTaskQueueManagerImpl(&quot;AK&quot;,&quot;SK&quot;, String host)
     * </pre>
     * 
     * </p>
     * 
     * @param clientId
     *            AK
     * @param clientSecret
     *            SK
     * @param host
     *            调用域名
     */
    public BaeTaskQueueManagerImpl(String clientId, String clientSecret,
            String host) {
        super();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        this.host = "http://" + host + "rest/2.0/taskqueue/";
    }

    public void create(String queueName, int queueType) throws BaeException {
        // Passes no extra settings, so the queue gets only the type defaults.
        create(queueName, queueType, null);
    }

    public void create(String queueName, int queueType,
            Map<String, String> param) throws BaeException {
        // The name is checked first, so a blank name with a bad type reports the name error. Both
        // checks use error code 3, but only the name error is logged.
        if (null == queueName || queueName.trim().length() < 1) {
            logger.log(Level.SEVERE, "param error,queueName can't be null.");
            throw new BaeException(3, "param error,queueName can't be null");
        }
        // Only types 1 (fetch URL) and 2 (offline download) are accepted.
        if (queueType != BaeTaskQueue.TASK_FETCHURL
                && queueType != BaeTaskQueue.TASK_OFFLINE_DOWNLOAD) {
            throw new BaeException(3, "param error,queueType is invalid");
        }
        String url = host + "queue";

        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put(QUEUE_NAME, queueName);
        postData.put(QUEUE_TYPE, queueType);
        // Defaults by type: retries are 0 for both types. Fetch-URL queues get timeout 30, max
        // length 1000 and concurrency 1. Offline-download queues get timeout 36000, max length 10
        // and concurrency 1. Because merge runs afterwards, a caller's timeout of "60" replaces
        // 30.
        postData.put(BaeTaskQueue.QUEUE_RETRY_TIMES, 0);
        if (BaeTaskQueue.TASK_FETCHURL == queueType) {
            postData.put(BaeTaskQueue.QUEUE_TIMEOUT, 30);
            postData.put(BaeTaskQueue.QUEUE_MAX_LENGTH, 1000);
            postData.put(BaeTaskQueue.QUEUE_CONCURRENCY, 1);
        } else if (BaeTaskQueue.TASK_OFFLINE_DOWNLOAD == queueType) {
            postData.put(BaeTaskQueue.QUEUE_TIMEOUT, 36000);
            postData.put(BaeTaskQueue.QUEUE_MAX_LENGTH, 10);
            postData.put(BaeTaskQueue.QUEUE_CONCURRENCY, 1);
        }
        // Caller values are Strings while the defaults are Integers, so one key carries either
        // type depending on whether the caller overrode it.
        merge(postData, param);

        // Signing comes after merging so that the caller's settings are covered by the signature.
        postData = getParams("create", url, postData);
        JSONObject json = Utils.postData(postData, url);
        // request_id
        this.requestId = json.getLong("request_id");
        return;
    }

    public void modify(String queueName, Map<String, String> param)
            throws BaeException {
        if (null == queueName || queueName.trim().length() < 1) {
            logger.log(Level.SEVERE, "param error,queueName can't be null.");
            throw new BaeException(3, "param error,queueName can't be null");
        }
        // Only keys that merge recognises are sent; a null or empty param still sends a signed
        // request with no queue settings.
        String url = host + queueName;

        Map<String, Object> postData = new HashMap<String, Object>();
        merge(postData, param);

        postData = getParams("modify", url, postData);
        JSONObject json = Utils.postData(postData, url);
        // request_id
        this.requestId = json.getLong("request_id");
        return;
    }

    public void remove(String queueName) throws BaeException {
        if (null == queueName || queueName.trim().length() < 1) {
            logger.log(Level.SEVERE, "param error,queueName can't be null.");
            throw new BaeException(3, "param error,queueName can't be null");
        }
        String url = this.host + queueName;
        // No body fields besides the common ones are sent; the queue is identified only by the URL
        // path.
        Map<String, Object> postData = getParams("remove", url);
        JSONObject json = Utils.postData(postData, url);
        // request_id
        this.requestId = json.getLong("request_id");
        return;
    }

    public List<QueueInfo> getList() throws BaeException {
        List<QueueInfo> list = new ArrayList<QueueInfo>();
        String url = this.host + "queue";

        Map<String, Object> postData = getParams("queryall", url);

        JSONObject json = Utils.postData(postData, url);
        // request_id
        this.requestId = json.getLong("request_id");
        // response_params
        JSONObject params = json.getJSONObject("response_params");
        // If response_params comes back null or as a JSON null object, or queues is null, the
        // method returns the empty list instead of failing.
        if (null == params || params.isNullObject()) {
            return list;
        }
        JSONArray array = params.getJSONArray("queues");
        if (null == array) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String name = obj.getString("show_name");// 队列名
            int type = obj.getInt("queue_type");// 队列类型 1：拉取型 2：离线下载型
            String defaultUrl = obj.getString("default_callback_url");// 默认回调地址
            int timeOut = obj.getInt("timeout");// 超时时间（单位秒）
            int retryTimes = obj.getInt("retry_times");// 重试次数
            int concurrency = obj.getInt("concurrency");// 并发数
            int maxLength = obj.getInt("max_length");// 队列最大长度
            // task_num is not read here, so every QueueInfo in this list reports getTaskNum() as
            // 0; query() on a single queue fills it.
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

    /**
     * 0 before any reply has been stored, otherwise the request_id of the latest reply from
     * create, modify, remove or getList.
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
        // method names the operation (create, modify, remove, queryall), and app_id is always "0".
        postData.put(METHOD, method);
        postData.put(APP_ID, appId);
        postData.put(CLIENT_ID, clientId);
        // 请求时间
        postData.put(TIMESTAMP, System.currentTimeMillis() / 1000);
        postData.put(EXPIRES, (System.currentTimeMillis() / 1000)
                + EXPIRES_SECONDE);
        // Everything in the map at this point is signed; sign and Baiduak are added afterwards and
        // are not covered.
        String sign = Utils.getSign("POST", url, postData, clientSecret);
        postData.put(SIGN, sign);
        postData.put("Baiduak", clientId);
        return postData;
    }

    /**
     * Copies at most five known keys from param into postData, each only when its value is
     * non-null, and replaces any default already there. Other keys in param are ignored, and a
     * null param changes nothing.
     */
    private void merge(Map<String, Object> postData, Map<String, String> param) {
        if (null == param) {
            return;
        }
        if (null != param.get(BaeTaskQueue.CALLBACK_URL)) {
            postData.put(BaeTaskQueue.CALLBACK_URL,
                    param.get(BaeTaskQueue.CALLBACK_URL));
        }
        if (null != param.get(BaeTaskQueue.QUEUE_CONCURRENCY)) {
            postData.put(BaeTaskQueue.QUEUE_CONCURRENCY,
                    param.get(BaeTaskQueue.QUEUE_CONCURRENCY));
        }
        if (null != param.get(BaeTaskQueue.QUEUE_MAX_LENGTH)) {
            postData.put(BaeTaskQueue.QUEUE_MAX_LENGTH,
                    param.get(BaeTaskQueue.QUEUE_MAX_LENGTH));
        }
        if (null != param.get(BaeTaskQueue.QUEUE_TIMEOUT)) {
            postData.put(BaeTaskQueue.QUEUE_TIMEOUT,
                    param.get(BaeTaskQueue.QUEUE_TIMEOUT));
        }
        if (null != param.get(BaeTaskQueue.QUEUE_RETRY_TIMES)) {
            postData.put(BaeTaskQueue.QUEUE_RETRY_TIMES,
                    param.get(BaeTaskQueue.QUEUE_RETRY_TIMES));
        }
    }
}
