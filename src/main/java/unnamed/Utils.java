/*
 * Static helpers that share no state. One is a null-tolerant equality check. One writes a whole
 * file as UTF-8. One switches whether a window's content is laid out under the system bars: from
 * API level 30 it uses the window's own call, and below that it edits the decor view's system UI
 * visibility flags.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;

public final class Utils {
    private Utils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** Writes the text to the file in UTF-8, replacing what it held. */
    public static void writeText(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** With false, the content is laid out under the status and navigation bars. */
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        // From API level 30 the window call does the work, and the early return leaves the older
        // visibility flags untouched.
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
            return;
        }
        View decor = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Only the three layout bits change, and every other bit read from the decor is kept: true
        // clears them and false sets them.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(decorFitsSystemWindows ? flags & ~layoutFlags : flags | layoutFlags);
    }
}
