package kd.fi.v2.fah.task.params.input;

/**
 * 反冲分录任务输入参数
 */
public class ReverseXLASubTaskInputParam implements IProcessBillDataTaskInputParam {
}
