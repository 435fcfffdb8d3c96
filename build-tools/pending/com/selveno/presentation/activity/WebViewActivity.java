// Build placeholder, not app code: compiled only while com/selveno/presentation/activity/WebViewActivity.java is listed in
// excluded-sources.txt (the screen does not compile yet), so that the navigator's intents to it compile.
package com.selveno.presentation.activity;

public class WebViewActivity extends android.app.Activity {
    public static void open(android.content.Context context, String url) {
        throw new UnsupportedOperationException("WebViewActivity is not in the build yet");
    }

    public static void openWithRedirect(android.content.Context context, String url, String redirect) {
        throw new UnsupportedOperationException("WebViewActivity is not in the build yet");
    }
}
