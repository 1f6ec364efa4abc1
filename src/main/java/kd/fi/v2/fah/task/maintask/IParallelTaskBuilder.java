/*
 * Produces the next task in steps: find the next input parameter type for the current group type,
 * convert a source object into that type, then build the task from it. getExecutionTask takes a
 * group type and a source object directly.
 */
package kd.fi.v2.fah.task.maintask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;

/**
 * 按任务组类型创建后续任务: 任务组类型 -> 输入参数类型 -> 输入参数 -> 任务
 */
public interface IParallelTaskBuilder {

    Class<? extends IProcessBillDataTaskInputParam> getNextTaskInputParamType(FahTaskGrpTypeEnum currentTaskGrpType);

    <T extends IProcessBillDataTaskInputParam> T convertToNextTaskInputParam(Object srcObject, Class sourceObjectClassType,
                                                                             Class<T> targetTaskInputParam);

    AbstractCommonDataWorkTask getNextTask(IProcessBillDataTaskInputParam taskInputParam);

    AbstractCommonDataWorkTask getExecutionTask(FahTaskGrpTypeEnum currentTaskGrpType, Object srcObject);
}
