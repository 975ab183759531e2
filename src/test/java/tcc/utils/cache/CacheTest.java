/*
 * Checks the LRU caches from CacheFactory, both synchronized and not, and the named CacheManager
 * instances. For the CacheManager instances it checks expiry by the reaper, lazy entries that
 * survive while read, a size limit and the static GlobalCacheManager.
 */
package tcc.utils.cache;

import static org.junit.Assert.*;

import org.junit.Test;

import tcc.utils.cache.LRU.CacheFactory;
import tcc.utils.cache.LRU.LRUCache;
import tcc.utils.cache.common.CacheManager;
import tcc.utils.cache.common.GlobalCacheManager;

public class CacheTest {

	@Test
	public void leastRecentlyUsedIsEvicted() {
		for (boolean sync : new boolean[] { true, false }) {
			LRUCache cache = CacheFactory.getLRUInstance(sync, 3);
			cache.put("a", 1);
			cache.put("b", 2);
			cache.put("c", 3);
			cache.get("a");
			// put returns the old value and refreshes b. After this the order from least to most
			// recent is c, a, b, so adding d evicts c.
			assertEquals(2, cache.put("b", 20));
			cache.put("d", 4);
			assertNull(cache.get("c"));
			assertEquals(1, cache.get("a"));
			assertEquals(3, cache.size());
			cache.remove("a");
			// Removing a leaves b and d. Adding e and then f fills the cache again and pushes out
			// b, now the least recent.
			cache.put("e", 5);
			cache.put("f", 6);
			assertNull(cache.get("b"));
			assertEquals(3, cache.size());
			// The form without a size gives a limit of 30.
			assertEquals(30, CacheFactory.getLRUInstance(sync).maxSize());
		}
	}

	@Test
	public void syncCacheStaysWithinItsSizeUnderThreads() throws Exception {
		final LRUCache cache = CacheFactory.getLRUInstance(true, 50);
		Thread[] threads = new Thread[8];
		for (int t = 0; t < threads.length; t++) {
			// Eight threads with 2000 distinct keys each put 16000 entries into a cache of 50, and
			// it must end with exactly 50.
			final int base = t * 2000;
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 2000; i++) {
						cache.put("k" + (base + i), i);
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(50, cache.size());
	}

	@Test
	public void entriesExpireAfterTheReaperRuns() throws Exception {
		CacheManager cache = CacheManager.getInstance("test-expiry", 0, 50, 100, false);
		// Looking up the same name returns the existing instance.
		assertSame(cache, CacheManager.getInstance("test-expiry"));
		cache.put("k", "v");
		assertEquals("v", cache.get("k"));
		// Putting null leaves no value to read back.
		cache.put("k", null);
		assertNull(cache.get("k"));
		cache.put("k", "v");
		long deadline = System.currentTimeMillis() + 5000;
		// The loop polls the underlying map until the reaper removes the key, giving up after five
		// seconds.
		while (cache.getCache().containsKey("k") && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertNull(cache.get("k"));
	}

	@Test
	public void lazyEntriesLiveWhileRead() throws Exception {
		CacheManager cache = CacheManager.getInstance("test-lazy", 0, 30, 300, true);
		cache.put("k", "v");
		// Ten reads 60 ms apart span 600 ms. In lazy mode each read must keep the entry alive.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(60);
			assertEquals("v", cache.get("k"));
		}
	}

	@Test
	public void sizeLimitRefusesPutsPastIt() {
		CacheManager cache = CacheManager.getInstance("test-size", 2, 60000, 60000, false);
		for (int i = 0; i < 5; i++) {
			cache.put("k" + i, i);
		}
		// Once the limit of 2 is reached, new keys are refused rather than evicting old ones: k0
		// and k1 stay and k2 is absent.
		assertEquals(2, cache.getCache().size());
		assertNull(cache.get("k2"));
		// A key that is already present can still be updated while the cache is full.
		cache.put("k1", "new");
		assertEquals("new", cache.get("k1"));
		GlobalCacheManager.putObject("g", "global");
		assertEquals("global", GlobalCacheManager.getObject("g"));
		GlobalCacheManager.removeObject("g");
		assertNull(GlobalCacheManager.getObject("g"));
	}
}
