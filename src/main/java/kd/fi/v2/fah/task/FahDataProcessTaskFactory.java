/*
 * Maps each kind of task input parameter to a builder and turns a parameter object into a
 * configured processing task for the bill-to-voucher chain and the reversal chain. The singleton's
 * constructor fills the static builder map. buildTaskInstance picks a builder by the parameter's
 * exact runtime class and lets it create the task, then attaches the optional status listener,
 * group condition and root context. getTaskInputParamClassType maps a task group type to its
 * parameter class, and the static helpers create root task contexts whose data cache is keyed by
 * request id.
 */
package kd.fi.v2.fah.task;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import kd.bos.db.DB;
import kd.fi.v2.fah.cache.common.SimpleDataDistributeCacheService;
import kd.fi.v2.fah.cache.common.impl.FahJVMRefDataCachePoolMgrImpl;
import kd.fi.v2.fah.cache.common.impl.FahTaskProcessDataCacheContext;
import kd.fi.v2.fah.log.ProcessBillDataRequestTaskLogger;
import kd.fi.v2.fah.task.builder.IDataProcessTaskBuilder;
import kd.fi.v2.fah.task.builder.ProcessBillTypeDataRootTaskBuilder;
import kd.fi.v2.fah.task.builder.SimpleProcessBillDataTaskBuilder;
import kd.fi.v2.fah.task.builder.SubmitProcessBillDataRequestTaskBuilder;
import kd.fi.v2.fah.task.builder.XLAToInterfaceVoucherTaskBuilder;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.context.request.ProcessBillRequestErrorContext;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.maintask.ProcessReverseDataRootTask;
import kd.fi.v2.fah.task.maintask.SubmitProcessBillDataRequestTask;
import kd.fi.v2.fah.task.params.input.BillDispatchToEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.BillToEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.EventToXLASubTaskInputParam;
import kd.fi.v2.fah.task.params.input.FoundBillDispatchRuleSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.GLVoucherValidateAndSubmitSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.GLVoucherWriteBackSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;
import kd.fi.v2.fah.task.params.input.InterfaceVoucherPushToGLSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.InterfaceVoucherValidateSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseGLSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseWriteBackBillVchStatusInputParam;
import kd.fi.v2.fah.task.params.input.ReverseWriteBackInputParam;
import kd.fi.v2.fah.task.params.input.ReverseXLASubTaskInputParam;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;
import kd.fi.v2.fah.task.params.input.XLAToInterfaceVoucherSubTaskInputParam;
import kd.fi.v2.fah.task.subtask.BillDispatchToEventRuleSubTask;
import kd.fi.v2.fah.task.subtask.FoundBillDispatchRuleSubTask;
import kd.fi.v2.fah.task.subtask.GLVoucherValidateAndSubmitSubTask;
import kd.fi.v2.fah.task.subtask.GLVoucherWriteBackSubTask;
import kd.fi.v2.fah.task.subtask.InterfaceVoucherPushToGLSubTask;
import kd.fi.v2.fah.task.subtask.InterfaceVoucherValidateSubTask;
import kd.fi.v2.fah.task.subtask.ReverseEventSubTask;
import kd.fi.v2.fah.task.subtask.ReverseGLSubTask;
import kd.fi.v2.fah.task.subtask.ReverseWriteBackBillVchStatusSubTask;
import kd.fi.v2.fah.task.subtask.ReverseWriteBackSubTask;
import kd.fi.v2.fah.task.subtask.ReverseXLASubTask;

@SuppressWarnings("all")
public class FahDataProcessTaskFactory {

    /**
     * Keyed by exact parameter class and filled by the constructor during class initialization;
     * its declaration must stay before instance, or the constructor would run against a null map.
     */
    private final static Map<Class, IDataProcessTaskBuilder> builderMap = new HashMap<>(16);
    private final static Map<FahTaskGrpTypeEnum, ? extends IDataProcessTaskBuilder> taskGrpTypeToBuilderMap = new HashMap<>(16);

    /**
     * Created eagerly during class initialization; this runs the constructor, so every builder is
     * registered before any lookup.
     */
    private static final FahDataProcessTaskFactory instance = new FahDataProcessTaskFactory();

