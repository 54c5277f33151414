/*
 * Styles both bars through the window's insets controller, one appearance bit per bar.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** API 30 on: both bars through the window's insets controller. */
public class Api30SystemBars extends SystemBarsStyle {
    public Api30SystemBars(Window window) {
        super(window);
    }

    /**
     * The mask limits the change to the given bit: set false passes value 0 with that mask,
     * clearing only that bar's bit and leaving the other bar's bit as it was.
     */
    public final void setAppearance(int appearance, boolean set) {
        this.window.getInsetsController().setSystemBarsAppearance(set ? appearance : 0, appearance);
    }

    @Override
    public void applyStatusBarStyle(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void applyNavigationBarStyle(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }
}
