/*
 * Sends a form POST through Utils.post and wraps the status and UTF-8 body in an HttpRestResponse,
 * notifying every registered callback before sending and after receiving, in registration order.
 */
package com.baidu.bae.api.bcms.core.httpclient;

import com.baidu.bae.api.bcms.core.callback.CServLogHttpCallBack;
import com.baidu.bae.api.bcms.core.model.HttpRestResponse;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
		for (CServLogHttpCallBack callback : callbacks) {
			callback.onRequest(url, params);
		}
		HttpRestResponse response;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Error statuses do not throw here; the body of a 4xx or 5xx reply is returned for the
			// caller to interpret.
			int status = Utils.post(params, url, body);
			response = new HttpRestResponse(status, new String(body.toByteArray(), "UTF-8"));
		} catch (IOException e) {
			// An I/O failure throws before the response callbacks run, so for that call only
			// onRequest is seen.
			throw new BaeException(-1, "request failed: " + e);
		}
		for (CServLogHttpCallBack callback : callbacks) {
			callback.onResponse(url, response);
		}
		return response;
	}
}
