/*
 * Unsubscribe request whose single parameter, destination, is required.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 取消订阅
 */
public class UnsubscribeQueueRequest extends BCMSRestRequest {

	public UnsubscribeQueueRequest() {
		super(BCMSRestType.DESTINATION);
	}

	public void setDestination(String destination) {
		put(BCMSRestType.DESTINATION, destination);
	}
}
