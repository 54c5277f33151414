/*
 * Starts the VPN core on its own thread from config.json in the service's files directory; any
 * failure stops the VPN with its message.
 */
package unnamed;

import com.drarovia.lowe_vpn.DraroViaService;

import io.nekohasekai.libbox.CommandServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Case 0: the core thread of the service. */
public final class CoreRunner implements Runnable {
    public final DraroViaService service;
    public final int id;

    public CoreRunner(DraroViaService service, int id) {
        this.service = service;
        this.id = id;
    }

    @Override
    public void run() {
        try {
            File configFile = new File(this.service.getFilesDir(), "config.json");
            // Read first, so a missing or unreadable file fails before any callback or server is
            // set up.
            String config = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
            this.service.registerNetworkCallback();
            CommandServer commandServer = new CommandServer(this.service);
            // Stored before start, so StopTask, which reads this field, can close it even when
            // start throws.
            this.service.commandServer = commandServer;
            commandServer.start();
            DraroViaService.core = new CoreInstance(config, this.service);
        } catch (Exception e) {
            this.service.stopVpn(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }
}
