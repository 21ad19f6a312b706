/*
 * Holds the result of deleting several messages: a deleted count and a list of DelMsgResult, each
 * tagged with a JSonPath under response_params. The list starts empty, so getResults returns an
 * empty list rather than null until it is replaced.
 */
package com.baidu.bae.api.bcms.model.response;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;
import com.baidu.bae.api.bcms.model.BCMSRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *删除多条消息
 */
public class DeleteMessagesByIdsResponse extends BCMSRestResponse {
	
	@JSonPath(path="response_params\\del_num")
	private int deleteNum = 0;
	
	@JSonPath(path="response_params\\error")
	private List<DelMsgResult> results= new ArrayList<DelMsgResult>();

	
	public int getDeleteNum() {
		return deleteNum;
	}

	public void setDeleteNum(int deleteNum) {
		this.deleteNum = deleteNum;
	}

	public List<DelMsgResult> getResults() {
		return results;
	}

	public void setResults(List<DelMsgResult> results) {
		this.results = results;
	}
	
}
