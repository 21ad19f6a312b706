/*
 * Keeps an in-process key/value cache for the memcache API in one static ConcurrentHashMap, with a
 * single instance created lazily by getInstance. CacheStatus keeps hit, miss, add and delete
 * counts and the set of live entries, and each public operation updates it next to the map. Every
 * write to the map goes through insertCache, updateCache or removeCache, which mirror the change
 * into SQLite when the cache.save property turned persistence on. A delete with a delay leaves the
 * entry in the map, flagged, and hands the key to the ExpriredCleaner thread; get and add treat
 * such an entry as absent or blocking.
 */
package com.baidu.bae.api.memcache.internal;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalCacheService {

    /**
     * Values whose getBytes() exceeds 1048576 bytes are refused by add, and so by set too.
     */
    public static final long MAX_VALUE_SIZE = 1024 * 1024; // 1M
    private Logger logger = Logger.getLogger(LocalCacheService.class.getName());
    /**
     * Static, so every caller shares one map, and the constructor may fill it from SQLite before
     * any other call.
     */
    private static final Map<String, Entity> cache = new ConcurrentHashMap<String, Entity>();
    private ExpriredCleaner cleaner;
    private CacheStatus status;
    private static LocalCacheService INST; /* singleton instance */
    private long maxByte = 64 * 1024 * 1024; // default 64MB

    public long getMaxByte() {
        return maxByte;
    }

    public void setMaxByte(long maxByte) {
        this.maxByte = maxByte;
    }

    private SqliteDB db;

    private LocalCacheService() {
        // status is built before the cleaner, which receives this instance, and both exist before
        // dumpFromDb runs, since dumpFromDb uses them.
        this.status = new CacheStatus(this);
        this.cleaner = new ExpriredCleaner(this);
        this.cleaner.start();
        String war = System.getProperty("app.root");
        if (war == null || war.isEmpty()) {
            try {
                // Without app.root the SQLite file is a fresh temporary file, so rows saved under
                // an earlier temporary file are not read back.
                File tf = File.createTempFile("bae", "localstore");
                war = tf.getAbsolutePath();
            }
            catch (IOException ignore) {
                ignore.printStackTrace();
            }
            logger.warning("Could not find argu 'app.root', save sqlite db file to " + war);
        }
        else {
            if (!war.endsWith("/")) {
                war += "/";
            }
            // For example, an app.root of "/srv/app" gives the database path
            // "/srv/app/.localstore.s3db".
            war += ".localstore.s3db";
        }
        String save = System.getProperty("cache.save");
        if (save != null) {
            // Only the first character counts: "true", "T1" and "1" turn persistence on, while
            // "yes" or "false" leave db null and keep the cache in memory only.
            if (save.startsWith("1") || save.startsWith("T") || save.startsWith("t")) {
                this.db = new SqliteDB(war);
                this.dumpFromDb();
            }
        }
    }

    public void cleanNow() {
        this.cleaner.cleanNow();
    }

    /**
     * The first call builds the instance inside doPrivileged, so that reading system properties
     * and creating files run with this class's permissions. The method is synchronized, so two
     * first calls cannot both build an instance.
     */
    public static synchronized LocalCacheService getInstance() {
        LocalCacheService l = null;
        try {
            l = AccessController.doPrivileged(new PrivilegedExceptionAction<LocalCacheService>() {
                public LocalCacheService run() {
                    if (LocalCacheService.INST == null) {
                        LocalCacheService.INST = new LocalCacheService();
                    }
                    return INST;
                }
            });
        }
        catch (PrivilegedActionException e) {
        }
        return l;
    }

    /**
     * Fails if the key holds a live entry or one still in its delete delay, or if the value is over
     * MAX_VALUE_SIZE. An expired entry is dropped as get drops it. Statistics are recorded only
     * after both checks pass.
     */
    public boolean add(String key, Entity value) {
        Entity e = null;
        if ((e = LocalCacheService.cache.get(key)) != null) {
            // An entry that canBeCleaned is not removed here; insertCache below overwrites it in
            // the map, and the database insert replaces its row.
            if (!e.canBeCleaned()) {
                if (e.inDeletingDelay() || e.getExpire() == 0 || System.currentTimeMillis() < e.getExpire()) {
                    return false;
                }
                this.status.remove(e);
                this.status.recordDelete(e);
                this.removeCache(key);
            }
        }
        if (value.getBytes() > MAX_VALUE_SIZE) {
            return false;
        }
        this.status.recordAdd(value);
        this.insertCache(key, value);
        this.status.update(value);
        return true;
    }

    public boolean set(String key, Entity value) {
        // remove drops any existing entry, including one still in its delete delay, so set
        // overrides a pending delayed delete, which add alone would refuse.
        this.remove(key);
        return this.add(key, value);
    }

    public boolean replace(String key, Entity value) {
        // The old entry is swapped out whether or not it has expired or is in a delete delay; only
        // a missing key fails.
        Entity e = LocalCacheService.cache.get(key);
        if (e == null) {
            this.logger.log(Level.WARNING, "replace for key '" + key + "' warning! The key is not exist!\n");
            this.status.recordMiss();
            return false;
        }
        this.updateCache(key, value);
        this.status.recordDelete(e);
        this.status.remove(e);
        this.status.recordAdd(value);
        this.status.update(value);
        return true;
    }

    public Entity get(String key) {
        Entity value = LocalCacheService.cache.get(key);
        if (value != null) {
            // These entries count neither as a hit nor as a miss.
            if (value.inDeletingDelay() || value.canBeCleaned()) {
                return null;
            }
            // An expire of 0 never expires. With expire 1000 and a current time of 1500, the else
            // branch runs.
            if (value.getExpire() == 0 || System.currentTimeMillis() < value.getExpire()) {
                this.status.recordHit(value);
                this.status.update(value);
                value.setAccess(System.currentTimeMillis());
                return value;
            }
            else {
                // expired: drop it and count as a miss
                this.status.remove(value);
                this.status.recordDelete(value);
                this.removeCache(key);
            }
        }
        this.status.recordMiss();
        return null;
    }

    public void remove(String key) {
        Entity e = LocalCacheService.cache.get(key);
        if (e != null) {
            this.removeCache(key);
            this.status.recordDelete(e);
            this.status.remove(e);
        }
    }

    /**
     * Removes from the map and the database only; unlike remove(String) it records no statistics.
     */
    public void remove(Entity entity) {
        this.removeCache(entity.getKey());
    }

    public boolean isEmpty() {
        return this.status.getEntityCount() == 0;
    }

    public Entity getNewest() {
        return this.status.getNewest();
    }

    public Entity getOldest() {
        return this.status.getOldest();
    }

    /**
     * Returns true when the key is absent. An entry that cannot yet be cleaned stays and gives
     * false. Only recordDelete runs, not status.remove.
     */
    public boolean flush(String key) {
        Entity e = LocalCacheService.cache.get(key);
        if (e != null) {
            if (e.canBeCleaned()) {
                this.removeCache(key);
                this.status.recordDelete(e);
                return true;
            }
            else {
                return false;
            }
        }
        return true;
    }

    public boolean delete(String key, Long delay) {
        Entity e = null;
        if ((e = LocalCacheService.cache.get(key)) == null) {
            // The key should be deleted is not exsit, give a warning
            this.logger.log(Level.WARNING, "delete for key '" + key + "' warning! The key is not exist!\n");
            return true;
        }
        // A second delete during the delay returns at once and does not move the deadline.
        if (e.inDeletingDelay()) {
            return true;
        }
        // delay is in milliseconds: with a delay of 5000 at time T, the database row gets deleted
        // set and expire T+5000, and the entry stays in the map until the cleaner removes it.
        if (delay == 0) {
            this.removeCache(key);
            this.status.recordDelete(e);
        }
        else {
            // set deleted flag and hand the key to the cleaner
            if (this.db != null) {
                this.db.markDelete(key, System.currentTimeMillis() + delay);
            }
            e.markDeleteInTime(delay);
            this.cleaner.add(key);
        }
        // In both branches the entry leaves the live statistics at once, even while it still sits
        // in the map.
        this.status.remove(e);
        return true;
    }

    /**
     * synchronized serializes inc and dec against each other, not against add, set or get. It
     * checks neither expiry nor a delete delay. A missing key and an unparsable value both return
     * -1.
     */
    public synchronized long inc(String key, long step) {
        Entity e = null;
        if ((e = LocalCacheService.cache.get(key)) == null) {
            return -1;
        }
        if (!e.isPrimitive()) {
            // A non-primitive value is replaced by the serialized step, so inc on an object acts
            // like setting it to step.
            try {
                this.set(key, EntitySerialization.serialize(step));
            }
            catch (IOException ignore) {
            }
            return step;
        }
        try {
            // Primitive values are stored as ASCII decimal text, e.g. "41" with step 1 becomes
            // "42".
            Long ret = Long.parseLong(new String(e.getValue(), "US-ASCII")) + step;
            // The entity is changed in place, then written again so that the SQLite row matches.
            e.value = ret.toString().getBytes("US-ASCII");
            this.updateCache(key, e);
            return ret;
        }
        catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return -1;
    }

    public synchronized long dec(String key, long step) {
        Entity e = null;
        if ((e = LocalCacheService.cache.get(key)) == null) {
            return -1;
        }
        if (!e.isPrimitive()) {
            try {
                this.set(key, EntitySerialization.serialize(0L));
            }
            catch (IOException ignore) {
            }
            return 0;
        }
        try {
            Long ret = Long.parseLong(new String(e.getValue(), "US-ASCII")) - step;
            // The result is clamped at zero: "3" with step 5 becomes "0".
            ret = ret < 0 ? 0 : ret;
            e.value = ret.toString().getBytes("US-ASCII");
            this.updateCache(key, e);
            return ret;
        }
        catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return -1;
    }

    public Map<String, Object> getMulti(String[] keys) {
        Map<String, Object> ret = new HashMap<String, Object>();
        // Null or empty keys are skipped. Each lookup goes through get, so hits and misses are
        // counted. A value that fails to deserialize is left out.
        for (String key : keys) {
            if (key != null && key.length() > 0) {
                Entity e = get(key);
                if (e != null) {
                    try {
                        ret.put(key, EntitySerialization.deserialize(e));
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    catch (ClassNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Callers receive null, not an empty map, when no key matched.
        if (ret.size() == 0) {
            ret = null;
        }
        return ret;
    }

    private void removeCache(final String key) {
        LocalCacheService.cache.remove(key);
        if (this.db != null) {
            this.db.delete(key);
        }
    }

    private void updateCache(final String key, Entity e) {
        // The key is stored on the entity so that remove(Entity) and the cleaner can find the map
        // entry again.
        e.setKey(key);
        LocalCacheService.cache.put(key, e);
        if(this.db != null) {
             this.db.update(key, e);
        }
    }

    private void insertCache(final String key, Entity e) {
        e.setKey(key);
        LocalCacheService.cache.put(key, e);
        if(this.db != null) {
            this.db.insert(key, e);
        }
    }

    /**
     * Loads every row stored in SQLite into the cache. getAndFlushExpiredEntity drops the expired
     * and deleted rows; a row still in its delete delay is handed to the cleaner, as delete does.
     */
    public void dumpFromDb() {
        for (String key : this.db.getKeys()) {
            Entity e = this.db.getAndFlushExpiredEntity(key);
            if (e != null) {
                this.status.recordAdd(e);
                // The entity is put straight into the map, not through insertCache, so the row it
                // came from is not written back.
                LocalCacheService.cache.put(key, e);
                if (e.inDeletingDelay()) {
                    this.cleaner.add(key);
                }
                else {
                    // An entry in its delete delay is left out of the live statistics, just as
                    // delete calls status.remove for it.
                    this.status.update(e);
                }
            }
        }
    }

}
