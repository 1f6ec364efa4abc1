/*
 * Copies a root task input's execution plan, bill types, preview flag and parameter mode into one
 * request context.
 */
package kd.fi.v2.fah.task.context.request;

import java.util.List;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import lombok.Getter;

/**
 * 请求的输入参数: 依次执行的并行任务组, 单据类型, 是否预览, 参数模式
 */
public class ProcessBillDataRequestInParamContext {

    @Getter
    protected FahTaskGrpTypeEnum[][] executeTaskGrp;

    protected List<String> billTypes;

    @Getter
    protected boolean previewMode;

    protected int paramMode;

    public ProcessBillDataRequestInParamContext(ProcessBillDataRootTaskInputParam inputParam) {
        // Delegates to the full constructor; a null input throws NullPointerException.
        this(inputParam.getExecuteTaskGrp(), inputParam.getBillTypes(), inputParam.isPreviewMode(), inputParam.getParamMode());
    }

    public ProcessBillDataRequestInParamContext(FahTaskGrpTypeEnum[][] includeTaskGrp, List<String> billTypes,
                                                boolean isPreviewMode, int paramMode) {
        // The array and the list are stored, not copied, so later changes by the caller show here.
        this.executeTaskGrp = includeTaskGrp;
        this.billTypes = billTypes;
        this.previewMode = isPreviewMode;
        this.paramMode = paramMode;
    }
}
