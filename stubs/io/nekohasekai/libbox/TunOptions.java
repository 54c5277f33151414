// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
package io.nekohasekai.libbox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The tun the core asks the platform to open, read from the config's tun inbound and its DNS servers. */
public final class TunOptions {
    private final int mtu;
    private final boolean autoRoute;
    private final List<String> dnsServers;
    private final List<RoutePrefix>[] prefixes;

    @SuppressWarnings("unchecked")
    public TunOptions(JSONObject tun, List<String> dnsServers) {
        this.mtu = tun.optInt("mtu", 9000);
        this.autoRoute = tun.optBoolean("auto_route");
        this.dnsServers = dnsServers;
        // 0, 1: inet4 and inet6 addresses; 2, 3: routes; 4, 5: excluded routes
        this.prefixes = new List[6];
        String[] keys = {"address", "route_address", "route_exclude_address"};
        for (int i = 0; i < 6; i++) {
            prefixes[i] = new ArrayList<>();
        }
        for (int k = 0; k < keys.length; k++) {
            Object value = tun.opt(keys[k]);
            JSONArray list = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
            if (value instanceof String) {
                list.put(value);
            }
            for (int i = 0; i < list.length(); i++) {
                RoutePrefix prefix = new RoutePrefix(list.optString(i));
                prefixes[2 * k + (prefix.address().contains(":") ? 1 : 0)].add(prefix);
            }
        }
    }

    public int getMTU() {
        return mtu;
    }

    public boolean getAutoRoute() {
        return autoRoute;
    }

    public DNSMode getDNSMode() {
        return new DNSMode(dnsServers.isEmpty() ? "disabled" : "platform");
    }

    public StringIterator getDNSServerAddress() {
        Iterator<String> servers = dnsServers.iterator();
        return new StringIterator() {
            public boolean hasNext() {
                return servers.hasNext();
            }

            public String next() {
                return servers.next();
            }
        };
    }

    public RoutePrefixIterator getInet4Address() {
        return iterate(prefixes[0]);
    }

    public RoutePrefixIterator getInet6Address() {
        return iterate(prefixes[1]);
    }

    public RoutePrefixIterator getInet4RouteAddress() {
        return iterate(prefixes[2]);
    }

    public RoutePrefixIterator getInet6RouteAddress() {
        return iterate(prefixes[3]);
    }

    public RoutePrefixIterator getInet4RouteExcludeAddress() {
        return iterate(prefixes[4]);
    }

    public RoutePrefixIterator getInet6RouteExcludeAddress() {
        return iterate(prefixes[5]);
    }

    /** The routes to add where excluded routes can't be: the route addresses, or the default route. */
    public RoutePrefixIterator getInet4RouteRange() {
        return routeRange(0, "0.0.0.0/0");
    }

    public RoutePrefixIterator getInet6RouteRange() {
        return routeRange(1, "::/0");
    }

    /**
     * Excluded routes are not subtracted from this range, unlike in the sing-box core, which
     * carves them out; the range is just the route addresses of the family, or the default route
     * when there are none but the tun has an address of that family.
     */
    private RoutePrefixIterator routeRange(int family, String defaultRoute) {
        List<RoutePrefix> range = new ArrayList<>(prefixes[2 + family]);
        if (range.isEmpty() && !prefixes[family].isEmpty()) {
            range.add(new RoutePrefix(defaultRoute));
        }
        return iterate(range);
    }

    private static RoutePrefixIterator iterate(List<RoutePrefix> list) {
        Iterator<RoutePrefix> items = list.iterator();
        return new RoutePrefixIterator() {
            public boolean hasNext() {
                return items.hasNext();
            }

            public RoutePrefix next() {
                return items.next();
            }
        };
    }
}
