/*
 * Client for the channel push service: every public method reduces to call, which merges optional
 * properties with method-specific key/value pairs and the access token, signs the map through
 * getParams, posts it to the one endpoint built in the constructor, records request_id and returns
 * the response_params object. Helpers then turn that object into Bind, Group, Message, IosCert,
 * key arrays, counts or flags. Overloads without properties pass null, which call treats as no
 * properties. Until setAccessToken is called the token is null and is left out of both signature
 * and form.
 */
package com.baidu.bae.api.channel.internal;

import com.baidu.bae.api.base.BaseApi;
import com.baidu.bae.api.channel.BaeChannel;
import com.baidu.bae.api.channel.Bind;
import com.baidu.bae.api.channel.Group;
import com.baidu.bae.api.channel.IosCert;
import com.baidu.bae.api.channel.Message;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.util.BaeEnv;
import com.baidu.bae.api.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Channel的接口调用实现类：每个调用都POST到 http://host/rest/2.0/channel/channel，
 * bid（一个或以逗号连接的多个用户id）以USER_ID发送
 */
public class BaeChannelImpl extends BaseApi implements BaeChannel {

	private static final String PUSH_TYPE = "push_type";
	private static final String ACCESS_TOKEN = "access_token";

	// push_type：推送给单个用户、群组、所有用户
	private static final int PUSH_USER = 1;
	private static final int PUSH_GROUP = 2;
	private static final int PUSH_ALL = 3;

	// 设备类型
	private static final int BROWSER = 1;
	private static final int PC = 2;
	private static final int ANDROID = 3;
	private static final int IOS = 4;
	private static final int WP = 5;

	/**
	 * Read on every call, so a new value affects only later calls.
	 */
	private String accessToken;

	/**
	 * 构造函数，传入参数进行初始化
	 * @param clientId Giano分配的ClienID
	 * @param clientSecret Giano分配的ClientSecret
	 * @param host channel服务的地址（ip:port，见BaeEnv.BAE_ENV_ADDR_CHANNEL）
	 */
	public BaeChannelImpl(String clientId, String clientSecret, String host) {
		// app_id comes from the BAE_APP_ID header through BaeEnv, so it is fixed from the
		// environment current at construction.
		this.appId = BaeEnv.getBaeHeader("BAE_APP_ID");
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		if (!host.endsWith("/")) {
			host = host + "/";
		}
		// From here on the inherited host field holds the full endpoint URL, used both as the
		// signed URL and as the POST target.
		this.host = "http://" + host + "rest/2.0/channel/channel";
	}

	@Override
	public List<Bind> queryBindList(String bid) throws BaeException {
		return queryBindList(bid, null);
	}

