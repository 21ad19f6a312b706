/*
 * Implements the BCMS queue service as signed HTTP POST calls. Each public operation passes an
 * operation name, usually the queue name, and its request object to one of two process overloads.
 * These validate the request, marshal it into a key-sorted parameter map with client_id, method
 * and sign, and post it to a URL built from the configured base address. The JSON reply is first
 * read for request_id, kept for getRequestId, then passed to BCMSRestResponseJsonUnmapper, which
 * fills a fresh response object or gets null for void operations. All requests share one logging
 * callback, so setCServLogHandler affects every later call.
 */
package com.baidu.bae.api.bcms.client;

import com.baidu.bae.api.bcms.BaeBcms;
import com.baidu.bae.api.bcms.core.callback.CServLogHttpCallBack;
import com.baidu.bae.api.bcms.core.httpclient.CServHttpClient;
import com.baidu.bae.api.bcms.core.log.CServLogHandler;
import com.baidu.bae.api.bcms.core.model.CServKeyPair;
import com.baidu.bae.api.bcms.core.model.HttpRestResponse;
import com.baidu.bae.api.bcms.core.signature.BCMSSignatureDigest;
import com.baidu.bae.api.bcms.core.utility.MessageDigestUtility;
import com.baidu.bae.api.bcms.model.BCMSRestRequest;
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
import com.baidu.bae.api.bcms.transform.BCMSRestRequestChecker;
import com.baidu.bae.api.bcms.transform.BCMSRestRequestMapper;
import com.baidu.bae.api.bcms.transform.BCMSRestResponseJsonUnmapper;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.util.BaeEnv;

import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

/**
 * 
 * BCMSRestClient是和BAE BCMS服务交互接口
 * 
 */
public class BCMSRestClient implements BaeBcms {
	/**
	* bcms返回的json结果中包含当前请求的request_id字段
	*/
	private static final String REQUEST_ID = "request_id";

	/**
	 * Credentials and base address are set once by a constructor; accessKey is sent as client_id,
	 * while secretKey is never sent and only feeds the signature.
	 */
	private String accessKey = null;
	private String secretKey = null;
	private String url = null;
	/**
	* 最近一次请求的request_id
	*/
	private long requestID = 0;
	/**
	 * One callback is created per client and attached to every CServHttpClient that process
	 * creates, so the log handler set on it is shared by all calls.
	 */
	private CServLogHttpCallBack logHttpCallback = null;

	/** 默认实例 */
	public BCMSRestClient() {
		// Reads the access key, secret key and service address through BaeEnv.getBaeHeader once,
		// so they reflect the environment when the client is built, not when a call is made.
		logHttpCallback = new CServLogHttpCallBack();
		accessKey = BaeEnv.getBaeHeader(BaeEnv.BAE_ENV_AK);
		secretKey = BaeEnv.getBaeHeader(BaeEnv.BAE_ENV_SK);
		this.url = BaeEnv.getBaeHeader(BaeEnv.BAE_ENV_ADDR_BCMS);
	}

	/**
	 * keypair must not be null, since its getters are called directly; url may omit the scheme and
	 * the trailing slash, which obtainRestFullUrl adds.
	 */
	public BCMSRestClient(CServKeyPair keypair, String url) {
		logHttpCallback = new CServLogHttpCallBack();
		this.accessKey = keypair.getAccessKey();
		this.secretKey = keypair.getSecretKey();
		this.url = url;
	}

	/**
	 * Uses the process overload without a queue name, so the request goes to the base path plus
	 * "queue" rather than to a named queue's URL.
	 */
	public CreateQueueResponse createQueue(CreateQueueRequest request)
			throws BaeException {
		HttpRestResponse httpResponse = process("create", request);
		// request_id is read and stored before the reply is unmapped, so getRequestId reports this
		// call even if unmarshall then throws.
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		// The unmapper gets the HTTP status and raw JSON and fills the CreateQueueResponse passed
		// in; the cast expects it to hand back an object of that type.
		return (CreateQueueResponse) new BCMSRestResponseJsonUnmapper()
				.unmarshall(httpResponse.getHttpStatusCode(),
						httpResponse.getJsonResponse(),
						new CreateQueueResponse());
	}

