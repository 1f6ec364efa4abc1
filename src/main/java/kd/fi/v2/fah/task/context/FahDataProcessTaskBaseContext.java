/*
 * Holds the state shared by the tasks of one request: its id, a group condition created with the
 * context, a status that starts at waiting, and two caches that are null until set.
 */
package kd.fi.v2.fah.task.context;

import kd.fi.v2.fah.cache.common.impl.FahJVMRefDataCachePoolMgrImpl;
import kd.fi.v2.fah.cache.common.impl.FahTaskProcessDataCacheContext;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.status.TaskStatusEnum;
import lombok.Getter;
import lombok.Setter;

/**
 * 数据处理任务上下文: 任务(请求)ID, 任务组条件与状态, 处理数据缓存与引用数据缓存池
 */
public class FahDataProcessTaskBaseContext {

    /**
     * No setter is declared here, so only subclasses or classes in the package assign it.
     */
    protected Long taskId;

    @Getter
    protected FahTaskGroupCondition taskGroupCondition = new FahTaskGroupCondition();

    protected TaskStatusEnum taskStatus = TaskStatusEnum.WAITING;

    @Getter
    @Setter
    protected FahTaskProcessDataCacheContext processDataCacheContext;

    @Setter
    protected FahJVMRefDataCachePoolMgrImpl refDataCachePool;

    /**
     * 任务ID即请求ID
     */
    public Long getRequestId() {
        return taskId;
    }
}
