/*
 * Computes once under the holder's lock, then returns the stored result.
 */
package unnamed;

import java.util.function.Supplier;

/** A value made by its provider the first time it is asked for. */
public final class LazyHolder<T> {
    private Supplier<T> provider;
    private T value;

    public LazyHolder(Supplier<T> provider) {
        this.provider = provider;
    }

    public synchronized T getValue() {
        if (this.provider != null) {
            this.value = this.provider.get();
            // Clearing the provider marks the work done, so even a null result is kept; a provider
            // that throws is retried on the next call.
            this.provider = null;
        }
        return this.value;
    }
}
