/*
 * Dispatches tasks by posting them to one Android Handler.
 */
package unnamed;

import android.os.Handler;

/** Runs each task on its handler's thread. */
public final class HandlerDispatcher extends CoroutineDispatcher {
    public final Handler handler;
    public final boolean invokeImmediately;

    public HandlerDispatcher(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Posting queues the block even from the handler's own thread, so it runs after tasks
        // already queued and never inline.
        this.handler.post(block);
    }
}
