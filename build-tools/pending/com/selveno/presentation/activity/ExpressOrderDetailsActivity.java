// Build placeholder, not app code: compiled only while com/selveno/presentation/activity/ExpressOrderDetailsActivity.java is listed in
// excluded-sources.txt (the screen does not compile yet), so that the navigator's intents to it compile.
package com.selveno.presentation.activity;

public class ExpressOrderDetailsActivity extends android.app.Activity {
    public static void startWithFetch(android.content.Context context, com.selveno.domain.models.orders.ExpressOrder order, boolean fetch) {
        throw new UnsupportedOperationException("ExpressOrderDetailsActivity is not in the build yet");
    }

    public static void start(android.content.Context context, com.selveno.domain.models.orders.ExpressOrder order) {
        throw new UnsupportedOperationException("ExpressOrderDetailsActivity is not in the build yet");
    }
}
