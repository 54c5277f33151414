/*
 * Wraps one libbox BoxService, built from config text and started by the constructor, and stopped
 * by close.
 */
package unnamed;

import io.nekohasekai.libbox.BoxService;
import io.nekohasekai.libbox.PlatformInterface;

/** A running core: started from its config on the platform, until closed. */
public final class CoreInstance {
    public final BoxService box;

    public CoreInstance(String config, PlatformInterface platform) throws Exception {
        this.box = new BoxService(config, platform);
        // A build or start failure is thrown to the caller, so no instance exists.
        this.box.start();
    }

    public void close() throws Exception {
        this.box.close();
    }
}
