/*
 * Stores one request's batch results in the shared cache. Keys are built from the request id plus
 * either a task group type or a batch result class name, so results can later be found by their
 * class.
 */
package kd.fi.v2.fah.cache.common.impl;

import kd.fi.v2.fah.cache.common.SimpleDataDistributeCacheService;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.result.TaskBatchResultWrapper;

/**
 * 请求的处理数据缓存: 批次结果按任务组类型暂存, 并可按批次结果类型找到其暂存区;
 * 暂存区放在共享的缓存服务中, 以请求ID区分
 */
public class FahTaskProcessDataCacheContext {

    protected final long requestId;

    protected final SimpleDataDistributeCacheService cacheService;

    public FahTaskProcessDataCacheContext(long requestId, SimpleDataDistributeCacheService cacheService) {
        this.requestId = requestId;
        this.cacheService = cacheService;
    }

    public void put(FahTaskGrpTypeEnum taskGrpType, TaskBatchResultWrapper batchResult) {
        FahTaskProcessDataCacheStorage storage =
                cacheService.computeIfAbsent(requestId + "#" + taskGrpType, key -> new FahTaskProcessDataCacheStorage());
        // The class-name key binds to the first storage made for it. A later batch of the same
        // class from another task group still goes into its own group's storage, but the class key
        // keeps pointing at the first one.
        cacheService.computeIfAbsent(requestId + "#" + batchResult.getBatchResultClassType().getName(), key -> storage);
        storage.add(batchResult);
    }

    /**
     * 没有该类型的批次结果暂存区时为空
     */
    public FahTaskProcessDataCacheStorage getByClassType(Class batchResultClassType) {
        return cacheService.get(requestId + "#" + batchResultClassType.getName());
    }
}
