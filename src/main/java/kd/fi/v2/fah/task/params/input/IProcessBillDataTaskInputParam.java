package kd.fi.v2.fah.task.params.input;

/**
 * 单据数据处理任务的输入参数, 其类型决定由哪个任务构建器创建任务
 */
public interface IProcessBillDataTaskInputParam {
}
