/*
 * Lombok generates a getter for each field and one constructor taking all five fields in
 * declaration order, so reordering the fields changes the constructor's argument order.
 */
package kd.fi.v2.fah.task.params.input;

import java.util.List;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 单据数据处理根任务输入参数: 请求, 依次执行的并行任务组, 单据类型
 */
@Getter
@AllArgsConstructor
public class ProcessBillDataRootTaskInputParam implements IProcessBillDataTaskInputParam {

    protected Long requestId;

    protected FahTaskGrpTypeEnum[][] executeTaskGrp;

    protected List<String> billTypes;

    protected boolean previewMode;

    protected int paramMode;
}
