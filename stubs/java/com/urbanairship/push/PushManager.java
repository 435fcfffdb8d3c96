// Stand-in for Airship's PushManager (not served): receives pushes, puts their messages in the inbox and posts their notifications.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.messagecenter.MessageCenter;
import com.urbanairship.push.notifications.AirshipNotificationProvider;
import com.urbanairship.push.notifications.NotificationArguments;

import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {

    private final Context context;
    private final AtomicInteger notificationIds = new AtomicInteger(1000);
    private AirshipNotificationProvider notificationProvider;
    private boolean userNotificationsEnabled;

    public PushManager(@NonNull Context context, @NonNull AirshipConfigOptions configOptions) {
        this.context = context;
        this.notificationProvider = new AirshipNotificationProvider(context, configOptions);
    }

    public void setNotificationProvider(@Nullable AirshipNotificationProvider notificationProvider) {
        this.notificationProvider = notificationProvider;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }

    /** The token a push provider registered: none here, as no push provider runs. */
    @Nullable
    public String getPushToken() {
        return null;
    }

    /**
     * What a push provider calls when a push arrives: its Message Center message goes into the
     * inbox, and its alert is posted as a notification built by the notification provider when
     * user notifications are enabled. Returns the notification id, or -1 when none was posted.
     */
    public int deliverPush(@NonNull PushMessage push) {
        if (push.getInboxMessage() != null) {
            MessageCenter.shared().getInbox().deliverMessage(push.getInboxMessage());
        }
        AirshipNotificationProvider provider = notificationProvider;
        if (!userNotificationsEnabled || provider == null || push.getAlert() == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(
                    AirshipNotificationProvider.DEFAULT_NOTIFICATION_CHANNEL, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = provider.onCreateNotification(context, new NotificationArguments(push));
        int id = notificationIds.incrementAndGet();
        NotificationManagerCompat.from(context).notify(id, notification);
        return id;
    }
}
