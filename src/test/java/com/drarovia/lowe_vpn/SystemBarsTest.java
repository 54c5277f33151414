/*
 * Robolectric tests of how MainActivity answers the flutter/platform and flutter/keyevent
 * channels. Overlay styles set the light-bar appearance and contrast flags on the window and are
 * applied again on resume. Edge-to-edge mode clears the layout flags, and other platform methods
 * answer not implemented. BACK finishes the activity unless the screen's key handler answers
 * handled true. Each test builds a fresh activity and calls through an EventChannel on its
 * messenger with DefaultMethodCodec.
 */
package com.drarovia.lowe_vpn;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import unnamed.DefaultMethodCodec;
import unnamed.EventChannel;
import unnamed.MethodCall;
import unnamed.MethodCallHandler;

@RunWith(RobolectricTestRunner.class)
public class SystemBarsTest {
    /**
     * Both light-bar flags, so each check covers the status and navigation bars together.
     */
    private static final int LIGHT_BARS = APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS;

    private static ScreenReply platformCall(MainActivity activity, String method, Object args) {
        ScreenReply reply = new ScreenReply();
        new EventChannel(activity.messenger, "flutter/platform", DefaultMethodCodec.instance)
                .sendEvent(method, args, reply);
        return reply;
    }

    /**
     * The same icon brightness and contrast setting is sent for both the status bar and the
     * navigation bar.
     */
    private static ScreenReply overlayStyle(MainActivity activity, String iconBrightness, boolean contrast) {
        return platformCall(activity, "SystemChrome.setSystemUIOverlayStyle", Map.of(
                "statusBarIconBrightness", iconBrightness,
                "systemNavigationBarIconBrightness", iconBrightness,
                "systemStatusBarContrastEnforced", contrast,
                "systemNavigationBarContrastEnforced", contrast));
    }

    private static int barsAppearance(Window window) {
        // Masks off every appearance bit except the two light-bar flags.
        return window.getInsetsController().getSystemBarsAppearance() & LIGHT_BARS;
    }

    @Test
    public void overlayStyleSetsBarsAppearanceAndContrast() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Window window = activity.getWindow();

        // Dark icons call for light bars, so "Brightness.dark" should set both flags and false
        // should turn contrast enforcement off.
        ScreenReply reply = overlayStyle(activity, "Brightness.dark", false);
        assertNull(reply.toString(), reply.errorCode);
        assertFalse(reply.notImplemented);
        assertEquals("dark icons ask for light bars", LIGHT_BARS, barsAppearance(window));
        assertFalse(window.isStatusBarContrastEnforced());
        assertFalse(window.isNavigationBarContrastEnforced());

        overlayStyle(activity, "Brightness.light", true);
        assertEquals(0, barsAppearance(window));
        assertTrue(window.isStatusBarContrastEnforced());
        assertTrue(window.isNavigationBarContrastEnforced());

        // A style without icon brightness leaves the bars' appearance as it is.
        overlayStyle(activity, "Brightness.dark", true);
        // This style carries only status bar contrast, so the appearance set by the dark style
        // just before must stay.
        platformCall(activity, "SystemChrome.setSystemUIOverlayStyle",
                Map.of("systemStatusBarContrastEnforced", false));
        assertEquals(LIGHT_BARS, barsAppearance(window));
        assertFalse(window.isStatusBarContrastEnforced());
    }

    @Test
    public void resumeReappliesTheLastOverlayStyle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Window window = controller.get().getWindow();
        overlayStyle(controller.get(), "Brightness.dark", false);

        // The window is changed behind the activity's back; the pause and resume must restore it
        // from the last style the screen sent.
        window.getInsetsController().setSystemBarsAppearance(0, LIGHT_BARS);
        window.setStatusBarContrastEnforced(true);
        controller.pause().resume();

        assertEquals(LIGHT_BARS, barsAppearance(window));
        assertFalse(window.isStatusBarContrastEnforced());
    }

    @Test
    public void edgeToEdgeDrawsUnderTheBarsAndOtherMethodsAreNotImplemented() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // After setup the decor has layout stable and fullscreen set, but not hide navigation.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                decor.getSystemUiVisibility());

        ScreenReply reply = platformCall(activity, "SystemChrome.setEnabledSystemUIMode", "SystemUiMode.edgeToEdge");
        assertNull(reply.toString(), reply.errorCode);
        // Edge-to-edge clears those flags and leaves the window not fitting system windows.
        assertEquals(0, decor.getSystemUiVisibility());
        // Read through reflection because the window offers no public getter for this setting.
        assertFalse((Boolean) ReflectionHelpers.getField(window, "mDecorFitsSystemWindows"));
        // The mode holds across a pause and resume.
        controller.pause().resume();
        assertEquals(0, decor.getSystemUiVisibility());

        // Manual mode brings back the two layout flags seen after setup.
        platformCall(activity, "SystemChrome.setEnabledSystemUIMode", "SystemUiMode.manual");
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                decor.getSystemUiVisibility());

        // A platform method the activity does not handle must answer not implemented instead of an
        // error.
        assertTrue(platformCall(activity, "SystemChrome.setPreferredOrientations", null).notImplemented);
    }

    /** Presses BACK with the screen answering each key event with answer (no screen handler when null). */
    private static MainActivity pressBack(JSONObject answer) {
        // The handler answers every key message with the same JSON; with null, no handler is set
        // on flutter/keyevent at all.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (answer != null) {
            MethodCallHandler handler = (call, result) -> result.success(answer);
            activity.messenger.setHandler("flutter/keyevent", new MethodCall(13,
                    new EventChannel(activity.messenger, "flutter/keyevent", DefaultMethodCodec.instance), handler));
        }
        // A full press, down then up, as BACK produces on a device.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return activity;
    }

    @Test
    public void backKeyHandledByTheScreenKeepsTheActivity() throws Exception {
        // An answer with handled true keeps the activity open.
        assertFalse(pressBack(new JSONObject().put("handled", true)).isFinishing());
    }

    @Test
    public void backKeyNotHandledByTheScreenFinishesTheActivity() throws Exception {
        // handled false, a missing handled field, and no handler at all each finish the activity.
        assertTrue("handled false", pressBack(new JSONObject().put("handled", false)).isFinishing());
        assertTrue("no handled field", pressBack(new JSONObject().put("type", "keydown")).isFinishing());
        assertTrue("no screen handler", pressBack(null).isFinishing());
    }
}
