package kd.fi.v2.fah.task.params.input;

/**
 * 事件转换分录(XLA)任务输入参数
 */
public class EventToXLASubTaskInputParam implements IProcessBillDataTaskInputParam {
}
