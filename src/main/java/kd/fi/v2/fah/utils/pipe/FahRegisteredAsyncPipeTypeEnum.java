/*
 * Declares three pipe types, each with a capacity of 64 blocks and the task-group types that use
 * it by default. The lookup below maps a group type back to its pipe.
 */
package kd.fi.v2.fah.utils.pipe;

import static kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum.*;

import java.util.Arrays;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 已注册的异步数据管道及其容量(数据块数), 以及各任务组类型默认使用的管道
 */
public enum FahRegisteredAsyncPipeTypeEnum {
    //单据与事件数据
    Bill_Data_Pipe(64, Found_Bill_DispatchRule_TaskGrp, Bill_Dispatch_TaskGrp, Bill_To_Event_TaskGrp, Event_To_XLA_TaskGrp),
    //分录与凭证数据
    Voucher_Data_Pipe(64, XLA_To_InterfaceVoucher_TaskGrp, InterfaceVoucher_Validate_TaskGrp, InterfaceVoucher_PushTo_GL_TaskGrp,
            GLVoucher_Validate_And_Sumbit_TaskGrp, GLVoucher_Writeback_TaskGrp),
    //反冲数据
    Reverse_Data_Pipe(64, Reverse_GL_Voucher_TaskGrp, Reverse_XLA_TaskGrp, Reverse_Event_TaskGrp, Reverse_Update_Evt_Xla_Tracker_TaskGrp);

    private final int capacity;

    private final FahTaskGrpTypeEnum[] taskGrpTypes;

    FahRegisteredAsyncPipeTypeEnum(int capacity, FahTaskGrpTypeEnum... taskGrpTypes) {
        this.capacity = capacity;
        this.taskGrpTypes = taskGrpTypes;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Scans the types in declaration order and returns the first whose list contains the group
     * type; for example, Reverse_XLA_TaskGrp gives Reverse_Data_Pipe. A group listed nowhere, or
     * null, gives null.
     */
    public static FahRegisteredAsyncPipeTypeEnum getDefaultPipeTypeByTaskGrpType(FahTaskGrpTypeEnum taskGrpType) {
        for (FahRegisteredAsyncPipeTypeEnum pipeType : values()) {
            if (Arrays.asList(pipeType.taskGrpTypes).contains(taskGrpType)) {
                return pipeType;
            }
        }
        return null;
    }
}
