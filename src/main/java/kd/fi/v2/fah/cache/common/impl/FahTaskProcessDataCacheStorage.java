/*
 * Collects batch results in a concurrent queue, so several threads can add to one storage;
 * insertion order is kept.
 */
package kd.fi.v2.fah.cache.common.impl;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import kd.fi.v2.fah.task.result.TaskBatchResultWrapper;

/**
 * 暂存的批次结果
 */
public class FahTaskProcessDataCacheStorage {

    protected final Queue<TaskBatchResultWrapper<?>> batchResults = new ConcurrentLinkedQueue<>();

    public void add(TaskBatchResultWrapper<?> batchResult) {
        batchResults.add(batchResult);
    }
}
