package kd.fi.v2.fah.task.result;

/**
 * 任务执行结果
 */
public class FahSimpleTaskResult {
}
