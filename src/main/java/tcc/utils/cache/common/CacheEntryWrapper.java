/*
 * Holds one cached value through a soft reference, so the collector may clear it under memory
 * pressure, and records when it was stored. With the lazy flag each read refreshes that time, so
 * expiry measures idle time instead of age.
 */
package tcc.utils.cache.common;

import java.lang.ref.SoftReference;

/**
 * lazy cach time
 */
public class CacheEntryWrapper {
    private SoftReference ref = null;
    long timestamp;//last use time,
    private boolean isLazyCachTime = false;

    public CacheEntryWrapper(boolean _isLazyCachTime ) {
        this.isLazyCachTime = _isLazyCachTime;
    }

    public long getTimestamp(){
        return this.timestamp;
    }
    public void setValue( Object _entry ) {
        this.timestamp = System.currentTimeMillis();
        this.ref = new SoftReference( _entry );
    }

    public Object getValue( ) {
        if (this.isLazyCachTime){
            this.timestamp = System.currentTimeMillis();
        }
        // Null before any setValue and after the collector clears the value.
        if( this.ref != null ) {
            return this.ref.get();
        }
        return null;
    }
}
