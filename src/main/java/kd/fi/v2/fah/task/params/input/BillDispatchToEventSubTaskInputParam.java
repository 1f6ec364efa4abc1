package kd.fi.v2.fah.task.params.input;

/**
 * 单据分派生成事件任务输入参数
 */
public class BillDispatchToEventSubTaskInputParam implements IProcessBillDataTaskInputParam {
}
