package unnamed;

/** A channel that has a handler registered on it. */
public interface ChannelHandler {
}
