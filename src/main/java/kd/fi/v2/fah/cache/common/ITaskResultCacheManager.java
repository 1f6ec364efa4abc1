package kd.fi.v2.fah.cache.common;

/**
 * 任务结果缓存管理
 */
public interface ITaskResultCacheManager {
}
