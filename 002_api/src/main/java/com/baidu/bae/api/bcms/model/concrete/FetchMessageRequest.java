/*
 * Fetch request with no required parameters; fetch_num and msg_id are sent only when their setters
 * were called.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 获取消息：自 msgId 起最多 fetchNum 条
 */
public class FetchMessageRequest extends BCMSRestRequest {

	public void setFetchNum(int fetchNum) {
		put(BCMSRestType.FETCH_NUM, fetchNum);
	}

	public void setMsgId(long msgId) {
		put(BCMSRestType.MSG_ID, msgId);
	}
}
