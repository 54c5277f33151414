/*
 * Runs the VPN as an Android foreground service and answers the sing-box core's platform
 * callbacks. onStartCommand posts the notification and, unless running is already set, starts a
 * CoreRunner on a new thread. The core then calls openTun to build the tunnel,
 * startDefaultInterfaceMonitor and getInterfaces to learn the underlying networks, and
 * autoDetectInterfaceControl to protect its own sockets. defaultNetwork, seeded by
 * registerNetworkCallback, feeds notifyInterfaceChange, which reports to the listener the core
 * registered. The STOP action, onRevoke, onDestroy and serviceStop all go through stopVpn.
 * Unsupported hooks either do nothing or throw IllegalStateException.
 */
package com.drarovia.lowe_vpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;
import android.util.Log;

import io.nekohasekai.libbox.BridgeOptions;
import io.nekohasekai.libbox.BridgeSession;
import io.nekohasekai.libbox.CommandServer;
import io.nekohasekai.libbox.CommandServerHandler;
import io.nekohasekai.libbox.ConnectionOwner;
import io.nekohasekai.libbox.InterfaceUpdateListener;
import io.nekohasekai.libbox.LocalDNSTransport;
import io.nekohasekai.libbox.NeighborUpdateListener;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.PlatformInterface;
import io.nekohasekai.libbox.PlatformUser;
import io.nekohasekai.libbox.RoutePrefix;
import io.nekohasekai.libbox.RoutePrefixIterator;
import io.nekohasekai.libbox.ShellSession;
import io.nekohasekai.libbox.StringIterator;
import io.nekohasekai.libbox.SystemProxyStatus;
import io.nekohasekai.libbox.TunOptions;
import io.nekohasekai.libbox.WIFIState;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ForegroundExemption;
import unnamed.ForegroundServiceCompat;
import unnamed.CoreRunner;
import unnamed.ConnectivityProvider;
import unnamed.HandlerProvider;
import unnamed.StopTask;
import unnamed.ErrorWrapper;
import unnamed.LazyHolder;
import unnamed.IteratorAdapter;
import unnamed.DefaultNetworkCallback;
import unnamed.RouteUtils;
import unnamed.CoreInstance;
import unnamed.Logger;
import unnamed.Utils;

/**
 * The sing-box foreground VPN service. Implements the platform hooks the core calls into.
 */
public final class DraroViaService extends VpnService implements PlatformInterface, CommandServerHandler {
    /**
     * Static and volatile, so it is shared by every instance and seen across threads;
     * onStartCommand checks it so repeated start commands launch only one CoreRunner.
     */
    public static volatile boolean running;
    public static CoreInstance core;
    public static boolean initialized;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public CommandServer commandServer;
    /**
     * Keeps the ParcelFileDescriptor from the last successful establish in openTun; the raw fd
     * returned to the core belongs to this object.
     */
    public ParcelFileDescriptor tunDescriptor;
    /**
     * Guarded by the synchronized stopVpn; onStartCommand resets it to false when it starts a new
     * core run, so a later stop request is honoured again.
     */
    public boolean stopping;
    /**
     * Volatile because it is written by registerNetworkCallback and read by
     * startDefaultInterfaceMonitor, which the core may call from another thread.
     */
    public volatile Network defaultNetwork;
    /**
     * Set by startDefaultInterfaceMonitor and cleared by closeDefaultInterfaceMonitor; while it is
     * null, notifyInterfaceChange returns without doing anything.
     */
    public volatile InterfaceUpdateListener interfaceListener;
    public DefaultNetworkCallback networkCallback;
    /**
     * Created in the constructor and resolved on first getValue call, so the ConnectivityManager
     * and callback Handler are only built when first needed.
     */
    public final LazyHolder<ConnectivityManager> connectivityHolder;
    public final LazyHolder<Handler> handlerHolder;

    public DraroViaService() {
        connectivityHolder = new LazyHolder<>(new ConnectivityProvider(this));
        handlerHolder = new LazyHolder<>(new HandlerProvider(0));
    }

