/*
 * Fixes the built type to the submit request task, whose one-argument constructor the reflective
 * search finds; the class is still passed in.
 */
package kd.fi.v2.fah.task.builder;

import kd.fi.v2.fah.task.maintask.SubmitProcessBillDataRequestTask;

/**
 * 提交单据数据处理请求任务的构建器
 */
public class SubmitProcessBillDataRequestTaskBuilder extends SimpleProcessBillDataTaskBuilder<SubmitProcessBillDataRequestTask> {

    public SubmitProcessBillDataRequestTaskBuilder(Class<SubmitProcessBillDataRequestTask> taskClass) {
        super(taskClass);
    }
}
