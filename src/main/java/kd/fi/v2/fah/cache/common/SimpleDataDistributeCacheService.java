/*
 * Keeps one process-wide concurrent map from string keys to values of any type, shared through a
 * single instance; each caller picks the value type at the call.
 */
package kd.fi.v2.fah.cache.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * 共享的数据缓存服务(JVM 内)
 */
@SuppressWarnings("unchecked")
public class SimpleDataDistributeCacheService {

    private static final SimpleDataDistributeCacheService instance = new SimpleDataDistributeCacheService();

    protected final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static SimpleDataDistributeCacheService getInstance() {
        return instance;
    }

    public <T> T get(String key) {
        return (T) cache.get(key);
    }

    /**
     * ConcurrentHashMap runs the creator at most once per absent key, atomically; a null result
     * stores nothing and is returned as null.
     */
    public <T> T computeIfAbsent(String key, Function<String, T> creator) {
        return (T) cache.computeIfAbsent(key, creator);
    }
}
