package kd.fi.v2.fah.task.params.input;

/**
 * 提交单据数据处理请求任务输入参数
 */
public class SubmitProcessBillDataRequestTaskInputParam implements IProcessBillDataTaskInputParam {
}
