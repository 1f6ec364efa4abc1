package kd.fi.v2.fah.task.params.input;

/**
 * 总账凭证校验与提交任务输入参数
 */
public class GLVoucherValidateAndSubmitSubTaskInputParam implements IProcessBillDataTaskInputParam {
}
