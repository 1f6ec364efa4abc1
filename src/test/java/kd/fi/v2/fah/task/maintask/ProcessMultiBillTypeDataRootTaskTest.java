/*
 * Tests ProcessMultiBillTypeDataRootTask, the root task that runs its param's stages of task
 * groups in order and passes batch results between the types of a parallel group. A completed
 * batch is queued as a data block in the async pipe of the next type in the group and tracked in
 * currentParallelGrpDataBlocks. When that pipe is full, the batch goes into the request's cache
 * context instead. waitTaskGrpCompleted blocks until the tracked blocks are finished. Errors reach
 * mainTaskExceptionListener, which also marks the task-group condition completed.
 */
package kd.fi.v2.fah.task.maintask;

import static kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.common.*;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.*;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;
import kd.fi.v2.fah.task.result.TaskBatchResultWrapper;
import kd.fi.v2.fah.utils.pipe.FahRegisteredAsyncPipeTypeEnum;
import kd.fi.v2.fah.utils.pipe.IFahIAsyncStreamDataBlock;

class ProcessMultiBillTypeDataRootTaskTest {

    private final FahDataProcessTaskFactory factory = FahDataProcessTaskFactory.getInstance();

    /**
     * Built through the factory, so the root context carries a cache context and a logger; one
     * bill type, two stages.
     */
    private ProcessMultiBillTypeDataRootTask rootTask(long requestId) {
        return factory.buildTaskInstance(new ProcessBillDataRootTaskInputParam(requestId, new FahTaskGrpTypeEnum[][]{
                {Bill_To_Event_TaskGrp, Event_To_XLA_TaskGrp}, {XLA_To_InterfaceVoucher_TaskGrp}},
                Arrays.asList("bill_a"), false, 0));
    }

    @Test
    void callEndsWithGroupCancelledAndErrorReported() {
        ProcessMultiBillTypeDataRootTask root = rootTask(20L);
        // Sends the root task's own errors to its main listener, so the test can read them after
        // call().
        root.setTaskExceptionListener(root.mainTaskExceptionListener);

        // the first main task's param comes from convertToNextTaskInputParam, which gives null
        assertNull(root.call());
        // call() returns null, and the test expects the failure to be recorded with the root as
        // source task, the exception kept, and the group condition completed.
        assertTrue(root.getRootTaskContext().getTaskGroupCondition().isCompleted());
        assertTrue(root.mainTaskExceptionListener.isHasError());
        assertSame(root, root.mainTaskExceptionListener.getSrcWorkTask());
        assertNotNull(root.mainTaskExceptionListener.getEx());
    }

