/*
 * Helpers for the VPN service: a foreground start typed as system-exempted, and builder settings.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.net.VpnService;

/** API 29 on: the system-exempted foreground start and the VPN builder's settings. */
public final class ForegroundExemption {
    private ForegroundExemption() {
    }

    public static void startExempted(Service service, Notification notification) {
        // The notification id must not be 0, which startForeground rejects; this form with a type
        // argument needs API 29.
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
    }

    /** The tunnel is metered only when the network under it is. */
    public static void configureBuilder(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
