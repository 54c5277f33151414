/*
 * Makes a LineSource iterable; every call to iterator returns that same source, so it can be
 * walked once.
 */
package unnamed;

import java.util.Iterator;

/** A sequence over its source's items. */
public final class LineSequence implements Iterable {
    public final LineSource source;

    public LineSequence(LineSource source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return this.source;
    }
}
