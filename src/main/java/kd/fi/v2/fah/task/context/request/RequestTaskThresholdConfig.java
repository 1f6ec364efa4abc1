/*
 * enableParallel has no setter and defaults to false.
 */
package kd.fi.v2.fah.task.context.request;

import lombok.Getter;

/**
 * 请求的任务配置阈值; 默认串行执行子任务
 */
public class RequestTaskThresholdConfig {

    @Getter
    protected boolean enableParallel;
}
