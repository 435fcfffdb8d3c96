// Stand-in for Airship's Message Center Message (not served): one delivered inbox message, with its read and deleted state.
package com.urbanairship.messagecenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

public class Message {

    private final String messageId;
    private final String title;
    private final String body;
    private final long sentDateMS;
    private volatile boolean read;
    private volatile boolean deleted;

    public Message(@NonNull String messageId, @Nullable String title, @Nullable String body) {
        this.messageId = messageId;
        this.title = title;
        this.body = body;
        // In this stub, the sent date is the moment this object is created, whereas Airship's
        // Message takes its sent time from the message data.
        this.sentDateMS = System.currentTimeMillis();
    }

    @NonNull
    public String getMessageId() {
        return messageId;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    public long getSentDateMS() {
        return sentDateMS;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void markRead() {
        MessageCenter.shared().getInbox().markMessagesRead(Collections.singleton(messageId));
    }

    public void delete() {
        MessageCenter.shared().getInbox().deleteMessages(Collections.singleton(messageId));
    }

    void setRead() {
        read = true;
    }

    void setDeleted() {
        deleted = true;
    }
}
