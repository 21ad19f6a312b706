/*
 * Registers in-memory ranks by name and hands out BaeRankImpl instances bound to them. It keeps
 * two static structures: rankList records names in creation order for paging, and rankMap holds
 * each name's BaeRankInfo, which BaeRankImpl reads and updates directly. create adds a name to
 * both structures and remove deletes it from both.
 */
package com.baidu.bae.api.rank.internal;

import com.baidu.bae.api.base.BaseApi;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.rank.BaeRank;
import com.baidu.bae.api.rank.BaeRankInfo;
import com.baidu.bae.api.rank.BaeRankManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BaeRankManagerImpl extends BaseApi implements BaeRankManager 
{

	protected static List<String> rankList = new ArrayList<String>();
	protected static Map<String, BaeRankInfo> rankMap = new HashMap<String, BaeRankInfo>();

	private static Logger logger = Logger.getLogger(BaeRank.class.getName());

	private static final String EXPIRE_TIME = "expire_time";
	private static final String ORDER = "order";

	public static final String[] optionsKeys = {"expire_time", "order" };
	// 各选项的默认值
	public static final String[] optionsValues = {"0","0" };
	
	private String originHost;
	
	public BaeRankManagerImpl(String ak, String sk, String host) {
	}

	@Override
	public long getRequestId() {
		return this.requestId;
	}
	
	public BaeRank create(String name, int keylimit) 
	{
		return create(name, keylimit, null);
	}
	public static void main(String[] args)
	{
        System.out.println(new Date());
	}
	/**
	 * Validates before touching any state. A blank name or a keylimit outside 0..10000 fails with
	 * code 3, and an existing name fails with 33107. Options are read under the keys order and
	 * expire_time and cast to Integer; absent options keep the default 0.
	 */
	public BaeRank create(String name, int keylimit, Map<String, Object> options) 
	{
		requestId = 0;
		if(null == name || "".equals(name.trim()))
		{
    		logger.warning("parameter error, name can't be null.");
    		throw new BaeException(3,"parameter error, name can't be null");
		}
		if(keylimit < 0 || keylimit > 10000)
		{
    		logger.warning("parameter error, keylimit must be in 0-10000.");
    		throw new BaeException(3,"parameter error, keylimit must be in 0-10000");
		}
		if(rankMap.containsKey(name))
		{
			throw new BaeException(33107, "Conflict");
		}
		BaeRankInfo rankInfo = new BaeRankInfo();
		rankInfo.setName(name);
		rankInfo.setKeyLimit(keylimit);
		rankInfo.setCreateTime(new Date());
		if(options != null)
		{
			if(options.containsKey(ORDER))
			{
				rankInfo.setOrder((Integer)options.get(ORDER));
			}
			if(options.containsKey(EXPIRE_TIME))
			{
				rankInfo.setExpireTime((Integer)options.get(EXPIRE_TIME));
			}
		}
		rankMap.put(name, rankInfo);
		rankList.add(name);
		return new BaeRankImpl(name, clientId, clientSecret, originHost);
	}

	public List<BaeRankInfo> getList() 
	{
		return getList(0, 10000);
	}
	/**
	 * Pages over names in creation order: with ranks x, y and z, getList(1, 5) returns the infos
	 * of y and z.
	 */
	public List<BaeRankInfo> getList(int start, int limit) 
	{
		requestId = 0;
		if(start < 0 || limit < 0)
		{
    		logger.warning("parameter error, start or limit must not less than 0");
    		throw new BaeException(3,"parameter error, start or limit must not less than 0");
		}
		List<BaeRankInfo> rankInfoList = new ArrayList<BaeRankInfo>();
		int c = 0;
		for(int i = start; i < rankList.size() && c < limit; i++, c++)
		{
			rankInfoList.add(rankMap.get(rankList.get(i)));
		}
		return rankInfoList;
	}
	public boolean isExist(String rname)
	{
		if(rankMap.containsKey(rname))
		{
			return true;
		}
		return false;
	}
	public void remove(String rname) 
	{
		if(null == rname)
		{
			requestId = 0;
			logger.log(Level.SEVERE, "param error,rname can't be null");
			throw new BaeException(3,"param error,rname can't be null");
		}
		if(!rankMap.containsKey(rname))
		{
			throw new BaeException(33103, "Data not found");
		}
		// Removes the first matching name from the creation-order list, then removes its info.
		// After that, BaeRankImpl calls that go through query fail with 33103.
		for(int i = 0; i < rankList.size(); i++)
		{
			if(rankList.get(i).equals(rname))
			{
				rankList.remove(i);
				break;
			}
		}
		rankMap.remove(rname);
	}
	
}
