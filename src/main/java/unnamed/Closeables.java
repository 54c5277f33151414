/*
 * Closes a resource while an earlier failure is being handled, without letting the close failure
 * hide it.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    private Closeables() {
    }

    /** Closes after a failure; a failure to close is kept as suppressed by the first one. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // With no cause the close failure is dropped; only IOException is caught, and other
            // exceptions propagate.
            if (cause != null) {
                cause.addSuppressed(e);
            }
        }
    }
}
