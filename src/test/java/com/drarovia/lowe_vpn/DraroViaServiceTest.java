/*
 * Robolectric tests of DraroViaService. start() writes config.json with a tun inbound and a
 * box.log output into the app's files dir, then starts the service. The tests then poll box.log
 * and inspect the shadowed service and connectivity manager. FakeVpnManager records the VpnConfig
 * the service establishes, and ShadowVpnBuilder lets the Builder take string addresses. The static
 * running and core fields are shared by every test, so setUp and tearDown reset them and close any
 * core left running.
 */
package com.drarovia.lowe_vpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.*;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;
import io.nekohasekai.libbox.*;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class DraroViaServiceTest {
    /**
     * The intent action that asks the service to stop; VpnChannelTest expects the same action on
     * the stop intent.
     */
    private static final String STOP = "com.drarovia.lowe_vpn.STOP";
    /**
     * The tun inbound has a v4 /30 and a v6 /126 address, mtu 1400 and auto_route, plus one route
     * and one excluded route; the first test checks that each reaches the VpnConfig.
     */
    private static final String TUN = "{\"type\":\"tun\",\"address\":[\"172.19.0.1/30\",\"fdfe:dcba:9876::1/126\"],"
            + "\"mtu\":1400,\"auto_route\":true,\"route_address\":\"10.0.0.0/8\","
            + "\"route_exclude_address\":\"10.1.0.0/16\"}";

    private Application app;
    private ConnectivityManager cm;
    private FakeVpnManager vpn;
    /**
     * The host's loopback index, which the service should report because start() puts the default
     * network on "lo".
     */
    private int loIndex;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test so that a flag or core left by an earlier test cannot leak into
        // this one.
        DraroViaService.running = false;
        DraroViaService.core = null;
        vpn = FakeVpnManager.install();
        app = RuntimeEnvironment.getApplication();
        cm = app.getSystemService(ConnectivityManager.class);
        loIndex = NetworkInterface.getByName("lo").getIndex();
    }

    @After
    public void tearDown() throws Exception {
        // Closes a core still running so its threads and log output do not outlive the test, then
        // restores the default VPN manager binder.
        if (DraroViaService.core != null) DraroViaService.core.close();
        DraroViaService.running = false;
        DraroViaService.core = null;
        FakeVpnManager.uninstall();
    }

    @Test
    public void startPostsNotificationAndRunsCoreOnTunFromConfig() throws Exception {
        // A null prepare result means consent is already given, so the service may establish the
        // tun.
        ShadowVpnService.setPrepareResult(null);
        ServiceController<DraroViaService> controller = start();
        DraroViaService service = controller.get();
        // The core runs on its own thread, so the test polls box.log instead of asserting right
        // after startCommand.
        await(() -> log().contains("sing-box started"));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The service must post notification id 1 as a system-exempted foreground service. It must
        // be ongoing, with a Disconnect action whose PendingIntent carries the STOP action.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED, service.getForegroundServiceType());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Disconnect", notification.actions[0].title.toString());
        assertEquals(STOP, shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
        assertEquals(1400, vpn.config.mtu);
        assertEquals("Lowe VPN", vpn.config.session);
        assertEquals(List.of(new LinkAddress(InetAddress.getByName("172.19.0.1"), 30),
                new LinkAddress(InetAddress.getByName("fdfe:dcba:9876::1"), 126)), vpn.config.addresses);
        // The DNS server comes from the config's dns.servers address, not from the tun inbound.
        assertEquals(List.of("1.1.1.1"), vpn.config.dnsServers);
        // v4 has its configured route, v6 the default route; the excluded range is a throw route.
        assertEquals(List.of("10.0.0.0/8", "0:0:0:0:0:0:0:0/0", "10.1.0.0/16 excluded"), vpn.config.routes.stream()
                .map(r -> r.getDestination() + (r.getType() == RouteInfo.RTN_THROW ? " excluded" : "")).toList());
        assertTrue(log().contains("INFO inbound/tun: tun opened, mtu 1400"));
        // The core learns of the default interface from the link properties start() set on the
        // active network.
        assertTrue(log().contains("network: default interface lo index " + loIndex));
        // A second start only refreshes the notification.
        vpn.config = null;
        controller.startCommand(0, 2);
        assertNotSame(notification, shadowOf(service).getLastForegroundNotification());
        // The pause gives a wrongly started second core time to appear, so the null config and
        // single start count below show no tun was established again.
        Thread.sleep(300);
        assertNull(vpn.config);
        // split with limit -1 keeps trailing empty pieces, so the count of pieces minus one is the
        // number of matches; "a X b X" gives 3 pieces, meaning 2 matches.
        assertEquals(1, log().split("sing-box started", -1).length - 1);
    }

    @Test
    public void eachStopTriggerStopsTheVpnOnce() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // The four ways the VPN can be stopped: a STOP intent, a revoke, destroying the service,
        // and serviceStop.
        List<Consumer<ServiceController<DraroViaService>>> triggers = List.of(
                c -> c.withIntent(new Intent(app, DraroViaService.class).setAction(STOP)).startCommand(0, 2),
                c -> c.get().onRevoke(), ServiceController::destroy, c -> c.get().serviceStop());
        for (Consumer<ServiceController<DraroViaService>> trigger : triggers) {
            ServiceController<DraroViaService> controller = start();
            DraroViaService service = controller.get();
            await(() -> log().contains("sing-box started"));
            // Kept so that, after the stop, its file descriptor can be checked as closed.
            ParcelFileDescriptor tun = service.tunDescriptor;
            assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
            trigger.accept(controller);
            // A second stop after each trigger must do nothing: only one "sing-box stopped" line
            // and no "VPN stopped: again" log are allowed.
            service.stopVpn("again");
            await(() -> shadowOf(service).isStoppedBySelf());
            assertNull(DraroViaService.core);
            assertEquals(1, log().split("sing-box stopped", -1).length - 1);
            assertNull(service.tunDescriptor);
            assertFalse(tun.getFileDescriptor().valid());
            assertNull(service.networkCallback);
            assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
            assertTrue(shadowOf(service).isForegroundStopped());
            assertFalse(DraroViaService.running);
            assertFalse(logged("VPN stopped: again"));
        }
    }

    @Test
    public void coreThatFailsToStartStopsTheVpnWithItsMessage() throws Exception {
        // Without consent openTun gives 0, so the core does not start.
        DraroViaService service = start().get();
        // The service stops itself. The tun error must show both in box.log and under the DraroVia
        // log tag, and no network callback may stay registered.
        await(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(DraroViaService.running);
        assertNull(vpn.config);
        assertTrue(log().contains("ERROR inbound/tun: open tun interface failed"));
        assertTrue(logged("VPN permission has not been granted"));
        assertTrue(logged("VPN stopped: start inbound/tun: open tun interface failed"));
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void openTunAddsRoutesAndDnsOnlyWithAutoRoute() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // Created but never started, so openTun can be called directly with hand-built TunOptions.
        DraroViaService service = Robolectric.buildService(DraroViaService.class).create().get();
        // Without auto_route, both the route_address and the given DNS list are left off the tun.
        TunOptions noAutoRoute = new TunOptions(
                new JSONObject("{\"address\":\"10.0.0.2/32\",\"route_address\":\"10.0.0.0/8\"}"), List.of("1.1.1.1"));
        assertTrue(service.openTun(noAutoRoute) > 0);
        assertEquals(List.of(new LinkAddress(InetAddress.getByName("10.0.0.2"), 32)), vpn.config.addresses);
        assertTrue(vpn.config.routes.isEmpty());
        assertNull(vpn.config.dnsServers);
        // Each openTun result is closed so the /dev/null descriptor does not leak.
        service.tunDescriptor.close();
        // No route addresses: the default route; no DNS server in the config: none on the tun.
        TunOptions noRoutes = new TunOptions(
                new JSONObject("{\"address\":\"10.0.0.2/32\",\"auto_route\":true}"), List.of());
        assertTrue(service.openTun(noRoutes) > 0);
        assertEquals(1, vpn.config.routes.size());
        // Only a v4 address is configured, so the single default route is the IPv4 one.
        assertEquals("0.0.0.0/0", vpn.config.routes.get(0).getDestination().toString());
        assertNull(vpn.config.dnsServers);
        service.tunDescriptor.close();
    }

    @Test
    public void getInterfacesReportsNetworksWhoseInterfaceExists() throws Exception {
        // Four networks are added: 42 is unmetered Wi-Fi with internet on lo, 43 is cellular on
        // lo, 44 is on an interface the host lacks, and 45 is on lo with no capabilities. Only 42
        // and 43 are expected back.
        addNetwork(42, linkProperties("lo"), new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED).build());
        addNetwork(43, linkProperties("lo"), new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build());
        addNetwork(44, linkProperties("nosuch0"), new NetworkCapabilities.Builder().build());
        addNetwork(45, linkProperties("lo"), null);
        DraroViaService service = Robolectric.buildService(DraroViaService.class).create().get();
        NetworkInterfaceIterator found = service.getInterfaces();
        io.nekohasekai.libbox.NetworkInterface first = found.nextInterface();
        io.nekohasekai.libbox.NetworkInterface second = found.nextInterface();
        assertFalse(found.hasNext());
        assertEquals("lo", first.getName());
        assertEquals(loIndex, first.getIndex());
        // Type 0 is the Wi-Fi network and type 1 the cellular one. The Wi-Fi network with the
        // internet capability reports up and running besides loopback; the cellular one reports
        // only loopback.
        assertEquals(0, first.getType());
        assertEquals(OsConstants.IFF_UP | OsConstants.IFF_RUNNING | OsConstants.IFF_LOOPBACK, first.getFlags());
        // It is unmetered because of NOT_METERED, while the second network lacks that capability
        // and counts as metered.
        assertFalse(first.getMetered());
        // Addresses are read from the host's lo interface in prefix form, and DNS comes from the
        // link properties set by linkProperties.
        assertTrue(list(first.getAddresses()).contains("127.0.0.1/8"));
        assertEquals(List.of("9.9.9.9"), list(first.getDNSServer()));
        assertEquals(1, second.getType());
        assertEquals(OsConstants.IFF_LOOPBACK, second.getFlags());
        assertTrue(second.getMetered());
    }

    @Test
    public void defaultInterfaceMonitorReportsTheDefaultNetworkOrNone() throws Exception {
        // No NOT_METERED capability, so this network must be reported as metered.
        Network metered = addNetwork(42, linkProperties("lo"), new NetworkCapabilities.Builder().build());
        Network missing = addNetwork(43, linkProperties("nosuch0"), new NetworkCapabilities.Builder().build());
        DraroViaService service = Robolectric.buildService(DraroViaService.class).create().get();
        List<String> reports = new ArrayList<>();
        InterfaceUpdateListener listener = (name, index, expensive, constrained) ->
                reports.add(name + " " + index + (expensive ? " metered" : ""));
        // defaultNetwork is set directly instead of through a callback.
        // startDefaultInterfaceMonitor reports the current default at once: "lo <index> metered",
        // then an empty name with index -1 for null.
        service.defaultNetwork = metered;
        service.startDefaultInterfaceMonitor(listener);
        service.defaultNetwork = null;
        service.startDefaultInterfaceMonitor(listener);
        assertEquals(List.of("lo " + loIndex + " metered", " -1"), reports);
        // An interface that does not exist is retried for about a second, then given up without a report.
        long begin = System.nanoTime();
        // The call blocks the test thread while it retries, so the elapsed time is measured around
        // it with nanoTime.
        service.notifyInterfaceChange(missing);
        assertTrue(System.nanoTime() - begin >= 900_000_000L);
        assertEquals(2, reports.size());
    }

    /**
     * Writes a fresh config and an empty log, then creates the service and sends one start command
     * with an intent that has no action.
     */
    private ServiceController<DraroViaService> start() throws Exception {
        // The default network is on the loopback interface, so the core is told of it at once.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), linkProperties("lo"));
        File boxLog = new File(app.getFilesDir(), "box.log");
        JSONObject config = new JSONObject(
                "{\"dns\":{\"servers\":[{\"address\":\"1.1.1.1\"}]},\"inbounds\":[" + TUN + "]}");
        // The core's log goes to box.log at info level with timestamps, which is what log() and
        // the match counts read.
        config.put("log", new JSONObject().put("level", "info").put("timestamp", true).put("output", boxLog.getPath()));
        // The log is emptied so the occurrence counts see only this run.
        Files.writeString(boxLog.toPath(), "");
        Files.writeString(new File(app.getFilesDir(), "config.json").toPath(), config.toString());
        return Robolectric.buildService(DraroViaService.class, new Intent(app, DraroViaService.class))
                .create().startCommand(0, 1);
    }

    private String log() throws Exception {
        return Files.readString(new File(app.getFilesDir(), "box.log").toPath());
    }

    /**
     * Searches the Android log entries under the DraroVia tag, as captured by ShadowLog.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("DraroVia").stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Polls every 20 ms for up to 10 s and fails with "timed out". A condition already true passes
     * without sleeping.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static LinkProperties linkProperties(String interfaceName) throws Exception {
        LinkProperties lp = new LinkProperties();
        lp.setInterfaceName(interfaceName);
        lp.addDnsServer(InetAddress.getByName("9.9.9.9"));
        return lp;
    }

    /**
     * Registers the network with the shadow connectivity manager; null capabilities leave it with
     * none set.
     */
    private Network addNetwork(int id, LinkProperties lp, NetworkCapabilities capabilities) {
        Network network = ShadowNetwork.newInstance(id);
        shadowOf(cm).addNetwork(network, null);
        shadowOf(cm).setLinkProperties(network, lp);
        if (capabilities != null) shadowOf(cm).setNetworkCapabilities(network, capabilities);
        return network;
    }

    /**
     * Drains the iterator into a list so tests can compare or search its items.
     */
    private static List<String> list(StringIterator items) {
        List<String> result = new ArrayList<>();
        while (items.hasNext()) result.add(items.next());
        return result;
    }
}
