package kd.fi.v2.fah.task.params.input;

/**
 * 单据分派规则任务输入参数
 */
public class FoundBillDispatchRuleSubTaskInputParam implements IProcessBillDataTaskInputParam {
}