    public static IpPrefix toIpPrefix(RoutePrefix routePrefix) throws UnknownHostException {
        return RouteUtils.createIpPrefix(InetAddress.getByName(routePrefix.address()), routePrefix.prefix());
    }

    public final ConnectivityManager getConnectivityManager() {
        return connectivityHolder.getValue();
    }

    @java.lang.Override()
    public final void autoDetectInterfaceControl(int fd) {
        // VpnService.protect routes this socket outside the tunnel so the core's own outbound
        // traffic does not loop back into the VPN; the core calls this because
        // usePlatformAutoDetectInterfaceControl returns true.
        protect(fd);
    }

    /**
     * Reports a network's interface name, index and metered state to the core's listener, retrying
     * while the interface is not yet resolvable. If all ten attempts fail it only logs a warning
     * and the listener hears nothing. Any throwable, including the InterruptedException from
     * sleep, is rethrown unchecked.
     */
    public final void notifyInterfaceChange(Network network) {
        try {
            InterfaceUpdateListener listener = this.interfaceListener;
            if (listener == null) {
                return;
            }
            if (network == null) {
                // An empty name with index -1 tells the listener that no default interface exists.
                listener.updateDefaultInterface("", -1, false, false);
                return;
            }
            // The interface may not be reported right away; retry for up to a second.
            for (int attempt = 0; attempt < 10; attempt++) {
                LinkProperties linkProperties = getConnectivityManager().getLinkProperties(network);
                Integer index = null;
                String interfaceName;
                if (linkProperties != null) {
                    interfaceName = linkProperties.getInterfaceName();
                } else {
                    interfaceName = null;
                }
                if (interfaceName != null) {
                    // lookup holds either the Integer index or an ErrorWrapper. If the name is not
                    // found, getByName returns null, the getIndex call throws, and the error is
                    // wrapped, so index stays null and the loop retries.
                    Object lookup;
                    try {
                        lookup = NetworkInterface.getByName(interfaceName).getIndex();
                    } catch (Throwable e) {
                        lookup = new ErrorWrapper(e);
                    }
                    if (!(lookup instanceof ErrorWrapper)) {
                        index = (Integer) lookup;
                    }
                }
                if (interfaceName != null && index != null) {
                    NetworkCapabilities networkCapabilities = getConnectivityManager().getNetworkCapabilities(network);
                    // Metered only when capabilities are present and lack NOT_METERED; a network
                    // whose capabilities are null is reported as unmetered.
                    boolean metered = networkCapabilities != null
                            && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                    listener.updateDefaultInterface(interfaceName, index, metered, false);
                    return;
                }
                // Blocks the calling thread; with ten attempts the caller can wait about one
                // second in total.
                Thread.sleep(100L);
            }
            Log.w("DraroVia", "default network has no usable interface yet");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Seeds defaultNetwork with the currently active network, then watches for changes. The
     * request demands INTERNET and NOT_VPN so this app's own tunnel is never picked. API 31+ uses
     * the best-matching callback and API 28 to 30 uses requestNetwork; older releases fall back to
     * the default-network callback, which ignores the request. Callbacks run on the lazily created
     * handler.
     */
    public final void registerNetworkCallback() {
        defaultNetwork = getConnectivityManager().getActiveNetwork();
        DefaultNetworkCallback callback = new DefaultNetworkCallback(this);
        networkCallback = callback;
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 31) {
            getConnectivityManager().registerBestMatchingNetworkCallback(request, callback, handlerHolder.getValue());
            return;
        }
        if (sdk >= 28) {
            getConnectivityManager().requestNetwork(request, callback, handlerHolder.getValue());
            return;
        }
        getConnectivityManager().registerDefaultNetworkCallback(callback, handlerHolder.getValue());
    }

    @java.lang.Override()
    public final void cancelNotification(@org.jetbrains.annotations.NotNull()
    java.lang.String identifier, int typeID) {
    }

    @java.lang.Override()
    public final void checkPlatformShell() {
        // Matches usePlatformShell returning false.
        throw new IllegalStateException("not supported");
    }

    @java.lang.Override()
    public final void clearDNSCache() {
    }

    @java.lang.Override()
    public final void closeDefaultInterfaceMonitor(@org.jetbrains.annotations.NotNull()
    InterfaceUpdateListener listener) {
        // Clears whatever listener is stored, regardless of which listener is passed in.
        interfaceListener = null;
    }

    @java.lang.Override()
    public final void closeNeighborMonitor(@org.jetbrains.annotations.Nullable()
    NeighborUpdateListener listener) {
    }

    @java.lang.Override()
    public final int connectSSHAgent() {
        return -1;
    }

    @java.lang.Override()
    public final BridgeSession createBridge(@org.jetbrains.annotations.NotNull()
    BridgeOptions options) {
        throw new IllegalStateException("not supported");
    }

    /**
     * Stops at most once per run: the first call sets stopping and hands the work to a StopTask on
     * a new thread, so the caller, such as onDestroy, does not block. Later calls return at once
     * until onStartCommand clears the flag.
     */
    public final synchronized void stopVpn(java.lang.String message) {
        if (stopping) {
            return;
        }
        stopping = true;
        new Thread(new StopTask(0, this, message)).start();
    }

    @java.lang.Override()
    public final ConnectionOwner findConnectionOwner(int ipProtocol, @org.jetbrains.annotations.NotNull()
    java.lang.String sourceAddress, int sourcePort, @org.jetbrains.annotations.NotNull()
    java.lang.String destinationAddress, int destinationPort) {
        throw new IllegalStateException("not supported");
    }

    @java.lang.Override()
    public final NetworkInterfaceIterator getInterfaces() throws SocketException, UnknownHostException {
        // Joins each ConnectivityManager network to the java.net interface with the same name and
        // builds the core's interface record from both. Networks without link properties,
        // capabilities or a matching system interface are skipped, so the result can be empty.
        ArrayList<NetworkInterface> systemInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        ArrayList<io.nekohasekai.libbox.NetworkInterface> result = new ArrayList<>();
        Network[] allNetworks = getConnectivityManager().getAllNetworks();
        for (Network network : allNetworks) {
            LinkProperties linkProperties = getConnectivityManager().getLinkProperties(network);
            if (linkProperties != null) {
                NetworkCapabilities networkCapabilities = getConnectivityManager().getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    NetworkInterface systemInterface = null;
                    for (NetworkInterface candidate : systemInterfaces) {
                        if (Utils.areEqual(candidate.getName(), linkProperties.getInterfaceName())) {
                            systemInterface = candidate;
                            break;
                        }
                    }
                    if (systemInterface != null) {
                        io.nekohasekai.libbox.NetworkInterface boxInterface = new io.nekohasekai.libbox.NetworkInterface();
                        boxInterface.setName(linkProperties.getInterfaceName());
                        boxInterface.setIndex(systemInterface.getIndex());
                        // If the MTU cannot be read, the interface is still reported with no MTU
                        // set.
                        try {
                            boxInterface.setMTU(systemInterface.getMTU());
                        } catch (Throwable e) {
                        }
                        ArrayList<String> dnsServers = new ArrayList<>();
                        for (InetAddress address : linkProperties.getDnsServers()) {
                            String hostAddress = address.getHostAddress();
                            // DNS servers whose host address is null are left out.
                            if (hostAddress != null) {
                                dnsServers.add(hostAddress);
                            }
                        }
                        boxInterface.setDNSServer(new IteratorAdapter(dnsServers));
                        // libbox interface types: 0 wifi, 1 cellular, 2 ethernet, 3 other
                        int type;
                        // Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular
                        // is typed 0. Ethernet becomes 2 only when neither applies; anything else
                        // stays 3.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            type = 0;
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            type = 1;
                        } else {
                            type = 3;
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                type = 2;
                            }
                        }
                        boxInterface.setType(type);
                        List<InterfaceAddress> interfaceAddresses = systemInterface.getInterfaceAddresses();
                        ArrayList<String> addresses = new ArrayList<>(interfaceAddresses.size());
                        for (InterfaceAddress address : interfaceAddresses) {
                            // IPv6 addresses are rebuilt from raw bytes to drop the scope suffix
                            addresses.add(address.getAddress() instanceof Inet6Address
                                    ? InetAddress.getByAddress(address.getAddress().getAddress()).getHostAddress() + "/"
                                    + address.getNetworkPrefixLength()
                                    : address.getAddress().getHostAddress() + "/"
                                    + address.getNetworkPrefixLength());
                        }
                        boxInterface.setAddresses(new IteratorAdapter(addresses));
                        int flags;
                        // UP and RUNNING are set only for networks with INTERNET capability. For
                        // example, a loopback interface without that capability gets only
                        // IFF_LOOPBACK and, if supported, IFF_MULTICAST.
                        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            flags = OsConstants.IFF_UP | OsConstants.IFF_RUNNING;
                        } else {
                            flags = 0;
                        }
                        if (systemInterface.isLoopback()) {
                            flags |= OsConstants.IFF_LOOPBACK;
                        }
                        if (systemInterface.isPointToPoint()) {
                            flags |= OsConstants.IFF_POINTOPOINT;
                        }
                        if (systemInterface.supportsMulticast()) {
                            flags |= OsConstants.IFF_MULTICAST;
                        }
                        boxInterface.setFlags(flags);
                        boxInterface.setMetered(
                                !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED));
                        result.add(boxInterface);
                    }
                }
            }
        }
        return new IteratorAdapter(result);
    }

    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final SystemProxyStatus getSystemProxyStatus() {
        // Returns a fresh default status object; setSystemProxyEnabled is a no-op in this service.
        return new SystemProxyStatus();
    }

    @java.lang.Override()
    public final boolean includeAllNetworks() {
        return false;
    }

    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public final LocalDNSTransport localDNSTransport() {
        return null;
    }

    @java.lang.Override()
    public final java.lang.String lookupSFTPServer() {
        throw new IllegalStateException("not supported");
    }

    @java.lang.Override()
    public final PlatformUser lookupUser(@org.jetbrains.annotations.NotNull()
    java.lang.String username) {
        throw new IllegalStateException("not supported");
    }

    @java.lang.Override()
    public final void onDestroy() {
        // stopVpn only starts the stop thread, so the shutdown may still be running after
        // super.onDestroy returns.
        stopVpn(null);
        super.onDestroy();
    }

    @java.lang.Override()
    public final void onRevoke() {
        // Called when the user or the system revokes VPN consent; it uses the same stop path as
        // the notification action.
        stopVpn(null);
    }

    @java.lang.Override()
    public final int onStartCommand(@org.jetbrains.annotations.Nullable()
    Intent intent, int flags, int startId) {
        // The Disconnect action below sends this STOP action back to the service. A null intent
        // yields a null action, which does not match, so it is handled as a start.
        if (Utils.areEqual(intent != null ? intent.getAction() : null, "com.drarovia.lowe_vpn.STOP")) {
            stopVpn(null);
            return START_NOT_STICKY;
        }
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        int sdk = Build.VERSION.SDK_INT;
        // On API 26+ the notification needs a channel before it can be shown.
        if (sdk >= 26) {
            ForegroundServiceCompat.prepareChannel();
            notificationManager.createNotificationChannel(ForegroundServiceCompat.createChannel());
        }
        // Tapping the notification reopens MainActivity, reusing it when it is already on top. The
        // stop intent uses a different request code, so the two PendingIntents stay distinct.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE);
        PendingIntent stopIntent = PendingIntent.getService(this, 1,
                new Intent(this, DraroViaService.class).setAction("com.drarovia.lowe_vpn.STOP"),
                PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = (sdk >= 26 ? ForegroundServiceCompat.newBuilder(this)
                : new Notification.Builder(this))
                .setSmallIcon(R.drawable.ic_stat_vpn).setContentTitle("Lowe VPN")
                .setContentText(getString(R.string.vpn_running)).setContentIntent(contentIntent).setOngoing(true);
        String disconnectLabel = getString(R.string.vpn_disconnect);
        Notification notification = builder
                .addAction(new Notification.Action.Builder(null, disconnectLabel, stopIntent).build())
                .build();
        // On API 29+ it first tries the exempted foreground start and falls back to a plain
        // startForeground with id 1. If both fail, it only logs and the core is still started
        // below.
        try {
            if (sdk >= 29) {
                ForegroundExemption.startExempted(this, notification);
            } else {
                startForeground(1, notification);
            }
        } catch (Exception e) {
            Log.w("DraroVia",
                    "startForeground with systemExempted refused (" + e.getClass().getSimpleName() + ": "
                    + e.getMessage() + ")");
            try {
                startForeground(1, notification);
            } catch (Exception fallbackError) {
                Log.w("DraroVia",
                        "startForeground refused entirely (" + fallbackError.getClass().getSimpleName() + ": "
                        + fallbackError.getMessage() + ")");
            }
        }
        // Checked after the notification is posted, so a repeated start command refreshes the
        // foreground state without launching a second core. START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        if (running) {
            return START_NOT_STICKY;
        }
        running = true;
        stopping = false;
        new Thread(new CoreRunner(this, 0)).start();
        return START_NOT_STICKY;
    }

    @java.lang.Override()
    public final ShellSession openShellSession(@org.jetbrains.annotations.NotNull()
    PlatformUser user, @org.jetbrains.annotations.NotNull()
    java.lang.String cwd, @org.jetbrains.annotations.Nullable()
    StringIterator command, @org.jetbrains.annotations.NotNull()
    java.lang.String termEnv, int columns, int rows) {
        throw new IllegalStateException("not supported");
    }

    @java.lang.Override()
    public final int openTun(@org.jetbrains.annotations.NotNull()
    TunOptions options) throws UnknownHostException {
        // prepare returns null only when this app already holds VPN consent. Both failure paths
        // log and return 0 instead of a descriptor.
        if (VpnService.prepare(this) == null) {
            VpnService.Builder builder = new VpnService.Builder().setSession("Lowe VPN").setMtu(options.getMTU());
            if (Build.VERSION.SDK_INT >= 29) {
                ForegroundExemption.configureBuilder(builder);
            }
            RoutePrefixIterator inet4Address = options.getInet4Address();
            while (inet4Address.hasNext()) {
                RoutePrefix prefix = inet4Address.next();
                builder.addAddress(prefix.address(), prefix.prefix());
            }
            RoutePrefixIterator inet6Address = options.getInet6Address();
            while (inet6Address.hasNext()) {
                RoutePrefix prefix = inet6Address.next();
                builder.addAddress(prefix.address(), prefix.prefix());
            }
            // DNS servers and routes are applied only when the core asks for automatic routing;
            // DNS servers are skipped when the DNS mode is "disabled".
            if (options.getAutoRoute()) {
                if (!Utils.areEqual(options.getDNSMode().getValue(), "disabled")) {
                    StringIterator dnsServerAddress = options.getDNSServerAddress();
                    while (dnsServerAddress.hasNext()) {
                        builder.addDnsServer(dnsServerAddress.next());
                    }
                }
                if (Build.VERSION.SDK_INT >= 33) {
                    RoutePrefixIterator inet4RouteAddress = options.getInet4RouteAddress();
                    if (inet4RouteAddress.hasNext()) {
                        while (inet4RouteAddress.hasNext()) {
                            RoutePrefix prefix = inet4RouteAddress.next();
                            RouteUtils.addRoute(builder, toIpPrefix(prefix));
                        }
                    } else if (options.getInet4Address().hasNext()) {
                        builder.addRoute("0.0.0.0", 0);
                    }
                    RoutePrefixIterator inet6RouteAddress = options.getInet6RouteAddress();
                    if (inet6RouteAddress.hasNext()) {
                        while (inet6RouteAddress.hasNext()) {
                            RoutePrefix prefix = inet6RouteAddress.next();
                            RouteUtils.addRoute(builder, toIpPrefix(prefix));
                        }
                    } else if (options.getInet6Address().hasNext()) {
                        builder.addRoute("::", 0);
                    }
                    RoutePrefixIterator inet4RouteExcludeAddress = options.getInet4RouteExcludeAddress();
                    while (inet4RouteExcludeAddress.hasNext()) {
                        RoutePrefix prefix = inet4RouteExcludeAddress.next();
                        RouteUtils.excludeRoute(builder, toIpPrefix(prefix));
                    }
                    RoutePrefixIterator inet6RouteExcludeAddress = options.getInet6RouteExcludeAddress();
                    while (inet6RouteExcludeAddress.hasNext()) {
                        RoutePrefix prefix = inet6RouteExcludeAddress.next();
                        RouteUtils.excludeRoute(builder, toIpPrefix(prefix));
                    }
                } else {
                    // Below API 33 the core's precomputed route ranges are added as plain routes,
                    // and no exclusions are applied.
                    RoutePrefixIterator inet4RouteRange = options.getInet4RouteRange();
                    while (inet4RouteRange.hasNext()) {
                        RoutePrefix prefix = inet4RouteRange.next();
                        builder.addRoute(prefix.address(), prefix.prefix());
                    }
                    RoutePrefixIterator inet6RouteRange = options.getInet6RouteRange();
                    while (inet6RouteRange.hasNext()) {
                        RoutePrefix prefix = inet6RouteRange.next();
                        builder.addRoute(prefix.address(), prefix.prefix());
                    }
                }
            }
            // establish returns null if consent was revoked after the prepare check.
            ParcelFileDescriptor descriptor = builder.establish();
            if (descriptor != null) {
                tunDescriptor = descriptor;
                return descriptor.getFd();
            }
            Logger.error("android: the VPN permission was revoked");
            return 0;
        }
        Logger.error("android: the VPN permission has not been granted - open the app, tap Connect and accept the system dialog, then try again");
        return 0;
    }

    @java.lang.Override()
    public final java.lang.String readSystemSSHHostKey() {
        throw new IllegalStateException("not supported");
    }

    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public final WIFIState readWIFIState() {
        return null;
    }

    @java.lang.Override()
    public final void registerMyInterface(@org.jetbrains.annotations.NotNull()
    java.lang.String name) {
    }

    @java.lang.Override()
    public final void sendNotification(@org.jetbrains.annotations.NotNull()
    io.nekohasekai.libbox.Notification notification) {
    }

    @java.lang.Override()
    public final void serviceReload() {
    }

    @java.lang.Override()
    public final void serviceStop() {
        stopVpn(null);
    }

    @java.lang.Override()
    public final void setSystemProxyEnabled(boolean isEnabled) {
    }

    @java.lang.Override()
    public final void startDefaultInterfaceMonitor(@org.jetbrains.annotations.NotNull()
    InterfaceUpdateListener listener) {
        this.interfaceListener = listener;
        notifyInterfaceChange(defaultNetwork);
    }

    @java.lang.Override()
    public final void startNeighborMonitor(@org.jetbrains.annotations.Nullable()
    NeighborUpdateListener listener) {
    }

    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String tailscaleHostname() {
        // Returns the device manufacturer and model joined by a space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @java.lang.Override()
    public final void triggerNativeCrash() {
    }

    @java.lang.Override()
    public final boolean underNetworkExtension() {
        return false;
    }

    @java.lang.Override()
    public final boolean usePlatformAutoDetectInterfaceControl() {
        // Returning true makes the core call autoDetectInterfaceControl with each socket it opens.
        return true;
    }

    @java.lang.Override()
    public final boolean usePlatformBridge() {
        return false;
    }

    @java.lang.Override()
    public final boolean usePlatformShell() {
        return false;
    }

    @java.lang.Override()
    public final boolean useProcFS() {
        return false;
    }

    @java.lang.Override()
    public final void writeDebugMessage(@org.jetbrains.annotations.Nullable()
    java.lang.String message) {
        // A null message is logged as an empty string.
        Log.d("sing-box", message == null ? "" : message);
    }

    // Rethrows any throwable (including checked ones) without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so checked exceptions pass the
        // compiler undeclared; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
