/*
 * Immutable binding of a user id, channel id and numeric device type, built from query_bindlist
 * results in BaeChannelImpl.
 */
package com.baidu.bae.api.channel;

/**
 * 表示一条绑定关系：用户、通道和设备类型
 */
public class Bind {

	private final String userId;

	private final String channelId;

	// 设备类型：浏览器 1，PC 2，Android 3，iOS 4，WP 5
	private final int deviceType;

	public Bind(String userId, String channelId, int deviceType) {
		this.userId = userId;
		this.channelId = channelId;
		this.deviceType = deviceType;
	}

	public String getUserId() {
		return userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public int getDeviceType() {
		return deviceType;
	}
}
