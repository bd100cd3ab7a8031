package com.jallebex.bean.cache;

import com.jallebex.exception.AppException;

import java.util.HashMap;
import java.util.Map;

public final class MemoryCache implements Cache {

    /**
     * Entries stay until removed. The map has no size bound and no locking.
     */
    private Map<String, CacheData> values = new HashMap<String, CacheData>();

    @Override
    public CacheData read(String key) {
        CacheData data = values.get(key);
        return data;
    }

    @Override
    public void write(String key, Object value) throws AppException {
        CacheData data = new CacheData(value, System.currentTimeMillis());
        // A repeat write replaces both the value and its timestamp.
        values.put(key, data);
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }
}
