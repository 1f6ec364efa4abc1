package kd.fi.v2.fah.task.common;

/**
 * 任务状态变化监听器: 批次处理完成与异常
 */
public interface ITaskStatusChangeListener extends ITaskExceptionListener {

    /**
     * @return 是否可以继续执行
     */
    boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError);
}
