/*
 * Binds the common data-work task base to the input type for turning XLA into interface vouchers,
 * the simple result and the bill-data root context. All behaviour comes from the base class.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.XLAToInterfaceVoucherSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 分录生成虚拟凭证任务
 */
public class XLAToInterfaceVoucherSubTask
        extends AbstractCommonDataWorkTaskEx<XLAToInterfaceVoucherSubTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public XLAToInterfaceVoucherSubTask(XLAToInterfaceVoucherSubTaskInputParam inputParam) {
        super(inputParam);
    }
}
