/*
 * Timer task that sweeps one CacheManager table while holding the table's monitor, so put, get and
 * remove wait during a sweep. It drops entries whose wrapper the collector cleared and entries
 * whose timestamp is older than the timeout.
 */
package tcc.utils.cache.common;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

import tcc.utils.log.LogService;

/**
 * removes all cache objects that have timed out.
 */
class CacheReaperThread extends TimerTask {
    private long cacheTimeout;
    private Map cache;

    CacheReaperThread(final Map cache, final long cacheTimeout) {
        this.cache = cache;
        this.cacheTimeout = cacheTimeout;
    }

    public void run() {
        try {
            synchronized (this.cache) {
                int count = 0;
                final Collection coll = Collections.synchronizedCollection(this.cache.
                        values());
                final Iterator it = coll.iterator();
                while (it.hasNext()) {
                    final SoftReference sr = (SoftReference)it.next();
                    CacheEntryWrapper record = (sr == null) ? null
                                               : (CacheEntryWrapper)sr.get();
                    if (record == null) {
                        if (sr != null) {
                            it.remove();
                            count++;
                        }
                        continue;
                    }
                    // The timestamp is set on put and, only for lazy wrappers, on each read: with
                    // a 60000 ms timeout, a non-lazy entry put 61 s ago is removed even if it was
                    // read a second ago.
                    if ((System.currentTimeMillis() - record.timestamp) >
                        this.cacheTimeout) {
                        count++;
                        it.remove();
                    }
                }
            }
        } catch (Exception cme) {
            // An exception ends this sweep after logging; entries not yet visited wait for the
            // next scheduled run.
            LogService.trace(cme, "Cache Thread issue");
        }
    }
}
