/*
 * Immutable pair of an HTTP status code and the raw response body text, which for an error status
 * may not be JSON.
 */
package com.baidu.bae.api.bcms.core.model;

/**
 * 一次HTTP请求的应答：状态码和应答体
 */
public class HttpRestResponse {

	private int httpStatusCode;
	private String jsonResponse;

	public HttpRestResponse(int httpStatusCode, String jsonResponse) {
		this.httpStatusCode = httpStatusCode;
		this.jsonResponse = jsonResponse;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getJsonResponse() {
		return jsonResponse;
	}
}
