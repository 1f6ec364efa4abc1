package kd.fi.v2.fah.task.params.input;

/**
 * 虚拟凭证推送总账任务输入参数
 */
public class InterfaceVoucherPushToGLSubTaskInputParam implements IProcessBillDataTaskInputParam {
}