	/**
	 * Void operations pass null as the target to unmarshall, so no reply fields reach the caller,
	 * though the unmapper still processes the status and JSON.
	 */
	public void dropQueue(DropQueueRequest request) throws BaeException {
		// The queue name becomes the last, URL-encoded path segment, and because the signed URL is
		// the posted one, the signature covers it too.
		HttpRestResponse httpResponse = process("drop", request.getQueueName(),
				request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	public void subscribeQueue(SubscribeQueueRequest request)
			throws BaeException {
		HttpRestResponse httpResponse = process("subscribe",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	public void unsubscribeQueue(UnsubscribeQueueRequest request)
			throws BaeException {
		HttpRestResponse httpResponse = process("unsubscribe",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	/**
	 * Still addressed to the named queue's URL; only the method value "unsubscribeall" and the
	 * response type set it apart from unsubscribeQueue.
	 */
	public UnsubscribeAllQueueResponse unsubscribeallQueue(
			UnsubscribeAllQueueRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("unsubscribeall",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		return (UnsubscribeAllQueueResponse) new BCMSRestResponseJsonUnmapper()
				.unmarshall(httpResponse.getHttpStatusCode(),
						httpResponse.getJsonResponse(),
						new UnsubscribeAllQueueResponse());

	}

	public void grantQueue(GrantQueueRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("grant",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	public void revokeQueue(RevokeQueueRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("revoke",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	public void suspendQueue(SuspendQueueRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("suspend",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	public void resumeQueue(ResumeQueueRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("resume",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	public void confirmQueue(ConfirmQueueRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("confirm",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	public void cancelQueue(CancelQueueRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("cancel",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	public PublishMessageResponse publishMessage(PublishMessageRequest request)
			throws BaeException {
		HttpRestResponse httpResponse = process("publish",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		return (PublishMessageResponse) new BCMSRestResponseJsonUnmapper()
				.unmarshall(httpResponse.getHttpStatusCode(),
						httpResponse.getJsonResponse(),
						new PublishMessageResponse());
	}

	/**
	 * "publishes" is the method value for the multi-message request; it posts to the same queue
	 * URL as single publish and differs in the method sent and the response type.
	 */
	public PublishMessagesResponse publishMessages(
			PublishMessagesRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("publishes",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		return (PublishMessagesResponse) new BCMSRestResponseJsonUnmapper()
				.unmarshall(httpResponse.getHttpStatusCode(),
						httpResponse.getJsonResponse(),
						new PublishMessagesResponse());
	}

	public FetchMessageResponse fetchMessage(FetchMessageRequest request)
			throws BaeException {
		HttpRestResponse httpResponse = process("fetch",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		return (FetchMessageResponse) new BCMSRestResponseJsonUnmapper()
				.unmarshall(httpResponse.getHttpStatusCode(),
						httpResponse.getJsonResponse(),
						new FetchMessageResponse());
	}

	/**
	 * mail and sms are also addressed to a queue URL, taking the queue name from the request just
	 * as the queue operations do.
	 */
	public void mail(MailRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("mail", request.getQueueName(),
				request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	public void sms(SMSRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("sms", request.getQueueName(),
				request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		new BCMSRestResponseJsonUnmapper().unmarshall(
				httpResponse.getHttpStatusCode(),
				httpResponse.getJsonResponse(), null);
	}

	/**
	 * At this level the two delete calls differ only in method value and response type; any other
	 * request fields reach the server only through the marshalled parameters.
	 */
	public DeleteMessageByIdResponse deleteMessageById(
			DeleteMessageByIdRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("deletemessagebyid",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		return (DeleteMessageByIdResponse) new BCMSRestResponseJsonUnmapper()
				.unmarshall(httpResponse.getHttpStatusCode(),
						httpResponse.getJsonResponse(),
						new DeleteMessageByIdResponse());
	}

	public DeleteMessagesByIdsResponse deleteMessagesByIds(
			DeleteMessagesByIdsRequest request) throws BaeException {
		HttpRestResponse httpResponse = process("deletemessagesbyids",
				request.getQueueName(), request);
		requestID = JSONObject.fromObject(httpResponse.getJsonResponse())
				.getLong(REQUEST_ID);
		return (DeleteMessagesByIdsResponse) new BCMSRestResponseJsonUnmapper()
				.unmarshall(httpResponse.getHttpStatusCode(),
						httpResponse.getJsonResponse(),
						new DeleteMessagesByIdsResponse());
	}

	/**
	 * Replaces the handler on the shared callback; since each process call attaches that same
	 * callback, the new handler applies to every request sent afterwards.
	 */
	public void setCServLogHandler(CServLogHandler logHandler) {
		this.logHttpCallback.setHandler(logHandler);
	}

	private String obtainRestFullUrl() {
		String url = this.url;
		// 未带协议头时默认使用http
		if (!this.url.startsWith("http://") && !this.url.startsWith("https://"))
			url = "http://" + this.url;
		if (url.endsWith("/"))
			url = url + "rest/2.0/bms/";
		else
			url = url + "/rest/2.0/bms/";
		return url;
	}

	private String obtainRestFullUrlWithoutQueueName() {
		return obtainRestFullUrl() + "queue";
	}

	private String obtainRestFullUrl(String queueName) {
		return obtainRestFullUrl() + MessageDigestUtility.urlEncode(queueName);
	}

	/**
	 * TreeMap keeps parameters sorted by key, so they are iterated in a fixed order when signed
	 * and posted; client_id goes in first, so a marshalled field with the same key would replace
	 * it.
	 */
	private Map<String, String> buildCommonParamMap() {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("client_id", this.accessKey);
		return params;
	}

	/**
	 * The two overloads differ only in the URL: this one posts to the base path plus "queue" and
	 * is used by createQueue alone.
	 */
	private HttpRestResponse process(String method, BCMSRestRequest request)
			throws BaeException {
		BCMSRestRequestChecker requestChecker = new BCMSRestRequestChecker();
		// Validation runs before anything is marshalled or signed, so if validate throws, no HTTP
		// call is made.
		requestChecker.validate(request);
		BCMSRestRequestMapper bCMSRestRequestMapper = new BCMSRestRequestMapper();
		Map<String, String> params = buildCommonParamMap();
		params.putAll(bCMSRestRequestMapper.marshall(request));
		String surl = obtainRestFullUrlWithoutQueueName();
		// method is put after the marshalled fields, so it overrides any method key among them,
		// and before signing, so the signature covers it.
		params.put("method", method);
		BCMSSignatureDigest digest = new BCMSSignatureDigest();
		// The digest covers the verb, the exact URL that is posted to, the secret key and every
		// parameter except sign, which is added only afterwards.
		String sign = digest.digest("POST", surl, this.secretKey, params); // 签名
		params.put("sign", sign);
		// A new HTTP client is made per call; only the log callback carries over from this
		// instance.
		CServHttpClient httpClient = new CServHttpClient();
		httpClient.addHttpCallback(this.logHttpCallback);
		return httpClient.doExecutePostRequestResponse(surl, params);
	}

	/**
	 * Same sequence as the overload above, but the URL ends with the URL-encoded queue name; every
	 * queue, message, mail and sms operation goes through this one.
	 */
	private HttpRestResponse process(String method, String queName, BCMSRestRequest request)
			throws BaeException {
		BCMSRestRequestChecker requestChecker = new BCMSRestRequestChecker();
		requestChecker.validate(request);
		BCMSRestRequestMapper bCMSRestRequestMapper = new BCMSRestRequestMapper();
		Map<String, String> params = buildCommonParamMap();
		params.putAll(bCMSRestRequestMapper.marshall(request));
		String surl = obtainRestFullUrl(queName);
		params.put("method", method);
		BCMSSignatureDigest digest = new BCMSSignatureDigest();
		String sign = digest.digest("POST", surl, this.secretKey, params); // 签名
		params.put("sign", sign);
		CServHttpClient httpClient = new CServHttpClient();
		httpClient.addHttpCallback(this.logHttpCallback);
		return httpClient.doExecutePostRequestResponse(surl, params);
	}

    /**
     * Returns 0 until a reply has been read, then the request_id of the latest call on this
     * client; the field is a plain long, so concurrent calls on one client overwrite each other's
     * value.
     */
    public long getRequestId() {
        return requestID;
    }

}
