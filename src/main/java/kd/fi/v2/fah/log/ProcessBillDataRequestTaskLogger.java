package kd.fi.v2.fah.log;

/**
 * 单据数据处理请求的任务日志
 */
public class ProcessBillDataRequestTaskLogger {
}
