/*
 * Binds the common data-work task base to the reverse-XLA input type, the simple result and the
 * bill-data root context. Its behaviour all comes from the base.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.ReverseXLASubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 反冲分录任务
 */
public class ReverseXLASubTask
        extends AbstractCommonDataWorkTaskEx<ReverseXLASubTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public ReverseXLASubTask(ReverseXLASubTaskInputParam inputParam) {
        super(inputParam);
    }
}
