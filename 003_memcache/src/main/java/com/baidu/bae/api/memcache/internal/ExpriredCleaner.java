/*
 * Daemon thread that keeps a queue of keys and, every ten minutes or on demand, asks the cache
 * service to flush each one, keeping keys whose flush fails for the next pass.
 */
package com.baidu.bae.api.memcache.internal;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class ExpriredCleaner extends Thread {
	private LocalCacheService cacheServ;
	private List<String> cleanLink = new LinkedList<String>();
	AtomicBoolean started = new AtomicBoolean(true);

	protected ExpriredCleaner(LocalCacheService cacheServ) {
		this.cacheServ = cacheServ;
		setDaemon(true);
	}

	public void run() {
		while (started.get()) {
			try {
				Thread.sleep(1000 * 60 * 10);
			} catch (InterruptedException e) {
			}
			cleanNow();
		}
	}

	/**
	 * Synchronized with add so the list is not changed while it is iterated.
	 */
	public synchronized void cleanNow() {
		// drop every key the cache service managed to flush
		for (Iterator<String> ki = cleanLink.iterator(); ki.hasNext();) {
			if (cacheServ.flush(ki.next())) {
				ki.remove();
			}
		}
	}

	public void cancel() {
		started.set(false);
	}

	public synchronized void add(String key) {
		cleanLink.add(key);
	}

}
