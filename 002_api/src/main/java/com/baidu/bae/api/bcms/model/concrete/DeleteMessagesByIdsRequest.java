/*
 * Delete-many request that stores the id list under msg_id; the mapper sends it as a JSON array
 * such as [1,2], and an empty list fails the required check.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

import java.util.List;

/**
 * 根据消息Ids删除消息，以 msg_id 参数发送
 */
public class DeleteMessagesByIdsRequest extends BCMSRestRequest {

	public DeleteMessagesByIdsRequest() {
		super(BCMSRestType.MSG_ID);
	}

	public void setMsgIds(List<Long> msgIds) {
		put(BCMSRestType.MSG_ID, msgIds);
	}
}
