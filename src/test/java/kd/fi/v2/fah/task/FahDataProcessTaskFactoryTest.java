/*
 * Tests FahDataProcessTaskFactory, the singleton that maps each task input-param type to a
 * work-task class and builds it. It can optionally wire a status listener, a task-group condition
 * and a root task context into the task. It also covers the static helpers: the param class for
 * each FahTaskGrpTypeEnum, root-context building, per-request cache contexts and the id supplier.
 * The listener and condition are read from fields of AbstractCommonDataWorkTask through
 * reflection.
 */
package kd.fi.v2.fah.task;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.cache.common.impl.FahTaskProcessDataCacheContext;
import kd.fi.v2.fah.task.common.*;
import kd.fi.v2.fah.task.context.request.*;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.maintask.*;
import kd.fi.v2.fah.task.params.input.*;
import kd.fi.v2.fah.task.result.TaskBatchResultWrapper;
import kd.fi.v2.fah.task.subtask.*;

class FahDataProcessTaskFactoryTest {

    private final FahDataProcessTaskFactory factory = FahDataProcessTaskFactory.getInstance();

    /**
     * Two stages: Bill_To_Event with Event_To_XLA together, then XLA_To_InterfaceVoucher alone,
     * over two bill types, not in preview mode. Other test classes reuse this exact layout, for
     * example to check stage order through the context's iterator.
     */
    static ProcessBillDataRootTaskInputParam rootParam(long requestId) {
        return new ProcessBillDataRootTaskInputParam(requestId, new FahTaskGrpTypeEnum[][]{
                {FahTaskGrpTypeEnum.Bill_To_Event_TaskGrp, FahTaskGrpTypeEnum.Event_To_XLA_TaskGrp},
                {FahTaskGrpTypeEnum.XLA_To_InterfaceVoucher_TaskGrp}}, Arrays.asList("bill_a", "bill_b"), false, 0);
    }

    /**
     * getDeclaredField only finds fields declared on AbstractCommonDataWorkTask itself, so the
     * name must be one of its own fields. setAccessible lets a non-public field be read.
     */
    private static Object taskField(Object task, String name) throws Exception {
        Field field = AbstractCommonDataWorkTask.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(task);
    }

