/*
 * Holds one cached value as a type tag plus its byte form, with an optional live object, an
 * absolute expiry time, a delete mark, and newer and older links used by the recency list. The
 * delete mark is set either relative to now or as an absolute time, and canBeCleaned and
 * inDeletingDelay compare it with the clock.
 */
package com.baidu.bae.api.memcache.internal;

import java.util.Arrays;

public class Entity {
	public void setObj(Object obj) {
		this.obj = obj;
	}

	public enum Type {
		BYTES, UTF8, OBJECT, INTEGER, LONG, BOOLEAN, BYTE, SHORT;
		/**
		 * Matches names ignoring case, so a class simple name such as "Long" maps to LONG; an
		 * unknown name gives null.
		 */
		public static Type parseFrom(String type) {
			for (Type t : Type.values()) {
				if (t.name().equalsIgnoreCase(type)) {
					return t;
				}
			}
			return null;
		}

		public static Type parseFrom(int id) {
			// An id equal to values().length passes this check but matches no ordinal, so it also
			// ends at null.
			if (id < 0 || id > values().length) {
				return null;
			}
			for (Type t : Type.values()) {
				if (t.ordinal() == id) {
					return t;
				}
			}
			return null;
		}
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setDeleteAtTime(long markedDeleteAtTime) {
		this.markedDeleteAtTime = markedDeleteAtTime;
	}

	public Type getType() {
		return type;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}

	public Object getObj() {
		return obj;
	}

	private String key;
	Type type;
	byte[] value;
	Object obj;
	long expire;
	long access;
	private Entity newer;
	private Entity older;
	/**
	 * Zero means not marked, and canBeCleaned is then false.
	 */
	long markedDeleteAtTime = 0;
	
	public String getKey() {
		return key;
	}

	public void markDeleteInTime(Long millis) {
		this.markedDeleteAtTime = millis + System.currentTimeMillis();
	}

	public void markDeleteAtTime(Long millis) {
		this.markedDeleteAtTime = millis;
	}

	public boolean canBeCleaned() {
		return markedDeleteAtTime > 0 && System.currentTimeMillis() > markedDeleteAtTime;
	}
	
	/**
	 * Unlike canBeCleaned this skips the zero check, but an unmarked entity still gives false
	 * because the clock is past zero.
	 */
	public boolean inDeletingDelay() {
		return System.currentTimeMillis() < markedDeleteAtTime;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Entity getNewer() {
		return newer;
	}

	public void setNewer(Entity newer) {
		this.newer = newer;
	}

	public Entity getOlder() {
		return older;
	}

	public void setOlder(Entity older) {
		this.older = older;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		// Zero keeps the current expire, so 0 stays "no expiry"; any other value is relative, e.g.
		// 5000 at time T stores T+5000.
		if (expire != 0)
			this.expire = System.currentTimeMillis() + expire;
	}

	public long getAccess() {
		return access;
	}

	public void setAccess(long access) {
		this.access = access;
	}

	protected Entity(Type type, byte[] value) {
		this.type = type;
		this.value = value;
	}

	public long getBytes() {
		return this.value.length;
	}

	@Override
	public String toString() {
		return "Entity [type=" + type + ", value=" + Arrays.toString(value) + ", obj=" + obj + ", expire=" + expire + ", access=" + access + ", key=" + key
				+ ", markedDeleteAtTime=" + markedDeleteAtTime + "]";
	}

	protected Entity(Object obj, long expire) {
		this.obj = obj;
		this.expire = expire;
	}

	public boolean isPrimitive() {
		return type.equals(Type.BYTE) || type.equals(Type.INTEGER) || type.equals(Type.LONG) || type.equals(Type.SHORT);
	}

	protected Entity() {
	}
}
