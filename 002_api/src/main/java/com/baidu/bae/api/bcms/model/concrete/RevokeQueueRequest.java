/*
 * Revoke request whose only parameter, label, is required and must be non-empty.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 取消授权
 */
public class RevokeQueueRequest extends BCMSRestRequest {

	public RevokeQueueRequest() {
		super(BCMSRestType.LABEL);
	}

	public void setLabel(String label) {
		put(BCMSRestType.LABEL, label);
	}
}
