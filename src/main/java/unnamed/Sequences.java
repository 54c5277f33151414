/*
 * Copies a sequence into a list through Collections2.toList.
 */
package unnamed;

import java.util.List;

public final class Sequences {
    private Sequences() {
    }

    public static List toList(Iterable sequence) {
        return Collections2.toList(sequence);
    }
}
