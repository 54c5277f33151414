/*
 * Builds Handlers bound to a given Looper, whose thread runs their messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class Handlers {
    private Handlers() {
    }

    public static Handler create(Looper looper) {
        return new Handler(looper);
    }
}
