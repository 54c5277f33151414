package unnamed;

/** The one provider of the main dispatcher; MainDispatcherLoader builds it on the main looper. */
public final class MainDispatcherFactory {
}
