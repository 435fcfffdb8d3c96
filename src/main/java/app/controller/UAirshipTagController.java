package app.controller;

import android.content.Context;

import app.api.response.SessionManager;
import app.api.response.SessionViewModel;
import app.api.response.StoreNotice;
import app.push.Logger;

import com.es.CEdev.utils.SettingsStore;
import com.urbanairship.UAirship;
import com.urbanairship.messagecenter.InboxListener;
import com.urbanairship.messagecenter.MessageCenter;
import com.selveno.domain.models.userInfo.CustomerInfoData;

import rx.subjects.BehaviorSubject;

public class UAirshipTagController {

    public UAirship airship;
    public BehaviorSubject<Object> unreadSubject;
    private Context context;
    private Logger logger;

    public UAirshipTagController(Context context) {
        this.context = context;
        this.unreadSubject = BehaviorSubject.create();
        this.logger = org.koin.java.KoinJavaComponent.get(Logger.class);
    }

    /**
     * Unlike addTag and removeTag, this uses UAirship.shared() instead of the airship field and does
     * no null or empty check on its arguments.
     */
    private void setTag(String tagKey, String tagValue) {
        UAirship.shared().getChannel().editTagGroups().setTag(tagKey, tagValue).apply();
        logger.logTagged("UAShipController", 'v', "setTag(" + tagKey + ", " + tagValue + ")");
    }

    private void subscribeToChannel(String channel) {
        // Skipped when airship is unset or the channel is null or empty.
        if (airship != null && channel != null && !channel.equals("")) {
            airship.getNamedUser().setId(channel);
            logger.logTagged("UAShipController", 'v', channel);
        }
    }

    /**
     * Requires airship to be set. The same holds for getContactId and getChannelId.
     */
    public String getNamedUserId() {
        return airship.getChannel().getId();
    }

    public String getContactId() {
        return airship.getPushManager().getPushToken();
    }

    public int getUnreadCount() {
        return MessageCenter.shared().getInbox().getUnreadCount();
    }

    public String getChannelId() {
        return airship.getNamedUser().getId();
    }

    public void removeTag(String tag) {
        if (airship != null && tag != null && !tag.equals("")) {
            airship.getChannel().editTags().removeTag(tag).apply();
            logger.logTagged("UAShipController", 'v', "removeTag(" + tag + ")");
        }
    }

    public void addTag(String tag) {
        if (airship != null && tag != null && !tag.equals("")) {
            airship.getChannel().editTags().addTag(tag).apply();
            logger.logTagged("UAShipController", 'v', "addTag(" + tag + ")");
        }
    }

    public void addPreferenceTags() {
        this.addTag("allow_promotions");
        this.addTag("allow_news");
        this.addTag("allow_miscellaneous");
        this.addTag("allow_rewards");
        this.addTag("allow_training");
    }

    public void updateTags() {
        StoreNotice storeNotice = org.koin.java.KoinJavaComponent.get(StoreNotice.class);
        SessionManager sessionManager = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
        this.subscribeToChannel(storeNotice.getTitle());
        this.setTag("region", sessionManager.formatStatus(false));
        String title = storeNotice.getTitle();
        // Takes the last character of the notice title, so "group2" gives "2". An empty title
        // throws StringIndexOutOfBoundsException.
        String abTagChar = storeNotice.getTitle().substring(title.length() - 1);
        this.setTag("a_b_tag", abTagChar);
        this.setTag("user_type", sessionManager.getUserRole().name());
        this.setTag("job_role", sessionManager.getPhoneNumber());
        String branchId = org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getCurrentBranchId();
        this.setTag("preferred_branch", branchId);
        CustomerInfoData customerInfo = org.koin.java.KoinJavaComponent.get(SettingsStore.class).getCustomerInfo(context);
        // The value is "true" only when customer info exists and branchStaff is true. Missing info
        // gives "false".
        String isBranchStaff = (customerInfo == null || !customerInfo.branchStaff.booleanValue()) ? "false" : "true";
        setTag("branch_staff", isBranchStaff);
    }

    public void addInboxListener() {
        MessageCenter.shared().getInbox().addListener(this.inboxListener);
    }

    private final InboxListener inboxListener = new InboxListener() {
        @Override
        public void onInboxUpdated() {
            // Emits the current unread count on every inbox callback.
            int unread = MessageCenter.shared().getInbox().getUnreadCount();
            UAirshipTagController.this.unreadSubject.onNext(unread);
        }
    };
}
