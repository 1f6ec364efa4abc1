/*
 * Binds the common data-work task base to the input type for writing back bill voucher status on
 * reversal, the simple result and the bill-data root context. It has no logic of its own.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.ReverseWriteBackBillVchStatusInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 反冲回写单据凭证状态任务
 */
public class ReverseWriteBackBillVchStatusSubTask
        extends AbstractCommonDataWorkTaskEx<ReverseWriteBackBillVchStatusInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public ReverseWriteBackBillVchStatusSubTask(ReverseWriteBackBillVchStatusInputParam inputParam) {
        super(inputParam);
    }
}
