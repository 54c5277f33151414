package unnamed;

/** A dispatcher whose dispatch may be called from any thread at once. */
public interface ThreadSafeDispatcher {
}
