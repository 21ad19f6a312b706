/*
 * One fetched message, read relative to its own JSON object; msgId keeps -1 when msg_id is
 * missing.
 */
package com.baidu.bae.api.bcms.model.response;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;

/**
 * 获取到的一条消息
 */
public class Message {

	@JSonPath(path="msg_id")
	private long msgId = -1;

	@JSonPath(path="message")
	private String message = null;

	public long getMsgId() {
		return msgId;
	}

	public String getMessage() {
		return message;
	}
}
