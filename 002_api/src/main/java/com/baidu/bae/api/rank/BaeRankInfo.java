package com.baidu.bae.api.rank;

import java.util.Date;

import net.sf.json.JSONObject;

/**
 *  表示排行榜的信息
 */
public class BaeRankInfo {

	// 名称
	private String name = null;

	// 排行榜中的key的限制数量
	private int key_limit = 0;

	// 实时排行榜中key过期策略
	private int expire_time = 0;

	/**
	 * Set once by BaeRankManagerImpl.create to the moment the rank was created.
	 */
	private Date create_time = null;    // 创建时间
	
	// 下次排行榜过期的时间
	private int next_expire_time = 0;

	// 排序方式：大于0为升序，否则为降序，默认是0
	private int order = 0;

	// 当前的key个数
	private int key_num = 0;

	/**
	 * 设置 排行榜的名称
	 * @param name 排行榜的名称
	 */
	public void setName(String name) {
		// The rank name is the key under which BaeRankImpl finds both its entries and this info
		// object.
		this.name = name;
	}

	/**
	 * 获取 排行榜的名称
	 * @return 排行榜的名称
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 设置 排行榜中key的限制数量
	 * @param key_limit 排行榜中key的限制数量
	 */
	public void setKeyLimit(int key_limit) {
		// Stored only; the shown set methods never check the key count against this limit.
		this.key_limit = key_limit;
	}

	/**
	 * 获取 排行榜中key的限制数量
	 * @return  排行榜中key的限制数量
	 */
	public int getKeyLimit() {
		return key_limit;
	}

	/**
	 * 设置 实时排行榜中key过期策略
	 * @param expire_time 实时排行榜中key过期策略
	 */
	public void setExpireTime(int expire_time) {
		// Copied from the expire_time option; nothing shown reads it back to expire keys.
		this.expire_time = expire_time;
	}

	/**
	 * 获取 实时排行榜中key过期策略
	 * @return expire_time 实时排行榜中key过期策略
	 */
	public int getExpireTime() {
		return expire_time;
	}
	
	/**
	 * 设置 创建时间
	 * @param create_time 创建时间
	 */	
	public void setCreateTime(Date create_time) {
		this.create_time = create_time;
	}
	
	/**
	 * 获取 创建时间
	 * @return create_time 创建时间
	 */	
	public Date getCreateTime() {
		return create_time;
	}
	
	/**
	 * 设置 排行榜过期的时间
	 * @param next_expire_time 排行榜过期的时间
	 */
	public void setNextExpireTime(int next_expire_time) {
		// Never set by the shown manager, so it stays 0.
		this.next_expire_time = next_expire_time;
	}

	/**
	 * 获取 排行榜过期的时间
	 * @return 排行榜过期的时间
	 */
	public int getNextExpireTime() {
		return next_expire_time;
	}

	/**
	 * 设置 当前的key个数
	 * @param key_num 当前的key个数
	 */
	public void setKeyNum(int key_num) {
		// Kept in step by set, remove and clear; increase and decrease leave it unchanged.
		this.key_num = key_num;
	}

	/**
	 * 获取 当前的key个数
	 * @return 当前的key个数
	 */
	public int getKeyNum() {
		return key_num;
	}
	
	/**
	 * 设置 排行榜key的排序
	 * @param order 排行榜key的排序
	 */
	public void setOrder(int order){
		// Read on every getList and get call to choose ascending or descending order.
		this.order = order;
	}
	
	/**
	 * 获取 排行榜key的排序
	 * @return  排行榜key的排序
	 */
	public int getOrder(){
		return order;
	}


	/**
	 * Parses a JSON string and reads a non-numeric value as a long, which makes JSONObject throw;
	 * the result is never used.
	 */
	public static void main(String [] args){
		String str = "{'key':'value'}";
		JSONObject json = JSONObject.fromObject(str);
		json.getLong("key");
	}
}
