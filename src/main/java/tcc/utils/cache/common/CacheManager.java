/*
 * Keeps one named cache per module string, each a Hashtable from key to a soft reference to a
 * CacheEntryWrapper, which itself softly holds the value. Creating an instance schedules a
 * CacheReaperThread on the default timer to purge that table's expired or collected entries. put
 * wraps and stores, get unwraps both references and drops a key whose value was collected, and
 * remove deletes. The first getInstance call for a module fixes its size limit, timing and lazy
 * flag; later calls with other arguments get that same instance unchanged.
 */
package tcc.utils.cache.common;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import tcc.utils.TimerManager;
import tcc.utils.property.PropertyManager;

public class CacheManager {
    static public String USERINFO = "USERINFO";
    public static String COMMON = "COMMON";
    public static String ROLE_ACESS = "ROLEACESS";
    public static String GLOBAL = "GLOBAL";
    private static Object sema4 = new Object();
    private Hashtable cache = null;
    /**
     * Zero or less means no limit on the entry count.
     */
    private int maxSize = 0;
    private boolean isLazyCachTime = false;
    private static Map<String, CacheManager> instances = new HashMap<String, CacheManager>();

    public Map getCache() {
        return this.cache;
    }

    public static CacheManager getInstance(String module) {
        // Zeros select the property defaults and no size limit, unless the module already exists.
        return CacheManager.getInstance(module, 0, 0, 0, false);
    }

    public static CacheManager getInstance(String module, int size,
        int sleepInterval, int expiredtime, boolean lazyCachTime) {
        CacheManager instance = null;
        synchronized (CacheManager.sema4) {
            instance = CacheManager.instances.get(module);
            if (instance == null) {
                instance = new CacheManager(sleepInterval, expiredtime);
                instance.maxSize = size;
                instance.isLazyCachTime = lazyCachTime;
                CacheManager.instances.put(module, instance);
            }
        }
        return instance;
    }

    private CacheManager(int _sleepInterval, int _expiredtime) {
        // Reentrant when called from getInstance, which already holds sema4.
        synchronized (CacheManager.sema4) {
            this.cache = new java.util.Hashtable();
            // A non-positive argument falls back to the fw.cachemanager property, with 60000 ms
            // passed as its default.
            long sleepInterval = _sleepInterval > 0 ? _sleepInterval
                                                    : PropertyManager.getLong(
                        "fw.cachemanager.sleep", 60000L);
            long cacheTimeout = _expiredtime > 0 ? _expiredtime
                                                 : PropertyManager.getLong(
                        "fw.cachemanager.timeout", 60000L);
            TimerManager.getDefaultTimer()
                        .scheduleAtFixedRate(new CacheReaperThread(this.cache,
                    cacheTimeout), sleepInterval, sleepInterval);
        }
    }

    public void put(String key, Object entry) {
        if (entry == null) {
            remove(key);
            return;
        }
        // Once maxSize entries are held, a put of a new key is refused; an existing key is still
        // replaced.
        if (this.maxSize > 0 && this.cache.size() >= this.maxSize && !this.cache.containsKey(key)) {
            return;
        }
        CacheEntryWrapper wrapper = new CacheEntryWrapper(this.isLazyCachTime);
        wrapper.setValue(entry);
        synchronized (this.cache) {
            this.cache.put(key, new SoftReference(wrapper));
        }
    }

    public Object get(String key) {
        SoftReference sr = null;
        synchronized (this.cache) {
            sr = (SoftReference)this.cache.get(key);
        }
        CacheEntryWrapper wrapper = (sr != null)
                                    ? (CacheEntryWrapper)sr.get() : null;
        Object obj = (wrapper == null) ? null : wrapper.getValue();
        // A wrapper whose value was collected is removed at once; a wrapper that was itself
        // collected just yields null and is left for the reaper.
        if ((obj == null) && (wrapper != null)) {
            remove(key);
        }
        return obj;
    }

    public void remove(String key) {
        try {
            synchronized (this.cache) {
                // Hashtable rejects a null key with NullPointerException, which the catch swallows
                // so the call does nothing.
                this.cache.remove(key);
            }
        } catch (Exception e) {
        }
    }

    public void notice(String key) {
    }

    public static final String TIMER_KEY = "fw.cachemanager";
}
