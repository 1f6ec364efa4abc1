/*
 * Holds one batch's result together with its sequence number, its declared class and the
 * task-group type that takes it next. All fields are final and set once in the constructor, and
 * only the class has a getter.
 */
package kd.fi.v2.fah.task.result;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 某批次的处理结果, 待下一任务组类型处理
 */
public class TaskBatchResultWrapper<T> {

    protected final FahTaskGrpTypeEnum nextTaskGrpType;

    protected final int batchSeqNo;

    protected final Class batchResultClassType;

    protected final T batchResult;

    public TaskBatchResultWrapper(FahTaskGrpTypeEnum nextTaskGrpType, int batchSeqNo, Class batchResultClassType, T batchResult) {
        this.nextTaskGrpType = nextTaskGrpType;
        this.batchSeqNo = batchSeqNo;
        this.batchResultClassType = batchResultClassType;
        this.batchResult = batchResult;
    }

    public Class getBatchResultClassType() {
        return batchResultClassType;
    }
}
