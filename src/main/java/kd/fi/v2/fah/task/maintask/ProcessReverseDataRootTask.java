/*
 * Root task for reversal requests. It takes a reversal input parameter, uses the root task context
 * type and inherits doTaskJob unchanged, so call returns the stored result, which is null unless
 * set.
 */
package kd.fi.v2.fah.task.maintask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.ReverseBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 反冲数据根任务
 */
public class ProcessReverseDataRootTask
        extends AbstractCommonDataWorkTaskEx<ReverseBillDataRootTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public ProcessReverseDataRootTask(ReverseBillDataRootTaskInputParam inputParam) {
        super(inputParam);
    }
}
