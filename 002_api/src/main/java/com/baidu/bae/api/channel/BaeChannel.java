package com.baidu.bae.api.channel;

import com.baidu.bae.api.exception.BaeException;

import java.util.List;
import java.util.Map;

/**
 * Most calls come in pairs: a short form, and one that also takes an optional properties map keyed
 * by the constants below.
 */
public interface BaeChannel {

	/**
	 * Key for message content. IOS_MESSAGES and WP_MESSAGES are the per-platform variants.
	 */
	public static final String MESSAGES = "messages";

	// bid相关api
	public static final String USER_ID = "user_id";
	public static final String CHANNEL_ID = "channel_id";
	/**
	 * The documented example passes an int, as in map.put(DEVICE_TYPE, 4). queryDeviceType also
	 * returns an int.
	 */
	public static final String DEVICE_TYPE = "device_type";
	/**
	 * PAGENO and LIMIT are plain keys, and their ranges are not checked in this interface.
	 */
	public static final String PAGENO = "pageno";
	public static final String LIMIT = "limit";

	// 消息推送相关api
	public static final String MSG_IDS = "msg_ids";

	/**
	 * MSG_KEYS is a different key from MSG_IDS. deleteMessage and deleteGroupMessage take their
	 * keys as a String array.
	 */
	public static final String MSG_KEYS = "msg_keys";

	/**
	 * The value goes into an Object map, so its type is not fixed here.
	 */
	public static final String MESSAGE_TYPE="message_type";

	/**
	 * Same as MESSAGE_TYPE: the value type is left to the caller.
	 */
	public static final String MESSAGE_EXPIRES="message_expires";

	/**
	 * GROUP_INFO maps to "info", not to a group-prefixed name.
	 */
	public static final String GROUP_INFO="info";
	public static final String GROUP_ID="gid";
	/**
	 * GROUP_NAME and NAME share the value "name", so putting either one sets the same map entry.
	 */
	public static final String GROUP_NAME="name";
	
	/**
	 * Same string as GROUP_NAME, so the two cannot hold different values in one map.
	 */
	public static final String NAME = "name";
	
	public static final String DESCRIPTION = "description";
	
	/**
	 * Certificate keys that go with the IosCert calls near the end of this interface.
	 */
	public static final String RELEASE_CERT = "release_cert";
	
	/**
	 * Development counterpart of RELEASE_CERT.
	 */
	public static final String DEV_CERT = "dev_cert";

	public static final String IOS_MESSAGES = "ios_messages";
	
	public static final String WP_MESSAGES = "wp_messages";
	/**
	 * 根据BID查询绑定关系列表
	 *
	 * @param bid 单个或多个，必填 Example:
	 *            api.queryBindList("aewkjncnunbwuvnvvuwcub");
	 */
	List<Bind> queryBindList(String bid) throws BaeException;

	/**
	 * 根据BID查询绑定关系列表
	 *
	 * @param bid 单个或多个，必填
	 * @param properties 选填参数
	 *            Example: Map<String, Object> map = new HashMap<String, Object>();
	 *            map.put(DEVICE_TYPE, 4); List<Bind> bindList =
	 *            api.queryBindList("aewkjncnunbwuvnvvuwcub,aewkjncnunbwuvnvvuwcud",
	 *            map);
	 */
	List<Bind> queryBindList(String bid, Map<String, Object> properties)
			throws BaeException;

	/**
	 * 验证BID是否存在
	 *
	 * @param bid 单个或多个，必填
	 *            Example:
	 *            boolean flag = api.verifyBind("aewkjncnunbwuvnvvuwcub");
	 */
	boolean verifyBind(String bid);

	/**
	 * 验证BID是否存在
	 *
	 * @param bid 单个或多个，必填
	 * @param properties 选填参数
	 *            Example: Map<String, Object> map = new HashMap<String, Object>();
	 *            map.put(DEVICE_TYPE, 4); boolean flag =
	 *            api.verifyBind("aewkjncnunbwuvnvvuwcub", map);
	 */
	boolean verifyBind(String bid, Map<String, Object> properties);

