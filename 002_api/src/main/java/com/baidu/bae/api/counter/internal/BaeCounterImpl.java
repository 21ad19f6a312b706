/*
 * Keeps named long counters in process memory behind the BaeCounter interface. A static map holds
 * each counter's value and a static list holds the names in registration order; register and
 * remove change both together, and listing pages through the list while reading values from the
 * map. Unknown names raise code 33003, duplicate registration 33007, and null names or bad paging
 * arguments code 3.
 */
package com.baidu.bae.api.counter.internal;

import com.baidu.bae.api.base.BaseApi;
import com.baidu.bae.api.counter.BaeCounter;
import com.baidu.bae.api.counter.CounterInfo;
import com.baidu.bae.api.exception.BaeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BaeCounterImpl extends BaseApi implements BaeCounter{
	/**
	 * Static, so every instance in the JVM shares one set of counters. The constructor arguments
	 * are not used. Every access to the counters holds this map's lock.
	 */
	private static HashMap<String,Long> counterMap = new HashMap<String,Long>();
	/**
	 * Names in registration order, used for paging; each name appears at most once because
	 * register rejects duplicates.
	 */
	private static List<String> counterList = new ArrayList<String>();
	private static Logger logger = Logger.getLogger(BaeCounterImpl.class.getName());
	
	
	/**
	 * Prints Long.MAX_VALUE + 1, which wraps to -9223372036854775808, the same silent overflow
	 * that increase and decrease show at the limits.
	 */
	public static void main(String[] args) {
		long v = Long.MAX_VALUE;
		v +=1;
		System.out.println(v);
	}
	public BaeCounterImpl(String clientId, String clientSecret, String host) {
	}

	@Override
	public void register(String counterName) {
		// The name goes into both the list and the map under one lock, so readers never see it in
		// only one of them.
		synchronized (counterMap) {
			if(null == counterName){
				// Resets the inherited requestId before throwing for a null name.
				requestId = 0;
				logger.log(Level.SEVERE, "param error,counterName can't be null");
				throw new BaeException(3, "param error,counterName can't be null");
			}
			if(counterMap.containsKey(counterName)){
				throw new BaeException(33007, "Conflict");
			}
		
			counterList.add(counterName);
			counterMap.put(counterName, 0L);
		}
		
	}

	@Override
	public boolean isExist(String counterName) {
		synchronized (counterMap) {
			if(counterMap.containsKey(counterName)){
				return true;
			}
			return false;
		}
	}

	@Override
	public void remove(String counterName) {
		synchronized (counterMap) {
			if(null == counterName){
				requestId = 0;
				logger.log(Level.SEVERE, "param error,counterName can't be null");
				throw new BaeException(3, "param error,counterName can't be null");
			}
			if(!counterMap.containsKey(counterName)){
				throw new BaeException(33003, "Data not found");
			}
			// Removes the first list entry with this name; register keeps names unique, so the
			// first match is the only one.
			for(int i = 0;i < counterList.size();i++){
				if(counterList.get(i).equals(counterName)){
					counterList.remove(i);
					break;
				}
			}
			counterMap.remove(counterName);
		}
	}

	@Override
	public long increase(String counterName, long numToIncrease) {
		synchronized (counterMap) {
			// A null or unregistered name throws 33003. Addition wraps on overflow; for example 5
			// increased by 3 gives 8, and a negative amount lowers the value.
			if(!counterMap.containsKey(counterName)){
				throw new BaeException(33003, "Data not found");
			}
			long val = counterMap.get(counterName);
			val += numToIncrease;
			counterMap.put(counterName, val);
			return val;
		}
	}

	@Override
	public long increase(String counterName) {
		
		// Delegates so the lock and the existence check live in one place.
		return increase(counterName, 1);
	}

	@Override
	public long decrease(String counterName, long numToDecrease) {
		synchronized (counterMap) {
			if(!counterMap.containsKey(counterName)){
				throw new BaeException(33003, "Data not found");
			}
			long val = counterMap.get(counterName);
			// Subtraction wraps below Long.MIN_VALUE; for example 8 decreased by 3 gives 5.
			val -= numToDecrease;
			counterMap.put(counterName, val);
			return val;
		}
	}

	@Override
	public long decrease(String counterName) {
		
		return decrease(counterName, 1);
	}

	@Override
	public void set(String counterName, long newCounter) {
		synchronized (counterMap) {
			if(!counterMap.containsKey(counterName)){
				throw new BaeException(33003, "Data not found");
			}
			// Replaces the value without touching the list, so the counter keeps its position in
			// listings.
			counterMap.put(counterName, newCounter);
		}
	}

	@Override
	public long get(String counterName) {
		synchronized (counterMap) {
			if(!counterMap.containsKey(counterName)){
				throw new BaeException(33003, "Data not found");
			}
			// Unboxing cannot meet null here: the key is present and only non-null longs are ever
			// stored.
			return counterMap.get(counterName); 
		}
	}

	@Override
	public List<CounterInfo> getList(int start, int limit) throws BaeException{
		// A start past the end is allowed and yields an empty list; for example names a, b, c with
		// start 1 and limit 5 give b and c.
		if(start < 0 || limit <= 0){
			requestId = 0;
			logger.log(Level.SEVERE, "param error,start or limit is invalid");
			throw new BaeException(3, "param error,start or limit is invalid");
		}
		return pageList(start, limit);
	}

	@Override
	public List<CounterInfo> getList() {
		return pageList(null, null);
	}

	// null start/limit means all counters
	private List<CounterInfo> pageList(Integer start,Integer limit) throws BaeException {
		// With both bounds, copies at most limit names from index start onward; with nulls, reads
		// counterList directly, which works because it is only read while this lock is held.
		synchronized (counterMap) {
			List<String> counters = new ArrayList<String>();
			if(start != null && limit != null){
				for(int i = start, c = 0;c < limit && i < counterList.size();i++,c++){
					counters.add(counterList.get(i));
				}
			}
			else{
				counters = counterList;
			}
		
			// Builds fresh CounterInfo objects, so callers get a snapshot of values in
			// registration order.
			List<CounterInfo> list = new ArrayList<CounterInfo>();
			for(int i = 0;i < counters.size();i++){
				CounterInfo info = new CounterInfo();
				info.setName(counters.get(i));
				info.setValue(counterMap.get(counters.get(i)));
				list.add(info);
			}
			return list;
		}
	}

}
