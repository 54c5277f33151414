/*
 * Base of the per-API bar stylers; each holds the window whose decor view or insets controller it
 * changes.
 */
package unnamed;

import android.view.Window;

/** Sets whether a bar is light (dark icons) or dark (light icons), the way the API level allows. */
public abstract class SystemBarsStyle {
    public final Window window;

    public SystemBarsStyle(Window window) {
        this.window = window;
    }

    public abstract void applyStatusBarStyle(boolean light);

    public abstract void applyNavigationBarStyle(boolean light);
}
