/*
 * Static access to the GLOBAL module cache, created when this class initializes, with a 1000-entry
 * limit, a 20-minute reaper period and timeout, and no lazy refresh.
 */
package tcc.utils.cache.common;

public class GlobalCacheManager {
    private static CacheManager cachemanger =
            CacheManager.getInstance(CacheManager.GLOBAL, 1000, 20*60*1000, 20*60*1000, false);

    public static CacheManager getCacheManager() {
        return cachemanger;
    }

    public static Object getObject(String key) {
        return cachemanger.get(key);
    }

    public static void putObject(String key, Object entry) {
        cachemanger.put(key, entry);
    }

    public static void removeObject(String key) {
        cachemanger.remove(key);
    }
}
