/*
 * Holds one counter's name and current value as a plain mutable bean, filled by setters and read
 * back by getters.
 */
package com.baidu.bae.api.counter;

/**
 *  表示计数器的信息
 */
public class CounterInfo {

	// 计数器名称
	private String name = null;

	// 计数器的值
	private long value = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
