/*
 * Holds one ranking entry: its key, its value and its zero-based position, each set and read
 * through plain accessors.
 */
package com.baidu.bae.api.rank;

/**
 *  表示排行榜中一个key的信息
 */
public class KeyInfo {

	// key名称
	private String key = null;

	// key的值
	private Integer value = null;

	// key在排行榜中的位置，从0开始
	private int rank = 0;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The value is a boxed Integer that stays null until setValue is called, so callers that unbox
	 * it must set it first.
	 */
	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