    /**
     * Each put keys a builder by parameter class, and a repeated key replaces the earlier builder;
     * because the map is static, any further construction puts into the same shared map.
     */
    protected FahDataProcessTaskFactory() {
        // The submit, root and voucher-generation parameters get dedicated builders; the other
        // steps use the generic builder, which is given the task class to create.
        builderMap.put(SubmitProcessBillDataRequestTaskInputParam.class,
                new SubmitProcessBillDataRequestTaskBuilder(SubmitProcessBillDataRequestTask.class));
        builderMap.put(ProcessBillDataRootTaskInputParam.class, new ProcessBillTypeDataRootTaskBuilder());
        //单据分派规则任务
        builderMap.put(FoundBillDispatchRuleSubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(FoundBillDispatchRuleSubTask.class));
        //事件生成
        builderMap.put(BillDispatchToEventSubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(BillDispatchToEventRuleSubTask.class));
        builderMap.put(BillToEventSubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(BillDispatchToEventRuleSubTask.class));
        //事件转换分录(XLA)
        builderMap.put(EventToXLASubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(BillDispatchToEventRuleSubTask.class));
        //分录生成虚拟凭证
        builderMap.put(XLAToInterfaceVoucherSubTaskInputParam.class, new XLAToInterfaceVoucherTaskBuilder());
        //虚拟凭证校验
        builderMap.put(InterfaceVoucherValidateSubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(InterfaceVoucherValidateSubTask.class));
        //虚拟凭证推送总账
        builderMap.put(InterfaceVoucherPushToGLSubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(InterfaceVoucherPushToGLSubTask.class));
        //总账凭证校验与提交
        builderMap.put(GLVoucherValidateAndSubmitSubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(GLVoucherValidateAndSubmitSubTask.class));
        //总账凭证回写
        builderMap.put(GLVoucherWriteBackSubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(GLVoucherWriteBackSubTask.class));
        //反冲
        builderMap.put(ReverseBillDataRootTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(ProcessReverseDataRootTask.class));
        builderMap.put(ReverseGLSubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(ReverseGLSubTask.class));
        builderMap.put(ReverseXLASubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(ReverseXLASubTask.class));
        builderMap.put(ReverseEventSubTaskInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(ReverseEventSubTask.class));

        //反冲回写
        builderMap.put(ReverseWriteBackInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(ReverseWriteBackSubTask.class));

        // No group type in getTaskInputParamClassType maps to this class, so this builder is
        // reached only when such a parameter is passed directly to buildTaskInstance.
        builderMap.put(ReverseWriteBackBillVchStatusInputParam.class,
                new SimpleProcessBillDataTaskBuilder<>(ReverseWriteBackBillVchStatusSubTask.class));

    }

    public static FahDataProcessTaskFactory getInstance() {
        return instance;
    }

    /**
     * Passes the table name and count straight to DB.genLongIds and returns its long array.
     */
    public final static BiFunction<String, Integer, long[]> idSupplier = (tab, cnt) -> {
        return DB.genLongIds(tab, cnt);
    };


    /**
     * Unchecked cast to whatever builder type the caller expects; a mismatch surfaces as
     * ClassCastException where the result is used, and a group type with no entry yields null.
     */
    public static <BUILDER extends IDataProcessTaskBuilder> BUILDER getTaskBuilder(FahTaskGrpTypeEnum taskGrpType) {
        return (BUILDER) taskGrpTypeToBuilderMap.get(taskGrpType);
    }

    /**
     * Returns null for a null group type or for any type without a case; the submit, root and
     * reversal-root parameter classes registered in the constructor have no case here.
     */
    public static Class<? extends IProcessBillDataTaskInputParam> getTaskInputParamClassType(FahTaskGrpTypeEnum taskGrpType) {
        if (taskGrpType == null) return null;
        switch (taskGrpType) {
            case Found_Bill_DispatchRule_TaskGrp:
                return FoundBillDispatchRuleSubTaskInputParam.class;
            case Bill_Dispatch_TaskGrp:
                return BillDispatchToEventSubTaskInputParam.class;
            case Bill_To_Event_TaskGrp:
                return BillToEventSubTaskInputParam.class;
            case Event_To_XLA_TaskGrp:
                return EventToXLASubTaskInputParam.class;
            case XLA_To_InterfaceVoucher_TaskGrp:
                return XLAToInterfaceVoucherSubTaskInputParam.class;
            case InterfaceVoucher_Validate_TaskGrp:
                return InterfaceVoucherValidateSubTaskInputParam.class;
            case InterfaceVoucher_PushTo_GL_TaskGrp:
                return InterfaceVoucherPushToGLSubTaskInputParam.class;
            case GLVoucher_Validate_And_Sumbit_TaskGrp:
                return GLVoucherValidateAndSubmitSubTaskInputParam.class;
            case GLVoucher_Writeback_TaskGrp:
                return GLVoucherWriteBackSubTaskInputParam.class;
            case Reverse_GL_Voucher_TaskGrp:
                return ReverseGLSubTaskInputParam.class;
            case Reverse_XLA_TaskGrp:
                return ReverseXLASubTaskInputParam.class;
            case Reverse_Event_TaskGrp:
                return ReverseEventSubTaskInputParam.class;
            // The tracker-update reversal group uses the reversal write-back parameter class.
            case Reverse_Update_Evt_Xla_Tracker_TaskGrp:
                return ReverseWriteBackInputParam.class;
            default:
                return null;
        }

    }

