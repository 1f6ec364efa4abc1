/*
 * Binds the common data-work task base to the GL-voucher write-back input type, the simple result
 * and the bill-data root context. All behaviour comes from the base class.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.GLVoucherWriteBackSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 总账凭证回写任务
 */
public class GLVoucherWriteBackSubTask
        extends AbstractCommonDataWorkTaskEx<GLVoucherWriteBackSubTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public GLVoucherWriteBackSubTask(GLVoucherWriteBackSubTaskInputParam inputParam) {
        super(inputParam);
    }
}