    @Test
    void nullAndEmptyGroupsAreSkipped() {
        List<Class<?>> asked = new ArrayList<>();
        // The stages hold a null and an empty array between two real ones. The override records
        // each target param class asked for and returns a fresh instance of it, so the run can go
        // on without an error.
        ProcessMultiBillTypeDataRootTask root = new ProcessMultiBillTypeDataRootTask(new ProcessBillDataRootTaskInputParam(24L,
                new FahTaskGrpTypeEnum[][]{{Bill_To_Event_TaskGrp}, null, {}, {XLA_To_InterfaceVoucher_TaskGrp}}, Arrays.asList("bill_a"), false, 0)) {
            // the first commit's conversion gives null: here each target param is made new
            @Override
            public <T extends IProcessBillDataTaskInputParam> T convertToNextTaskInputParam(Object src, Class srcType, Class<T> target) {
                asked.add(target);
                try {
                    return target == null ? null : target.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        root.setTaskExceptionListener(root.mainTaskExceptionListener);
        root.call();
        assertFalse(root.mainTaskExceptionListener.isHasError());
        // The null and empty stages add no request. The list holds the param of each real stage,
        // then the XLA param a second time, and ends with a null target, which the override
        // answers with null.
        assertEquals(Arrays.asList(BillToEventSubTaskInputParam.class, XLAToInterfaceVoucherSubTaskInputParam.class,
                XLAToInterfaceVoucherSubTaskInputParam.class, null), asked);
    }

    @Test
    void batchesGoToThePipeOrToTheCacheWhenItIsFull() {
        ProcessMultiBillTypeDataRootTask root = rootTask(21L);
        ProcessBillDataRootTaskContext context = root.getRootTaskContext();
        context.setCurrentParallelTaskGrps(new FahTaskGrpTypeEnum[]{Bill_To_Event_TaskGrp, Event_To_XLA_TaskGrp});
        IFahDataWorkTask billToEvent = factory.buildTaskInstance(new BillToEventSubTaskInputParam());
        IFahDataWorkTask eventToXla = factory.buildTaskInstance(new EventToXLASubTaskInputParam());
        FahRegisteredAsyncPipeTypeEnum pipe = FahRegisteredAsyncPipeTypeEnum.getDefaultPipeTypeByTaskGrpType(Event_To_XLA_TaskGrp);
        List<IFahIAsyncStreamDataBlock<Object>> fillers = new ArrayList<>();
        try {
            // A Bill_To_Event batch has Event_To_XLA as successor in the current group, so it
            // becomes one tracked data block.
            assertTrue(root.onBatchCompleted(billToEvent, 1, "batch 1", false));
            assertEquals(1, root.currentParallelGrpDataBlocks.size());
            assertTrue(root.pipePoolMgr.isQueueFull(pipe, pipe.getCapacity()));

            // the last type of the group has no successor: its batch goes nowhere
            assertTrue(root.onBatchCompleted(eventToXla, 2, "batch 2", false));
            assertEquals(1, root.currentParallelGrpDataBlocks.size());

            IFahIAsyncStreamDataBlock<Object> filler;
            // putToQueue with false returns null once the pipe takes no more. Filling it this way
            // forces the next batch into the cache.
            while ((filler = root.pipePoolMgr.putToQueue(pipe, new Object(), false)) != null) {
                fillers.add(filler);
            }
            assertTrue(root.pipePoolMgr.isQueueFull(pipe, 1));
            // With the pipe full, the Long batch is stored in the cache context under its class,
            // and no block is added.
            assertTrue(root.onBatchCompleted(billToEvent, 3, 3L, false));
            assertEquals(1, root.currentParallelGrpDataBlocks.size());
            assertNotNull(context.getProcessDataCacheContext().getByClassType(Long.class));

            // The test expects 0 for a Long batch of Event_To_XLA, and IllegalArgumentException
            // for an Integer one.
            assertEquals(0, root.processBatchResult(new TaskBatchResultWrapper<>(Event_To_XLA_TaskGrp, 3, Long.class, null)));
            assertThrows(IllegalArgumentException.class,
                    () -> root.processBatchResult(new TaskBatchResultWrapper<>(Event_To_XLA_TaskGrp, 4, Integer.class, null)));
        } finally {
            // Releases every slot: fillers are marked done and tracked blocks are locked, so the
            // pipe is no longer full at its capacity, as the last assertion checks.
            fillers.forEach(IFahIAsyncStreamDataBlock::markDone);
            root.currentParallelGrpDataBlocks.forEach(IFahIAsyncStreamDataBlock::lock);
        }
        assertFalse(root.pipePoolMgr.isQueueFull(pipe, pipe.getCapacity()));
    }

    @Test
    void waitTaskGrpCompletedReturnsOnceBlocksAreDoneOrTaken() throws Exception {
        ProcessMultiBillTypeDataRootTask root = rootTask(22L);
        root.getRootTaskContext().setCurrentParallelTaskGrps(new FahTaskGrpTypeEnum[]{Bill_To_Event_TaskGrp, Event_To_XLA_TaskGrp});
        IFahDataWorkTask billToEvent = factory.buildTaskInstance(new BillToEventSubTaskInputParam());
        // Two batches give two tracked blocks. The first is locked as if a worker took it, then
        // marked done 200 ms later on another thread.
        root.onBatchCompleted(billToEvent, 1, "taken by a worker", false);
        root.onBatchCompleted(billToEvent, 2, "left in the pipe", false);
        IFahIAsyncStreamDataBlock<?> byWorker = root.currentParallelGrpDataBlocks.peek();
        assertTrue(byWorker.lock());
        CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS).execute(byWorker::markDone);
        // The wait must return only after that block is done. Afterwards no tracked block can be
        // locked, including the one never taken, so no worker can still claim it.
        root.waitTaskGrpCompleted();
        assertTrue(byWorker.isDone());
        root.currentParallelGrpDataBlocks.forEach(block -> assertFalse(block.lock()));
    }

    @Test
    void subTasksConversionAndMainTaskErrorListener() throws Exception {
        ProcessMultiBillTypeDataRootTask root = rootTask(23L);
        // A reverse GL param gives a future that is already done with a null result. A param type
        // with no registered task throws IllegalArgumentException.
        Future future = root.executeSubTask(new ReverseGLSubTaskInputParam());
        assertTrue(future.isDone());
        assertNull(future.get());
        assertThrows(IllegalArgumentException.class, () -> root.executeSubTask(new IProcessBillDataTaskInputParam() {
        }));

        FahSimpleTaskResult result = new FahSimpleTaskResult();
        // Null type and data give null. With Object as target the batch result itself is returned.
        // A target param class the result does not match is rejected.
        assertNull(root.convertBatchResultToTaskInputParam(null, null, Object.class));
        assertSame(result, root.convertBatchResultToTaskInputParam(FahSimpleTaskResult.class, result, Object.class));
        assertThrows(IllegalArgumentException.class,
                () -> root.convertBatchResultToTaskInputParam(FahSimpleTaskResult.class, result, ReverseGLSubTaskInputParam.class));

        AbstractProcessBillTypeDataRootTask.MainTaskExceptionListener listener = root.mainTaskExceptionListener;
        // onException returns false, records the error and completes the group condition; reset()
        // clears the error flag.
        assertFalse(listener.onException(root, 5, "boom", null, new RuntimeException("boom")));
        assertTrue(listener.isHasError());
        assertTrue(root.getRootTaskContext().getTaskGroupCondition().isCompleted());
        listener.reset();
        assertFalse(listener.isHasError());
    }
}
