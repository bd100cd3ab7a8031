/*
 * Stores entries in memcached wrapped in CacheData, so a read returns the value along with the
 * time it was written.
 */
package com.jallebex.bean.cache;

import net.spy.memcached.MemcachedClient;

public final class Memcached implements Cache {

    private MemcachedClient memcachedClient;

    public Memcached(MemcachedClient memcachedClient) {
        this.memcachedClient = memcachedClient;
    }

    @Override
    public CacheData read(String key) {
        // Entries must have been stored as CacheData, or the cast fails.
        Object cacheObject = memcachedClient.get(key);
        return cacheObject == null ? null : (CacheData) cacheObject;
    }

    @Override
    public void write(String key, Object value) {
        CacheData cache = new CacheData();
        cache.value(value);
        cache.lastModified(System.currentTimeMillis());
        // Expiry 0 keeps the entry until memcached evicts it or it is removed.
        memcachedClient.set(key, 0, cache);
    }

    @Override
    public void remove(String key) {
        memcachedClient.delete(key);
    }

    public long lastModified(String key) {
        CacheData cache = read(key);
        // An absent key reports 0.
        return cache == null ? 0L : cache.lastModified();
    }

    private Memcached() {
    }
}
