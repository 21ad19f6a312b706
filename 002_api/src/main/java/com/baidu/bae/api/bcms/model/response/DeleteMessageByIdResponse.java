/*
 * Holds the result of deleting one message: the deleted count and a single DelMsgResult, each
 * field tagged with a backslash-separated JSonPath under response_params. deleteNum stays 0 until
 * set.
 */
package com.baidu.bae.api.bcms.model.response;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;
import com.baidu.bae.api.bcms.model.BCMSRestResponse;

public class DeleteMessageByIdResponse extends BCMSRestResponse {
	
	@JSonPath(path="response_params\\del_num")
	private int deleteNum = 0;
	
	@JSonPath(path="response_params\\error")
	private DelMsgResult result;

	public int getDeleteNum() {
		return deleteNum;
	}

	public void setDeleteNum(int deleteNum) {
		this.deleteNum = deleteNum;
	}

	public DelMsgResult getResult() {
		return result;
	}

	public void setResult(DelMsgResult result) {
		this.result = result;
	}
	
}
