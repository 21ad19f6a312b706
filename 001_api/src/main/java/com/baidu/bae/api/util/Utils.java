/*
 * Shared HTTP and signing helpers: getSign builds the request signature, post sends a URL-encoded
 * form and captures status and body, and postData wraps post to parse the body as JSON and turn
 * failures into BaeException. Entries whose value is null are left out of both the signature and
 * the form, so the two agree on what was sent. All text is encoded as UTF-8.
 */
package com.baidu.bae.api.util;

import com.baidu.bae.api.exception.BaeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

/**
 * BAE API 的公共方法：JSON 序列化、签名和 POST 请求
 */
public class Utils {

    private static String CHARSET = "UTF-8";

    /**
     * 把 Map 转换为 JSON 字符串
     */
    public static String toJsonString(Map<String, ?> map) {
        return JSONObject.fromObject(map).toString();
    }

    /**
     * 按照签名规则生成签名：对 请求方法 + URL + 按 key 排序的 key=value + sk 做 URL 编码后取 MD5
     * 
     * @param httpMethod
     *            请求方法
     * @param url
     *            请求的URL
     * @param params
     *            参数，值为 null 的参数不参与签名
     * @param secret
     *            SK
     * @return 小写十六进制的签名
     */
    public static String getSign(String httpMethod, String url,
            Map<String, ?> params, String secret) {
        StringBuilder sb = new StringBuilder(httpMethod).append(url);
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params)
                .entrySet()) {
            if (null != e.getValue()) {
                // Values are appended in their toString form, so a Long 2 and the String "2" sign
                // the same.
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        sb.append(secret);
        try {
            // The whole string, not each part, is URL-encoded and then hashed with MD5; each
            // digest byte becomes two lowercase hex digits, giving 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    URLEncoder.encode(sb.toString(), CHARSET).getBytes(CHARSET));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required of every Java platform, so these branches are not
            // expected to run.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 以 form 表单 POST 参数到 url（值为 null 的参数不发送），把应答体（4xx 的也是）写入 body
     * 
     * @return HTTP 状态码
     */
    public static int post(Map<String, ?> params, String url,
            ByteArrayOutputStream body) throws IOException {
        StringBuilder form = new StringBuilder();
        // Form order follows the map's own iteration order, which for a HashMap is unspecified;
        // only getSign sorts.
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (null == e.getValue()) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(e.getValue().toString(), CHARSET));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url)
                .openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes(CHARSET));
        out.close();
        int status = conn.getResponseCode();
        // Statuses of 400 and above read the error stream so error bodies are still captured; that
        // stream may be null, which the loop treats as an empty body.
        InputStream in = status >= 400 ? conn.getErrorStream() : conn
                .getInputStream();
        byte[] b = new byte[4096];
        for (int n; in != null && (n = in.read(b)) > 0;) {
            body.write(b, 0, n);
        }
        return status;
    }

    /**
     * 以 form 表单 POST 参数到 url，返回应答的 JSON；服务端返回错误或连接失败时抛出 BaeException
     */
    public static JSONObject postData(Map<String, ?> params, String url)
            throws BaeException {
        String body;
        int status;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            status = post(params, url, buf);
            body = new String(buf.toByteArray(), CHARSET);
        } catch (IOException e) {
            // Any I/O failure, such as a refused connection, becomes code -1 with the exception
            // text.
            throw new BaeException(-1, "request failed: " + e);
        }
        JSONObject json;
        try {
            json = JSONObject.fromObject(body);
        } catch (RuntimeException e) {
            // A body that does not parse as a JSON object becomes an error carrying the HTTP
            // status.
            throw new BaeException(status, "bad response: " + body);
        }
        // A server error_code wins over the HTTP status, so even a 200 reply carrying error_code
        // throws; only a 200 reply without error_code is returned.
        if (json.has("error_code")) {
            throw new BaeException(json.getInt("error_code"),
                    json.optString("error_msg"));
        }
        if (status != 200) {
            throw new BaeException(status, "bad response: " + body);
        }
        return json;
    }
}
