/*
 * Pairs a cached value with its last-modified time in milliseconds; Serializable so Memcached can
 * store it.
 */
package com.jallebex.bean.cache;

import java.io.Serializable;

public final class CacheData implements Serializable {

    /**
     * Changing this makes entries already serialized into memcached unreadable.
     */
    private static final long serialVersionUID = Long.MAX_VALUE;

    public CacheData(Object value, long lastModified) {
        this.value = value;
        this.lastModified = lastModified;
    }

    /**
     * Used by Memcached.write, which then sets both fields.
     */
    public CacheData() {
    }

    private Object value;

    private long lastModified;

    public Object value() {

        return value;
    }

    public void value(Object value) {
        this.value = value;
    }

    public long lastModified() {
        return lastModified;
    }

    public void lastModified(long lastModified) {
        this.lastModified = lastModified;
    }

}
