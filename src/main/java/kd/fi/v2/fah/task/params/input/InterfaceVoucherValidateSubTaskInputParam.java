package kd.fi.v2.fah.task.params.input;

/**
 * 虚拟凭证校验任务输入参数
 */
public class InterfaceVoucherValidateSubTaskInputParam implements IProcessBillDataTaskInputParam {
}
