/*
 * Adds a typed input parameter, set once at construction, and a root context set later. The task's
 * group type is derived from the exact class of the input parameter.
 */
package kd.fi.v2.fah.task.common;

import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 带输入参数与根任务上下文的数据处理任务
 */
public abstract class AbstractCommonDataWorkTaskEx<INPUT, RESULT, CONTEXT> extends AbstractCommonDataWorkTask<RESULT> {

    protected INPUT inputParam;

    protected CONTEXT rootTaskContext;

    public AbstractCommonDataWorkTaskEx(INPUT inputParam) {
        this.inputParam = inputParam;
    }

    public INPUT getInputParam() {
        return inputParam;
    }

    public CONTEXT getRootTaskContext() {
        return rootTaskContext;
    }

    public void setRootTaskContext(CONTEXT rootTaskContext) {
        this.rootTaskContext = rootTaskContext;
    }

    /**
     * 输入参数类型所对应的任务组类型, 没有对应的任务组时为空
     */
    @Override
    public Object getTaskTypeCode() {
        // Classes are compared exactly, so a subclass of a registered input type matches no group,
        // and the first group whose registered class matches wins.
        for (FahTaskGrpTypeEnum taskGrpType : FahTaskGrpTypeEnum.values()) {
            // A null input always yields null.
            if (inputParam != null
                    && inputParam.getClass() == FahDataProcessTaskFactory.getTaskInputParamClassType(taskGrpType)) {
                return taskGrpType;
            }
        }
        return null;
    }
}
