/*
 * Sets up the screen's messaging on create: a messenger over a channel map, a platform channel
 * with its handler, and a SystemBarsController; resume reapplies the bars.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Hosts the screen: makes the messenger it talks through, and the platform channel with the
 * controller of the system bars on it.
 */
public class HostActivity extends Activity {
    public IntCallback messenger;
    public SystemBarsController systemBars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.messenger = new IntCallback(0, new HashMap());
        EventChannel platformChannel = new EventChannel(this.messenger, "flutter/platform", DefaultMethodCodec.instance);
        MethodCall handler = new MethodCall(13, platformChannel, null);
        // The controller is made before the handler is registered, so no platform message can
        // arrive ahead of it.
        this.systemBars = new SystemBarsController(this, handler, this);
        this.messenger.setHandler(platformChannel.channelName, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.systemBars.refresh();
    }
}
