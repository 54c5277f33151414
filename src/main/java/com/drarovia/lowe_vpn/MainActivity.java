/*
 * Hosts the app screen, attaches a VpnChannelHandler stream to an EventChannel when created, and
 * completes the VPN consent flow. When the consent result for request code 1 arrives, it consumes
 * pendingResult, if set, and either starts DraroViaService and answers true, or answers with an
 * error.
 */
package com.drarovia.lowe_vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import unnamed.ForegroundServiceCompat;
import unnamed.Result;
import unnamed.ChannelHandler;
import unnamed.EventChannel;
import unnamed.VpnChannelHandler;
import unnamed.Callback;

public final class MainActivity extends Callback {
    /**
     * Cleared before being answered, so each stored result is resolved only once.
     */
    public Result pendingResult;
    public ChannelHandler channelHandler;

    @java.lang.Override()
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen drives the VPN through this channel.
        EventChannel channel = new EventChannel(messenger);
        channel.setStreamHandler(new VpnChannelHandler(this));
        channelHandler = channel;
    }

    /**
     * Result of the VPN authorization dialog: starts the service and resolves the pending
     * call with true, or fails it when the user declined.
     */
    @java.lang.Override()
    public final void onActivityResult(int requestCode, int resultCode, @org.jetbrains.annotations.Nullable()
    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no pending result, are ignored.
        if (requestCode == 1) {
            Result result = this.pendingResult;
            if (result != null) {
                this.pendingResult = null;
                if (resultCode == Activity.RESULT_OK) {
                    Intent serviceIntent = new Intent(this, DraroViaService.class);
                    // API 26+ needs the foreground-service start, since the service then calls
                    // startForeground.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ForegroundServiceCompat.startForegroundService(this, serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                    result.success(Boolean.TRUE);
                    return;
                }
                result.error("vpn_denied", "VPN permission denied", null);
                return;
            }
        }
    }
}
