package kd.fi.v2.fah.task.params.input;

/**
 * 反冲事件任务输入参数
 */
public class ReverseEventSubTaskInputParam implements IProcessBillDataTaskInputParam {
}
