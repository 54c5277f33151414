package unnamed;

/** The API level from which the service starts itself with the system-exempted foreground type. */
public final class ServiceHolder {
    public final int apiLevel;

    public ServiceHolder(int apiLevel) {
        this.apiLevel = apiLevel;
    }
}
