package unnamed;

import java.util.function.Supplier;

/** A value made by its provider the first time it is asked for. */
public final class LazyHolder {
    private Supplier provider;
    private Object value;

    public LazyHolder(Supplier provider) {
        this.provider = provider;
    }

    public synchronized Object getValue() {
        if (this.provider != null) {
            this.value = this.provider.get();
            this.provider = null;
        }
        return this.value;
    }
}
