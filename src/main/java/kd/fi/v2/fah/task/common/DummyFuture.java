/*
 * Wraps an already computed result as a Future that is always done, never cancelled and never
 * blocks.
 */
package kd.fi.v2.fah.task.common;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 已同步执行完毕的任务结果
 */
public class DummyFuture implements Future<Object> {

    private final Object result;

    public DummyFuture(Object result) {
        this.result = result;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Nothing is running, so cancelling always fails.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() {
        return result;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        // The timeout is ignored because the result is already available.
        return result;
    }
}
