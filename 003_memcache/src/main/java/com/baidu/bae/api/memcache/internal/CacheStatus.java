/*
 * Keeps hit, miss, byte and entity counters for one cache service, plus a doubly linked recency
 * list threaded through each Entity's newer and older links, with newest at the head. update moves
 * an entity to the head and remove unlinks it. recordAdd grows the totals and, past the service's
 * byte limit, first lets the service clean and then evicts the oldest entity.
 */
package com.baidu.bae.api.memcache.internal;

class CacheStatus{
	private long hits;
	private long misses;
	private long totalBytes;
	private long hitBytes;
	private long entityCount;
	private LocalCacheService cacheServ;
	private Entity newest;
	private Entity oldest;
	
	public Entity getNewest() {
		return newest;
	}

	public Entity getOldest() {
		return oldest;
	}
	
	public void setHits(long hits) {
		this.hits = hits;
	}

	public void setMisses(long misses) {
		this.misses = misses;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setHitBytes(long hitBytes) {
		this.hitBytes = hitBytes;
	}

	public void setEntityCount(long entityCount) {
		this.entityCount = entityCount;
	}

	public void recordMiss(){
		this.misses ++;
	}
	
	public void recordHit(Entity entity){
		this.hitBytes += entity.getBytes();
		this.hits ++;
	}
	
	
	public LocalCacheService getCacheServ() {
		return cacheServ;
	}

	public void setCacheServ(LocalCacheService cacheServ) {
		this.cacheServ = cacheServ;
	}

	protected CacheStatus(LocalCacheService cacheServ){
		this.cacheServ = cacheServ;
	}

	public long getHits() {
		return hits;
	}

	public long getMisses() {
		return misses;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public long getHitBytes() {
		return hitBytes;
	}

	public long getEntityCount() {
		return entityCount;
	}
	
	public void recordDelete(Entity entity) {
		entityCount--;
		totalBytes -= entity.getBytes();
	}
	public void recordAdd(Entity entity) {
		entityCount++;
		totalBytes += entity.getBytes();
		
		// Over the limit, the service's cleanNow runs first, so eviction only happens if the total
		// is still too large afterwards.
		if (totalBytes > cacheServ.getMaxByte()){
			cacheServ.cleanNow();
		}

		// still over quota after cleaning: evict the oldest entity
		if (totalBytes > cacheServ.getMaxByte()){
			// At most one entity is evicted per call; it is unlinked from both the service and
			// this list, and its count and bytes are taken off here.
			Entity oldest = cacheServ.getOldest();
			
			cacheServ.remove(oldest);
			remove(oldest);
			
			entityCount--;
			totalBytes -= oldest.getBytes();
		}
	}

	public void remove(Entity entity) {
		Entity newerThanMe = entity.getNewer();
		Entity olderThanMe = entity.getOlder();

		if (newerThanMe != null) {
			newerThanMe.setOlder(olderThanMe);
		}
		if (olderThanMe != null) {
			olderThanMe.setNewer(newerThanMe);
		}

		// The head and tail pointers move to the neighbours, so removing the only entity leaves
		// both null.
		if (entity == newest) {
			newest = olderThanMe;
		}

		if (entity == oldest) {
			oldest = newerThanMe;
		}

		entity.setNewer(null);
		entity.setOlder(null);
	}

	/**
	 * Unlinking first keeps an entity already in the list from being linked twice; it then becomes
	 * the head and, if the list was empty, the tail too.
	 */
	public void update(Entity entity){
//		 LRU list
		remove(entity);
		if (newest != null) {
			newest.setNewer(entity);
		}
		entity.setNewer(null);
		entity.setOlder(newest);
		newest = entity;
		if (oldest == null) {
			oldest = entity;
		}
	}
}
