/*
 * Logs a task's start, details and end; the end entry gives the milliseconds elapsed since
 * createNewTask.
 */
package kd.fi.v2.fah.log;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 后台任务日志: 任务开始、明细与结束写入日志
 */
public class FahBgTaskLogger {

    private static final Log log = LogFactory.getLog(FahBgTaskLogger.class);

    protected long taskStartTime;

    /**
     * 前缀为当前线程名
     */
    public static String appendPrefixInfo(String info) {
        return "[" + Thread.currentThread().getName() + "] " + info;
    }

    public void createNewTask() {
        taskStartTime = System.currentTimeMillis();
        log.info("FahBgTaskLogger.createNewTask");
    }

    public void addDetailEntry(String detail) {
        log.info(detail);
    }

    public void updateTaskToEnd() {
        // createNewTask must run first; otherwise the start time is still 0 and the cost shows the
        // full epoch milliseconds.
        log.info("FahBgTaskLogger.updateTaskToEnd, cost: {} ms", System.currentTimeMillis() - taskStartTime);
    }
}
