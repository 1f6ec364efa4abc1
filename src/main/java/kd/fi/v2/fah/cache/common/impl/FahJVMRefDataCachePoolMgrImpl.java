/*
 * Exposes one shared instance of a pool class that has no fields or methods.
 */
package kd.fi.v2.fah.cache.common.impl;

/**
 * JVM 内的引用数据缓存池
 */
public class FahJVMRefDataCachePoolMgrImpl {

    public static final FahJVMRefDataCachePoolMgrImpl instance = new FahJVMRefDataCachePoolMgrImpl();
}
