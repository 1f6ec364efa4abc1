/*
 * Binds the common data-work task base to its own dispatch-rule input type, the simple result and
 * the bill-data root context. All behaviour comes from the base class.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.FoundBillDispatchRuleSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 单据分派规则任务
 */
public class FoundBillDispatchRuleSubTask
        extends AbstractCommonDataWorkTaskEx<FoundBillDispatchRuleSubTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public FoundBillDispatchRuleSubTask(FoundBillDispatchRuleSubTaskInputParam inputParam) {
        super(inputParam);
    }
}
