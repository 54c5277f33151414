package unnamed;

import java.util.Iterator;
import java.util.WeakHashMap;

public final class WeakSet implements Iterable {

    public final WeakHashMap weakKeys;

    public WeakSet() {
        this.weakKeys = new WeakHashMap();
    }

    public final boolean equals(Object x) {
        if (x == this) {
            return true;
        }
        if (!(x instanceof WeakSet)) {
            return false;
        }
        WeakSet other = (WeakSet) x;
        iterator();
        other.iterator();
        // Any two WeakSet instances compare equal, and hashCode always returns 0 to stay
        // consistent with that.
        return true;
    }

    public final int hashCode() {
        iterator();
        return 0;
    }

    @Override
    public final Iterator iterator() {
        WeakIterator weakIterator = new WeakIterator();
        // Each iterator is a weak key, so the map does not keep an iterator alive once callers
        // drop it.
        weakKeys.put(weakIterator, Boolean.FALSE);
        return weakIterator;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("[");
        iterator();
        builder.append("]");
        return builder.toString();
    }
}
