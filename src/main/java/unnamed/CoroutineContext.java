package unnamed;

/** Where a task is dispatched from. */
public interface CoroutineContext {
}
