package kd.fi.v2.fah.task.params.input;

/**
 * 分录生成虚拟凭证任务输入参数
 */
public class XLAToInterfaceVoucherSubTaskInputParam implements IProcessBillDataTaskInputParam {
}
