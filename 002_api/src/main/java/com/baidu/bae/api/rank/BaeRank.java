package com.baidu.bae.api.rank;

import com.baidu.bae.api.exception.BaeException;

import java.util.Map;

/**
 * 排行榜
 */
public interface BaeRank {


    /**
     * Option key read by BaeRankManager.create; its value must be an Integer, since the
     * implementation casts it directly.
     */
    public static final String EXPIRE_TIME = "expire_time";             
    /**
     * Option key for sort order; a value greater than 0 sorts ascending, anything else sorts
     * descending.
     */
    public static final String ORDER = "order";                            
    
    /**
     * 获取排行榜的属性信息
     *
     * @return BaeRankInfo 一个BaeRankInfo实例，包含了该排行榜的属性
     * @throws BaeException 获取失败
     */
    public BaeRankInfo query() throws BaeException;

    /**
     * 获取排行榜列表，只返回前10000条记录
     *
     * @return Map<String, Integer> 排行榜每条Key的名字和相对应的值的一个Map
     * @throws BaeException 获取失败
     */
    public Map<String, Integer> getList() throws BaeException;

    /**
     * 获取从start下标开始到下标start+limit(或结尾)间的所有key
     *
     * @param start 开始下标
     * @param limit 返回的最大数量
     * @return Map<String, Integer> 排行榜每条Key的名字和相对应的值的一个Map
     * @throws BaeException 获取失败
     */
    public Map<String, Integer> getList(int start, int limit) throws BaeException;

    /**
     * 根据key名字查询该key在排行榜中相对应的排名和其值
     *
     * @param key key名字
     * @return KeyInfo 该Key的信息
     * @throws BaeException 获取失败
     */
    public KeyInfo get(String key) throws BaeException;

    /**
     * 清空排行榜
     *
     * @throws BaeException 清除失败
     */
    public void clear() throws BaeException;

    /**
     * 根据key名字删除排行榜中该key
     *
     * @param key key名字
     * @throws BaeException 删除失败
     */
    public void remove(String key) throws BaeException;

    /**
     * 根据key名字将key的值设置成value的值，如果没有该key，则新增
     * 
     * @param key   key名字
     * @param value key值
     * @throws BaeException 设置失败
     */
    public void set(String key, int value) throws BaeException;

    /**
     * 多个key的信息（名字和其值）设置到排行榜， map的key表示key名字，value表示key的值
     * 如果key已经存在，将覆盖原有的值
     * 
     * @param map 多个key的信息（名字和其值）设置到排行榜
     * @throws BaeException 设置失败
     */
    public void set(Map<String, Integer> map) throws BaeException;

    /**
     * 将key的值自增1
     * 
     * @param key key名字
     * @return  自增后的值
     * @throws BaeException 自增失败
     */
    public int increase(String key) throws BaeException;

    /**
     * 将key的值自增value
     * 
     * @param key   key名字
     * @param value 增加的值
     * @return  自增后的值
     * @throws BaeException 自增失败
     */
    public int increase(String key, int value) throws BaeException;

    /**
     * 将key的值自减1
     * 
     * @param key key名字
     * @return  自减后的值
     * @throws BaeException 自减失败
     */
    public int decrease(String key) throws BaeException;

    /**
     * 将key的值自减value
     * 
     * @param key   key名字
     * @param value 减少的值
     * @return  自减后的值
     * @throws BaeException 自减失败
     */
    public int decrease(String key, int value) throws BaeException;
    
    /**
     * The in-memory implementation of this interface always returns 0 here.
     */
    public long getRequestId();
}
