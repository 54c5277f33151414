/*
 * Styles both bars through decor-view flags: the navigation bar here, the status bar through the
 * method inherited from LegacySystemBars.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/** API 26 to 29: both bars through the decor view's flags. */
public final class Api26SystemBars extends LegacySystemBars {
    public Api26SystemBars(Window window) {
        super(window);
    }

    @Override
    public void applyNavigationBarStyle(boolean light) {
        setDecorFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