	/**
	 * 取回消息
	 *
	 * @param bid 单个或多个 ，必填
	 * @param properties 选填参数
	 */
	List<Message> fetchMessage(String bid, Map<String, Object> properties)
			throws BaeException;

	/**
	 * 取回消息
	 *
	 * @param bid 单个或多个 ，必填 Example:
	 *            List<Message> messages =
	 *            api.fetchMessage("aewkjncnunbwuvnvvuwcub");
	 */
	List<Message> fetchMessage(String bid) throws BaeException;

	/**
	 * 查询消息总数
	 *
	 * @param bid 单个或多个 ，必填
	 * @param properties 选填参数
	 */
	int messageCount(String bid, Map<String, Object> properties)
			throws BaeException;

	/**
	 * 查询消息总数
	 *
	 * @param bid 单个或多个 ，必填
	 */
	int messageCount(String bid) throws BaeException;

	/**
	 * 删除消息
	 *
	 * @param bid 单个或多个 ，必填
	 * @param msgKeys
	 *            必填 Example:
	 *            api.deleteMessage("aewkjncnunbwuvnvvuwcub", new String[]
	 *            {"cnjnvrivwunjjcnunjwsnun"});
	 */
	String[] deleteMessage(String bid, String[] msgKeys)
			throws BaeException;

	/**
	 * 删除消息
	 *
	 * @param bid 单个或多个 ，必填
	 * @param msgKeys
	 *            必填
	 * @param properties 选填参数
	 */
	String[] deleteMessage(String bid, String[] msgKeys,
			Map<String, Object> properties) throws BaeException;

	/**
	 * 广播消息或者群发消息
	 *
	 * @param messages
	 *            必填
	 * @param messageTypes
	 *            必填
	 * @param properties 选填参数
	 * @param optional 选填参数
	 */
	void pushMessage(String messages, String messageTypes,
			Map<String, String> properties, Map<String, Object> optional) throws BaeException;

	/**
	 * Same as the overload above, without the optional map.
	 */
	void pushMessage(String messages, String messageTypes,
			Map<String, String> properties)
			throws BaeException;


	/**
	 * 向用户推送消息
	 *
	 * @param userId 必填
	 * @param message
	 *            必填
	 */
	void pushMessageToUser(String userId, Map<String, String> message)
			throws BaeException;

	/**
	 * Adds an optional properties map to pushMessageToUser(userId, message).
	 */
	void pushMessageToUser(String userId, Map<String, String> message,
			Map<String, Object> properties) throws BaeException;

	/**
	 * 创建群组
	 *
	 * @param groupName 必填
	 *            Example: api.createGroup("GroupName1");
	 */
	long createGroup(String groupName)
			throws BaeException;

	/**
	 * 创建群组
	 *
	 * @param groupName
	 *            必填
	 * @param properties 选填参数
	 */
	long createGroup(String groupName, Map<String, Object> properties)
			throws BaeException;

	/**
	 * 查询群组
	 *
	 * @param gid 必填 Example:
	 *            api.queryGroup(872039820938423640L);
	 */
	Group queryGroup(long gid)
			throws BaeException;

	/**
	 * 删除群组
	 *
	 * @param gid 必填
	 */
	void deleteGroup(long gid)
			throws BaeException;

	/**
	 * 查询用户群列表
	 *
	 * @param bid 单个或多个，必填 Example:
	 *            api.queryUserGroup("aewkjncnunbwuvnvvuwcub");
	 */
	List<Group> queryUserGroup(String bid)
			throws BaeException;

	/**
	 * 广播消息或者群发消息
	 *
	 * @param messages
	 *            必填
	 * @param messageType
	 *            必填
	 */
	void pushGroupMessage(Map<String, String> messages, int messageType) throws BaeException;

