/*
 * Holds back every key event until the screen answers: dispatchKeyEvent sends the action and key
 * code on the key-event channel and keeps the event, and onKeyEventHandled later passes it to the
 * activity's own dispatch only when the screen did not handle it.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each key event to the screen first; a key the screen does not handle is handled by the
 * activity as usual.
 */
public class Callback extends HostActivity implements KeyEventCallback {
    public EventChannel keyEventChannel;
    /**
     * The last event sent and not yet answered; a newer key replaces it.
     */
    public KeyEvent pendingKeyEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.keyEventChannel = new EventChannel(this.messenger, "flutter/keyevent", DefaultMethodCodec.instance);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Map arguments = new HashMap();
        arguments.put("action", event.getAction());
        arguments.put("keyCode", event.getKeyCode());
        this.pendingKeyEvent = event;
        // The screen's answer comes back through onKeyEventReply, which unwraps the activity twice.
        Listener listener = new VpnChannelHandler(new VpnChannelHandler(this));
        this.keyEventChannel.sendEvent("keyEvent", arguments, new ReplyHandler(2, null, listener));
        // Reporting the event as consumed stops the system's own handling now; it runs later
        // through onKeyEventHandled.
        return true;
    }

    @Override
    public void onKeyEventHandled(boolean handled) {
        KeyEvent event = this.pendingKeyEvent;
        this.pendingKeyEvent = null;
        if (!handled && event != null) {
            super.dispatchKeyEvent(event);
        }
    }
}
