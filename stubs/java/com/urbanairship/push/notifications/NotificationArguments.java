// Stand-in for Airship's NotificationArguments (not served): the push a notification is built for.
package com.urbanairship.push.notifications;

import androidx.annotation.NonNull;

import com.urbanairship.push.PushMessage;

public class NotificationArguments {

    private final PushMessage message;

    public NotificationArguments(@NonNull PushMessage message) {
        this.message = message;
    }

    @NonNull
    public PushMessage getMessage() {
        return message;
    }
}
