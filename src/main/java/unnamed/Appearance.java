/*
 * Maps the screen's encoded icon-brightness names to a brightness number, where 0 means unset.
 */
package unnamed;

/**
 * The screen's icon brightness. LIGHT icons sit on a dark bar; DARK icons on a light bar, which is
 * what applyStatusBarStyle(true) asks for.
 */
public enum Appearance {
    LIGHT("Brightness.light"),
    DARK("Brightness.dark");

    public final String encodedName;

    Appearance(String encodedName) {
        this.encodedName = encodedName;
    }

    /** 0 for none, else the ordinal plus one. */
    public static int parse(String encodedName) {
        for (Appearance appearance : values()) {
            if (appearance.encodedName.equals(encodedName)) {
                return appearance.ordinal() + 1;
            }
        }
        return 0;
    }

    /**
     * Turns a parse result back into an ordinal: parse("Brightness.dark") gives 2, and ordinal(2)
     * gives 1, DARK; for 0, unset, it gives -1, which is no ordinal.
     */
    public static int ordinal(int brightness) {
        return brightness - 1;
    }
}
