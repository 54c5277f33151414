/*
 * Drains tasks from a LimitedDispatcher on one thread, asking it for the next task after each one
 * finishes.
 */
package unnamed;

/** A worker of a LimitedDispatcher: runs its task, then each task nextTask gives, until none is left. */
public final class DispatchedTask implements Runnable {
    public final LimitedDispatcher dispatcher;
    public Runnable currentTask;

    public DispatchedTask(LimitedDispatcher dispatcher, Runnable currentTask) {
        this.dispatcher = dispatcher;
        this.currentTask = currentTask;
    }

    @Override
    public void run() {
        while (this.currentTask != null) {
            try {
                this.currentTask.run();
            } catch (Throwable e) {
                Logger.error("Task failed: " + e);
            }
            this.currentTask = this.dispatcher.nextTask();
        }
    }
}
