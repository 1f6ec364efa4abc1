package kd.fi.v2.fah.task.params.input;

/**
 * 反冲根任务输入参数
 */
public class ReverseBillDataRootTaskInputParam implements IProcessBillDataTaskInputParam {
}
