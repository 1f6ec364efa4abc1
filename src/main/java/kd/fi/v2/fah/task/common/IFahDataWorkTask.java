/*
 * Contract every task meets: run through call, report its group type, and accept a status listener
 * and a shared group condition.
 */
package kd.fi.v2.fah.task.common;

/**
 * 数据处理任务
 */
public interface IFahDataWorkTask {

    Object call() throws Exception;

    /**
     * 任务类型, 即任务所属的任务组类型 (FahTaskGrpTypeEnum), 没有所属任务组时为空
     */
    Object getTaskTypeCode();

    void setTaskStatusChangeListener(ITaskStatusChangeListener taskStatusChangeListener);

    void setTaskGroupCondition(FahTaskGroupCondition taskGroupCondition);
}
