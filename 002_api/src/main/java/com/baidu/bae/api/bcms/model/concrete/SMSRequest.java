/*
 * SMS request requiring both address and message; when both are missing the checker reports
 * address first.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 发送短信
 */
public class SMSRequest extends BCMSRestRequest {

	public SMSRequest() {
		super(BCMSRestType.ADDRESS, BCMSRestType.MESSAGE);
	}

	public void setAddress(String address) {
		put(BCMSRestType.ADDRESS, address);
	}

	public void setMessage(String message) {
		put(BCMSRestType.MESSAGE, message);
	}
}
