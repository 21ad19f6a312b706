/*
 * Holds fetched messages and their count, both located by JSonPath under response_params.
 * messageNum and the messages list are set independently, so nothing here keeps the count equal to
 * the list size; the defaults are 0 and an empty list.
 */
package com.baidu.bae.api.bcms.model.response;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;
import com.baidu.bae.api.bcms.model.BCMSRestResponse;

import java.util.ArrayList;
import java.util.List;

public class FetchMessageResponse extends BCMSRestResponse {
	
	@JSonPath(path="response_params\\message_num")
	private int messageNum = 0;
	
	@JSonPath(path="response_params\\messages")
	private List<Message> messages = new ArrayList<Message>();

	
	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}
	
}
