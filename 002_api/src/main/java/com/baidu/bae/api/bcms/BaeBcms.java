package com.baidu.bae.api.bcms;

import com.baidu.bae.api.bcms.core.log.CServLogHandler;
import com.baidu.bae.api.bcms.model.concrete.CancelQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.ConfirmQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.CreateQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.DeleteMessageByIdRequest;
import com.baidu.bae.api.bcms.model.concrete.DeleteMessagesByIdsRequest;
import com.baidu.bae.api.bcms.model.concrete.DropQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.FetchMessageRequest;
import com.baidu.bae.api.bcms.model.concrete.GrantQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.MailRequest;
import com.baidu.bae.api.bcms.model.concrete.PublishMessageRequest;
import com.baidu.bae.api.bcms.model.concrete.PublishMessagesRequest;
import com.baidu.bae.api.bcms.model.concrete.ResumeQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.RevokeQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.SMSRequest;
import com.baidu.bae.api.bcms.model.concrete.SubscribeQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.SuspendQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.UnsubscribeAllQueueRequest;
import com.baidu.bae.api.bcms.model.concrete.UnsubscribeQueueRequest;
import com.baidu.bae.api.bcms.model.response.CreateQueueResponse;
import com.baidu.bae.api.bcms.model.response.DeleteMessageByIdResponse;
import com.baidu.bae.api.bcms.model.response.DeleteMessagesByIdsResponse;
import com.baidu.bae.api.bcms.model.response.FetchMessageResponse;
import com.baidu.bae.api.bcms.model.response.PublishMessageResponse;
import com.baidu.bae.api.bcms.model.response.PublishMessagesResponse;
import com.baidu.bae.api.bcms.model.response.UnsubscribeAllQueueResponse;
import com.baidu.bae.api.exception.BaeException;

/**
 * BaeBcms是BAE-BCMS的核心服务接口. 提供了开发者管理队列,发布/消费消息，以及丰富提示类的接口
 * 
 * 
 */
public interface BaeBcms {
	/**
	 * 创建queue
	 *
	 * @param request
	 * @return
	 */
	public CreateQueueResponse createQueue(CreateQueueRequest request) throws BaeException;

	/**
	 * 删除queue
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void dropQueue(DropQueueRequest request) throws BaeException;

	/**
	 * 订阅queue
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void subscribeQueue(SubscribeQueueRequest request) throws BaeException;

	/**
	 * 取消订阅
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void unsubscribeQueue(UnsubscribeQueueRequest request)
			throws BaeException;

	/**
	 * 取消订阅['*']
	 *
	 * @param request
	 * @return
	 * @throws BaeException
	 */
	public UnsubscribeAllQueueResponse unsubscribeallQueue(
			UnsubscribeAllQueueRequest request) throws BaeException;

	/**
	 * 创建授权, 同组用户可以向本队列发布消息
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void grantQueue(GrantQueueRequest request) throws BaeException;

	/**
	 * 取消授权
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void revokeQueue(RevokeQueueRequest request) throws BaeException;

	/**
	 * 将队列设置为不生效状态，publish的消息无法进入队列
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void suspendQueue(SuspendQueueRequest request) throws BaeException;

	/**
	 * 将队列设置为生效状态，恢复队列中消息的分发
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void resumeQueue(ResumeQueueRequest request) throws BaeException;

	/**
	 * 将队列设置为自动发送确认消息
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void confirmQueue(ConfirmQueueRequest request) throws BaeException;

	/**
	 * 将队列设置为不自动发送确认消息
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void cancelQueue(CancelQueueRequest request) throws BaeException;

	/**
	 * 发布消息
	 *
	 * @param request
	 * @return
	 * @throws BaeException
	 */
	public PublishMessageResponse publishMessage(PublishMessageRequest request)
			throws BaeException;

	/**
	 * 发布Map消息
	 *
	 * @param request
	 * @return
	 * @throws BaeException
	 */
	public PublishMessagesResponse publishMessages(
			PublishMessagesRequest request) throws BaeException;

	/**
	 * 已消费成功的消息
	 *
	 * @param request
	 * @return
	 * @throws BaeException
	 */
	public FetchMessageResponse fetchMessage(FetchMessageRequest request)
			throws BaeException;

	/**
	 * 发送Mail
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void mail(MailRequest request) throws BaeException;

	/**
	 * 发送短信
	 *
	 * @param request
	 * @throws BaeException
	 */
	public void sms(SMSRequest request) throws BaeException;

	/**
	 * 根据消息Id删除消息
	 *
	 * @param request
	 * @return
	 * @throws BaeException
	 */

	public DeleteMessageByIdResponse deleteMessageById(
			DeleteMessageByIdRequest request) throws BaeException;

	/**
	 * 根据消息Ids删除消息
	 *
	 * @param request
	 * @return
	 * @throws BaeException
	 */
	public DeleteMessagesByIdsResponse deleteMessagesByIds(
			DeleteMessagesByIdsRequest request) throws BaeException;

	/**
	 * 设置自定义的日志处理器，允许开发者处理日志
	 *
	 * @param logHandler
	 */
	public void setCServLogHandler(CServLogHandler logHandler);
	
	/**
	 * 获取最近一次请求的requestID
	 * @return requestID
	 */
	public long getRequestId();

}
