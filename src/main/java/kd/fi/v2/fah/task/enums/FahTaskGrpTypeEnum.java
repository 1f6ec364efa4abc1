package kd.fi.v2.fah.task.enums;

/**
 * 数据处理任务组类型
 */
public enum FahTaskGrpTypeEnum {
    //单据分派规则
    Found_Bill_DispatchRule_TaskGrp,
    //单据分派
    Bill_Dispatch_TaskGrp,
    //单据生成事件
    Bill_To_Event_TaskGrp,
    //事件转换分录(XLA)
    Event_To_XLA_TaskGrp,
    //分录生成虚拟凭证
    XLA_To_InterfaceVoucher_TaskGrp,
    //虚拟凭证校验
    InterfaceVoucher_Validate_TaskGrp,
    //虚拟凭证推送总账
    InterfaceVoucher_PushTo_GL_TaskGrp,
    //总账凭证校验与提交
    GLVoucher_Validate_And_Sumbit_TaskGrp,
    //总账凭证回写
    GLVoucher_Writeback_TaskGrp,
    //反冲总账凭证
    Reverse_GL_Voucher_TaskGrp,
    //反冲分录
    Reverse_XLA_TaskGrp,
    //反冲事件
    Reverse_Event_TaskGrp,
    //反冲回写事件与分录追踪
    Reverse_Update_Evt_Xla_Tracker_TaskGrp
}
