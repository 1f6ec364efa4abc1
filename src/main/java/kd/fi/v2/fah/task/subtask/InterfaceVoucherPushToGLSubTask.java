/*
 * Binds the common data-work task base to the interface-voucher push input type, the simple result
 * and the bill-data root context. All behaviour comes from the base class.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.InterfaceVoucherPushToGLSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 虚拟凭证推送总账任务
 */
public class InterfaceVoucherPushToGLSubTask
        extends AbstractCommonDataWorkTaskEx<InterfaceVoucherPushToGLSubTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public InterfaceVoucherPushToGLSubTask(InterfaceVoucherPushToGLSubTaskInputParam inputParam) {
        super(inputParam);
    }
}
