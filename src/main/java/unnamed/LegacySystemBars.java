/*
 * Styles the status bar by setting or clearing one decor-view flag; styling the navigation bar
 * does nothing.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/** Below API 26: the status bar through the decor view's flags; the navigation bar has no light style. */
public class LegacySystemBars extends SystemBarsStyle {
    public LegacySystemBars(Window window) {
        super(window);
    }

    public final void setDecorFlag(int flag, boolean set) {
        View decor = this.window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Read, change one bit, write back: other flags the decor view carries, such as layout or
        // fullscreen flags, keep their state.
        decor.setSystemUiVisibility(set ? flags | flag : flags & ~flag);
    }

    @Override
    public void applyStatusBarStyle(boolean light) {
        setDecorFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void applyNavigationBarStyle(boolean light) {
    }
}
