package com.baidu.bae.api.counter;

import com.baidu.bae.api.exception.BaeException;

import java.util.List;

/**
 * Named long counters. A name must be registered before get, set, increase or decrease.
 * BaeCounterImpl throws BaeException from methods that do not declare it, so the exception is
 * unchecked and the throws clauses here are informational. The overloads without an amount use a
 * step of 1.
 */
public interface BaeCounter {
	
	/**
	 * 创建计数器
	 * @param counterName 计数器名称
	 * @throws BaeException
	 */
	void register(String counterName) throws BaeException;
	
	/**
	 * 计数器名称是否存在
	 * @param counterName 计数器名称
	 * @return true 存在 false 不存在
	 */
	boolean isExist(String counterName);
	
	/**
	 * 删除计数器
	 * @param counterName 计数器名称
	 * @throws BaeException
	 */
	void remove(String counterName) throws BaeException;
	
	/**
	 * 获取计数器的值
	 * @param counterName 计数器名称
	 * @return 数值
	 * @throws BaeException
	 */
	long get(String counterName) throws BaeException;
	
	/**
	 * 获取全部计数器名称及其对应值
	 * @return List<CounterInfo>
	 * @throws BaeException
	 */
	List<CounterInfo> getList() throws BaeException;
	
	/**
	 * 获取部分计数器名称及其对应值
	 * @param start 获取的计数器枚举起始值
	 * @param limit 获取计数器枚举个数
	 * @return List<CounterInfo>
	 * @throws BaeException
	 */
	List<CounterInfo> getList(int start, int limit) throws BaeException;
	
	/**
	 * 设置计数器的值
	 * @param counterName 计数器名称
	 * @param newCounter 新的计数器值
	 * @throws BaeException
	 */
	void set(String counterName, long newCounter) throws BaeException;
	
	/**
	 * 递增计数器的值
	 * @param counterName 计数器名称
	 * @param numToIncrease 递增的数值
	 * @return 递增后的数值
	 * @throws BaeException
	 */
	long increase(String counterName, long numToIncrease) throws BaeException;
	
	/**
	 * 递增计数器的值，默认递增1
	 * @param counterName 计数器名称
	 * @return 递增后的数值
	 * @throws BaeException
	 */
	long increase(String counterName) throws BaeException;
	
	/**
	 * 递减计数器的值
	 * @param counterName 计数器名称
	 * @param numToDecrease 递减的数值
	 * @return 递减后的数值
	 * @throws BaeException
	 */
	long decrease(String counterName, long numToDecrease) throws BaeException;
	
	/**
	 * 递减计数器的值，默认递减1
	 * @param counterName 计数器名称
	 * @return 递减后的数值
	 * @throws BaeException
	 */
	long decrease(String counterName) throws BaeException;
	
	/**
	 * 获得当前请求的唯一标识ID
	 * @return 当前请求id
	 */
	long getRequestId();
}
