/*
 * Declares the one factory step that turns a task input parameter into a runnable data work task.
 */
package kd.fi.v2.fah.task.builder;

import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;

/**
 * 由任务输入参数创建任务
 */
public interface IDataProcessTaskBuilder {

    IFahDataWorkTask buildTaskInstance(IProcessBillDataTaskInputParam inputParam);
}
