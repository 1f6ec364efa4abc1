package kd.fi.v2.fah.task.params.input;

/**
 * 总账凭证回写任务输入参数
 */
public class GLVoucherWriteBackSubTaskInputParam implements IProcessBillDataTaskInputParam {
}
