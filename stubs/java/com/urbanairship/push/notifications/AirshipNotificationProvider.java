// Stand-in for Airship's AirshipNotificationProvider (not served): builds the notification of a push; subclasses extend the builder.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.urbanairship.AirshipConfigOptions;

public class AirshipNotificationProvider {

    public static final String DEFAULT_NOTIFICATION_CHANNEL = "com.urbanairship.default";

    public AirshipNotificationProvider(@NonNull Context context, @NonNull AirshipConfigOptions configOptions) {
    }

    /** Builds the notification: the push's alert as text, then the subclass's changes. */
    @NonNull
    public Notification onCreateNotification(@NonNull Context context, @NonNull NotificationArguments arguments) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_NOTIFICATION_CHANNEL)
                .setContentText(arguments.getMessage().getAlert())
                .setSmallIcon(context.getApplicationInfo().icon);
        return onExtendBuilder(context, builder, arguments).build();
    }

    /** Override to change the builder; this returns it unchanged. */
    @NonNull
    protected NotificationCompat.Builder onExtendBuilder(@NonNull Context context, @NonNull NotificationCompat.Builder builder,
                                                         @NonNull NotificationArguments arguments) {
        return builder;
    }
}
