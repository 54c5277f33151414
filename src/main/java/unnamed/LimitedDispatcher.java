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

    public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        this.queue = new TaskQueue();
        this.lock = new Object();
    }

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.add(runnable);
        // Lock-free fast path: at the limit, a running worker will take the queued task.
        if (runningWorkersUpdater.get(this) >= this.parallelism) {
            return;
        }
        synchronized (this.lock) {
            // Rechecked under the lock so two callers cannot both take the last free slot.
            if (runningWorkersUpdater.get(this) >= this.parallelism) {
                return;
            }
            runningWorkersUpdater.incrementAndGet(this);
        }
        // If another worker already took the task, nextTask returns null and gives up the slot
        // claimed above.
        Runnable task = nextTask();
        if (task == null) {
            return;
        }
        this.dispatcher.dispatch(this, new DispatchedTask(this, task));
    }

    public final Runnable nextTask() {
        while (true) {
            Runnable task = this.queue.poll();
            if (task != null) {
                return task;
            }
            synchronized (this.lock) {
                // Decrementing and then checking the queue under the lock means a task added while
                // the count was at the limit still gets a worker. This worker reclaims the slot
                // and loops.
                runningWorkersUpdater.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    return null;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }
}
