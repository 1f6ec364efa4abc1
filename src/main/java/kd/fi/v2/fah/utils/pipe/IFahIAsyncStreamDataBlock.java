package kd.fi.v2.fah.utils.pipe;

/**
 * 异步管道中的数据块: 由处理者锁定(取走)处理, 处理完成后标记完成
 */
public interface IFahIAsyncStreamDataBlock<T> {

    boolean isDone();

    /**
     * 锁定数据块, 同时将其移出管道; 已被锁定时返回 false
     */
    boolean lock();

    /**
     * 标记处理完成, 唤醒等待者
     */
    void markDone();

    /**
     * 等待至处理完成
     */
    void waitForCompleted();
}
