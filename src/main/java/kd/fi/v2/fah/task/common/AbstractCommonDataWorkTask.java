/*
 * Base for data work tasks. Subclasses put their work in doTaskJob and may store partial results
 * in taskResult, which call returns if the work throws. The listeners and the group condition are
 * injected through setters and only held here.
 */
package kd.fi.v2.fah.task.common;

/**
 * 数据处理任务基类: call() 执行 doTaskJob(), 异常交由 onException 通知任务的异常监听器
 */
public abstract class AbstractCommonDataWorkTask<RESULT> implements IFahDataWorkTask {

    /**
     * Null until a subclass sets it.
     */
    protected RESULT taskResult;

    protected FahTaskGroupCondition taskGroupCondition;

    protected ITaskStatusChangeListener taskStatusChangeListener;

    protected ITaskExceptionListener taskExceptionListener;

    /**
     * 异常不抛出, 此时返回任务当前的结果
     */
    @Override
    public RESULT call() {
        try {
            // Only Exception is caught; Errors still propagate to the caller.
            return doTaskJob();
        } catch (Exception ex) {
            onException(ex);
            // Returns the partial result stored before the failure, or null.
            return taskResult;
        }
    }

    /**
     * 任务的处理, 默认返回任务当前的结果
     */
    protected RESULT doTaskJob() throws Exception {
        return taskResult;
    }

    /**
     * 没有设置异常监听器时忽略
     */
    public void onException(Exception ex) {
        if (taskExceptionListener != null) {
            // Reports batch number -1 with no error data; the listener's continue flag is ignored.
            taskExceptionListener.onException(this, -1, ex.getMessage(), null, ex);
        }
    }

    public void setTaskExceptionListener(ITaskExceptionListener taskExceptionListener) {
        this.taskExceptionListener = taskExceptionListener;
    }

    @Override
    public void setTaskStatusChangeListener(ITaskStatusChangeListener taskStatusChangeListener) {
        this.taskStatusChangeListener = taskStatusChangeListener;
    }

    @Override
    public void setTaskGroupCondition(FahTaskGroupCondition taskGroupCondition) {
        this.taskGroupCondition = taskGroupCondition;
    }
}
