/*
 * Response for queue creation; the unmapper copies response_params.queue_name into queueName,
 * which stays null if absent.
 */
package com.baidu.bae.api.bcms.model.response;

import com.baidu.bae.api.bcms.core.annotation.JSonPath;
import com.baidu.bae.api.bcms.model.BCMSRestResponse;

public class CreateQueueResponse extends BCMSRestResponse {

	/**
	 * 新建queue的名称
	 */
	@JSonPath(path="response_params\\queue_name")
	private String queueName = null;

	public String getQueueName() {
		return queueName;
	}
}
