/*
 * Base for BCMS requests: subclasses store parameters with put under BCMSRestType names and
 * declare which are required; BCMSRestRequestChecker verifies them and BCMSRestRequestMapper turns
 * the map into strings.
 */
package com.baidu.bae.api.bcms.model;

import java.util.Map;
import java.util.TreeMap;

/**
 * BCMS请求的基类：队列名和本次调用的参数（参数名见 BCMSRestType）
 */
public abstract class BCMSRestRequest {

	private String queueName = null;
	/**
	 * A TreeMap keeps names sorted; putting a name again replaces its value.
	 */
	private Map<String, Object> params = new TreeMap<String, Object>();
	private String[] requiredParams;

	/**
	 * @param requiredParams 本次调用必须带的参数
	 */
	protected BCMSRestRequest(String... requiredParams) {
		// Subclasses whose constructor calls the no-argument super get an empty array, meaning no
		// parameter is required.
		this.requiredParams = requiredParams;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	protected void put(String name, Object value) {
		params.put(name, value);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public String[] getRequiredParams() {
		return requiredParams;
	}
}
