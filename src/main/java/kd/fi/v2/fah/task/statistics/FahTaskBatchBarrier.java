package kd.fi.v2.fah.task.statistics;

/**
 * 父子任务类型间的任务批次计数与匹配
 */
public class FahTaskBatchBarrier {
}
