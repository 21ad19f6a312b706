package com.baidu.bae.api.memcache;

import com.baidu.bae.api.memcache.internal.Entity;
import com.baidu.bae.api.memcache.internal.EntitySerialization;
import com.baidu.bae.api.memcache.internal.LocalCacheService;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Front end for the cache. It checks keys and values, clamps negative times to 0, and passes the
 * work to the shared LocalCacheService instance.
 */
public class BaeMemcachedClient {
	private Logger logger = Logger.getLogger(BaeMemcachedClient.class.getName());

	private String ak;
	private String sk;
	private String[] hosts;
	
	private long logid;
	public long getLogid() {
		return logid;
	}
	
	public void setLogid(long logid) {
		this.logid = logid;
	}

	private int connect_timeout = 5;

	private static final int MAX_TIMEOUT = 10;
	private static final int MIN_TIMEOUT = 1;
	private static final int DEFAULT_TIMEOUT = 5;

	public int getConnectTimeout() {
		return connect_timeout;
	}

	/**
	 * set connect timeout 
	 * @param connect_timeout
	 */
	public void setConnectTimeout(int connect_timeout) {
		// An out-of-range value is replaced by the default, not clamped to a bound. For example, 0
		// or 11 becomes 5.
		if (connect_timeout < MIN_TIMEOUT || connect_timeout > MAX_TIMEOUT)
			connect_timeout = DEFAULT_TIMEOUT;
		this.connect_timeout = connect_timeout;
	}
	
	public String[] getHosts() {
		return hosts;
	}
	
	public void setHosts(String[] hosts) {
		this.hosts = hosts;
	}
	
	public void setHosts(String hosts) {
		// Splits on commas without trimming, so "a, b" gives " b" with a leading space. A null
		// string throws NullPointerException.
		this.hosts = hosts.split(",");
	}
	
	/**
	 * construct a new client
	 * @param ak
	 * @param sk
	 * @param logid
	 * @param hosts
	 */
	public BaeMemcachedClient(String ak,String sk,long logid,String[] hosts){
		// this() first loads ak and sk from the system properties; the given ones replace them.
		this();
		this.ak = ak;
		this.sk = sk;
		this.logid = logid;
		this.hosts = hosts;
	}
	
	/**
	 * construct a new client
	 * @param ak
	 * @param sk
	 * @param logid
	 * @param hosts
	 */
	public BaeMemcachedClient(String ak,String sk,long logid,String hosts){
		this(ak, sk, logid, hosts.split(","));
	}
	
	/**
	 * construct a new client
	 * @param ak
	 * @param sk
	 * @param logid
	 * @param hosts
	 * @param connect_timeout
	 */
	public BaeMemcachedClient(String ak,String sk,long logid,String hosts,int connect_timeout){
		this(ak, sk, logid, hosts);
		setConnectTimeout(connect_timeout);
	}
	/**
	 * construct a new client
	 * @param ak
	 * @param sk
	 * @param logid
	 * @param hosts
	 * @param connect_timeout
	 */
	public BaeMemcachedClient(String ak,String sk,long logid,String[] hosts,int connect_timeout){
		this(ak, sk, logid, hosts);
		setConnectTimeout(connect_timeout);
	}
	
	/**
	 * construct a new client
	 */
	public BaeMemcachedClient(){
		// System.getProperty returns null when the property is unset, so ak and sk stay null until
		// they are set.
		this.ak = System.getProperty("BAE_ENV_AK");
		this.sk = System.getProperty("BAE_ENV_SK");
		
	}
	
	/**
	 * @category Access Key
	 * @return Access Key
	 */
	public String getAk() {
		return ak;
	}
	
	/**
	 * @category Access Key
	 * @param ak
	 */
	public void setAk(String ak) {
		// A key longer than 64 characters is ignored and the previous value is kept. A null
		// argument throws NullPointerException.
		if (ak.length() > 64)
			return;
		this.ak = ak;
	}
	
	/**
	 * @category Secret Key
	 * @return Secret Key
	 */
	public String getSk() {
		return sk;
	}
	
