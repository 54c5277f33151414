package unnamed;

public final class Defaults {
    public static final int initFlag = 0;

    private Defaults() {
    }
}
