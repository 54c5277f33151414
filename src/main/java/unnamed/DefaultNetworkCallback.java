/*
 * Stores each network the system reports as available on the service and passes it to
 * notifyInterfaceChange; a loss stores and passes null.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.drarovia.lowe_vpn.DraroViaService;

/** Keeps the service's default network and tells the core of each change. */
public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final DraroViaService service;

    public DefaultNetworkCallback(DraroViaService service) {
        this.service = service;
    }

    @Override
    public void onAvailable(Network network) {
        // Stored before the notice, so anything that reads defaultNetwork during it already sees
        // the new network.
        this.service.defaultNetwork = network;
        this.service.notifyInterfaceChange(network);
    }

    @Override
    public void onLost(Network network) {
        this.service.defaultNetwork = null;
        this.service.notifyInterfaceChange(null);
    }
}
