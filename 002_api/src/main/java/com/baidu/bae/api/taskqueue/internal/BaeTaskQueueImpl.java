package com.baidu.bae.api.taskqueue.internal;

import com.baidu.bae.api.base.BaseApi;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.taskqueue.BaeTaskQueue;
import com.baidu.bae.api.taskqueue.QueueInfo;
import com.baidu.bae.api.taskqueue.Task;
import com.baidu.bae.api.taskqueue.TaskInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Client bound to a single queue. Every request URL is host + queueName, and queueName is also
 * sent as "show_name".
 */
public class BaeTaskQueueImpl extends BaseApi  implements BaeTaskQueue {

	private static String TASK_DESC = "task_desc";
	private static String QUEUE_NAME = "show_name";
	private static String TASK_ID = "task_id";
	private static Logger logger = Logger.getLogger(BaeTaskQueueImpl.class.getName());
	private String queueName ;

	public BaeTaskQueueImpl(String queueName, String clientId,
			String clientSecret, String host)  {
		this.appId = "0";
		this.queueName = queueName;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		if (!host.endsWith("/")) {
			host += "/";
		}
		this.host = "http://" + host + "rest/2.0/taskqueue/";

	}

	
	public TaskInfo getTaskInfo(String taskId) throws BaeException {
		// A null, empty or whitespace-only id is rejected with code 3 before any request data is
		// built, and requestId is reset to 0.
		if (null == taskId || taskId.trim().length() < 1) {
			this.requestId = 0;
			logger.log(Level.SEVERE, "param error,taskId can't be null.");
			throw new BaeException(3,
					"param error,taskId can't be null");
		}
		String url = this.host + queueName;
				
		Map<String, Object> postData = new HashMap<String, Object>();
	
		postData.put(TASK_ID, taskId);
		postData.put(QUEUE_NAME, this.queueName);	
		
		postData = this.getParams("querybyid", url, postData);

		// The response is not parsed; placeholder values are returned.
		String taskid = "100000000";
		String appid = "";
		int taskType = 0;
		int taskStatus = 0;
		String taskDesc = "";
		String callBack = "";
		int retryTimes = 0;
		int timeOut = 0;
		int result= 0;	
		String resultData ="";
		TaskInfo taskInfo = new TaskInfo();
		
		taskInfo.setTaskID(taskid);
		taskInfo.setAppID(appid);
		taskInfo.setTaskDesc(taskDesc);
		taskInfo.setCallbackUrl(callBack);		
		taskInfo.setTaskType(taskType);
		taskInfo.setTaskStatus(taskStatus);
		taskInfo.setRetryTimes(retryTimes);
		taskInfo.setTimeOut(timeOut);
		taskInfo.setResult(result);
		taskInfo.setResultData(resultData );
		return taskInfo;
	}

	@SuppressWarnings("null")
	@Override
	public String push(Task t) throws BaeException {
		String url = this.host + queueName;
		Map<String, Object> postData = new HashMap<String, Object>();
		String taskDesc = t.getTaskDesc();		
		
		postData.put(TASK_DESC, taskDesc);
		postData.put(QUEUE_NAME, this.queueName);
		
		postData = this.getParams("push", url, postData);
		// The response is not parsed; a placeholder task id is returned.
		String taskId = "100000000";		
		return taskId;
	}


	/**
	 * No request is sent. Only the queue name reflects this instance; every other field is a fixed
	 * default.
	 */
	@Override
	public QueueInfo query() throws BaeException {

		String name = queueName;
		int maxLength =  0;
		int taskNum = 0;
		int type = 0;
		String defaultUrl = "";
		int timeOut =  0;
		int retryTimes = 0;
		int concurrency =  0;
		
		QueueInfo queue = new QueueInfo();
		queue.setQueueName(name);
		queue.setQueueType(type);
		queue.setMaxLength(maxLength);
		queue.setTaskNum(taskNum);
		queue.setCallbackUrl(defaultUrl);
		queue.setTimeOut(timeOut);
		queue.setRetryTimes(retryTimes);
		queue.setConcurrency(concurrency);
		return queue;
	}
	
	
	

}
