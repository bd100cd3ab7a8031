/*
 * Routes cache reads, writes and removals for a key to named backends chosen from the "cache"
 * settings. The static block splits each setting key at its last '.': the part before the dot
 * names a cache, and a .policy or .expired suffix fills that cache's CacheConfiguration. It always
 * registers "file" and "memory" backends, and adds "memcached" when any policy names it. With an
 * empty type, reads use the key's first policy while writes and removals reach every policy; a
 * given type uses only that backend. Reads drop and remove entries past the key's expiry.
 */
package com.jallebex.util;

import com.jallebex.bean.cache.Cache;
import com.jallebex.bean.cache.CacheData;
import com.jallebex.bean.cache.FileCache;
import com.jallebex.bean.cache.Memcached;
import com.jallebex.bean.cache.MemoryCache;
import com.jallebex.bean.job.Job;
import com.jallebex.bean.job.PeriodicScheduler;
import com.jallebex.exception.AppException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.MemcachedClient;
import net.spy.memcached.auth.AuthDescriptor;
import net.spy.memcached.auth.PlainCallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 缓存工具类
 */
public final class CacheUtils {
    private static final Logger logger = LoggerFactory.getLogger(CacheUtils.class);

    public static Map<String, Cache> caches;
    private static Map<String, CacheConfiguration> cacheConfigurations = new HashMap<String, CacheConfiguration>();
    private static MemcachedClient memcachedClient;

