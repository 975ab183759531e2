/*
 * Synchronized twin of the HashMap-based LRU cache, built on a Hashtable with a Vector of keys
 * ordered from least to most recently used. get, put, remove and clear lock the table itself, so
 * the map change and the order change happen as one step for other callers of those methods. A get
 * hit or a put of an existing key moves the key to the end, and a new key at capacity first evicts
 * the first element.
 */
package tcc.utils.cache.LRU;

import java.util.Hashtable;
import java.util.Vector;

public class LRUCacheSync extends Hashtable implements LRUCache {

    final private static int MAX_CACHE_SIZE = 30;
    private Vector recentlyUsedStack = new Vector();
    private int maxSize;

    public LRUCacheSync() {
        super();
        this.maxSize = MAX_CACHE_SIZE;
    }

    public LRUCacheSync(int size) {
        super( size );
        this.maxSize = size;
    }

    /**
     * Example: after put(a), put(b) and get(a) the order is [b, a], so b is evicted next.
     */
    public synchronized Object get( Object key ) {
        Object o = super.get( key );

        if( o != null ) {
            moveDownKey( key );
        }

        return o;
    }

    public synchronized Object put( Object key, Object value ) {
        if( super.containsKey( key ) ) {
            moveDownKey( key );
            return super.put( key, value );
        }

        if( super.size() == this.maxSize ) {
            removeTopKey();
        }

        super.put( key, value );
        this.recentlyUsedStack.addElement( key );
        return null;
    }

    public synchronized void clear() {
        super.clear();
        this.recentlyUsedStack.removeAllElements();
    }

    public synchronized Object remove( Object key ) {
        this.recentlyUsedStack.removeElement( key );
        return super.remove( key );
    }

    public int maxSize() {
        return this.maxSize;
    }

    public int size() {
        return super.size();
    }

    /**
     * Not synchronized; it reads the Vector one element at a time, and keys must be Strings or the
     * cast fails.
     */
    public void printUsed() {
        for( int i = 0; i < this.recentlyUsedStack.size(); i++ ) {
            String key = (String)this.recentlyUsedStack.elementAt( i );

            if( i == this.recentlyUsedStack.size() - 1 ) {
                System.out.print( key );
            }
            else {
                System.out.print( key + "->" );
            }
        }

        System.out.println();
    }

    private void removeTopKey() {
        Object topKey = this.recentlyUsedStack.firstElement();
        this.recentlyUsedStack.removeElement( topKey );
        super.remove( topKey );
    }

    private void moveDownKey( Object key ) {
        this.recentlyUsedStack.removeElement( key );
        this.recentlyUsedStack.addElement( key );
    }
}
