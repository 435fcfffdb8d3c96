// Stand-in for Airship's PushMessage (not served): a received push, its alert text and the Message Center message it carries.
package com.urbanairship.push;

import androidx.annotation.Nullable;

import com.urbanairship.messagecenter.Message;

public class PushMessage {

    private final String alert;
    private final Message inboxMessage;

    /**
     * @param alert        the text of the notification, or null for a push that shows none
     * @param inboxMessage the Message Center message the push delivers, or null
     */
    public PushMessage(@Nullable String alert, @Nullable Message inboxMessage) {
        this.alert = alert;
        this.inboxMessage = inboxMessage;
    }

    @Nullable
    public String getAlert() {
        return alert;
    }

    @Nullable
    public Message getInboxMessage() {
        return inboxMessage;
    }
}
