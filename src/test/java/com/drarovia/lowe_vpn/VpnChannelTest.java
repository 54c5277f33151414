/*
 * Robolectric tests of MainActivity's app channel as the screen sees it. start writes config.json
 * with the log output moved to box.log, empties that log and starts DraroViaService, asking for
 * VPN consent first when prepare returns an intent. stop sends the STOP action. isRunning,
 * deviceName and readLog answer from the service flag, Build and box.log, and any other method is
 * not implemented. Each call goes through a new EventChannel on the activity's messenger, and its
 * ScreenReply is checked right after sendEvent.
 */
package com.drarovia.lowe_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.EventChannel;

@RunWith(RobolectricTestRunner.class)
public class VpnChannelTest {
    /**
     * The log output points elsewhere, so the tests can see start replace it with box.log while
     * keeping the outbounds.
     */
    private static final String CONFIG =
            "{\"log\":{\"level\":\"debug\",\"output\":\"/elsewhere.log\"},\"outbounds\":[{\"type\":\"direct\",\"tag\":\"direct\"}]}";

    private MainActivity activity;
    private ShadowApplication app;

    @Before
    public void setUp() {
        // The service's static flag and core are shared between tests, so they are reset on both
        // sides of each test.
        DraroViaService.running = false;
        DraroViaService.core = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = shadowOf(activity.getApplication());
        app.grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    @After
    public void tearDown() {
        DraroViaService.running = false;
        DraroViaService.core = null;
    }

    private ScreenReply call(String method, Object args) {
        ScreenReply reply = new ScreenReply();
        new EventChannel(activity.messenger).sendEvent(method, args, reply);
        return reply;
    }

    /**
     * A start request is an intent for DraroViaService with no action, unlike the STOP intent.
     */
    private void assertServiceStarted() {
        Intent started = app.getNextStartedService();
        assertNotNull("service not started", started);
        assertEquals(new ComponentName(activity, DraroViaService.class), started.getComponent());
        assertNull(started.getAction());
    }

    @Test
    public void startWithConsentWritesConfigAndStartsService() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        File log = new File(activity.getFilesDir(), "box.log");
        // Stale content that start must remove, checked by the zero length below.
        Files.write(log.toPath(), "old run\n".getBytes(StandardCharsets.UTF_8));

        assertEquals(Boolean.TRUE, call("start", Map.of("config", CONFIG)).value);

        JSONObject written = new JSONObject(new String(
                Files.readAllBytes(new File(activity.getFilesDir(), "config.json").toPath()), StandardCharsets.UTF_8));
        // The output is rewritten to the full box.log path in the app's files dir.
        assertEquals(log.getPath(), written.getJSONObject("log").getString("output"));
        assertEquals("direct", written.getJSONArray("outbounds").getJSONObject(0).getString("tag"));
        assertEquals(0, log.length());
        assertServiceStarted();
        // With consent already given, no consent activity is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void startWithoutConsentAsksForItAndAnswersWithItsResult() {
        Intent consent = new Intent("consent");
        ShadowVpnService.setPrepareResult(consent);

        ScreenReply granted = call("start", Map.of("config", CONFIG));
        // Consent is asked with request code 1, and the reply stays empty until the result
        // arrives.
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);
        assertEquals("consent", asked.intent.getAction());
        assertNull(app.getNextStartedService());
        assertNull("answered before consent: " + granted, granted.value);
        assertNull(granted.errorCode);

        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(Boolean.TRUE, granted.value);
        assertServiceStarted();

        ScreenReply denied = call("start", Map.of("config", CONFIG));
        asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // A canceled consent answers vpn_denied and starts no service.
        assertEquals("vpn_denied", denied.errorCode);
        assertNull(app.getNextStartedService());
    }

    @Test
    public void startWithoutUsableConfigFails() {
        ShadowVpnService.setPrepareResult(null);
        // A missing config key, null arguments and text that is not JSON all answer start_failed,
        // and no service is started and no config file is written.
        assertEquals("start_failed", call("start", Map.of()).errorCode);
        assertEquals("start_failed", call("start", null).errorCode);
        assertEquals("start_failed", call("start", Map.of("config", "not json")).errorCode);
        assertNull(app.getNextStartedService());
        assertFalse(new File(activity.getFilesDir(), "config.json").exists());
    }

    @Test
    public void stopSendsTheServiceItsStopAction() {
        assertEquals(Boolean.TRUE, call("stop", null).value);
        Intent sent = app.getNextStartedService();
        assertEquals(new ComponentName(activity, DraroViaService.class), sent.getComponent());
        assertEquals("com.drarovia.lowe_vpn.STOP", sent.getAction());
    }

    @Test
    public void isRunningAnswersTheServiceFlag() {
        assertEquals(Boolean.FALSE, call("isRunning", null).value);
        // isRunning answers straight from the service's static running flag.
        DraroViaService.running = true;
        assertEquals(Boolean.TRUE, call("isRunning", null).value);
    }

    @Test
    public void deviceNameIsManufacturerAndModel() {
        ShadowBuild.setManufacturer("Drarovia");
        ShadowBuild.setModel("Lowe 1");
        // Manufacturer and model are joined by one space.
        assertEquals("Drarovia Lowe 1", call("deviceName", null).value);
    }

    @Test
    public void readLogAnswersTheLast300Lines() throws Exception {
        // With no log file yet, readLog answers an empty string.
        assertEquals("", call("readLog", null).value);

        StringBuilder text = new StringBuilder();
        StringBuilder tail = new StringBuilder();
        for (int i = 1; i <= 350; i++) {
            text.append("line ").append(i).append('\n');
            if (i > 50) {
                tail.append(tail.length() == 0 ? "" : "\n").append("line ").append(i);
            }
        }
        Files.write(new File(activity.getFilesDir(), "box.log").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(tail.toString(), call("readLog", null).value);
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        // A method name the channel does not know answers not implemented and leaves the value
        // null.
        ScreenReply reply = call("connect", null);
        assertTrue(reply.notImplemented);
        assertNull(reply.value);
    }
}
