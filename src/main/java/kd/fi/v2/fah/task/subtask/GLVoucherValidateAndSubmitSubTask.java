/*
 * Binds the common data-work task base to the GL-voucher validate-and-submit input type, the
 * simple result and the bill-data root context. Its constructor only passes the input on.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.GLVoucherValidateAndSubmitSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 总账凭证校验与提交任务
 */
public class GLVoucherValidateAndSubmitSubTask
        extends AbstractCommonDataWorkTaskEx<GLVoucherValidateAndSubmitSubTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public GLVoucherValidateAndSubmitSubTask(GLVoucherValidateAndSubmitSubTaskInputParam inputParam) {
        super(inputParam);
    }
}
