package kd.fi.v2.fah.task.params.input;

/**
 * 反冲总账凭证任务输入参数
 */
public class ReverseGLSubTaskInputParam implements IProcessBillDataTaskInputParam {
}
