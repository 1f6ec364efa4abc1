/*
 * Binds the common data-work task base to the reverse-GL input type, the simple result and the
 * bill-data root context. Its behaviour all comes from the base.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.ReverseGLSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 反冲总账凭证任务
 */
public class ReverseGLSubTask
        extends AbstractCommonDataWorkTaskEx<ReverseGLSubTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public ReverseGLSubTask(ReverseGLSubTaskInputParam inputParam) {
        super(inputParam);
    }
}
