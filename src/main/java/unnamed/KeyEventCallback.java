/*
 * Told whether the screen handled the key event it was sent.
 */
package unnamed;

public interface KeyEventCallback {
    void onKeyEventHandled(boolean handled);
}
