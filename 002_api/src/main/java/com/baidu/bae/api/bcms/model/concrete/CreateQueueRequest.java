/*
 * Create-queue request whose type and alias name are optional; it is the one request the checker
 * lets through without a queue name.
 */
package com.baidu.bae.api.bcms.model.concrete;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.type.BCMSRestType;

/**
 * 创建queue
 */
public class CreateQueueRequest extends BCMSRestRequest {

	public void setQueueType(String queueType) {
		put(BCMSRestType.QUEUE_TYPE, queueType);
	}

	public void setQueueAliasName(String queueAliasName) {
		put(BCMSRestType.QUEUE_ALIAS_NAME, queueAliasName);
	}
}