	/**
	 * 广播消息或者群发消息
	 *
	 * @param messages
	 *            必填
	 * @param messageType
	 *            必填
	 * @param properties 选填参数
	 */
	void pushGroupMessage(Map<String, String> messages, int messageType,
						  Map<String, Object> properties) throws BaeException;

	/**
	 * 查询群消息
	 *
	 * Example: api.fetchGroupMessage();
	 */
	List<Message> fetchGroupMessage()
			throws BaeException;

	/**
	 * 查询群消息
	 *
	 * @param properties 选填参数
	 */
	List<Message> fetchGroupMessage(Map<String, Object> properties)
			throws BaeException;

	/**
	 * 查询群消息总数
	 **/
	int fetchGroupMessageCount()
			throws BaeException;

	/**
	 * 查询群消息总数
	 *
	 * @param properties 选填参数
	 */
	int fetchGroupMessageCount(Map<String, Object> properties)
			throws BaeException;

	/**
	 * 删除群消息
	 *
	 * @param msgKeys
	 *            必填
	 */
	String[] deleteGroupMessage(String[] msgKeys)
			throws BaeException;

	/**
	 * 删除群消息
	 *
	 * @param msgKeys
	 *            必填
	 * @param properties 选填参数
	 */
	String[] deleteGroupMessage(String[] msgKeys,
			Map<String, Object> properties) throws BaeException;

	/**
	 * 发送ios类消息接口
	 *
	 * @param userId
	 * @param channelId
	 * @param messageList
	 */
	void pushIosMessage(String userId, String channelId,
			Map<String, Object>[] messageList) throws BaeException;

	/**
	 * 推送wp消息
	 * @param userId
	 * @param channelId
	 * @param messageList
	 * @throws BaeException
	 */
	void pushWpMessage(String userId, String channelId,
						 Map<String, Object>[] messageList) throws BaeException;

	// android推送接口
	void pushAndroidMessage(String userId, String channelId, Map<String, String> messages)
			throws BaeException;
	/**
	 * Adds an optional properties map to the three-argument Android push.
	 */
	void pushAndroidMessage(String userId, String channelId, Map<String, String> messages,
						   Map<String, Object> properties) throws BaeException;

	// 浏览器推送接口
	void pushBrowserMessage(String userId, String channelId, Map<String, String> messages)
			throws BaeException;
	/**
	 * Adds an optional properties map to the three-argument browser push.
	 */
	void pushBrowserMessage(String userId, String channelId, Map<String, String> messages,
							Map<String, Object> properties) throws BaeException;

	// pc客户端推送接口
	void pushPcMessage(String userId, String channelId, Map<String, String> messages)
			throws BaeException;
	/**
	 * Adds an optional properties map to the three-argument PC push.
	 */
	void pushPcMessage(String userId, String channelId, Map<String, String> messages,
							Map<String, Object> properties) throws BaeException;
	/**
	 * 获取设备类型
	 *
	 * @param bid
	 *            必填
	 * @return 设备类型
	 *
	 */
	int queryDeviceType(String bid)
			throws BaeException;

	/**
	 * 初始化应用的证书，终端为ios时使用
	 *
	 * @param iosCert
	 *            必填
	 */
	void initAppIosCert(IosCert iosCert) throws BaeException;

	/**
	 * 更新应用的证书，终端为ios时使用
	 *
	 * @param iosCert
	 *            必填
	 */
	void updateAppIosCert(IosCert iosCert) throws BaeException;

	/**
	 * 查询应用证书
	 *
	 * Example iosCert = api.queryAppIosCert();
	 */
	IosCert queryAppIosCert() throws BaeException;

	/**
	 * 删除应用证书
	 */
	void destroyAppIosCert() throws BaeException;

	/**
	 * 获得当前请求的唯一标识ID
	 *
	 * @return 当前请求id
	 */
	long getRequestId();

	/**
	 * 设置access token
	 */
	void setAccessToken(String accessToken);

}
