/*
 * Airship deep-link listener that opens every deep link as a VIEW intent from the application
 * context and always reports it handled.
 */
package app.push;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.urbanairship.UAirship;
import com.urbanairship.actions.DeepLinkListener;

public class UrlOpener implements DeepLinkListener {
    private void openUrl(@NonNull String actionString) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(actionString);
        intent.setData(uri);
        // NEW_TASK is required because the application context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UAirship.getApplicationContext().startActivity(intent);
    }

    @Override
    public boolean onDeepLink(@NonNull String actionString) {
        if (actionString.contains("LaunchGM")){   // strip backslashes from LaunchGM links before opening them
            // Every backslash goes, e.g. a\/LaunchGM becomes a/LaunchGM.
            actionString = actionString.replace("\\", "");
            openUrl(actionString);
        } else
            openUrl(actionString);
        return true;
    }
}
