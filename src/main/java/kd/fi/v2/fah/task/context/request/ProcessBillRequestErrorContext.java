package kd.fi.v2.fah.task.context.request;

/**
 * 请求的异常处理上下文
 */
public class ProcessBillRequestErrorContext {
}
