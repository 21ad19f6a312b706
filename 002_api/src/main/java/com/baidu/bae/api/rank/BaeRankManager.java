package com.baidu.bae.api.rank;

import com.baidu.bae.api.exception.BaeException;

import java.util.List;
import java.util.Map;

/**
 * 排行榜
 *
 */
public interface BaeRankManager {

	/**
	 * 创建一个排行榜
	 *
	 * @param name   排行榜名字
	 * @param keylimit 排行榜中限制的key的数量
	 * @throws BaeException 创建失败
	 */
	BaeRank create(String name, int keylimit) throws BaeException;

	/**
	 * 创建一个排行榜
	 *
	 * @param name   排行榜名字
	 * @param keylimit 排行榜中限制的key的数量
	 * @param options  可以设置的属性
	 * @throws BaeException 创建失败
	 */
	BaeRank create(String name, int keylimit, Map<String, Object> options) throws BaeException;

	/**
	 * 获取排行榜列表
	 *
	 * @return List<BaeRankInfo> 列表，每个BaeRankInfo实例包含了排行榜的一些属性
	 * @throws BaeException 获取失败
	 */
	List<BaeRankInfo> getList() throws BaeException;

	/**
	 * 根据开始下标和数量来返回列表
	 *
	 * @param start 开始下标
	 * @param limit 返回的最大数量
	 * @return List<BaeRankInfo> 列表，每个BaeRankInfo实例包含了排行榜的一些属性
	 * @throws BaeException 获取失败
	 */
	List<BaeRankInfo> getList(int start, int limit) throws BaeException;
	
	
	/**
	 * Unlike the other methods, this declares no BaeException.
	 */
	boolean isExist(String rname);

	/**
	 * 删除排行榜
	 *
	 * @param rname 排行榜名字
	 * @throws BaeException 删除失败
	 */
	void remove(String rname) throws BaeException;
	
	/**
	 * Reports the id of the last request made through this manager.
	 */
	public long getRequestId();
}
