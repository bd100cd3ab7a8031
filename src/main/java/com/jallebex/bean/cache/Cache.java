/*
 * Key-value store contract met by the file, memcached and in-memory caches.
 */
package com.jallebex.bean.cache;

import com.jallebex.exception.AppException;

public interface Cache {

    CacheData read(String key);

    void write(String key, Object value) throws AppException;

    void remove(String key);
}
