/*
 * Exposes one Java iterator to the core through both libbox iterator interfaces.
 */
package unnamed;

import io.nekohasekai.libbox.NetworkInterface;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.StringIterator;

import java.util.Iterator;

/** Hands a Java iterator to the core, as a StringIterator or a NetworkInterfaceIterator. */
public final class IteratorAdapter implements StringIterator, NetworkInterfaceIterator {
    public final Iterator iterator;

    public IteratorAdapter(Iterator iterator) {
        this.iterator = iterator;
    }

    public IteratorAdapter(Iterable items) {
        // Takes the iterator once, so the adapter walks the items a single time.
        this(items.iterator());
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public String next() {
        // The cast means the iterator must hold strings when read through next, and network
        // interfaces when read through nextInterface; a mismatch throws ClassCastException.
        return (String) this.iterator.next();
    }

    @Override
    public NetworkInterface nextInterface() {
        return (NetworkInterface) this.iterator.next();
    }
}