	@Override
	public List<Bind> queryBindList(String bid, Map<String, Object> properties)
			throws BaeException {
		// Each element of binds must hold user id, channel id and device type, read with the
		// getters that require them.
		JSONArray array = call("query_bindlist", properties, USER_ID, bid)
				.getJSONArray("binds");
		List<Bind> list = new ArrayList<Bind>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			list.add(new Bind(obj.getString(USER_ID), obj.getString(CHANNEL_ID),
					obj.getInt(DEVICE_TYPE)));
		}
		return list;
	}

	@Override
	public boolean verifyBind(String bid) {
		return verifyBind(bid, null);
	}

	@Override
	public boolean verifyBind(String bid, Map<String, Object> properties) {
		return call("verify_bind", properties, USER_ID, bid).getBoolean("exist");
	}

	@Override
	public List<Message> fetchMessage(String bid, Map<String, Object> properties)
			throws BaeException {
		return messages(call("fetch_msg", properties, USER_ID, bid));
	}

	@Override
	public List<Message> fetchMessage(String bid) throws BaeException {
		return fetchMessage(bid, null);
	}

	@Override
	public int messageCount(String bid, Map<String, Object> properties)
			throws BaeException {
		return call("fetch_msgcount", properties, USER_ID, bid).getInt("total");
	}

	@Override
	public int messageCount(String bid) throws BaeException {
		return messageCount(bid, null);
	}

	@Override
	public String[] deleteMessage(String bid, String[] msgKeys)
			throws BaeException {
		return deleteMessage(bid, msgKeys, null);
	}

	@Override
	public String[] deleteMessage(String bid, String[] msgKeys,
			Map<String, Object> properties) throws BaeException {
		// Keys are sent as JSON array text, e.g. keys k1 and k2 become ["k1","k2"]; the returned
		// array holds the msg_keys listed in the reply.
		return keys(call("delete_msg", properties, USER_ID, bid, MSG_KEYS,
				JSONArray.fromObject(msgKeys).toString()));
	}

	@Override
	public void pushMessage(String messages, String messageTypes,
			Map<String, String> properties, Map<String, Object> optional)
			throws BaeException {
		// properties go in first and optional second, so optional wins on a shared key; push_type,
		// messages and message_type then override both inside call.
		Map<String, Object> all = new HashMap<String, Object>();
		if (null != properties) {
			all.putAll(properties);
		}
		if (null != optional) {
			all.putAll(optional);
		}
		// PUSH_ALL sends no user or channel id from this method.
		call("push_msg", all, PUSH_TYPE, PUSH_ALL, MESSAGES, messages,
				MESSAGE_TYPE, messageTypes);
	}

	@Override
	public void pushMessage(String messages, String messageTypes,
			Map<String, String> properties) throws BaeException {
		pushMessage(messages, messageTypes, properties, null);
	}

	@Override
	public void pushMessageToUser(String userId, Map<String, String> message)
			throws BaeException {
		pushMessageToUser(userId, message, null);
	}

	@Override
	public void pushMessageToUser(String userId, Map<String, String> message,
			Map<String, Object> properties) throws BaeException {
		// The message map is serialized to a JSON object string, e.g. {title=t} becomes
		// {"title":"t"}, and sent as messages with PUSH_USER.
		call("push_msg", properties, PUSH_TYPE, PUSH_USER, USER_ID, userId,
				MESSAGES, Utils.toJsonString(message));
	}

	@Override
	public long createGroup(String groupName) throws BaeException {
		return createGroup(groupName, null);
	}

	@Override
	public long createGroup(String groupName, Map<String, Object> properties)
			throws BaeException {
		// The new group's id is read from the group id key of response_params.
		return call("create_group", properties, GROUP_NAME, groupName).getLong(GROUP_ID);
	}

	@Override
	public Group queryGroup(long gid) throws BaeException {
		// gid is sent as its decimal text in both signature and form.
		return group(call("query_group", null, GROUP_ID, gid));
	}

	@Override
	public void deleteGroup(long gid) throws BaeException {
		call("delete_group", null, GROUP_ID, gid);
	}

	@Override
	public List<Group> queryUserGroup(String bid) throws BaeException {
		JSONArray array = call("query_user_group", null, USER_ID, bid)
				.getJSONArray("groups");
		List<Group> list = new ArrayList<Group>();
		for (int i = 0; i < array.size(); i++) {
			list.add(group(array.getJSONObject(i)));
		}
		return list;
	}

	@Override
	public void pushGroupMessage(Map<String, String> messages, int messageType)
			throws BaeException {
		pushGroupMessage(messages, messageType, null);
	}

	@Override
	public void pushGroupMessage(Map<String, String> messages, int messageType,
			Map<String, Object> properties) throws BaeException {
		// Group pushes pass messageType as a number, while pushMessage passes its message types as
		// a string.
		call("push_msg", properties, PUSH_TYPE, PUSH_GROUP, MESSAGES,
				Utils.toJsonString(messages), MESSAGE_TYPE, messageType);
	}

	@Override
	public List<Message> fetchGroupMessage() throws BaeException {
		return fetchGroupMessage(null);
	}

	@Override
	public List<Message> fetchGroupMessage(Map<String, Object> properties)
			throws BaeException {
		// No extra pairs go out here; only properties, the token and the common fields.
		return messages(call("fetch_group_msg", properties));
	}

	@Override
	public int fetchGroupMessageCount() throws BaeException {
		return fetchGroupMessageCount(null);
	}

	@Override
	public int fetchGroupMessageCount(Map<String, Object> properties)
			throws BaeException {
		return call("fetch_group_msgcount", properties).getInt("total");
	}

	@Override
	public String[] deleteGroupMessage(String[] msgKeys) throws BaeException {
		return deleteGroupMessage(msgKeys, null);
	}

	@Override
	public String[] deleteGroupMessage(String[] msgKeys,
			Map<String, Object> properties) throws BaeException {
		return keys(call("delete_group_msg", properties, MSG_KEYS,
				JSONArray.fromObject(msgKeys).toString()));
	}

	@Override
	public void pushIosMessage(String userId, String channelId,
			Map<String, Object>[] messageList) throws BaeException {
		// iOS and WP pushes take no properties and send the array of message maps as JSON array
		// text under their own key rather than under messages.
		pushDevice(IOS, userId, channelId, IOS_MESSAGES,
				JSONArray.fromObject(messageList).toString(), null);
	}

	@Override
	public void pushWpMessage(String userId, String channelId,
			Map<String, Object>[] messageList) throws BaeException {
		pushDevice(WP, userId, channelId, WP_MESSAGES,
				JSONArray.fromObject(messageList).toString(), null);
	}

	@Override
	public void pushAndroidMessage(String userId, String channelId,
			Map<String, String> messages) throws BaeException {
		pushAndroidMessage(userId, channelId, messages, null);
	}

	@Override
	public void pushAndroidMessage(String userId, String channelId,
			Map<String, String> messages, Map<String, Object> properties)
			throws BaeException {
		// Android, browser and PC pushes differ only in device type; each sends one message map as
		// a JSON object under messages.
		pushDevice(ANDROID, userId, channelId, MESSAGES,
				Utils.toJsonString(messages), properties);
	}

	@Override
	public void pushBrowserMessage(String userId, String channelId,
			Map<String, String> messages) throws BaeException {
		pushBrowserMessage(userId, channelId, messages, null);
	}

	@Override
	public void pushBrowserMessage(String userId, String channelId,
			Map<String, String> messages, Map<String, Object> properties)
			throws BaeException {
		pushDevice(BROWSER, userId, channelId, MESSAGES,
				Utils.toJsonString(messages), properties);
	}

	@Override
	public void pushPcMessage(String userId, String channelId,
			Map<String, String> messages) throws BaeException {
		pushPcMessage(userId, channelId, messages, null);
	}

	@Override
	public void pushPcMessage(String userId, String channelId,
			Map<String, String> messages, Map<String, Object> properties)
			throws BaeException {
		pushDevice(PC, userId, channelId, MESSAGES,
				Utils.toJsonString(messages), properties);
	}

	@Override
	public int queryDeviceType(String bid) throws BaeException {
		return call("query_device_type", null, USER_ID, bid).getInt(DEVICE_TYPE);
	}

	@Override
	public void initAppIosCert(IosCert iosCert) throws BaeException {
		cert("init_app_ioscert", iosCert);
	}

	@Override
	public void updateAppIosCert(IosCert iosCert) throws BaeException {
		cert("update_app_ioscert", iosCert);
	}

	@Override
	public IosCert queryAppIosCert() throws BaeException {
		JSONObject obj = call("query_app_ioscert", null);
		// Fields the reply omits become null, unlike the required getters used elsewhere in this
		// class.
		return new IosCert(obj.optString(NAME, null), obj.optString(DESCRIPTION, null),
				obj.optString(RELEASE_CERT, null), obj.optString(DEV_CERT, null));
	}

	@Override
	public void destroyAppIosCert() throws BaeException {
		call("delete_app_ioscert", null);
	}

	@Override
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 以properties中的参数，加上extra中的参数（key与value交替），以及access_token，
	 * POST调用method；取得requestId，返回response_params
	 */
	private JSONObject call(String method, Map<String, ?> properties,
			Object... extra) throws BaeException {
		// A fresh map is built, so getParams fills this copy and the caller's properties map is
		// left unchanged.
		Map<String, Object> postData = new HashMap<String, Object>();
		if (null != properties) {
			postData.putAll(properties);
		}
		// extra must hold an even number of items alternating String key and value; a key here
		// replaces the same key from properties, e.g. a USER_ID in properties is overwritten by
		// bid.
		for (int i = 0; i < extra.length; i += 2) {
			postData.put((String) extra[i], extra[i + 1]);
		}
		// The token is put after extra and getParams runs last, so neither properties nor extra
		// can override the token or the signed common fields.
		postData.put(ACCESS_TOKEN, accessToken);
		postData = getParams(method, this.host, postData);

		// postData throws BaeException on transport failure, an unparseable body, error_code or a
		// non-200 status, so the lines below see only successful replies.
		JSONObject json = postData(postData, this.host);
		// 取得requestId
		this.requestId = json.getLong("request_id");
		// optJSONObject gives null when the reply has no response_params object; callers that read
		// from the result rely on its presence.
		return json.optJSONObject("response_params");
	}

	private void pushDevice(int deviceType, String userId, String channelId,
			String key, String messages, Map<String, Object> properties) {
		// Device pushes use PUSH_USER with user id, channel id and device type, plus the message
		// under the given key.
		call("push_msg", properties, PUSH_TYPE, PUSH_USER, USER_ID, userId,
				CHANNEL_ID, channelId, DEVICE_TYPE, deviceType, key, messages);
	}

	private void cert(String method, IosCert iosCert) {
		// Null certificate fields are skipped by both signing and sending, so a partly filled
		// IosCert sends only its set fields.
		call(method, null, NAME, iosCert.getName(), DESCRIPTION,
				iosCert.getDescription(), RELEASE_CERT, iosCert.getReleaseCert(),
				DEV_CERT, iosCert.getDevCert());
	}

	private static List<Message> messages(JSONObject params) {
		// Each element of messages needs msg_key and message.
		JSONArray array = params.getJSONArray("messages");
		List<Message> list = new ArrayList<Message>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			list.add(new Message(obj.getString("msg_key"), obj.getString("message")));
		}
		return list;
	}

	private static String[] keys(JSONObject params) {
		// The reply must hold a msg_keys array; the result keeps its order.
		JSONArray array = params.getJSONArray(MSG_KEYS);
		String[] keys = new String[array.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = array.getString(i);
		}
		return keys;
	}

	private static Group group(JSONObject obj) {
		// The group id is required, while name and info fall back to null.
		return new Group(obj.getLong(GROUP_ID), obj.optString(GROUP_NAME, null),
				obj.optString(GROUP_INFO, null));
	}
}
