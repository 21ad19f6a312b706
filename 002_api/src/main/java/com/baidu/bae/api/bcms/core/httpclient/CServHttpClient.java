package com.baidu.bae.api.bcms.core.httpclient;

import com.baidu.bae.api.bcms.core.callback.CServLogHttpCallBack;
import com.baidu.bae.api.bcms.core.model.HttpRestResponse;
import com.baidu.bae.api.bcms.core.utility.MessageDigestUtility;
import com.baidu.bae.api.exception.BaeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 以表单POST请求，返回状态码和应答体（4xx的应答也返回）
 */
public class CServHttpClient {

	private List<CServLogHttpCallBack> callbacks = new ArrayList<CServLogHttpCallBack>();

	public void addHttpCallback(CServLogHttpCallBack callback) {
		callbacks.add(callback);
	}

	public HttpRestResponse doExecutePostRequestResponse(String url,
			Map<String, String> params) throws BaeException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (null == e.getValue()) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(MessageDigestUtility.urlEncode(e.getKey())).append('=')
					.append(MessageDigestUtility.urlEncode(e.getValue()));
		}
		for (CServLogHttpCallBack callback : callbacks) {
			callback.onRequest(url, params);
		}
		HttpRestResponse response;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; null != in && (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			response = new HttpRestResponse(status, new String(buf.toByteArray(), "UTF-8"));
		} catch (IOException e) {
			throw new BaeException(-1, "request failed: " + e);
		}
		for (CServLogHttpCallBack callback : callbacks) {
			callback.onResponse(url, response);
		}
		return response;
	}
}
