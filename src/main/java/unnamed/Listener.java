/*
 * Gets the screen's reply to a key event, null when it failed or went unhandled.
 */
package unnamed;

/** Receives the screen's answer to a key event. */
public interface Listener {
    void onKeyEventReply(Object reply);
}
