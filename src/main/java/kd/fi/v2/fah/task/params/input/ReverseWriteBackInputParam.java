package kd.fi.v2.fah.task.params.input;

/**
 * 反冲回写任务输入参数
 */
public class ReverseWriteBackInputParam implements IProcessBillDataTaskInputParam {
}
