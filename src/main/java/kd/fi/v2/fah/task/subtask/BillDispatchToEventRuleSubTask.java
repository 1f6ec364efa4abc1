/*
 * Binds the common data-work task base to the shared bill-data input interface, so it accepts any
 * bill-data input param. It uses a simple result and the bill-data root context, and adds no
 * logic.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 事件生成任务: 单据分派生成事件、单据生成事件与事件转换分录共用
 */
public class BillDispatchToEventRuleSubTask
        extends AbstractCommonDataWorkTaskEx<IProcessBillDataTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext> {

    public BillDispatchToEventRuleSubTask(IProcessBillDataTaskInputParam inputParam) {
        super(inputParam);
    }
}
