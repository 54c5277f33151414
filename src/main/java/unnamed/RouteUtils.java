/*
 * Adds routes and excluded routes to a VPN builder as IpPrefix values, which need API 33.
 */
package unnamed;

import android.net.IpPrefix;
import android.net.VpnService;

import java.net.InetAddress;

/** API 33 on: routes and excluded routes as IpPrefix. */
public final class RouteUtils {
    private RouteUtils() {
    }

    public static IpPrefix createIpPrefix(InetAddress address, int prefixLength) {
        return new IpPrefix(address, prefixLength);
    }

    public static void addRoute(VpnService.Builder builder, IpPrefix prefix) {
        builder.addRoute(prefix);
    }

    public static void excludeRoute(VpnService.Builder builder, IpPrefix prefix) {
        builder.excludeRoute(prefix);
    }
}