    static {
        Map<String, String> potentialCacheConfigurations = SystemConfigure.getValues("cache");
        boolean hasMemcached = false;
        for (String potentialCacheConfiguration : potentialCacheConfigurations.keySet()) {
            String cacheName = potentialCacheConfiguration.substring(0, potentialCacheConfiguration.lastIndexOf("."));
            // Several settings share one cache name, so an existing configuration is reused and
            // filled in over several iterations.
            CacheConfiguration cacheConfiguration = cacheConfigurations.get(cacheName);
            if (cacheConfiguration == null) {
                cacheConfiguration = new CacheConfiguration();
            }
            String value = potentialCacheConfigurations.get(potentialCacheConfiguration);
            if (potentialCacheConfiguration.endsWith(".policy")) {
                // Order is kept: the first name is the backend read from when no type is given, so
                // "memory;memcached" reads from memory and writes to both.
                cacheConfiguration.policies = Arrays.asList(value.split(";"));
                if (!hasMemcached && cacheConfiguration.policies.contains("memcached")) {
                    hasMemcached = true;
                }
            } else if (potentialCacheConfiguration.endsWith(".expired")) {
                // Milliseconds; left at zero, isExpired never reports expiry for this key.
                cacheConfiguration.exprired = Long.parseLong(value);
            }
            cacheConfigurations.put(cacheName, cacheConfiguration);
        }
        caches = new HashMap<String, Cache>();
        caches.put("file", new FileCache(SystemConfigure.getValue("application.files.dir") + "/cache/"));
        caches.put("memory", new MemoryCache());
        if (hasMemcached) {
            // On Windows hosts the client connects without authentication. Elsewhere it uses the
            // binary protocol with PLAIN credentials and daemon I/O threads, which do not keep the
            // JVM running.
            String os = System.getProperties().getProperty("os.name").toLowerCase();
            if (os.indexOf("window") == -1) {
                AuthDescriptor ad = new AuthDescriptor(new String[]{"PLAIN"},
                        new PlainCallbackHandler(SystemConfigure.getValue("cache.memcached.account"),
                                SystemConfigure.getValue("cache.memcached.password")));
                try {
                    memcachedClient = new MemcachedClient(
                            new ConnectionFactoryBuilder()
                                    .setProtocol(ConnectionFactoryBuilder.Protocol.BINARY).setAuthDescriptor(ad).setDaemon(true)
                                    .build(),
                            AddrUtil.getAddresses(SystemConfigure.getValue("cache.memcached.host") +
                                    ":" + SystemConfigure.getValue("cache.memcached.port")));
                } catch (IOException e) {
                    logger.error("Cannot initialize memcached client", e);
                }
            } else {
                try {
                    memcachedClient = new MemcachedClient(
                            new InetSocketAddress[]{new InetSocketAddress(SystemConfigure.getValue("cache.memcached.host"), Integer.parseInt(SystemConfigure.getValue("cache.memcached.port")))}
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (memcachedClient != null) {
                // The heartbeat key is written once, then a job built with a 600000 ms period (10
                // * 60 * 1000, ten minutes) reads it back.
                memcachedClient.set("_heartbeat", Integer.MAX_VALUE, 1);
                new Job(() -> {
                    memcachedClient.get("_heartbeat");
                    logger.error("memcached heartbeat");
                    return;
                }, new PeriodicScheduler(10 * 60 * 1000)
                ).run();
            }
            caches.put("memcached", new Memcached(memcachedClient));
        }
    }

    public static CacheData read(String type, String key) {
        return read(type, key, null);
    }

    /**
     * The expiry check always uses the key's configuration, even for a given type. An expired
     * entry is removed with the same type argument, so with an empty type it leaves every
     * configured backend. With an empty type the key needs a configuration with at least one
     * policy.
     */
    public static CacheData read(String type, String key, String id) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(type)) {
            CacheData cacheData = caches.get(cacheConfigurations.get(key).policies.get(0)).read(compositeKey(key, id));
            if (cacheData != null && isExpired(key, cacheData)) {
                remove(type, key, id);
                cacheData = null;
            }
            return cacheData;
        } else {
            CacheData cacheData = caches.get(type).read(compositeKey(key, id));
            if (cacheData != null && isExpired(key, cacheData)) {
                remove(type, key, id);
                cacheData = null;
            }
            return cacheData;
        }
    }

    public static void write(String type, String key, Object value) throws AppException {
        write(type, key, null, value);
    }

    /**
     * With an empty type the value is written to every policy in order; a backend that throws
     * stops the loop, leaving later backends unwritten.
     */
    public static void write(String type, String key, String id, Object value) throws AppException {
        if (org.apache.commons.lang3.StringUtils.isEmpty(type)) {
            for (String policy : cacheConfigurations.get(key).policies) {
                caches.get(policy).write(compositeKey(key, id), value);
            }
        } else {
            caches.get(type).write(compositeKey(key, id), value);
        }
    }

    public static void remove(String type, String key) {
        remove(type, key, null);
    }

    public static void remove(String type, String key, String id) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(type)) {
            for (String policy : cacheConfigurations.get(key).policies) {
                caches.get(policy).remove(compositeKey(key, id));
            }
        } else {
            caches.get(type).remove(compositeKey(key, id));
        }
    }

    /**
     * An entry is expired once it is older than the configured span. Example: expired 60000, now
     * 1000000, lastModified 900000: 1000000 - 60000 = 940000 > 900000, so true. Unknown keys, null
     * data and spans of zero or less never expire.
     */
    public static boolean isExpired(String key, CacheData cacheData) {
        CacheConfiguration config = cacheConfigurations.get(key);
        if (config == null || cacheData == null) {
            return false;
        }
        if (config.exprired > 0 && System.currentTimeMillis() - config.exprired > cacheData.lastModified()) {
            return true;
        }
        return false;
    }

    public static CacheConfiguration configuration(String key) {
        return cacheConfigurations.get(key);
    }

    /**
     * Example: key "user" and id "42" give "user$42"; a null id keeps "user", so a key can hold
     * one shared entry next to per-id entries.
     */
    private static String compositeKey(String key, String id) {
        if (id == null) {
            return key;
        } else {
            return key + "$" + id;
        }
    }

    /**
     * 缓存配置项
     *
     */
    public static class CacheConfiguration {
        /**
         * Backend names in configured order; the outer class reads this field directly.
         */
        private List<String> policies;
        /**
         * 缓存过期时间 单位（毫秒）
         */
        private long exprired;

        public long getExprired() {
            return exprired;
        }

        public void setExprired(long exprired) {
            this.exprired = exprired;
        }
    }
}
