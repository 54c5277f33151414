/*
 * Base for dispatchers; each subclass decides where and when a dispatched block runs.
 */
package unnamed;

/** Runs the tasks dispatched to it, on threads of its own choosing. */
public abstract class CoroutineDispatcher implements CoroutineContext {
    public abstract void dispatch(CoroutineContext context, Runnable block);
}
