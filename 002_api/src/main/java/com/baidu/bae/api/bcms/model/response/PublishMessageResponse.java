/*
 * Holds the id of one published message; msgId starts at -1, so -1 means no id was set.
 */
package com.baidu.bae.api.bcms.model.response;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;
import com.baidu.bae.api.bcms.model.BCMSRestResponse;

public class PublishMessageResponse extends BCMSRestResponse {
	
	@JSonPath(path="response_params\\msg_id")
	private long msgId = -1;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	
}
