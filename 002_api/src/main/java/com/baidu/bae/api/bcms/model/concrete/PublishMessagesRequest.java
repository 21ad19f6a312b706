/*
 * Publish request for several texts, stored as a list under message and sent as a JSON array; an
 * empty list counts as missing.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

import java.util.List;

/**
 * 发布多条消息，以 message 参数发送
 */
public class PublishMessagesRequest extends BCMSRestRequest {

	public PublishMessagesRequest() {
		super(BCMSRestType.MESSAGE);
	}

	public void setMessages(List<String> messages) {
		put(BCMSRestType.MESSAGE, messages);
	}
}
