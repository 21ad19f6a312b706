/*
 * Formats one line per request (URL and parameters) and per response (URL, status and body),
 * sending it to the handler when one is set and otherwise to a java.util.logging logger at FINE
 * level.
 */
package com.baidu.bae.api.bcms.core.callback;

import com.baidu.bae.api.bcms.core.log.CServLogHandler;
import com.baidu.bae.api.bcms.core.model.HttpRestResponse;

import java.util.Map;
import java.util.logging.Logger;

/**
 * 记录每次请求和应答：交给设置的 CServLogHandler，未设置时写入 java.util.logging
 */
public class CServLogHttpCallBack {

	private static Logger logger = Logger.getLogger(CServLogHttpCallBack.class.getName());

	private CServLogHandler handler = null;

	public void setHandler(CServLogHandler handler) {
		this.handler = handler;
	}

	public void onRequest(String url, Map<String, String> params) {
		log("request " + url + " " + params);
	}

	public void onResponse(String url, HttpRestResponse response) {
		log("response " + url + " " + response.getHttpStatusCode() + " "
				+ response.getJsonResponse());
	}

	private void log(String message) {
		if (null != handler) {
			handler.log(message);
		} else {
			// FINE is below the default logging level, so these lines appear only when the logger
			// is configured for it.
			logger.fine(message);
		}
	}
}
