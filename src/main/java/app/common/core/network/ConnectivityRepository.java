/*
 * Answers one-off connection checks from ConnectivityManager's active network and turns the
 * connectivity broadcast into an Observable. isOnline, isNetworkAvailable, hasConnection and
 * observeConnection only delegate, so every answer comes from isConnected.
 */
package app.common.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Tells whether the device has a network connection, now or as it changes.
 */
public class ConnectivityRepository {

    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network both count as offline, returning false rather than
        // throwing.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public boolean isOnline(Context context) {
        return isConnected(context);
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public boolean hasConnection(Context context) {
        return isConnected(context);
    }

    /** The connection state now, then each time it changes. */
    public Observable<Boolean> observeConnectivity(final Context context) {
        return Observable.create(subscriber -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context received, Intent intent) {
                    // Each broadcast re-reads the state through isConnected, so the same value may
                    // be emitted twice.
                    subscriber.onNext(isConnected(context));
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Unsubscribing unregisters the receiver from the context.
            subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
            // Sent after registering, so subscribers get the current state even if no broadcast
            // arrives.
            subscriber.onNext(isConnected(context));
        });
    }

    public Observable<Boolean> observeConnection(Context context) {
        return observeConnectivity(context);
    }
}
