package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Runs tasks on the wrapped dispatcher with at most parallelism workers at once; extra tasks wait
 * in the queue.
 */
public final class LimitedDispatcher extends CoroutineDispatcher implements ThreadSafeDispatcher {

    public static final AtomicIntegerFieldUpdater runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");

    public final CoroutineDispatcher dispatcher;
    public final int parallelism;
    public final TaskQueue queue;
    public final Object lock;

    @SuppressWarnings("unused")
    private volatile int runningWorkers$volatile;

    public LimitedDispatcher(CoroutineDispatcher coroutineDispatcher, int parallelism) {
        this.dispatcher = coroutineDispatcher;
        this.parallelism = parallelism;
        if ((coroutineDispatcher instanceof ThreadSafeDispatcher ? (ThreadSafeDispatcher) coroutineDispatcher : null) == null) {
            int defaultDelay = SystemProps.defaultDelay;
        }
        this.queue = new TaskQueue();
        this.lock = new Object();
    }

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.add(runnable);
        AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = runningWorkersUpdater;
        // Lock-free fast path: at the limit, a running worker will take the queued task.
        if (atomicIntegerFieldUpdater.get(this) >= this.parallelism) {
            return;
        }
        synchronized (this.lock) {
            // Rechecked under the lock so two callers cannot both take the last free slot.
            if (atomicIntegerFieldUpdater.get(this) >= this.parallelism) {
                return;
            }
            atomicIntegerFieldUpdater.incrementAndGet(this);
        }
        // If another worker already took the task, nextTask returns null and gives up the slot
        // claimed above.
        Runnable runnableNextTask = nextTask();
        if (runnableNextTask == null) {
            return;
        }
        DispatchedTask dispatchedTask = new DispatchedTask(this, runnableNextTask);
        this.dispatcher.dispatch(this, dispatchedTask);
    }

    public final Runnable nextTask() {
        while (true) {
            Runnable task = (Runnable) this.queue.poll();
            if (task != null) {
                return task;
            }
            synchronized (this.lock) {
                AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = runningWorkersUpdater;
                // Decrementing and then checking the queue under the lock means a task added while
                // the count was at the limit still gets a worker. This worker reclaims the slot
                // and loops.
                atomicIntegerFieldUpdater.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    return null;
                }
                atomicIntegerFieldUpdater.incrementAndGet(this);
            }
        }
    }
}
