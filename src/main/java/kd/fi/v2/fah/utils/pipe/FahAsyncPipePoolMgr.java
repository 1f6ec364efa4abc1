/*
 * Keeps one bounded in-memory queue per registered pipe type, held in a shared singleton. A
 * producer puts data in and gets back a block handle. A consumer locks the block, which pulls it
 * out of the queue. Marking the block done also removes it and wakes threads waiting on it.
 */
package kd.fi.v2.fah.utils.pipe;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * JVM 内的异步数据管道池: 每种管道一个有界队列, 数据块被锁定(取走)或完成时离开队列
 */
public class FahAsyncPipePoolMgr {

    public static final FahAsyncPipePoolMgr instance = new FahAsyncPipePoolMgr();

    protected final Map<FahRegisteredAsyncPipeTypeEnum, BlockingQueue<IFahIAsyncStreamDataBlock<?>>> pipes = new ConcurrentHashMap<>();

    protected BlockingQueue<IFahIAsyncStreamDataBlock<?>> getPipe(FahRegisteredAsyncPipeTypeEnum pipeType) {
        // Queues are created lazily on first use, with the type's capacity. computeIfAbsent on the
        // concurrent map yields a single queue per type, even when first calls race.
        return pipes.computeIfAbsent(pipeType, type -> new ArrayBlockingQueue<>(type.getCapacity()));
    }

    /**
     * 管道已放不下指定数量的数据块
     */
    public boolean isQueueFull(FahRegisteredAsyncPipeTypeEnum pipeType, int blockCnt) {
        // Compares against free slots, not used ones. With capacity 64 and 60 blocks queued,
        // asking for 5 gives true.
        return getPipe(pipeType).remainingCapacity() < blockCnt;
    }

    /**
     * 放入管道; 管道已满时 waitIfFull 为 true 则等待空位, 否则返回空
     */
    public <T> IFahIAsyncStreamDataBlock<T> putToQueue(FahRegisteredAsyncPipeTypeEnum pipeType, T data, boolean waitIfFull) {
        BlockingQueue<IFahIAsyncStreamDataBlock<?>> pipe = getPipe(pipeType);
        // The block keeps a reference to its queue so that lock and markDone can remove it later.
        PipeDataBlock<T> dataBlock = new PipeDataBlock<>(pipe, data);
        try {
            if (waitIfFull) {
                pipe.put(dataBlock);
            } else if (!pipe.offer(dataBlock)) {
                return null;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the put is abandoned and
            // null is returned.
            Thread.currentThread().interrupt();
            return null;
        }
        return dataBlock;
    }

    protected static class PipeDataBlock<T> implements IFahIAsyncStreamDataBlock<T> {

        private final BlockingQueue<IFahIAsyncStreamDataBlock<?>> pipe;

        private final T data;

        private final AtomicBoolean locked = new AtomicBoolean();

        private final CountDownLatch completed = new CountDownLatch(1);

        protected PipeDataBlock(BlockingQueue<IFahIAsyncStreamDataBlock<?>> pipe, T data) {
            this.pipe = pipe;
            this.data = data;
        }

        @Override
        public boolean isDone() {
            return completed.getCount() == 0;
        }

        @Override
        public boolean lock() {
            // Only the first caller wins the compare-and-set; later callers get false and leave
            // the queue untouched.
            if (!locked.compareAndSet(false, true)) {
                return false;
            }
            pipe.remove(this);
            return true;
        }

        @Override
        public void markDone() {
            // Removing again does nothing if lock already took the block out.
            pipe.remove(this);
            // Counting down last means waiters wake only after the block has left the queue.
            completed.countDown();
        }

        @Override
        public void waitForCompleted() {
            try {
                // On interrupt the wait ends early with the flag restored, so returning does not
                // prove the block is done.
                completed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
