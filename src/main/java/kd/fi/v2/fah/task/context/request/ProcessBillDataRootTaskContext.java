/*
 * Holds the per-request state of the root bill-processing task: the input parameters, threshold
 * config, error context, an optional logger and a lookup from each task group type to the next
 * type in the parallel group now running. The root task calls setCurrentParallelTaskGrps before
 * each group's main task starts, and batch callbacks then ask getNextTaskTypeOnCurrentParallelGrp
 * where a finished batch goes next. Active and completed state are read from the inherited
 * taskGroupCondition and taskStatus. The preview flag and the group list are read through
 * inputParamContext, so that field must be set before those getters run.
 */
package kd.fi.v2.fah.task.context.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.fi.v2.fah.log.ProcessBillDataRequestTaskLogger;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.context.FahDataProcessTaskBaseContext;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.result.TaskBatchResultWrapper;
import lombok.Getter;
import lombok.Setter;

/**
 **********************************************************
 * title: 根任务数据处理上下文
 * description: 根任务数据处理上下文,与业务无关，仅处理单据任务 以及单据批次的中间数据处理情况
 */
public class ProcessBillDataRootTaskContext extends FahDataProcessTaskBaseContext {

    /**
     * 请求输入参数
     */
    @Setter
    @Getter
    protected ProcessBillDataRequestInParamContext inputParamContext;

    /**
     * 任务配置阈值
     */
    @Setter
    @Getter
    protected RequestTaskThresholdConfig taskConfig;

    /**
     * 异常处理上下文
     */
    @Getter
    @Setter
    protected ProcessBillRequestErrorContext errorContext;

    /**
     * Maps each type in the current parallel group to the type after it, with the last type mapped
     * to null; it stays null until a group of two or more types is registered.
     */
    protected Map<FahTaskGrpTypeEnum, FahTaskGrpTypeEnum> nextTaskLookupMap;

    /**
     * Marked transient, so Java serialization skips the logger.
     */
    @Setter
    @Getter
    protected transient ProcessBillDataRequestTaskLogger taskLogger;

    /**
     * Only this constructor creates the error context and the threshold config; the request-id
     * constructor below does not chain here, so both stay null there until set.
     */
    public ProcessBillDataRootTaskContext() {
        this.errorContext = new ProcessBillRequestErrorContext();
        this.taskConfig = new RequestTaskThresholdConfig();
    }

    /**
     * Chains to the no-arg constructor to get the default error context and config, then takes
     * taskId from the request id.
     */
    public ProcessBillDataRootTaskContext(ProcessBillDataRootTaskInputParam inputParam) {
        this();

        if (inputParam == null) {
            throw new IllegalArgumentException("InputParam cannot be null!");
        }

        this.taskId = inputParam.getRequestId();
        this.inputParamContext = new ProcessBillDataRequestInParamContext(inputParam);
    }

    /**
     * Rejects a null or empty group array and a null or empty bill-type collection with
     * IllegalArgumentException.
     */
    public ProcessBillDataRootTaskContext(Long requestId,
                                          FahTaskGrpTypeEnum[][] includeTaskGrp,
                                          Collection<String> billTypes,
                                          boolean isPreviewMode, int paramMode) {
        this.taskId = requestId;

        if (includeTaskGrp == null || includeTaskGrp.length == 0) {
            throw new IllegalArgumentException("Task Group Cannot be Empty!");
        }

        if (billTypes == null || billTypes.isEmpty()) {
            throw new IllegalArgumentException("Bill Type(s) Cannot be Empty!");
        }

        // Bill types are copied into a new ArrayList, so later changes to the caller's collection
        // are not seen here.
        this.inputParamContext = new ProcessBillDataRequestInParamContext(includeTaskGrp, new ArrayList<>(billTypes),
                isPreviewMode, paramMode);
    }

    public void setCurrentParallelTaskGrps(FahTaskGrpTypeEnum[] currentParallelTaskGrps) {
        // A null or single-type group adds no entries, so a lone type has no successor and its
        // batches are not forwarded.
        if (currentParallelTaskGrps == null || currentParallelTaskGrps.length <= 1) {
            return;
        }

        int length = currentParallelTaskGrps.length;
        // Created lazily and never cleared, so entries from an earlier group remain unless the
        // same enum key is written again.
        if (this.nextTaskLookupMap == null) {
            this.nextTaskLookupMap = new HashMap<>(length);
        }

        int idx = 0;
        FahTaskGrpTypeEnum parent = currentParallelTaskGrps[idx], child = null;

        // 每个任务类型指向同组中的下一个任务类型
        while (idx < length - 1) {
            // Example: [A, B, C] stores A→B and B→C, leaving child = C when idx reaches 2.
            this.nextTaskLookupMap.put(parent, child = currentParallelTaskGrps[++idx]);
            parent = child;
        }

        // child is always set here because the group has at least two types; the explicit null
        // entry overwrites any successor the last type had from an earlier group.
        if (child != null) {
            this.nextTaskLookupMap.put(child, null);
        }
    }

    /**
     * Returns null when no group has been registered, when the type is not in the map, or when it
     * is the last type of its group.
     */
    public FahTaskGrpTypeEnum getNextTaskTypeOnCurrentParallelGrp(FahTaskGrpTypeEnum currentTaskGrpType) {
        return this.nextTaskLookupMap != null ? this.nextTaskLookupMap.get(currentTaskGrpType) : null;
    }

    /**
     * Does nothing for a null result or for a source type with no successor; otherwise it wraps
     * the result with the next type, the batch number and the result's runtime class.
     */
    public void cacheBatchResult(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult) {
        if (batchResult == null) {
            return;
        }

        FahTaskGrpTypeEnum nextTaskGrpType = getNextTaskTypeOnCurrentParallelGrp((FahTaskGrpTypeEnum) srcWorkTask.getTaskTypeCode());
        if (nextTaskGrpType == null) {
            return;
        }

        TaskBatchResultWrapper taskBatchResultWrapper = new TaskBatchResultWrapper(nextTaskGrpType, batchSeqNo, batchResult.getClass(), batchResult);
    }

    public boolean isActive() {
        return this.taskGroupCondition.isActive();
    }

    public void setActive(boolean active) {
        this.taskGroupCondition.setActive(active);
    }

    /**
     * Synchronized read of whether the inherited task status has reached its end.
     */
    public synchronized boolean isCompleted() {
        return this.taskStatus.isTaskEnd();
    }

    public boolean isPreviewMode() {
        return this.inputParamContext.isPreviewMode();
    }

    /**
     * Left out of both fastjson and Jackson serialization, since it only mirrors the groups held
     * in inputParamContext.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public FahTaskGrpTypeEnum[][] getIncludeTaskGrp() {
        return this.inputParamContext.getExecuteTaskGrp();
    }

    /**
     * Each element is one parallel group, in execution order; with no groups it gives an empty
     * iterator instead of failing.
     */
    public Iterator<FahTaskGrpTypeEnum[]> getTaskGrpIterator() {
        return this.inputParamContext.getExecuteTaskGrp() == null
                ? Collections.emptyIterator()
                : Arrays.asList(this.inputParamContext.getExecuteTaskGrp()).iterator();
    }

}
