package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class SystemBarsController {

    public final Activity activity;
    public final MethodCall channel;
    public final HostActivity listener;
    public int systemUiFlags;
    public boolean fullscreen = false;
    public SystemBarsAppearance appearance;

    public SystemBarsController(HostActivity activity, MethodCall channel, HostActivity listener) {
        this.activity = activity;
        this.channel = channel;
        // Stores a callback bound to this controller in the channel's payload.
        channel.payload = new IntCallback(21, this);
        this.listener = listener;
        this.systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    /**
     * Picks a style helper by API level and guards each setter by the level it needs. The
     * appearance is kept for refresh.
     */
    public final void applyAppearance(SystemBarsAppearance appearance) {
        Window window = this.activity.getWindow();
        window.getDecorView();

        SystemBarsStyle style;
        if (Build.VERSION.SDK_INT >= 35) {
            style = new Api35SystemBars(window);
        } else if (Build.VERSION.SDK_INT >= 30) {
            style = new Api30SystemBars(window);
        } else if (Build.VERSION.SDK_INT >= 26) {
            style = new Api26SystemBars(window);
        } else {
            style = new LegacySystemBars(window);
        }

        if (Build.VERSION.SDK_INT < 30) {
            // Draw system bar backgrounds and clear translucent status/navigation flags.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        int statusBarAppearance = appearance.statusBarBrightness;
        // A brightness of 0 leaves the status bar style unchanged; ordinal 0 applies false and
        // ordinal 1 applies true.
        if (statusBarAppearance != 0) {
            switch (Appearance.ordinal(statusBarAppearance)) {
                case 0:
                    style.applyStatusBarStyle(false);
                    break;
                case 1:
                    style.applyStatusBarStyle(true);
                    break;
            }
        }

        Integer statusBarColor = appearance.statusBarColor;
        // Bar colors are only set below API 35.
        if (statusBarColor != null && Build.VERSION.SDK_INT < 35) {
            window.setStatusBarColor(statusBarColor);
        }

        Boolean statusBarContrastEnforced = appearance.statusBarContrastEnforced;
        // setStatusBarContrastEnforced exists from API 29, hence the guard.
        if (statusBarContrastEnforced != null && Build.VERSION.SDK_INT >= 29) {
            window.setStatusBarContrastEnforced(statusBarContrastEnforced);
        }

        // Navigation bar style and color are only handled on API 26 and later.
        if (Build.VERSION.SDK_INT >= 26) {
            int navigationBarAppearance = appearance.navigationBarBrightness;
            if (navigationBarAppearance != 0) {
                switch (Appearance.ordinal(navigationBarAppearance)) {
                    case 0:
                        style.applyNavigationBarStyle(false);
                        break;
                    case 1:
                        style.applyNavigationBarStyle(true);
                        break;
                }
            }
            Integer navigationBarColor = appearance.navigationBarColor;
            if (navigationBarColor != null && Build.VERSION.SDK_INT < 35) {
                window.setNavigationBarColor(navigationBarColor);
            }
        }

        Integer navigationBarDividerColor = appearance.navigationBarDividerColor;
        // The divider color setter exists from API 28 and is skipped from 35 on.
        if (navigationBarDividerColor != null && Build.VERSION.SDK_INT >= 28 && Build.VERSION.SDK_INT < 35) {
            window.setNavigationBarDividerColor(navigationBarDividerColor);
        }

        Boolean isNavigationBarContrastEnforced = appearance.navigationBarContrastEnforced;
        if (isNavigationBarContrastEnforced != null && Build.VERSION.SDK_INT >= 29) {
            window.setNavigationBarContrastEnforced(isNavigationBarContrastEnforced);
        }
        // Saved last, so refresh reapplies exactly this appearance.
        this.appearance = appearance;
    }

    public final void refresh() {
        // When not fullscreen, the stored flags are applied. Fullscreen clears all visibility
        // flags and lets content draw under the bars.
        if (!this.fullscreen) {
            View decor = this.activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(this.systemUiFlags);
        } else {
            View decor = this.activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(0);
            Utils.setDecorFitsSystemWindows(this.activity.getWindow(), false);
        }

        // Reapplies the last appearance, if any, after the visibility flags change.
        SystemBarsAppearance appearance = this.appearance;
        if (appearance != null) {
            applyAppearance(appearance);
        }
    }
}
