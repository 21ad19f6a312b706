/*
 * Immutable group record: numeric id plus name and info, which are null when the response omits
 * them.
 */
package com.baidu.bae.api.channel;

/**
 * 表示一个群组：群组id、名称和描述信息
 */
public class Group {

	private final long gid;

	private final String name;

	private final String info;

	public Group(long gid, String name, String info) {
		this.gid = gid;
		this.name = name;
		this.info = info;
	}

	public long getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}
}
