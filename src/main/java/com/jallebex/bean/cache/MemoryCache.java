/*
 * Keeps entries in a HashMap for the life of the instance, each stamped with its write time.
 */
package com.jallebex.bean.cache;

import com.jallebex.exception.AppException;

import java.util.HashMap;
import java.util.Map;

public final class MemoryCache implements Cache {

    private Map<String, CacheData> values = new HashMap<String, CacheData>();

    @Override
    public CacheData read(String key) {
        return values.get(key);
    }

    @Override
    public void write(String key, Object value) throws AppException {
        // Writing an existing key replaces its entry and timestamp; nothing here throws
        // AppException.
        values.put(key, new CacheData(value, System.currentTimeMillis()));
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }
}
