/*
 * One failed deletion, read relative to its own JSON object; msgId keeps -1 when msg_id is absent
 * or null.
 */
package com.baidu.bae.api.bcms.model.response;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;

/**
 * 未能删除的消息：消息Id和原因
 */
public class DelMsgResult {

	@JSonPath(path="msg_id")
	private long msgId = -1;

	@JSonPath(path="error_msg")
	private String errorMsg = null;

	public long getMsgId() {
		return msgId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
