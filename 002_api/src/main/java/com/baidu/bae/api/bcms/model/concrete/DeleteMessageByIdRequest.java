/*
 * Delete-one-message request requiring msg_id; the id is stored boxed as a Long and sent as its
 * decimal text.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 根据消息Id删除消息
 */
public class DeleteMessageByIdRequest extends BCMSRestRequest {

	public DeleteMessageByIdRequest() {
		super(BCMSRestType.MSG_ID);
	}

	public void setMsgId(long msgId) {
		put(BCMSRestType.MSG_ID, msgId);
	}
}
