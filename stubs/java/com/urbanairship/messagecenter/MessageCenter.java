// Stand-in for Airship's MessageCenter (not served): the shared inbox and the opening of the Message Center.
package com.urbanairship.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.urbanairship.UAirship;

public class MessageCenter {

    /** Lets the app open the Message Center itself; returns true when it did. */
    public interface OnShowMessageCenterListener {
        boolean onShowMessageCenter(@Nullable String messageId);
    }

    private static MessageCenter sharedMessageCenter;

    private final UAirship airship;
    private final Inbox inbox = new Inbox();
    private OnShowMessageCenterListener onShowMessageCenterListener;

    private MessageCenter(UAirship airship) {
        this.airship = airship;
    }

    /** The Message Center of the Airship instance that took off last (take-off must come first). */
    @NonNull
    public static synchronized MessageCenter shared() {
        UAirship airship = UAirship.shared();
        if (sharedMessageCenter == null || sharedMessageCenter.airship != airship) {
            sharedMessageCenter = new MessageCenter(airship);
        }
        return sharedMessageCenter;
    }

    @NonNull
    public Inbox getInbox() {
        return inbox;
    }

    public void setOnShowMessageCenterListener(@Nullable OnShowMessageCenterListener listener) {
        this.onShowMessageCenterListener = listener;
    }

    public void showMessageCenter() {
        showMessageCenter(null);
    }

    /**
     * Opens the Message Center at the message (or at the list for null): through the listener
     * when one is set and handles it, else with MessageCenterActivity.
     */
    public void showMessageCenter(@Nullable String messageId) {
        OnShowMessageCenterListener listener = onShowMessageCenterListener;
        if (listener != null && listener.onShowMessageCenter(messageId)) {
            return;
        }
        Context context = UAirship.getApplicationContext();
        Intent intent = new Intent(context, MessageCenterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (messageId != null) {
            intent.setData(Uri.fromParts("message", messageId, null));
        }
        context.startActivity(intent);
    }
}
