/*
 * Binds the common data-work task base to the reverse write-back input type, the simple result and
 * the bill-data root context. Its behaviour all comes from the base.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.ReverseWriteBackInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 反冲回写任务
 */
public class ReverseWriteBackSubTask
        extends AbstractCommonDataWorkTaskEx<ReverseWriteBackInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public ReverseWriteBackSubTask(ReverseWriteBackInputParam inputParam) {
        super(inputParam);
    }
}
