/*
 * Binds the common data-work task base to the reverse-event input type, the simple result and the
 * bill-data root context. Its behaviour all comes from the base.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.ReverseEventSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 反冲事件任务
 */
public class ReverseEventSubTask
        extends AbstractCommonDataWorkTaskEx<ReverseEventSubTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public ReverseEventSubTask(ReverseEventSubTaskInputParam inputParam) {
        super(inputParam);
    }
}
