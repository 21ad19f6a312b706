/*
 * Response listing unsubscribed destinations; each array element becomes a String, and a missing
 * or null array sets the field to null, replacing the initial empty list.
 */
package com.baidu.bae.api.bcms.model.response;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;
import com.baidu.bae.api.bcms.model.BCMSRestResponse;

import java.util.ArrayList;
import java.util.List;

public class UnsubscribeAllQueueResponse extends BCMSRestResponse {

	/**
	 * 被取消订阅的destination
	 */
	@JSonPath(path="response_params\\destinations")
	private List<String> destinations = new ArrayList<String>();

	public List<String> getDestinations() {
		return destinations;
	}
}
