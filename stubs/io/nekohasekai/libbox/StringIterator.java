// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
package io.nekohasekai.libbox;

public interface StringIterator {
    boolean hasNext();

    String next();
}
