package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The lock-free queue of tasks waiting for a worker. */
public final class TaskQueue extends ConcurrentLinkedQueue<Runnable> {
}
