/*
 * Subscribe request requiring destination, with an optional label that is sent only when set.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 订阅queue
 */
public class SubscribeQueueRequest extends BCMSRestRequest {

	public SubscribeQueueRequest() {
		super(BCMSRestType.DESTINATION);
	}

	public void setDestination(String destination) {
		put(BCMSRestType.DESTINATION, destination);
	}

	public void setLabel(String label) {
		put(BCMSRestType.LABEL, label);
	}
}
