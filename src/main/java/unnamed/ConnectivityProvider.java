/*
 * Supplies the service's ConnectivityManager, looking it up by class on each call.
 */
package unnamed;

import android.app.Service;
import android.net.ConnectivityManager;

import java.util.function.Supplier;

/** The service's ConnectivityManager. */
public final class ConnectivityProvider implements Supplier<ConnectivityManager> {
    public final Service service;

    public ConnectivityProvider(Service service) {
        this.service = service;
    }

    @Override
    public ConnectivityManager get() {
        return this.service.getSystemService(ConnectivityManager.class);
    }
}
