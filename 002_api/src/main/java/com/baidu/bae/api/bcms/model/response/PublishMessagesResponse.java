/*
 * Holds the outcome of publishing several messages: a success count and the list of message ids,
 * both under response_params. msgIds is declared below its accessors, but Java runs its empty-list
 * initializer at construction regardless of position.
 */
package com.baidu.bae.api.bcms.model.response;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;
import com.baidu.bae.api.bcms.model.BCMSRestResponse;

import java.util.ArrayList;
import java.util.List;

public class PublishMessagesResponse extends BCMSRestResponse {
	
	@JSonPath(path="response_params\\success_amount")
	private int successAmount = 0;

	public List<Long> getMsgIds() {
		return msgIds;
	}


	public void setMsgIds(List<Long> msgIds) {
		this.msgIds = msgIds;
	}


	@JSonPath(path="response_params\\msg_ids")
	private List<Long> msgIds = new ArrayList<Long>();



	public int getSuccessAmount() {
		return successAmount;
	}

	public void setSuccessAmount(int successAmount) {
		this.successAmount = successAmount;
	}
	
}
