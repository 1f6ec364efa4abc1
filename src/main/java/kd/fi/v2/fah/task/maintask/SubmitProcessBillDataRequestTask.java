/*
 * Task that submits a bill data processing request. It only stores its input, so call runs the
 * inherited doTaskJob and returns the unset result, null. Its one-argument constructor is the one
 * the reflective builder finds.
 */
package kd.fi.v2.fah.task.maintask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 提交单据数据处理请求任务
 */
public class SubmitProcessBillDataRequestTask
        extends AbstractCommonDataWorkTaskEx<SubmitProcessBillDataRequestTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public SubmitProcessBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam) {
        super(inputParam);
    }
}
