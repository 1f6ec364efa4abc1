/*
 * Gives a job's request id and the logger its background task writes to.
 */
package kd.fi.v2.fah.job;

import kd.fi.v2.fah.log.FahBgTaskLogger;

/**
 * 作业上下文, 按请求ID缓存
 */
public interface IFahJobContext {

    Long getRequestId();

    FahBgTaskLogger getFahBgTaskLogger();
}