    @Test
    void buildTaskInstanceBuildsEachRegisteredTask() throws Exception {
        // Pairs of input param and expected task class, read two at a time by the loop. Note that
        // the BillDispatchToEvent, BillToEvent and EventToXLA params all give
        // BillDispatchToEventRuleSubTask.
        Object[] cases = {new SubmitProcessBillDataRequestTaskInputParam(), SubmitProcessBillDataRequestTask.class,
                rootParam(1L), ProcessMultiBillTypeDataRootTask.class,
                new FoundBillDispatchRuleSubTaskInputParam(), FoundBillDispatchRuleSubTask.class,
                new BillDispatchToEventSubTaskInputParam(), BillDispatchToEventRuleSubTask.class,
                new BillToEventSubTaskInputParam(), BillDispatchToEventRuleSubTask.class,
                new EventToXLASubTaskInputParam(), BillDispatchToEventRuleSubTask.class,
                new XLAToInterfaceVoucherSubTaskInputParam(), XLAToInterfaceVoucherSubTask.class,
                new InterfaceVoucherValidateSubTaskInputParam(), InterfaceVoucherValidateSubTask.class,
                new InterfaceVoucherPushToGLSubTaskInputParam(), InterfaceVoucherPushToGLSubTask.class,
                new GLVoucherValidateAndSubmitSubTaskInputParam(), GLVoucherValidateAndSubmitSubTask.class,
                new GLVoucherWriteBackSubTaskInputParam(), GLVoucherWriteBackSubTask.class,
                new ReverseBillDataRootTaskInputParam(), ProcessReverseDataRootTask.class,
                new ReverseGLSubTaskInputParam(), ReverseGLSubTask.class,
                new ReverseXLASubTaskInputParam(), ReverseXLASubTask.class,
                new ReverseEventSubTaskInputParam(), ReverseEventSubTask.class,
                new ReverseWriteBackInputParam(), ReverseWriteBackSubTask.class,
                new ReverseWriteBackBillVchStatusInputParam(), ReverseWriteBackBillVchStatusSubTask.class};

        // A root task serves here only as some ITaskStatusChangeListener instance, compared by
        // identity.
        ITaskStatusChangeListener listener = new ProcessMultiBillTypeDataRootTask(rootParam(2L));
        FahTaskGroupCondition condition = new FahTaskGroupCondition();
        ProcessBillDataRootTaskContext context = new ProcessBillDataRootTaskContext(rootParam(3L));
        for (int i = 0; i < cases.length; i += 2) {
            IProcessBillDataTaskInputParam param = (IProcessBillDataTaskInputParam) cases[i];
            // The four-argument overload must pass each of listener, condition and context through
            // unchanged, as the identity checks below require.
            IFahDataWorkTask task = factory.buildTaskInstance(param, listener, condition, context);
            assertSame(cases[i + 1], task.getClass());
            assertSame(param, ((AbstractCommonDataWorkTaskEx) task).getInputParam());
            assertSame(listener, taskField(task, "taskStatusChangeListener"));
            assertSame(condition, taskField(task, "taskGroupCondition"));
            assertSame(context, ((AbstractCommonDataWorkTaskEx) task).getRootTaskContext());

            // The one-argument overload leaves the listener and the condition fields null.
            IFahDataWorkTask plain = factory.buildTaskInstance(param);
            assertNull(taskField(plain, "taskStatusChangeListener"));
            assertNull(taskField(plain, "taskGroupCondition"));
        }

        // Built from its param alone, a root task still gets a root context that carries both a
        // cache context and a task logger.
        ProcessMultiBillTypeDataRootTask root = factory.buildTaskInstance(rootParam(4L));
        assertNotNull(root.getRootTaskContext().getProcessDataCacheContext());
        assertNotNull(root.getRootTaskContext().getTaskLogger());

        // A param type with no registered task is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> factory.buildTaskInstance(new IProcessBillDataTaskInputParam() {
        }));
    }

    @Test
    void everyTaskGroupTypeHasItsParamAndItsTaskReportsTheType() throws Exception {
        assertNull(FahDataProcessTaskFactory.getTaskInputParamClassType(null));
        for (FahTaskGrpTypeEnum type : FahTaskGrpTypeEnum.values()) {
            Class<? extends IProcessBillDataTaskInputParam> paramClass = FahDataProcessTaskFactory.getTaskInputParamClassType(type);
            // Every enum constant needs a param class with a no-arg constructor, and the task
            // built from it must report that same constant as its type.
            IFahDataWorkTask task = factory.buildTaskInstance(paramClass.getDeclaredConstructor().newInstance());
            assertSame(type, task.getTaskTypeCode(), type.name());
        }
        // The root task belongs to no task-group type.
        assertNull(factory.buildTaskInstance(rootParam(5L)).getTaskTypeCode());
    }

    @Test
    void rootContextsAndCacheContexts() {
        // buildRootTaskContext sets a cache context but no logger. fillCacheContext, below, also
        // sets a logger and replaces the error context that the param constructor created.
        ProcessBillDataRootTaskContext built = FahDataProcessTaskFactory.buildRootTaskContext(6L);
        assertNotNull(built.getProcessDataCacheContext());
        assertNull(built.getTaskLogger());

        ProcessBillDataRootTaskContext context = new ProcessBillDataRootTaskContext(rootParam(7L));
        ProcessBillRequestErrorContext errorContext = context.getErrorContext();
        FahDataProcessTaskFactory.fillCacheContext(context);
        assertNotNull(context.getTaskLogger());
        assertNotSame(errorContext, context.getErrorContext());

        // another cache context of the same request sees its batches
        context.getProcessDataCacheContext().put(FahTaskGrpTypeEnum.Event_To_XLA_TaskGrp,
                new TaskBatchResultWrapper<>(FahTaskGrpTypeEnum.Event_To_XLA_TaskGrp, 1, StringBuilder.class, new StringBuilder()));
        // A cache context built separately for request 7 finds the StringBuilder batch put through
        // the first one, so contexts of one request see the same batches. Request 8 sees none.
        FahTaskProcessDataCacheContext sameRequest = FahDataProcessTaskFactory.buildTaskProcessDataCacheContext(7L);
        assertNotNull(sameRequest.getByClassType(StringBuilder.class));
        assertNull(FahDataProcessTaskFactory.buildTaskProcessDataCacheContext(8L).getByClassType(StringBuilder.class));

        // idSupplier takes a table name and a count; asking for 3 must give 3 distinct ids.
        long[] ids = FahDataProcessTaskFactory.idSupplier.apply("t_fah_request_task", 3);
        assertEquals(3, Arrays.stream(ids).distinct().count());
    }
}
