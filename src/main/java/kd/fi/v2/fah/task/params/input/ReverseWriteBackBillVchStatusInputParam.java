package kd.fi.v2.fah.task.params.input;

/**
 * 反冲回写单据凭证状态任务输入参数
 */
public class ReverseWriteBackBillVchStatusInputParam implements IProcessBillDataTaskInputParam {
}
