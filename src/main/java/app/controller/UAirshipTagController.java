package app.controller;

import android.content.Context;

import app.api.response.SessionManager;
import app.api.response.SessionViewModel;
import app.api.response.StoreNotice;
import app.push.Logger;

import com.es.CEdev.utils.SettingsStore;
import com.urbanairship.UAirship;
import com.urbanairship.messagecenter.d_2;
import com.urbanairship.messagecenter.f_2;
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
     * Unlike addTag2 and removeTag2, this uses UAirship.O() instead of the airship field and does
     * no null or empty check on its arguments.
     */
    private void setTag2(String tagKey, String tagValue) {
        UAirship.O().n().C().f(tagKey, tagValue).c();
        logger.logTagged("UAShipController", 'v', "setTag(" + tagKey + ", " + tagValue + ")");
    }

    private void subscribeToChannel(String channel) {
        // Skipped when airship is unset or the channel is null or empty.
        if (airship != null && channel != null && !channel.equals("")) {
            airship.v().E(channel);
            logger.logTagged("UAShipController", 'v', channel);
        }
    }

    /**
     * Requires airship to be set. The same holds for getContactId and getChannelId.
     */
    public String getNamedUserId() {
        return airship.n().F();
    }

    public String getContactId() {
        return airship.A().H();
    }

    public int getUnreadCount() {
        return f_2.w().r().o();
    }

    public String getChannelId() {
        return airship.v().z();
    }

    public void removeTag2(String tag) {
        if (airship != null && tag != null && !tag.equals("")) {
            airship.n().D().e(tag).c();
            logger.logTagged("UAShipController", 'v', "removeTag(" + tag + ")");
        }
    }

    public void addTag2(String tag) {
        if (airship != null && tag != null && !tag.equals("")) {
            airship.n().D().a(tag).c();
            logger.logTagged("UAShipController", 'v', "addTag(" + tag + ")");
        }
    }

    public void addPreferenceTags() {
        this.addTag2("allow_promotions");
        this.addTag2("allow_news");
        this.addTag2("allow_miscellaneous");
        this.addTag2("allow_rewards");
        this.addTag2("allow_training");
    }

    public void updateTags() {
        StoreNotice storeNotice = org.koin.java.KoinJavaComponent.get(StoreNotice.class);
        SessionManager sessionManager = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
        this.subscribeToChannel(storeNotice.getTitle());
        this.setTag2("region", sessionManager.formatStatus(false));
        String title = storeNotice.getTitle();
        // Takes the last character of the notice title, so "group2" gives "2". An empty title
        // throws StringIndexOutOfBoundsException.
        String abTagChar = storeNotice.getTitle().substring(title.length() - 1);
        this.setTag2("a_b_tag", abTagChar);
        this.setTag2("user_type", sessionManager.getPreferences().name());
        this.setTag2("job_role", sessionManager.getPhoneNumber());
        String branchId = org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getCurrentBranchId();
        this.setTag2("preferred_branch", branchId);
        CustomerInfoData customerInfo = org.koin.java.KoinJavaComponent.get(SettingsStore.class).getCustomerInfo(context);
        // The value is "true" only when customer info exists and branchStaff is true. Missing info
        // gives "false".
        String isBranchStaff = (customerInfo == null || !customerInfo.branchStaff.booleanValue()) ? "false" : "true";
        setTag2("branch_staff", isBranchStaff);
    }

    public void addInboxListener() {
        f_2.w().r().e(this.inboxListener);
    }

    private final d_2 inboxListener = new d_2() {
        @Override
        public void a() {
            // Emits the current unread count on every inbox callback.
            int unread = f_2.w().r().o();
            UAirshipTagController.this.unreadSubject.onNext(unread);
        }
    };
}
