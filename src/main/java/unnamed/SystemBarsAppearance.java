/*
 * Parses the overlay-style arguments into optional fields, keeping absent settings apart from
 * given ones.
 */
package unnamed;

import org.json.JSONObject;

/** The bars' look, from the arguments of SystemChrome.setSystemUIOverlayStyle. */
public final class SystemBarsAppearance {
    /** Icon brightness: 0 unset, else Appearance's ordinal plus one. */
    public final int statusBarBrightness;
    public final Integer statusBarColor;
    public final Boolean statusBarContrastEnforced;
    public final int navigationBarBrightness;
    public final Integer navigationBarColor;
    public final Integer navigationBarDividerColor;
    public final Boolean navigationBarContrastEnforced;

    public SystemBarsAppearance(JSONObject arguments) {
        // A missing key gives the null fallback, which matches no name, so parse returns 0.
        this.statusBarBrightness = Appearance.parse(arguments.optString("statusBarIconBrightness", null));
        // isNull is true for a missing key and for JSON null alike, so both leave the colour null;
        // a value past int range, such as 4294967295, keeps its low 32 bits and becomes -1, the
        // same ARGB int.
        this.statusBarColor = arguments.isNull("statusBarColor") ? null : arguments.optInt("statusBarColor");
        // Boolean settings stay null when absent, so unset differs from false.
        this.statusBarContrastEnforced = arguments.isNull("systemStatusBarContrastEnforced") ? null
                : arguments.optBoolean("systemStatusBarContrastEnforced");
        this.navigationBarBrightness = Appearance.parse(arguments.optString("systemNavigationBarIconBrightness", null));
        this.navigationBarColor = arguments.isNull("systemNavigationBarColor") ? null
                : arguments.optInt("systemNavigationBarColor");
        this.navigationBarDividerColor = arguments.isNull("systemNavigationBarDividerColor") ? null
                : arguments.optInt("systemNavigationBarDividerColor");
        this.navigationBarContrastEnforced = arguments.isNull("systemNavigationBarContrastEnforced") ? null
                : arguments.optBoolean("systemNavigationBarContrastEnforced");
    }
}
