/*
 * Publish request for one message text, which must be non-null and non-empty to pass the checker.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 发布消息
 */
public class PublishMessageRequest extends BCMSRestRequest {

	public PublishMessageRequest() {
		super(BCMSRestType.MESSAGE);
	}

	public void setMessage(String message) {
		put(BCMSRestType.MESSAGE, message);
	}
}
