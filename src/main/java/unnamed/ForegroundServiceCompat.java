/*
 * Builds the VPN's low-importance notification channel once and hands out notification builders
 * tied to its id; prepareChannel must run before createChannel.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/** API 26 on: the notification channel of the running VPN and the foreground-service start. */
public final class ForegroundServiceCompat {
    public static final String CHANNEL_ID = "vpn";
    public static NotificationChannel channel;

    private ForegroundServiceCompat() {
    }

    /** Makes the channel once; createChannel hands it out. */
    public static synchronized void prepareChannel() {
        if (channel == null) {
            channel = new NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW);
        }
    }

    public static NotificationChannel createChannel() {
        // Null until prepareChannel has run.
        return channel;
    }

    public static Notification.Builder newBuilder(Context context) {
        // From API 26 a notification shows only if a channel with this id has been created through
        // NotificationManager.
        return new Notification.Builder(context, CHANNEL_ID);
    }

    public static void startForegroundService(Context context, Intent intent) {
        // The started service must call startForeground within a few seconds.
        context.startForegroundService(intent);
    }
}
