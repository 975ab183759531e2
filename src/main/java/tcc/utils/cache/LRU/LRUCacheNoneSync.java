/*
 * Least-recently-used cache on a HashMap: the map holds the entries while a parallel list keeps
 * keys ordered from least to most recently used. A get hit or a put of an existing key moves that
 * key to the list's end, and a put of a new key at capacity first evicts the key at index 0. Of
 * the shown methods only clear is synchronized, so sharing one instance across threads needs
 * outside locking.
 */
package tcc.utils.cache.LRU;

import java.util.ArrayList;
import java.util.HashMap;

public class LRUCacheNoneSync extends HashMap implements LRUCache{
        final private static int MAX_CACHE_SIZE = 30;
        /**
         * Index 0 is the next key to evict; the last element is the most recently used.
         */
        private ArrayList recentlyUsedList = new ArrayList();
        private int maxSize;

        public LRUCacheNoneSync() {
            super();
            this.maxSize = MAX_CACHE_SIZE;
        }

        /**
         * The size both sets the map's initial capacity and caps the entry count.
         */
        public LRUCacheNoneSync(int size) {
            super( size );
            this.maxSize = size;
        }

        public Object get( Object key ) {
            Object value = super.get( key );

            // An absent key, or one mapped to null, does not count as a use and keeps its place.
            if( value != null ) {
                moveDownKey( key );
            }

            return value;
        }

        public Object put( Object key, Object value ) {
            if( super.containsKey( key ) ) {
                moveDownKey( key );
                return super.put( key, value );
            }

            // Eviction happens before insertion: with maxSize 2 and order [a, b], put(c) drops a
            // and leaves [b, c].
            if( super.size() == this.maxSize ) {
                removeTopKey();
            }

            super.put( key, value );
            this.recentlyUsedList.add( key );

            return null;
        }

        public synchronized void clear() {
            super.clear();
            this.recentlyUsedList.clear();
        }

        public Object remove( Object key ) {
            this.recentlyUsedList.remove( key );

            return super.remove( key );
        }

        public int maxSize() {
            return this.maxSize;
        }
        public int size(){
        	return super.size();
        }

        /**
         * Casts each key to String, so a cache holding other key types throws ClassCastException
         * here.
         */
        public void printUsed() {
            for( int i = 0; i < this.recentlyUsedList.size(); i++ ) {
                String key = (String)this.recentlyUsedList.get( i );

                if( i == this.recentlyUsedList.size() - 1 ) {
                    System.out.print( key );
                }
                else {
                    System.out.print( key + "->" );
                }
            }

            System.out.println();
        }

        private void removeTopKey() {
            Object topKey = this.recentlyUsedList.get( 0 );
            super.remove( topKey );
            this.recentlyUsedList.remove( 0 );
        }

        private void moveDownKey( Object key ) {
            this.recentlyUsedList.remove( key );
            this.recentlyUsedList.add( key );
        }
}
