package kd.fi.v2.fah.task.common;

/**
 * 任务异常监听器
 */
public interface ITaskExceptionListener {

    /**
     * @param batchSeqNo 批次号, 非批次的异常为 -1
     * @return 任务是否可以继续执行
     */
    boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex);
}
