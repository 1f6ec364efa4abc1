/*
 * Shared pair of flags for a task group; cancelling ends the group and makes it inactive.
 */
package kd.fi.v2.fah.task.common;

/**
 * 任务组的执行条件, 组内任务共享: 被取消后任务组即结束
 */
public class FahTaskGroupCondition {

    protected volatile boolean active = true;

    protected volatile boolean cancelled;

    /**
     * 取消任务组, 同时置为非活动; 返回本次调用是否取消了任务组
     */
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // Reading and setting under one lock lets exactly one of several concurrent cancels return
        // true.
        boolean wasCancelled = cancelled;
        cancelled = true;
        active = false;
        return !wasCancelled;
    }

    /**
     * Here completed means cancelled.
     */
    public boolean isCompleted() {
        return cancelled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
