/*
 * Runs the whole start path once under Robolectric. It reads the config file named by the config
 * property, defaulting to example/config.json, and sends start on the activity's channel. It then
 * grants the consent the activity asks for and builds the service from the intent the activity
 * started. After that it polls readLog until the core reports it started, sends stop and delivers
 * the stop intent, and polls isRunning until it turns false, printing each reply.
 */
package com.drarovia.lowe_vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.EventChannel;

/**
 * Starts the app with the config file named by -Dconfig: plays the screen (calls on the app's channel), the user
 * (accepts the VPN consent) and Android (starts the service the app asked for, its VPN service faked) and prints
 * each reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get(System.getProperty("config", "example/config.json"))));
        FakeVpnManager.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("lo");
        // The default network's interface is set to "lo" so the core finds a default interface.
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
        EventChannel screen = new EventChannel(activity.messenger);

        ScreenReply start = new ScreenReply();
        screen.sendEvent("start", Collections.singletonMap("config", config), start);
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // From here prepare reports no consent needed, set before the consent result is delivered
        // to the activity.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        // Printed only after the consent result, since the start reply is filled once the activity
        // gets that result.
        System.out.println("start: " + start);
        ServiceController<DraroViaService> service =
                Robolectric.buildService(DraroViaService.class, shadowOf(activity.getApplication()).getNextStartedService());
        service.create().startCommand(0, 1);

        System.out.println("isRunning: " + call(screen, "isRunning"));
        ScreenReply log = call(screen, "readLog");
        // Up to 100 polls 100 ms apart, about ten seconds, until the core's start line shows in
        // the log.
        for (int i = 0; i < 100 && !log.toString().contains("sing-box started"); i++) {
            Thread.sleep(100);
            log = call(screen, "readLog");
        }
        System.out.println("readLog:\n" + log);
        System.out.println("stop: " + call(screen, "stop"));
        // Stop on the channel only starts an intent, so the STOP intent is delivered to the
        // running service here with startId 2.
        service.withIntent(shadowOf(activity.getApplication()).getNextStartedService()).startCommand(0, 2);
        ScreenReply running = call(screen, "isRunning");
        // Polls isRunning in the same way until it is no longer true.
        for (int i = 0; i < 100 && Boolean.TRUE.equals(running.value); i++) {
            Thread.sleep(100);
            running = call(screen, "isRunning");
        }
        System.out.println("isRunning: " + running);
        FakeVpnManager.uninstall();
    }

    private static ScreenReply call(EventChannel screen, String method) {
        ScreenReply reply = new ScreenReply();
        screen.sendEvent(method, null, reply);
        return reply;
    }
}
