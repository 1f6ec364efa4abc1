/*
 * Binds the common data-work task base to the interface-voucher validation input type, the simple
 * result and the bill-data root context. All behaviour comes from the base class.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.InterfaceVoucherValidateSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 虚拟凭证校验任务
 */
public class InterfaceVoucherValidateSubTask
        extends AbstractCommonDataWorkTaskEx<InterfaceVoucherValidateSubTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public InterfaceVoucherValidateSubTask(InterfaceVoucherValidateSubTaskInputParam inputParam) {
        super(inputParam);
    }
}