	/**
	 * @category Secret Key
	 * @param sk
	 */
	public void setSk(String sk) {
		if (sk.length() > 64)
			return;
		this.sk = sk;
	}

	/**
	 * add key=value to memcache. it will success if key dose not exists
	 * @param key [a-zA-Z0-9]
	 * @param value 
	 * @param expire key after ${expire} milliseconds.
	 * @return true if success
	 */
	public boolean add(String key, Object value, long expire){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"add for null key!!!\n");
			return false;
		}
		// The empty string is refused as a value, so "" can never be stored through add, set or
		// replace.
		if (value == null || value.equals("")){
			logger.log(Level.WARNING,"add for null value!!!\n");
			return false;
		}
		// 0 means no expiry, because Entity.setExpire leaves the expiry untouched for 0.
		if (expire < 0)
			expire = 0;
		try {
			// Only IOException is caught. A value that is not Serializable throws
			// IllegalArgumentException, which reaches the caller.
			Entity e = EntitySerialization.serialize(value);
			e.setExpire(expire);
			
			return LocalCacheService.getInstance().add(key,e);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * memcache: add key=value with no expiry. it will success if key dose not exists
	 * @param key [a-zA-Z0-9]
	 * @param value 
	 * @return true if success
	 */
	public boolean add(String key, Object value){
		return add(key, value,0);
	}
	
	/**
	 * memcache: add key=value expire at ${expiry} the key
	 * @param key [a-zA-Z0-9]
	 * @param value 
	 * @param expiry expire at ${expiry}
	 * @return true if success
	 */
	public boolean add(String key, Object value, Date expiry){
		long expire = 0;
		if (expiry != null)
			expire = expiry.getTime() - System.currentTimeMillis();
		if (expire < 0)
			expire = 0;
		return add(key, value, expire);
	}
	
	/**
	 * memcache: delete the key after ${delay} milliseconds.
	 * @param key 
	 * @param delay ${delay} milliseconds 
	 * @return true if success
	 */
	public boolean delete(String key, long delay){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"delete for null key!!!\n");
			return false;
		}
		if (delay < 0)
			delay = 0;
		return LocalCacheService.getInstance().delete(key,delay);
	}

	/**
	 * memcache: delete the key at time the expiry 
	 * @param key 
	 * @param expiry time to delete at
	 * @return true if success
	 */
	public boolean delete(String key, Date expiry){
		long delay = 0;
		if (expiry != null)
			delay = expiry.getTime() - System.currentTimeMillis();
		if (delay < 0)
			delay = 0;
		return delete(key, delay);
	}
	
	/**
	 * memcache: delete the key without delay.
	 * @param key 
	 * @return true if success
	 */
	public boolean delete(String key){
		return delete(key, 0);
	}
	
	/**
	 * memcache: set key=value no expiry
	 * @param key [a-zA-Z0-9]
	 * @param value 
	 * @return true if success
	 */
	public boolean set(String key, Object value){
		return set(key,value,0);
	}
	
	/**
	 * memcache: set key = value expire at ${expiry}
	 * @param key [a-zA-Z0-9]
	 * @param value
	 * @param expiry
	 * @return true if success
	 */
	public boolean set(String key, Object value,Date expiry){
		long expire = 0;
		if (expiry != null)
			expire = expiry.getTime() - System.currentTimeMillis();
		if (expire < 0)
			expire = 0;
		return set(key, value, expire);
	}
	
	/**
	 * memcache: set key = value expire after ${expiry} milliseconds
	 * @param key [a-zA-Z0-9]
	 * @param value 
	 * @param expiry key after ${expiry} milliseconds.
	 * @return true if success
	 */
	public boolean set(String key, Object value,long expiry) {
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"set for null key!!!\n");
			return false;
		}
		if (value == null || value.equals("")){
			logger.log(Level.WARNING,"set for null value!!!\n");
			return false;
		}
		// Same clamping as add: a negative value or 0 stores the entry with no expiry.
		long expire = expiry;
		if (expire < 0)
			expire = 0;
		try {
			Entity e = EntitySerialization.serialize(value);
			e.setExpire(expire);
			return LocalCacheService.getInstance().set(key, e);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * memcache: replace key = value expire after ${expire} milliseconds
	 * @param key [a-zA-Z0-9]
	 * @param value 
	 * @param expire key after ${expire} milliseconds.
	 * @return true if success
	 */
	public boolean replace(String key, Object value,long expire){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"replace for null key!!!\n");
			return false;
		}
		if (value == null || value.equals("")){
			logger.log(Level.WARNING,"replace for null value!!!\n");
			return false;
		}

		if (expire < 0)
			expire = 0;
		try {
			Entity e = EntitySerialization.serialize(value);
			e.setExpire(expire);
			
			return LocalCacheService.getInstance().replace(key,e);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * memcache: replace key = value no expire.
	 * @param key [a-zA-Z0-9]
	 * @param value 
	 * @return true if success
	 */
	public boolean replace(String key, Object value){
		return replace(key, value, 0);
	}

	/**
	 * memcache: replace key = value expire at ${expiry}.
	 * @param key [a-zA-Z0-9]
	 * @param value 
	 * @param expiry expire at ${expiry}
	 * @return true if success
	 */
	public boolean replace(String key, Object value,Date expiry){
		long expire = 0;
		if (expiry != null)
			expire = expiry.getTime() - System.currentTimeMillis();
		if (expire < 0)
			expire = 0;
		return replace(key, value, expire);
	}
	
	/**
	 * memcache: get the value of ${key}
	 * @param key 
	 * @return the value or null.
	 */
	public Object get(String key){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"get for null key!!!\n");
			return null;
		}
		Entity e = LocalCacheService.getInstance().get(key);
		try {
			// null is returned for a miss, a failed decode, and a stored null. Callers cannot tell
			// these apart.
			return e == null? null:EntitySerialization.deserialize(e);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	/**
	 * memcache: add an atomic long to memcache.
	 * increase ${key} by the ${inc},if the key was empty,add key = inc
	 * @param key [a-zA-Z0-9]
	 * @param inc 
	 * @return successfully long of key.
	 */
	public long addOrIncr(String key,long inc){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"add or increment for null key!!!\n");
			return -1;
		}
		// The add succeeds only when the key is missing. In that case the key is stored with the
		// value inc and inc is returned: addOrIncr("n", 5) on a missing key returns 5. Otherwise
		// the existing value is incremented.
		if (add(key,new Long(inc),0)){
			return inc;
		}
		return LocalCacheService.getInstance().inc(key, inc);
	}

	/**
	 * memcache: add an atomic long to memcache.
	 * increase ${key} by 0,if the key was empty,add key = 0
	 * @param key [a-zA-Z0-9]
	 * @return successfully long of key.
	 */
	public long addOrIncr(String key){
		return addOrIncr(key,0);
	}
	
	/**
	 * memcache: increase ${key} by 1.
	 * @param key [a-zA-Z0-9]
	 * @return successfully long of key.
	 */
	public long incr(String key){
		return incr(key, 1);
	}
	
	/**
	 * memcache: increase ${key} by the ${inc} 
	 * @param key [a-zA-Z0-9]
	 * @param inc increase ${inc} 
	 * @return successfully long of key(cached key).
	 */
	public long incr(String key, long inc){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"increment for null key!!!\n");
			return -1;
		}
		return LocalCacheService.getInstance().inc(key, inc);
	}


	/**
	 * memcache: add an atomic long to memcache.
	 * decrease ${key} by the ${inc},if the key was empty,add key = inc
	 * @param key [a-zA-Z0-9]
	 * @param inc 
	 * @return successfully long of key.
	 */
	public long addOrDecr(String key,long inc){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"decrement for null key!!!\n");
			return -1;
		}
		// On a missing key the initial value is inc, not -inc: addOrDecr("n", 5) stores and
		// returns 5.
		if (add(key,new Long(inc),0))
			return inc;
		return LocalCacheService.getInstance().dec(key, inc);
	}

	/**
	 * memcache: add an atomic long to memcache.
	 * decrease ${key} by 0,if the key was empty,add key = 0
	 * @param key [a-zA-Z0-9]
	 * @return successfully long of key.
	 */
	public long addOrDecr(String key){
		return addOrDecr(key, 0);
	}
	
	/**
	 * memcache: decrease ${key} by 1.
	 * @param key [a-zA-Z0-9]
	 * @return successfully long of key.
	 */
	public long decr(String key){
		return decr(key, 1);
	}
	
	/**
	 * memcache: decrease ${key} by ${inc}
	 * @param key [a-zA-Z0-9]
	 * @param inc give it a value
	 * @return successfully long of key.(cached key)
	 */
	public long decr(String key, long inc){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"increment for null key!!!\n");
			return -1;
		}
		return LocalCacheService.getInstance().dec(key, inc);
	}
	
	/**
	 * check whether key exists or not.
	 * @param key [a-zA-Z0-9]
	 * @return true if exists
	 */
	public boolean keyExists(String key){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"get for null key!!!\n");
			return false;
		}
		return LocalCacheService.getInstance().get(key) != null;
	}
	
	/**
	 * memcache: get most 64 value of the keys.
	 * @param keys not null,key [a-zA-Z0-9]
	 * @return the map of values for each key.
	 */
	public Map<String, Object> getMulti(String[] keys){
		if (keys == null){
			logger.log(Level.WARNING,"getMulti for null keys!!!\n");
			return null;
		}
		int len = keys.length;
		// Only 1 to 64 keys are accepted. An empty array or 65 keys returns null, not an empty
		// map.
		if (len == 0 || len > 64){
			logger.log(Level.WARNING,"getMulti error! the keys is 0 or large than max size 64!!!\n");
			return null;
		}

		return LocalCacheService.getInstance().getMulti(keys);
	}

	/**
	 * memcache: get most 64 value of the keys.
	 * @param keys not null,key [a-zA-Z0-9]
	 * @return the values in the order of the keys.
	 */
	public Object[] getMultiArray(String[] keys){
		Map<String, Object> data = getMulti(keys);
		if (data == null) return null;
		// The array is aligned with keys. Keys absent from the map give null, and a duplicate key
		// gets the same value in each slot.
		Object[] res = new Object[keys.length];
		for (int i=0; i<keys.length; i++)
			res[i] = data.get(keys[i]);
		return res;
	}

	/**
	 * memcache: store a key  which you can use it as a counter. 
	 * @param key [a-zA-Z0-9]
	 * @param counter Long store value
	 * @return If key was stored.
	 */
	public boolean storeCounter(String key, Long counter){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"store for null key!!!\n");
			return false;
		}
		if (counter == null){
			logger.log(Level.WARNING,"store for null counter!!!\n");
			return false;
		}
		
		try {
			Entity e = EntitySerialization.serialize(counter);
			// 0 leaves the expiry at its initial 0, so the counter never expires.
			e.setExpire(0L);
			return LocalCacheService.getInstance().set(key,e);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * If key is empty or holds no valid counter, return -1.
	 * @param key [a-zA-Z0-9]
	 * @return the counter of key
	 */
	public long getCounter(String key){
		if (key == null || key.equals("")){
			logger.log(Level.WARNING,"add for null key!!!\n");
			return -1;
		}
		long counter = -1;
		
		try {
			Entity e = LocalCacheService.getInstance().get(key);
			// Only LONG entries count. set("c", 5) stores an Integer as INTEGER, so
			// getCounter("c") then returns -1.
			if(e!=null && e.getType().equals(Entity.Type.LONG))
			counter  = (Long) EntitySerialization.deserialize(e);
			// -1 therefore means missing, wrong type, unparsable or negative.
			if (counter < 0) 
				counter = -1;
		} catch (Exception e) {
			logger.log(Level.WARNING,String.format("getCounter failed!!! Failed to parse Long value for key: %s",key));
		}
		
		return counter;
	}
	

}
