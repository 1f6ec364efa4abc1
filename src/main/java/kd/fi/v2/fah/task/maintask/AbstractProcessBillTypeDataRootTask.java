/*
 * Runs a bill-processing request as a series of task groups, one group at a time. For each
 * non-empty group it builds a main task from the group's first type, registers the group's type
 * chain in the root context, and calls the main task on the current thread. It then turns the main
 * result into the input of the next non-empty group and waits for that group's queued data blocks.
 * Child tasks report finished batches through onBatchCompleted, which sends each one to the next
 * type in the group, either into an async pipe or, when the pipe is full, into the context's
 * process data cache. One shared exception listener cancels the group condition, which ends the
 * group loop.
 */
package kd.fi.v2.fah.task.maintask;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

import kd.bos.logging.Log;
import kd.bos.logging.logback.LogbackFactory;
import kd.fi.v2.fah.cache.common.ITaskResultCacheManager;
import kd.fi.v2.fah.cache.common.impl.FahTaskProcessDataCacheStorage;
import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.common.DummyFuture;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskExceptionListener;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;
import kd.fi.v2.fah.task.result.TaskBatchResultWrapper;
import kd.fi.v2.fah.utils.pipe.FahAsyncPipePoolMgr;
import kd.fi.v2.fah.utils.pipe.FahRegisteredAsyncPipeTypeEnum;
import kd.fi.v2.fah.utils.pipe.IFahIAsyncStreamDataBlock;

/**
 * <p>
 * 单据处理数据的根需要负责处理
 * 1.按照处理任务组的顺序依次创建并且初始任务，等待数据处理
 * <p>
 * 2.单组任务的数据处理无误后，才能处理下个任务处理组数据，否则中断
 * <p>
 * 3.数据处理按照串行模式处理
 * <p>
 */
