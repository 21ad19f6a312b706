/*
 * Immutable message with its key and content, built from fetch_msg and fetch_group_msg results.
 */
package com.baidu.bae.api.channel;

/**
 * 表示一条消息：消息的key和内容
 */
public class Message {

	private final String msgKey;

	private final String message;

	public Message(String msgKey, String message) {
		this.msgKey = msgKey;
		this.message = message;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public String getMessage() {
		return message;
	}
}
