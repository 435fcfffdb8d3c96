package app.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.push.notifications.AirshipNotificationProvider;
import com.urbanairship.push.notifications.NotificationArguments;

import com.es.CEdev.R;

/**
 * Takes Airship's default notification and replaces the title, text, sound, icons and color with
 * app resources.
 */
public class CustomNotificationFactory extends AirshipNotificationProvider {

    public CustomNotificationFactory(@NonNull Context context, @NonNull AirshipConfigOptions configOptions) {
        super(context, configOptions);
    }

    /**
     * Runs on a worker thread, so decoding the large icon bitmap here keeps that work off the main
     * thread.
     */
    @NonNull
    @Override
    @WorkerThread
    protected NotificationCompat.Builder onExtendBuilder(@NonNull Context context, @NonNull NotificationCompat.Builder builder, @NonNull NotificationArguments message) {
        // Use the NotificationCompat.Builder provided by the Airship notification provider
        NotificationCompat.Builder customBuilder = super.onExtendBuilder(context, builder, message);

        // use modified custom builder to do more customization
        customBuilder.setContentTitle(context.getResources().getString(R.string.notificationTitle));
        // Only the text comes from the push. The title is always the fixed app string.
        customBuilder.setContentText(message.getMessage().getAlert());
        // The notification is dismissed when the user taps it.
        customBuilder.setAutoCancel(true);

        // Play a custom sound from the raw resources
        customBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound));

        // Show a custom small Icon
        customBuilder.setSmallIcon(R.drawable.notification_small_icon);

        // to set custom notification bar color
        customBuilder.setColor(context.getResources().getColor(R.color.notificationColor));

        // Show a custom large Icon
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon);
        customBuilder.setLargeIcon(icon);

        // Returns the builder Airship supplied, changed in place.
        return customBuilder;
    }
}
