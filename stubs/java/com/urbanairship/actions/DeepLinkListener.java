// Stand-in for Airship's DeepLinkListener (not served): receives the deep links of push actions.
package com.urbanairship.actions;

import androidx.annotation.NonNull;

public interface DeepLinkListener {
    /** Returns true when the link was handled. */
    boolean onDeepLink(@NonNull String deepLink);
}