public class AbstractProcessBillTypeDataRootTask
        extends AbstractCommonDataWorkTaskEx<ProcessBillDataRootTaskInputParam, FahSimpleTaskResult, ProcessBillDataRootTaskContext>
        implements ITaskStatusChangeListener, IParallelTaskBuilder {

    private static final Log log = LogbackFactory.getLog(AbstractProcessBillTypeDataRootTask.class);

    /**
     * One factory instance is shared by every root task, both for main tasks and for sub-tasks.
     */
    protected static final FahDataProcessTaskFactory factory = FahDataProcessTaskFactory.getInstance();


    /**
     * Not set by the constructor; it is only assigned through setCacheService.
     */
    protected ITaskResultCacheManager cacheService;
    protected FahAsyncPipePoolMgr pipePoolMgr = FahAsyncPipePoolMgr.instance;

    /**
     * 当前并行执行任务组子任务对应的JVM内数据块内容暂存队列
     */
    protected Queue<IFahIAsyncStreamDataBlock<TaskBatchResultWrapper<?>>> currentParallelGrpDataBlocks;


    /**
     * A single listener is reused for every group, so doTaskJob resets it before each main task
     * starts.
     */
    protected MainTaskExceptionListener mainTaskExceptionListener = new MainTaskExceptionListener();

    public AbstractProcessBillTypeDataRootTask(ProcessBillDataRootTaskInputParam inputParam) {
        super(inputParam);
        // The context is built from the same input param, so taskId matches the request id.
        rootTaskContext = new ProcessBillDataRootTaskContext(inputParam);
        currentParallelGrpDataBlocks = new ConcurrentLinkedQueue<>();
    }

    @Override
    public Class<? extends IProcessBillDataTaskInputParam> getNextTaskInputParamType(
            FahTaskGrpTypeEnum currentTaskGrpType) {
        return FahDataProcessTaskFactory.getTaskInputParamClassType(currentTaskGrpType);
    }

    /**
     * This base version returns null for every input.
     */
    @Override
    public <T extends IProcessBillDataTaskInputParam> T convertToNextTaskInputParam(Object srcObject, Class sourceObjectClassType,
                                                                                    Class<T> targetTaskInputParam) {
        return null;
    }

    @Override
    public AbstractCommonDataWorkTask getNextTask(IProcessBillDataTaskInputParam taskInputParam) {
        return factory.buildTaskInstance(taskInputParam);
    }

    /**
     * Looks up the input class for the group type, converts srcObject to it, and builds the task
     * through the factory; srcObject must be non-null because its class is read.
     */
    @Override
    public AbstractCommonDataWorkTask getExecutionTask(FahTaskGrpTypeEnum currentTaskGrpType, Object srcObject) {
        Class<? extends IProcessBillDataTaskInputParam> nextTaskInputParamType = this.getNextTaskInputParamType(currentTaskGrpType);
        IProcessBillDataTaskInputParam nextTaskInputParam = this.convertToNextTaskInputParam(srcObject, srcObject.getClass(), nextTaskInputParamType);
        return getNextTask(nextTaskInputParam);
    }

    /**
     * 表示主任务在执行完毕后，创建其后一系列相关联子任务的执行方式
     * <p>
     * 此块用于处理任务 到 任务参数之间的转换
     */
    protected IProcessBillDataTaskInputParam processSerialMainTaskResult(
            FahSimpleTaskResult mainTaskResult, MainTaskExceptionListener mainTaskExceptionListener,
            FahTaskGrpTypeEnum nextParallelGrpFirstTask) {
        // The main result is always converted with FahSimpleTaskResult as its declared source
        // type, into the input class of the next group's first type.
        return this.convertToNextTaskInputParam(mainTaskResult, FahSimpleTaskResult.class,
                this.getNextTaskInputParamType(nextParallelGrpFirstTask));
    }


    /**
     * Reads the context's process data cache, where onBatchCompleted parks batch results that
     * found their pipe full.
     */
    protected void tryProcessUnCompletedBatchResult(FahTaskGrpTypeEnum[] currentExecuteTaskGrp) {

        ProcessBillDataRootTaskContext rootTaskContext = this.getRootTaskContext();

        rootTaskContext.getProcessDataCacheContext();
    }


    protected void onExecuteTaskGrpException(FahTaskGrpTypeEnum[] currentExecuteTaskGrp, Exception ex) {
        // Cancelling the shared group condition makes the loop in doTaskJob stop before any later
        // group, and lets other tasks that check the condition see the cancel.
        this.getRootTaskContext().getTaskGroupCondition().cancel(true);

        super.onException(ex);
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        ProcessBillDataRootTaskContext rootTaskContext = this.getRootTaskContext();
        // Each row is one parallel group; only the first type of a row runs as a main task, and
        // the rest are reached through batch forwarding.
        FahTaskGrpTypeEnum[][] executionTaskGrps = rootTaskContext.getInputParamContext().getExecuteTaskGrp();
        int totalParallelTaskGrpCnt = executionTaskGrps.length;
        FahTaskGroupCondition groupCondition = this.getRootTaskContext().getTaskGroupCondition();

        FahTaskGrpTypeEnum[] currentParallelTaskGrp = null;

        IProcessBillDataTaskInputParam mainTaskInputParam = this.getInputParam();

        int currentParallelGrpIndex = 0;

        try {
            // The loop ends once every group has run or the group condition completes, for example
            // after the exception listener cancels it.
            while (!groupCondition.isCompleted() && currentParallelGrpIndex < totalParallelTaskGrpCnt) {
                // Null or empty rows are skipped. Example: rows [[A, B], [], [C]] run A at index
                // 0, skip index 1, and run C at index 2.
                if ((currentParallelTaskGrp = executionTaskGrps[currentParallelGrpIndex]) == null
                        || currentParallelTaskGrp.length < 1) {
                    ++currentParallelGrpIndex;
                    continue;
                }

                // 创建主任务并设置主任务处理异常的监听器
                FahTaskGrpTypeEnum currentMainTaskType;
                AbstractCommonDataWorkTask<?> currentMainTask;
                // The first group gets the root input param; each later group gets the param
                // converted from the previous group's main result.
                if ((currentMainTask = this.getExecutionTask(currentMainTaskType = currentParallelTaskGrp[0],
                        mainTaskInputParam)) == null) {
                    throw new IllegalArgumentException(String.format("Cannot initial task! TaskGrpType:%s, InputParam=%s",
                            currentMainTaskType, mainTaskInputParam));
                }

                // The chain has to be registered before the main task runs, because its batch
                // callbacks look up their successor types during the call.
                rootTaskContext.setCurrentParallelTaskGrps(currentParallelTaskGrp);

                // Clears any error recorded during the previous group before the listener is
                // attached to the new main task.
                mainTaskExceptionListener.reset();
                currentMainTask.setTaskExceptionListener(mainTaskExceptionListener);

                // Runs the main task on this thread, so the loop does not advance until it
                // returns.
                FahSimpleTaskResult mainTaskResult = (FahSimpleTaskResult) currentMainTask.call();

                // Null for the last group. Otherwise it is the first type of the next group that is
                // not skipped.
                int nextParallelGrpIndex = currentParallelGrpIndex + 1;
                while (nextParallelGrpIndex < totalParallelTaskGrpCnt && (executionTaskGrps[nextParallelGrpIndex] == null
                        || executionTaskGrps[nextParallelGrpIndex].length < 1)) {
                    ++nextParallelGrpIndex;
                }
                FahTaskGrpTypeEnum nextMainTaskType = nextParallelGrpIndex < totalParallelTaskGrpCnt
                        ? executionTaskGrps[nextParallelGrpIndex][0] : null;

                mainTaskInputParam = processSerialMainTaskResult(mainTaskResult,
                        mainTaskExceptionListener, nextMainTaskType);

                // 需要检查此处的内容是否仍然还未被处理完成
                tryProcessUnCompletedBatchResult(currentParallelTaskGrp);
                // 在继续执行之前，需要保证当前分支的所有子待执行任务已经执行完毕
                waitTaskGrpCompleted();

                ++currentParallelGrpIndex;
            }

        } catch (Exception ex) {
            onExecuteTaskGrpException(currentParallelTaskGrp, ex);
        }

        // Returns the inherited taskResult field, not the last main task result.
        return this.taskResult;
    }

    /**
     * 子任务的某批次数据已经处理完毕，准备开始处理
     *
     * @param srcWorkTask 源任务对象
     * @param batchSeqNo  任务批次号
     * @param batchResult 批次处理的结果数据块
     * @param withError   批次处理是否存在错误
     * @return 是否可以继续执行
     */
    @Override
    public boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError) {

        // A callback without a source task is ignored and the child may continue.
        if (srcWorkTask == null) {
            return true;
        }

        ProcessBillDataRootTaskContext rootTaskContext = this.getRootTaskContext();

        FahTaskGrpTypeEnum currentTaskGrpType = (FahTaskGrpTypeEnum) srcWorkTask.getTaskTypeCode();
        // 从缓存列表获得对应的并行子任务类别
        FahTaskGrpTypeEnum nextTaskGrpType = rootTaskContext.getNextTaskTypeOnCurrentParallelGrp(currentTaskGrpType);
        // Nothing is forwarded from the last type of a group or from a single-type group.
        if (nextTaskGrpType == null) {
            return true;
        }

        IProcessBillDataTaskInputParam nextTaskInputParam =
                this.convertToNextTaskInputParam(batchResult, batchResult.getClass()
                        , this.getNextTaskInputParamType(nextTaskGrpType));

        // The wrapper carries the next type, so whichever side picks it up knows which task type
        // it is for; batchResult must be non-null because its class is read.
        TaskBatchResultWrapper batchResultWrapper = new TaskBatchResultWrapper(nextTaskGrpType, batchSeqNo, batchResult.getClass(), batchResult);

        // The target pipe depends only on the next group type, so every batch for that type goes
        // to the same pipe.
        FahRegisteredAsyncPipeTypeEnum pipeType =
                FahRegisteredAsyncPipeTypeEnum.getDefaultPipeTypeByTaskGrpType(nextTaskGrpType);

        // Checks whether the pipe has room for one more block.
        if (pipePoolMgr.isQueueFull(pipeType, 1)) {
            // 管道队列已满时，暂存到数据缓存上下文中
            rootTaskContext.getProcessDataCacheContext()
                    .put(nextTaskGrpType, batchResultWrapper);
        } else {
            // 放入并行异步数据处理管道
            IFahIAsyncStreamDataBlock<TaskBatchResultWrapper<?>> dataBlock =
                    pipePoolMgr.putToQueue(pipeType, batchResultWrapper, true);

            // Only blocks that entered a pipe are tracked; cached results are left to
            // tryProcessUnCompletedBatchResult.
            currentParallelGrpDataBlocks.add(dataBlock);
        }

        // Always true, so the reporting child keeps processing, whichever path the batch took.
        return true;
    }

    /**
     * 处理某批次数据的 结果 处理缓存区
     */
    protected <BATCH extends IProcessBillDataTaskInputParam> int processBatchResult(TaskBatchResultWrapper<BATCH> srcBatchResult) {

        ProcessBillDataRootTaskContext rootTaskContext = this.getRootTaskContext();

        // Storage is chosen by the wrapper's recorded result class, and a missing storage throws
        // IllegalArgumentException.
        FahTaskProcessDataCacheStorage storage = rootTaskContext.getProcessDataCacheContext()
                .getByClassType(srcBatchResult.getBatchResultClassType());

        if (storage == null) {
            throw new IllegalArgumentException(String.format("Batch Result Cache Storage not found: %s", srcBatchResult));
        }

        int executedBatchCnt = 0;

        return executedBatchCnt;
    }

    /**
     * 批次结果到任务输入参数间的转换
     *
     * @param srcBatchResultClassType 批次结果类型，为空时取批次结果的实际类型
     * @param srcBatchResult          批次结果
     * @param executeTaskInputParam   目标任务输入参数类型
     */
    protected <T> T convertBatchResultToTaskInputParam(Class srcBatchResultClassType, Object srcBatchResult, Class<T> executeTaskInputParam) {
        // A null result gives null. A null class type falls back to the runtime class of the
        // result. The result is returned unchanged when the types are equal or the source type is
        // a subtype of the target. Any other pair throws.
        if (srcBatchResult == null) {
            return null;
        }
        if (srcBatchResultClassType == null) {
            srcBatchResultClassType = srcBatchResult.getClass();
        }
        if (srcBatchResultClassType.equals(executeTaskInputParam)) {
            return (T) srcBatchResult;
        }
        if (executeTaskInputParam.isAssignableFrom(srcBatchResultClassType)) {
            return (T) srcBatchResult;
        }

        throw new IllegalArgumentException(String.format("Not Support convert Batch Result=%s to InputParam=%s",
                srcBatchResultClassType, executeTaskInputParam));
    }


    /**
     * 执行子任务
     * <p>
     * 开启并行时返回空值，否则直接执行子任务并返回包装了执行结果的Future
     */
    protected Future executeSubTask(IProcessBillDataTaskInputParam inputParam) throws Exception {
        // 创建子任务
        IFahDataWorkTask subTask = factory.buildTaskInstance(inputParam, this, taskGroupCondition, rootTaskContext);

        // In parallel mode the built task is not called here and null is returned.
        if (this.getRootTaskContext().getTaskConfig().isEnableParallel()) {
            return null;
        }

        // In serial mode the sub-task runs to completion on this thread before the
        // already-finished Future is returned.
        return new DummyFuture(subTask.call());
    }

    /**
     * 等待当前并行任务组的数据块处理完成
     */
    protected void waitTaskGrpCompleted() {

        // Blocks are not removed from the queue, so blocks left over from earlier groups are still
        // visited and are skipped once they are done.
        Iterator<IFahIAsyncStreamDataBlock<TaskBatchResultWrapper<?>>> it = this.currentParallelGrpDataBlocks.iterator();

        IFahIAsyncStreamDataBlock<TaskBatchResultWrapper<?>> subTaskDataBlock;
        while (it.hasNext()) {
            // 处理当前并行分支的任务对应的数据结果即可
            if ((subTaskDataBlock = it.next()) == null
                    || subTaskDataBlock.isDone()) {
                continue;
            }

            // When lock() returns false the loop blocks until that data block completes; a block
            // that locks is passed over without waiting.
            if (!subTaskDataBlock.lock()) {
                subTaskDataBlock.waitForCompleted();
            }
        }
    }


    @Override
    public ProcessBillDataRootTaskContext getRootTaskContext() {
        return this.rootTaskContext;
    }


    @Override
    public void setRootTaskContext(ProcessBillDataRootTaskContext rootTaskContext) {
        this.rootTaskContext = rootTaskContext;
    }

    public ITaskResultCacheManager getCacheService() {
        return cacheService;
    }

    public void setCacheService(ITaskResultCacheManager cacheService) {
        this.cacheService = cacheService;
    }

    /**
     * 批次数据出错的任务处理方式
     *
     * @param srcWorkTask    源任务对象
     * @param batchSeqNo     批次数据号
     * @param errorMsg       异常消息
     * @param errorDataParam 异常输入参数对象
     * @param ex             异常对象
     */
    @Override
    public boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex) {
        return false;
    }

    /**
     * Throws for every call, as does afterTaskCompleted, so no caller may send these two
     * notifications to this root task.
     */
    public void beforeTaskStart(IFahDataWorkTask srcWorkTask) {
        throw new UnsupportedOperationException();
    }

    public boolean onPartitionGrpCompleted(IFahDataWorkTask srcWorkTask) {
        return false;
    }

    public void afterTaskCompleted(IFahDataWorkTask srcWorkTask, Object taskResult, boolean withError) {
        throw new UnsupportedOperationException();
    }


    /**
     * Keeps the most recent error reported by the current group's main task; each call overwrites
     * the earlier fields, so only the last error remains.
     */
    protected class MainTaskExceptionListener implements ITaskExceptionListener {

        // 是否有异常
        private boolean hasError = false;
        // 异常对象的源出
        private IFahDataWorkTask srcWorkTask;
        private int batchSeqNo;
        // 异常时的错误消息
        private String errorMsg;
        private Object errorDataParam;
        private Throwable ex;

        /**
         * 批次数据出错的任务处理方式
         *
         * @param srcWorkTask    源任务对象
         * @param batchSeqNo     批次数据号
         * @param errorMsg       异常消息
         * @param errorDataParam 异常输入参数对象
         * @param ex             异常对象
         */
        public boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex) {
            this.srcWorkTask = srcWorkTask;
            this.batchSeqNo = batchSeqNo;
            this.errorMsg = errorMsg;
            this.errorDataParam = errorDataParam;
            this.ex = ex;
            this.hasError = true;
            // 异常发生时需要将任务执行状态中的组状态结束
            AbstractProcessBillTypeDataRootTask.this.getRootTaskContext().getTaskGroupCondition().cancel(true);
            // Returning false tells the reporting task not to go on.
            return false;
        }

        public void reset() {
            this.srcWorkTask = null;
            // -1 marks that no batch number has been recorded.
            this.batchSeqNo = -1;
            this.errorMsg = null;
            this.errorDataParam = null;
            this.ex = null;
            this.hasError = false;
        }


        public boolean isHasError() {
            return hasError;
        }

        public IFahDataWorkTask getSrcWorkTask() {
            return srcWorkTask;
        }

        public int getBatchSeqNo() {
            return batchSeqNo;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public Object getErrorDataParam() {
            return errorDataParam;
        }

        public Throwable getEx() {
            return ex;
        }

        public void setHasError(boolean hasError) {
            this.hasError = hasError;
        }

        public void setSrcWorkTask(IFahDataWorkTask srcWorkTask) {
            this.srcWorkTask = srcWorkTask;
        }

        public void setBatchSeqNo(int batchSeqNo) {
            this.batchSeqNo = batchSeqNo;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setErrorDataParam(Object errorDataParam) {
            this.errorDataParam = errorDataParam;
        }

        public void setEx(Throwable ex) {
            this.ex = ex;
        }
    }
}
