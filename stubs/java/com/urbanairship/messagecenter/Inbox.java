// Stand-in for Airship's Message Center Inbox (not served): holds the messages delivered to this device, their read and deleted state, and tells listeners of changes.
package com.urbanairship.messagecenter;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Inbox {

    private final List<Message> messages = new ArrayList<>();
    private final List<InboxListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** What a push calls to put a message in the inbox; a message with the same id is replaced. */
    public void deliverMessage(@NonNull Message message) {
        // In this stub, messages exist only in memory, put there by deliverMessage, and are gone
        // when the process ends, unlike Airship's inbox, which fetches them from its servers and
        // stores them on the device.
        synchronized (messages) {
            Message old = findMessage(message.getMessageId());
            if (old != null) {
                messages.remove(old);
            }
            messages.add(message);
        }
        notifyInboxUpdated();
    }

    /** The messages not deleted, the newest first. */
    @NonNull
    public List<Message> getMessages() {
        List<Message> result = new ArrayList<>();
        synchronized (messages) {
            // Here, newest means last delivered, because the list is walked from its end, and a
            // replaced message moves to the front; Airship's inbox orders messages by sent date
            // instead.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (!messages.get(i).isDeleted()) {
                    result.add(messages.get(i));
                }
            }
        }
        return result;
    }

    @Nullable
    public Message getMessage(@Nullable String messageId) {
        synchronized (messages) {
            Message message = findMessage(messageId);
            return message == null || message.isDeleted() ? null : message;
        }
    }

    public int getUnreadCount() {
        int unread = 0;
        for (Message message : getMessages()) {
            if (!message.isRead()) {
                unread++;
            }
        }
        return unread;
    }

    public void markMessagesRead(@NonNull Collection<String> messageIds) {
        synchronized (messages) {
            for (String messageId : messageIds) {
                Message message = findMessage(messageId);
                if (message != null) {
                    message.setRead();
                }
            }
        }
        notifyInboxUpdated();
    }

    public void deleteMessages(@NonNull Collection<String> messageIds) {
        synchronized (messages) {
            for (String messageId : messageIds) {
                Message message = findMessage(messageId);
                if (message != null) {
                    message.setDeleted();
                }
            }
        }
        notifyInboxUpdated();
    }

    public void addListener(@NonNull InboxListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull InboxListener listener) {
        listeners.remove(listener);
    }

    private Message findMessage(String messageId) {
        for (Message message : messages) {
            if (message.getMessageId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    /** Listeners are told on the main thread. */
    private void notifyInboxUpdated() {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (InboxListener listener : listeners) {
                    listener.onInboxUpdated();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }
}
