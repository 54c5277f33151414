/*
 * Small helpers that copy an iterable into a list or join its items into one string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Collections2 {
    private Collections2() {
    }

    /**
     * Copies in iteration order into a fresh ArrayList; an empty iterable gives an empty list.
     */
    public static List toList(Iterable items) {
        List list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Joins the items' strings with the separator between them. A null prefix or postfix is
     * empty; defaults says which of those were left out by the caller.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Object transform, int defaults) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            // The separator goes before every item but the first: items a and b, separator ", ",
            // prefix "[" and postfix "]" give "[a, b]".
            if (!first) {
                builder.append(separator);
            }
            first = false;
            builder.append(item);
        }
        return builder.append(postfix == null ? "" : postfix).toString();
    }
}
