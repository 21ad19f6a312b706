package com.baidu.bae.api.taskqueue.internal;

import com.baidu.bae.api.base.BaseApi;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.taskqueue.BaeTaskQueueManager;
import com.baidu.bae.api.taskqueue.QueueInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queue management is not bound to one queue, so each call takes the queue name as an argument.
 */
public class BaeTaskQueueManagerImpl extends BaseApi implements BaeTaskQueueManager {
 
	/**
	 * Shares the logger name of BaeTaskQueueImpl, so both classes log under one name.
	 */
	private static Logger logger = Logger.getLogger(BaeTaskQueueImpl.class.getName());
	
	public BaeTaskQueueManagerImpl(String clientId, String clientSecret, String host){
		this.appId = "0";
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		if (!host.endsWith("/")) {
			host += "/";
		}
		this.host = "http://" + host + "rest/2.0/taskqueue/";
		// With a fixed seed the first nextLong() is the same every time, so every instance starts
		// with the same requestId.
		Random r= new Random(100000000);
		this.requestId = r.nextLong();
	}

	@Override
	public void create(String queueName, int queueType)
			throws BaeException {
		create(queueName, queueType, null);		
	}

	@Override
	public void create(String queueName, int queueType,
			Map<String, String> param) throws BaeException {
		// Cleared first so any rejected call leaves requestId at 0.
		requestId = 0;
		if (null == queueName || queueName.trim().length() < 1) {
			logger.log(Level.SEVERE, "param error,queueName can't be null.");
			throw new BaeException(3,
					"param error,queueName can't be null");

		} else if (queueType != 1 && queueType != 2) {
			throw new BaeException(3,
					"param error,queueType is invalid");
		}
		Random r= new Random(100000000);
		this.requestId = r.nextLong();
		
	}

	@Override
	public void modify(String queueName, Map<String, String> param)
			throws BaeException {
		// Only the name is validated. param may be null or empty.
		if (null == queueName || queueName.trim().length() < 1) {
			requestId = 0;
			logger.log(Level.SEVERE, "param error,queueName can't be null.");
			throw new BaeException(3,
					"param error,queueName can't be null");
		}
		
	}

	@Override
	public void remove(String queueName) throws BaeException {
		if (null == queueName || queueName.trim().length() < 1) {
			requestId = 0;
			logger.log(Level.SEVERE, "param error,queueName can't be null.");
			throw new BaeException(3,
					"param error,queueName can't be null");
		}
		
	}

	@Override
	public List<QueueInfo> getList() throws BaeException {
		// A new, empty, modifiable list is returned on each call.
		List<QueueInfo> list = new ArrayList<QueueInfo>();
		return list;
	}
	
	@Override
	public long getRequestId() {
		return requestId;
	}	
	

}
