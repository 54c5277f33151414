/*
 * Iterates either a reader's lines, reading one ahead, or another iterator's items, chosen by id;
 * any id other than 1 is the reader case.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Case 0: the lines of a reader (source a BufferedReader). Case 1: the items of an iterator. */
public final class LineSource implements Iterator {
    public final int id;
    public final Object source;
    private String nextLine;
    private boolean done;

    public LineSource(int id, Object source) {
        this.id = id;
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        if (this.id == 1) {
            return ((Iterator) this.source).hasNext();
        }
        // Reads at most one line ahead, and done stops further reads once readLine has returned
        // null at the end.
        if (this.nextLine == null && !this.done) {
            try {
                this.nextLine = ((BufferedReader) this.source).readLine();
            } catch (IOException e) {
                // IOException is rethrown unchecked, since Iterator's methods cannot throw checked
                // exceptions.
                throw new UncheckedIOException(e);
            }
            this.done = this.nextLine == null;
        }
        return this.nextLine != null;
    }

    @Override
    public Object next() {
        if (this.id == 1) {
            return ((Iterator) this.source).next();
        }
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        String line = this.nextLine;
        // Clearing the buffered line makes the next hasNext read a new one.
        this.nextLine = null;
        return line;
    }
}
