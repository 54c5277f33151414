/*
 * Makes a Handler on a newly started HandlerThread each time it is asked.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.function.Supplier;

/** Case 0: the handler, on a thread of its own, on which network callbacks arrive. */
public final class HandlerProvider implements Supplier<Handler> {
    public final int id;

    public HandlerProvider(int id) {
        this.id = id;
    }

    @Override
    public Handler get() {
        HandlerThread thread = new HandlerThread("DraroVia-network");
        // Must start first: getLooper waits for the running thread's looper, and gives null for a
        // thread that was never started.
        thread.start();
        return new Handler(thread.getLooper());
    }
}
