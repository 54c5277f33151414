/*
 * Tears the VPN down in order: core, command server, network callback and tun descriptor, then
 * clears the running flag, leaves the foreground and stops the service.
 */
package unnamed;

import android.app.Service;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.drarovia.lowe_vpn.DraroViaService;

import io.nekohasekai.libbox.CommandServer;

/** Case 0: the stop thread of the service; message, when given, is why it stops. */
public final class StopTask implements Runnable {
    public final int id;
    public final DraroViaService service;
    public final String message;

    public StopTask(int id, DraroViaService service, String message) {
        this.id = id;
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.message != null) {
            // Logged only when a reason was given; a plain stop passes null.
            Log.e("DraroVia", "VPN stopped: " + this.message);
        }
        CoreInstance core = DraroViaService.core;
        // Each resource is read and its field cleared before closing, so a second run finds
        // nothing and closes nothing twice.
        DraroViaService.core = null;
        try {
            if (core != null) {
                core.close();
            }
        } catch (Exception e) {
            // Close failures are logged rather than thrown, so the later steps still run.
            Log.w("DraroVia", "closing the core failed", e);
        }
        CommandServer commandServer = this.service.commandServer;
        this.service.commandServer = null;
        if (commandServer != null) {
            commandServer.close();
        }
        DefaultNetworkCallback callback = this.service.networkCallback;
        this.service.networkCallback = null;
        if (callback != null) {
            this.service.getConnectivityManager().unregisterNetworkCallback(callback);
        }
        ParcelFileDescriptor tun = this.service.tunDescriptor;
        this.service.tunDescriptor = null;
        try {
            if (tun != null) {
                tun.close();
            }
        } catch (Exception e) {
            Log.w("DraroVia", "closing the tun failed", e);
        }
        // Cleared only after every resource has been released.
        DraroViaService.running = false;
        // STOP_FOREGROUND_REMOVE also takes the notification away before stopSelf ends the
        // service.
        this.service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        this.service.stopSelf();
    }
}
