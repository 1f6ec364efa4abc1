/*
 * Builds the multi bill type root task and fills its context's caches before returning it, so the
 * task never reaches a caller with an unfilled context.
 */
package kd.fi.v2.fah.task.builder;

import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.maintask.ProcessMultiBillTypeDataRootTask;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;

/**
 * 创建多单据类型的数据处理根任务, 并填充其上下文的缓存
 */
public class ProcessBillTypeDataRootTaskBuilder implements IDataProcessTaskBuilder {

    @Override
    public ProcessMultiBillTypeDataRootTask buildTaskInstance(IProcessBillDataTaskInputParam inputParam) {
        ProcessMultiBillTypeDataRootTask rootTask =
                new ProcessMultiBillTypeDataRootTask((ProcessBillDataRootTaskInputParam) inputParam);
        FahDataProcessTaskFactory.fillCacheContext(rootTask.getRootTaskContext());
        return rootTask;
    }
}
