/*
 * Picks the LRU cache flavour: true gives the synchronized Hashtable-backed cache, false the
 * unsynchronized HashMap-backed one.
 */
package tcc.utils.cache.LRU;

public class CacheFactory {
	public static LRUCache getLRUInstance(boolean sync){
		if(sync)
			return new LRUCacheSync();
		else 
			return new LRUCacheNoneSync();
	} 
	public static LRUCache getLRUInstance(boolean sync,int maxSize){
		if(sync)
			return new LRUCacheSync(maxSize);
		else 
			return new LRUCacheNoneSync(maxSize);
	}
}
