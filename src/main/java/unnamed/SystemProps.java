package unnamed;

public final class SystemProps {
    /** The delay, in milliseconds, of a dispatcher that has no delay support of its own. */
    public static final int defaultDelay = 0;

    private SystemProps() {
    }
}
