// Stand-in for Airship's UAirship (not served): take-off, the shared instance and its channel, named user, push and deep links.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.urbanairship.actions.DeepLinkListener;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.channel.NamedUser;
import com.urbanairship.push.PushManager;

public class UAirship {

    /** Version of this stand-in. */
    public static final String VERSION = "stand-in";

    /** Called once take-off has finished. */
    public interface OnReadyCallback {
        void onAirshipReady(@NonNull UAirship airship);
    }

    private static volatile UAirship sharedAirship;

    private final Context applicationContext;
    private final AirshipConfigOptions configOptions;
    private final AirshipChannel channel;
    private final NamedUser namedUser;
    private final PushManager pushManager;
    private DeepLinkListener deepLinkListener;

    private UAirship(@NonNull Application application, @NonNull AirshipConfigOptions options) {
        this.applicationContext = application.getApplicationContext();
        this.configOptions = options;
        this.channel = new AirshipChannel(applicationContext);
        this.namedUser = new NamedUser(applicationContext);
        this.pushManager = new PushManager(applicationContext, options);
    }

    /** Sets up the shared instance and calls the callback with it. */
    public static void takeOff(@NonNull Application application, @NonNull AirshipConfigOptions options,
                               @Nullable OnReadyCallback readyCallback) {
        // In this stub, take-off runs at once on the calling thread, and every call replaces the
        // shared instance, whereas Airship accepts take-off only once and logs an error for later
        // calls.
        synchronized (UAirship.class) {
            sharedAirship = new UAirship(application, options);
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sharedAirship);
        }
    }

    @NonNull
    public static UAirship shared() {
        UAirship airship = sharedAirship;
        if (airship == null) {
            throw new IllegalStateException("UAirship.takeOff must be called first");
        }
        return airship;
    }

    @NonNull
    public static Context getApplicationContext() {
        return shared().applicationContext;
    }

    @NonNull
    public static String getVersion() {
        return VERSION;
    }

    @NonNull
    public AirshipConfigOptions getAirshipConfigOptions() {
        return configOptions;
    }

    @NonNull
    public AirshipChannel getChannel() {
        return channel;
    }

    @NonNull
    public NamedUser getNamedUser() {
        return namedUser;
    }

    @NonNull
    public PushManager getPushManager() {
        return pushManager;
    }

    public void setDeepLinkListener(@Nullable DeepLinkListener listener) {
        this.deepLinkListener = listener;
    }

    /**
     * Hands a deep link (from a push action) to the listener; returns whether it was handled.
     */
    public boolean deepLink(@NonNull String deepLink) {
        DeepLinkListener listener = deepLinkListener;
        return listener != null && listener.onDeepLink(deepLink);
    }
}
