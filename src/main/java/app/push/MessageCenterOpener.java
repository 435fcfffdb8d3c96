/*
 * Airship listener that records a push-alert analytics event and opens the message whose id is
 * messageId. It tries an inbox activity, then a message activity, and finally
 * MessageCenterActivity directly. Returning true tells Airship the display was handled.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.urbanairship.messagecenter.MessageCenter;
import com.urbanairship.messagecenter.MessageCenterActivity;

import app.controller.AnalyticsController;
import org.koin.java.KoinJavaComponent;

public class MessageCenterOpener implements MessageCenter.OnShowMessageCenterListener {
    private Context context;

    public MessageCenterOpener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onShowMessageCenter(@Nullable String messageId) {
        //Add analytics
        KoinJavaComponent.get(AnalyticsController.class).trackPushAlert();
        // Default action
        Intent intent = new Intent("com.urbanairship.VIEW_RICH_PUSH_INBOX")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .setData(Uri.fromParts("message", messageId, null));

        // Limiting the package makes both resolveActivity checks consider only this app's
        // activities.
        intent.setPackage(this.context.getPackageName());
        if (intent.resolveActivity(this.context.getPackageManager()) == null) {
            // If there is no inbox handler, try the message action, then fall back to the message center activity
            intent.setAction("com.urbanairship.VIEW_RICH_PUSH_MESSAGE");
            if (intent.resolveActivity(this.context.getPackageManager()) == null) {
                intent.setClass(this.context, MessageCenterActivity.class);
            }
        }
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity;
        // SINGLE_TOP reuses an instance already on top.
        this.context.startActivity(intent);
        return true;
    }
}
