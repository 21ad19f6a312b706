/*
 * Keeps in-memory leaderboards for the rank API. A static map from rank name to a key-to-value map
 * holds every rank's scores and is shared by all instances, while each rank's attributes live in
 * BaeRankManagerImpl.rankMap. Each instance is bound to one rank name at construction and uses it
 * to look up both maps. Reads sort a copy of the entries on every call, so positions and pages are
 * computed, not stored. set, remove and clear call query first and keep the key count in the
 * manager's info in step with the data map.
 */
package com.baidu.bae.api.rank.internal;

import com.baidu.bae.api.base.BaseApi;
import com.baidu.bae.api.exception.BaeException;
import com.baidu.bae.api.rank.BaeRank;
import com.baidu.bae.api.rank.BaeRankInfo;
import com.baidu.bae.api.rank.KeyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class BaeRankImpl extends BaseApi implements BaeRank 
{
	/**
	 * Maps rank name to its key-to-value map. Because it is static, every instance for the same
	 * name sees the same entries, and a name with no entry reads as an empty rank.
	 */
	private static HashMap<String, HashMap<String, Integer>> rank = new HashMap<String, HashMap<String, Integer>>();
	
	private static final Logger logger = Logger.getLogger(BaeRank.class.getName());
	
	/**
	 * Holds only the name; the rank's other attributes are read through query from the manager's
	 * map.
	 */
	private BaeRankInfo baeRankInfo = new BaeRankInfo();
	
	public BaeRankImpl(String name, String ak, String sk, String host){
		baeRankInfo.setName(name);
	}
	 
	/**
	 * Returns the manager's own info object, so the key-count updates made below change what the
	 * manager's getList reports. Throws 33103 once the rank is no longer registered.
	 */
	public BaeRankInfo query() 
	{
		String rname = baeRankInfo.getName();
		if(!BaeRankManagerImpl.rankMap.containsKey(rname))
		{
			throw new BaeException(33103, "Data not found");
		}
		else
		{
			return BaeRankManagerImpl.rankMap.get(rname);
		}
	}

	
	/**
	 * Same as the first 10000 entries in sorted order.
	 */
	public Map<String, Integer> getList() 
	{
		return getList(0, 10000);
	}

	public Map<String, Integer> getList(int start, int limit) 
	{
		if(start < 0 || limit < 0)
		{
			requestId = 0;
    		logger.warning("parameter error, start or limit must not less than 0");
    		throw new BaeException(3,"parameter error, start or limit must not less than 0");
		}
		String rname = baeRankInfo.getName();
		HashMap<String, Integer> rankMap = new HashMap<String, Integer>();
		if(rank.containsKey(rname))
		{
			rankMap = rank.get(rname);
		}
		// Sorting a list copy leaves the stored HashMap untouched.
		List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(rankMap.entrySet());
		// Fails with 33103 if the rank was removed from the manager.
		BaeRankInfo brInfo = query();
		int order = brInfo.getOrder();
		// An order above 0 sorts ascending by value, with ties by key ascending; 0 or below sorts
		// descending by value, with ties by key descending. Example with a=5, b=3, c=5 and order
		// 0: c=5, a=5, b=3.
		if(order > 0)
		{	
			Collections.sort(infoIds, 	
					new Comparator<Map.Entry<String, Integer>>()
					{
						public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2)
						{
							int ret=o1.getValue().compareTo(o2.getValue());
					    	if(ret==0){
					        	return o1.getKey().compareTo(o2.getKey());// 值相等时按字符串排
					    	}
					    	else{
					    		return ret;
					    	}
						}
					}
		    	);
		}	//排序,bae默认是desc的顺序
		else
		{	
			Collections.sort(infoIds, 	
				new Comparator<Map.Entry<String, Integer>>()
				{
					public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2)
					{
						int ret=o2.getValue().compareTo(o1.getValue());
				    	if(ret==0){
				        	return o2.getKey().compareTo(o1.getKey());// 值相等时按字符串排
				    	}
				    	else{
				    		return ret;
				    	}
					}
				}
		    );
		 }
		// Copies at most limit entries from index start, and the LinkedHashMap keeps the sorted
		// order for the caller. With the example above, getList(1, 1) returns {a=5}, and a start
		// past the end returns an empty map.
		int c = 0;
		Map<String, Integer> retRankMap = new LinkedHashMap<String, Integer>();
		for(int i = start; i < infoIds.size() && c < limit; i++, c++)
		{
			String id = infoIds.get(i).getKey();
			retRankMap.put(id, infoIds.get(i).getValue());
		}
		return retRankMap;
	}

	
	public KeyInfo get(String key) {
		// A null or blank key fails with code 3; a key not in this rank fails with 33103 below.
		if(null == key || "".equals(key.trim()))
		{
			requestId = 0;
    		logger.warning("parameter error, start or limit must not less than 0");
    		throw new BaeException(3,"parameter error, start or limit must not less than 0");
		}
		String rname = baeRankInfo.getName();
		HashMap<String, Integer> rankMap = new HashMap<String, Integer>();
		if(rank.containsKey(rname))
		{
			rankMap = rank.get(rname);
		}
		if(!rankMap.containsKey(key))
		{
			throw new BaeException(33103, "Data not found");
		}
		// Uses the same two orderings as getList, so the position found here matches the key's
		// place in that list.
		List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(rankMap.entrySet());
		BaeRankInfo brInfo = query();
		int order = brInfo.getOrder();
		if(order > 0)
		{	
			Collections.sort(infoIds, 	
					new Comparator<Map.Entry<String, Integer>>()
					{
						public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2)
						{
							int ret=o1.getValue().compareTo(o2.getValue());
					    	if(ret==0){
					        	return o1.getKey().compareTo(o2.getKey());// 值相等时按字符串排
					    	}
					    	else{
					    		return ret;
					    	}
						}
					}
		    	);
		}	//排序,bae默认是desc的顺序
		else
		{	
			Collections.sort(infoIds, 	
				new Comparator<Map.Entry<String, Integer>>()
				{
					public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2)
					{
						int ret=o2.getValue().compareTo(o1.getValue());
				    	if(ret==0){
				        	return o2.getKey().compareTo(o1.getKey());// 值相等时按字符串排
				    	}
				    	else{
				    		return ret;
				    	}
					}
				}
		    );
		 }
		KeyInfo keyInfo = new KeyInfo();
		keyInfo.setKey(key);
		keyInfo.setValue(rankMap.get(key));
		// The rank is the 0-based index in the sorted list; in the getList example, a has rank 1.
		for(int i = 0; i < infoIds.size(); i++)
		{
			String id = infoIds.get(i).getKey();
			if(id.equals(key))
			{
				keyInfo.setRank(i);
				break;
			}
		}
		return keyInfo;
	}

	
	public void clear() 
	{
		String rname = baeRankInfo.getName();
		// Fails with 33103 before any change if the rank is unregistered, then resets the key
		// count to 0 and swaps in a fresh empty data map.
		BaeRankInfo brInfo = query();
		brInfo.setKeyNum(0);
		BaeRankManagerImpl.rankMap.put(rname, brInfo);
		HashMap<String, Integer> rankMap = new HashMap<String, Integer>();
		rank.put(rname, rankMap);
	}


	public void remove(String key) 
	{
		String rname = baeRankInfo.getName();
		// Fails with 33103, before anything is changed, if the rank was removed from the manager.
		BaeRankInfo brInfo = query();
		HashMap<String, Integer> rankMap = new HashMap<String, Integer>();
		if(rank.containsKey(rname))
		{
			rankMap = rank.get(rname);
		}
		if(!rankMap.containsKey(key))
		{
			throw new BaeException(33103, "Data not found");
		}
		// The key was checked to exist, so each removal lowers the key count by exactly one.
		rankMap.remove(key);
		rank.put(rname, rankMap);
		int keyNum = brInfo.getKeyNum();
		brInfo.setKeyNum(keyNum - 1);
		BaeRankManagerImpl.rankMap.put(rname, brInfo);
	}


	public void set(String key, int value) 
	{
		// Delegates to set(Map) so that counting new keys happens in one place.
		Map<String, Integer> map = new HashMap<String, Integer>();
		requestId = 0;
		map.put(key, value);
		set(map);
	}

	
	public void set(Map<String, Integer> map) 
	{
		String rname = baeRankInfo.getName();
		// Fails with 33103, before anything is changed, if the rank was removed from the manager.
		BaeRankInfo brInfo = query();
		HashMap<String, Integer> rankMap = new HashMap<String, Integer>();
		if(rank.containsKey(rname))
		{
			rankMap = rank.get(rname);
		}
		// Counts only keys new to this rank, so overwrites leave the key count unchanged: with {a}
		// stored, set({a=1, b=2}) adds 1.
		int keyCount = 0;
		Iterator<String> iter = map.keySet().iterator();
		while(iter.hasNext())
		{
			String key = iter.next();
			if(!rankMap.containsKey(key))
			{
				keyCount++;
			}
			rankMap.put(key, map.get(key));
		}
		rank.put(rname, rankMap);
		int keyNum = brInfo.getKeyNum();
		brInfo.setKeyNum(keyNum + keyCount);
		BaeRankManagerImpl.rankMap.put(rname, brInfo);
	}

	
	public int increase(String key) {
		return increase(key, 1);
	}

	
	/**
	 * Only existing keys can change. The update is plain int arithmetic, so it wraps on overflow,
	 * and this method neither calls query nor touches the key count.
	 */
	public int increase(String key, int value) 
	{
		String rname = baeRankInfo.getName();
		HashMap<String, Integer> rankMap = new HashMap<String, Integer>();
		if(rank.containsKey(rname))
		{
			rankMap = rank.get(rname);
		}
		if(!rankMap.containsKey(key))
		{
			throw new BaeException(33103, "Data not found");
		}
		int val = rankMap.get(key);
		val = val + value;
		rankMap.put(key, val);
		rank.put(rname, rankMap);
		return val;
	}

	
	public int decrease(String key) {
		return decrease(key, 1);
	}

	
	/**
	 * Mirrors increase by subtracting value from an existing key and returning the new value; a
	 * negative value raises it.
	 */
	public int decrease(String key, int value) 
	{
		String rname = baeRankInfo.getName();
		HashMap<String, Integer> rankMap = new HashMap<String, Integer>();
		if(rank.containsKey(rname))
		{
			rankMap = rank.get(rname);
		}
		if(!rankMap.containsKey(key))
		{
			throw new BaeException(33103, "Data not found");
		}
		int val = rankMap.get(key);
		val = val - value;
		rankMap.put(key, val);
		rank.put(rname, rankMap);
		return val;
	}

	/**
	 * Returns a constant 0 rather than the inherited requestId field.
	 */
	@Override
	public long getRequestId() {
		return 0;
	}
}