    /**
     * Full form: the four shorter overloads call it with null for each argument they omit.
     */
    public <TASK extends IFahDataWorkTask> TASK buildTaskInstance(IProcessBillDataTaskInputParam buildParam,
                                                                  ITaskStatusChangeListener taskStatusChangeListener,
                                                                  FahTaskGroupCondition rootTaskGrpCondition,
                                                                  ProcessBillDataRootTaskContext rootTaskContext) {
        // Exact-class lookup: a subclass of a registered parameter class finds no builder and ends
        // in the Unsupported exception, and a null buildParam throws NullPointerException here.
        IDataProcessTaskBuilder taskBuilder = builderMap.get(buildParam.getClass());
        if (taskBuilder != null) {
            TASK task = (TASK) taskBuilder.buildTaskInstance(buildParam);
            // A builder that returns null is reported with the parameter's toString in the
            // message.
            if (task == null) {
                throw new IllegalArgumentException(
                        "Error on Build Task with TaskInputParam: " + buildParam);
            } else {
                // Each optional setting is applied only when non-null, so a null argument keeps
                // whatever the builder set instead of clearing it.
                if (taskStatusChangeListener != null) task.setTaskStatusChangeListener(taskStatusChangeListener);
                if(rootTaskGrpCondition != null) task.setTaskGroupCondition(rootTaskGrpCondition);
                // The root context is attached only to tasks that extend
                // AbstractCommonDataWorkTaskEx; for other tasks it is ignored.
                if(rootTaskContext != null && task instanceof AbstractCommonDataWorkTaskEx) {
                    ((AbstractCommonDataWorkTaskEx) task).setRootTaskContext(rootTaskContext);
                }
                return task;
            }
        }
        // Reached only when no builder is registered for the parameter's runtime class.
        throw new IllegalArgumentException("Unsupported TaskInputParam: " + buildParam);
    }

    public <TASK extends IFahDataWorkTask> TASK buildTaskInstance(IProcessBillDataTaskInputParam buildParam,
                                                                  ITaskStatusChangeListener taskStatusChangeListener,
                                                                  FahTaskGroupCondition rootTaskGrpCondition) {
        return buildTaskInstance(buildParam, taskStatusChangeListener, rootTaskGrpCondition, null);
    }

    public <TASK extends IFahDataWorkTask> TASK buildTaskInstance(IProcessBillDataTaskInputParam buildParam,
                                                                  ITaskStatusChangeListener taskStatusChangeListener,
                                                                  ProcessBillDataRootTaskContext rootTaskContext) {
        return buildTaskInstance(buildParam, taskStatusChangeListener, null, rootTaskContext);
    }

    public <TASK extends IFahDataWorkTask> TASK buildTaskInstance(IProcessBillDataTaskInputParam buildParam,
                                                                  ITaskStatusChangeListener taskStatusChangeListener) {
        return buildTaskInstance(buildParam, taskStatusChangeListener, null, null);
    }

    public <TASK extends IFahDataWorkTask> TASK buildTaskInstance(IProcessBillDataTaskInputParam buildParam) {
        return buildTaskInstance(buildParam, null, null, null);
    }


    /**
     * Fills an existing context in place. The cache context is keyed by the request id read from
     * the context, so that id must be set first. It also installs a new logger and error context,
     * which buildRootTaskContext does not.
     */
    public static void fillCacheContext(ProcessBillDataRootTaskContext rootTaskContext) {
        rootTaskContext.setProcessDataCacheContext(buildTaskProcessDataCacheContext(rootTaskContext.getRequestId()));
        rootTaskContext.setRefDataCachePool(FahJVMRefDataCachePoolMgrImpl.instance);
        rootTaskContext.setTaskLogger(new ProcessBillDataRequestTaskLogger());
        rootTaskContext.setErrorContext(new ProcessBillRequestErrorContext());
    }

    /**
     * Creates a new context holding only the request-scoped data cache and the shared JVM
     * reference cache pool. The request id goes only to the cache context, and the logger and
     * error context stay unset.
     */
    public static ProcessBillDataRootTaskContext buildRootTaskContext(long requestId) {
        ProcessBillDataRootTaskContext rootTaskContext = new ProcessBillDataRootTaskContext();
        rootTaskContext.setProcessDataCacheContext(buildTaskProcessDataCacheContext(requestId));
        rootTaskContext.setRefDataCachePool(FahJVMRefDataCachePoolMgrImpl.instance);
        return rootTaskContext;
    }

    /**
     * Each call creates a new cache context, backed by the SimpleDataDistributeCacheService
     * singleton; two calls with the same id give separate context objects over the same service
     * instance.
     */
    public static FahTaskProcessDataCacheContext buildTaskProcessDataCacheContext(long requestId) {
        return new FahTaskProcessDataCacheContext(requestId, SimpleDataDistributeCacheService.getInstance());
    }

    public <T extends IProcessBillDataTaskInputParam> T convertToNextTaskInputParam(
            Object srcObject, Class sourceObjectClassType, Class<T> targetTaskInputParam) {
        return null;
    }


}
