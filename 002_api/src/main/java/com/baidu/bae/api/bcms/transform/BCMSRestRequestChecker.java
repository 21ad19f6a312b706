/*
 * Rejects a request before sending, always with error code 3: first a null request, then a missing
 * queue name for any type other than CreateQueueRequest, then each required parameter in declared
 * order, so only the first problem is reported.
 */
package com.baidu.bae.api.bcms.transform;

import com.baidu.bae.api.bcms.model.BCMSRestRequest;
import com.baidu.bae.api.bcms.model.concrete.CreateQueueRequest;
import com.baidu.bae.api.exception.BaeException;

import java.util.Collection;

/**
 * 发送前检查请求：缺少本次调用必须的参数时抛出 BaeException
 */
public class BCMSRestRequestChecker {

	public void validate(BCMSRestRequest request) throws BaeException {
		if (null == request) {
			throw new BaeException(3, "param error,request can't be null");
		}
		// 只有创建queue不需要队列名
		if (!(request instanceof CreateQueueRequest) && isEmpty(request.getQueueName())) {
			throw new BaeException(3, "param error,queueName can't be null");
		}
		for (String name : request.getRequiredParams()) {
			if (isEmpty(request.getParams().get(name))) {
				throw new BaeException(3, "param error," + name + " can't be null");
			}
		}
	}

	/**
	 * Null, the empty string and empty collections count as missing; numbers such as a msg_id of 0
	 * pass.
	 */
	private boolean isEmpty(Object value) {
		return null == value || "".equals(value)
				|| (value instanceof Collection && ((Collection<?>) value).isEmpty());
	}
}
