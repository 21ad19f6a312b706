/*
 * Base for REST clients that hold an app id, client id, client secret and endpoint. A subclass
 * builds a parameter map, passes it through getParams to add the signed common fields, then sends
 * it with postData, which returns the parsed JSON or throws BaeException. A subclass may record
 * the reply's request_id in requestId for getRequestId.
 */
package com.baidu.bae.api.base;

import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.util.Utils;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * BAE REST API 实现类的基类：保存鉴权信息，生成带签名的请求参数并发送请求
 */
public class BaseApi {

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

    private static String METHOD = "method";
    private static String SIGN = "sign";
    private static String CLIENT_ID = "client_id";
    private static String APP_ID = "app_id";

    protected String appId;
    protected String clientId;
    protected String clientSecret;
    protected String host;

    /**
     * 上一次请求的 request_id
     */
    protected long requestId;

    public long getRequestId() {
        return this.requestId;
    }

    /**
     * 按照签名规则产生signature字段
     * 
     * @param method
     *            请求方法
     * @param url
     *            请求的URL
     * @param postData
     *            post的额外参数内容，可为 null
     * @return Map<String, Object>
     */
    protected Map<String, Object> getParams(String method, String url,
            Map<String, Object> postData) {
        // The caller's map is filled in place and returned, so a map passed in ends up holding all
        // the added fields.
        if (null == postData)
            postData = new HashMap<String, Object>();
        postData.put(METHOD, method);
        postData.put(APP_ID, appId);
        postData.put(CLIENT_ID, clientId);
        // timestamp is seconds since the epoch and expires is a second clock read plus 600, so
        // timestamp t gives expires t + 600, or a second more if the clock ticks between the
        // reads.
        postData.put(TIMESTAMP, System.currentTimeMillis() / 1000);
        postData.put(EXPIRES, (System.currentTimeMillis() / 1000)
                + EXPIRES_SECONDE);
        // The signature covers every non-null entry present at this point, including method, ids
        // and times; sign itself and Baiduak are added afterwards, so they are sent but not
        // signed.
        String sign = Utils.getSign("POST", url, postData, clientSecret);
        postData.put(SIGN, sign);
        postData.put("Baiduak", clientId);
        return postData;
    }

    protected JSONObject postData(Map<String, Object> params, String url)
            throws BaeException {
        return Utils.postData(params, url);
    }
}
