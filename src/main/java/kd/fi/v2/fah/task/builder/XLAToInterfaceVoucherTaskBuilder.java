/*
 * Fixes the built task class to XLAToInterfaceVoucherSubTask, so callers pass no arguments.
 */
package kd.fi.v2.fah.task.builder;

import kd.fi.v2.fah.task.subtask.XLAToInterfaceVoucherSubTask;

/**
 * 分录生成虚拟凭证任务的构建器
 */
public class XLAToInterfaceVoucherTaskBuilder extends SimpleProcessBillDataTaskBuilder<XLAToInterfaceVoucherSubTask> {

    public XLAToInterfaceVoucherTaskBuilder() {
        super(XLAToInterfaceVoucherSubTask.class);
    }
}
