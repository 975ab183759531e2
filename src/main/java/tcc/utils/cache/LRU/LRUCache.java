/*
 * Common contract of both LRU caches, so callers can hold either without knowing whether it
 * synchronizes.
 */
package tcc.utils.cache.LRU;

public interface LRUCache {
	public Object get(Object key);
	public Object put(Object key, Object value);
	public void clear();
	public Object remove(Object key);
	public int maxSize();
	public void printUsed();
	public int size();
}
