/*
 * Root task for requests covering several bill types; it reuses the inherited serial group loop
 * unchanged and only adds a field for a batch barrier between parent and child task types.
 */
package kd.fi.v2.fah.task.maintask;

import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.statistics.FahTaskBatchBarrier;

/**
 * 目前处理多个类型单据后的数据根任务操作
 */
public class ProcessMultiBillTypeDataRootTask
        extends AbstractProcessBillTypeDataRootTask {

    /**
     * 父子任务类型间的 任务批次数量计数与匹配
     * <p>
     * 即 需要知道当前父类型任务需要被匹配的子任务栅栏对象
     */
    protected FahTaskBatchBarrier taskBatchBarrier;


    /**
     * The input is passed straight to the parent; taskBatchBarrier is not assigned here and stays
     * null.
     */
    public ProcessMultiBillTypeDataRootTask(ProcessBillDataRootTaskInputParam inputParam) {
        super(inputParam);
    }
}
