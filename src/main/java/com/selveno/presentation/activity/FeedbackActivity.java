/*
 * Hosts a feedback form and sends what the user enters to a backend service. onCreate takes its
 * launch options from the intent extras, or from the launch URI when there are no extras, and
 * shows a FeedbackFragment set up with them. The fragment reports through MessageCallback:
 * onSuccess subscribes feedbackAction to the fragment's feedbackSubject, and onError2 unsubscribes
 * it. When the subject emits, feedbackAction builds the message, saves the email through
 * EmailSaver and posts everything through ContractorAssistController. From the dialog listener,
 * onCancel calls DeepLinkLauncher.openPlayStore and then finishes, while onConfirm only finishes.
 */
package com.selveno.presentation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.DeepLinkLauncher;
import com.es.CEdev.utils.DeepLinkUtils;
import com.selveno.presentation.coreFragments.FeedbackFragment;
import com.selveno.presentation.coreFragments.SendAppFeedbackDialogFragment;

import com.es.CEdev.R;
import app.controller.ContractorAssistController;
import app.callback.MessageCallback;
import app.usecase.EmailSaver;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.HashMap;
import java.util.Locale;

public class FeedbackActivity extends BaseNavActivity implements MessageCallback, SendAppFeedbackDialogFragment.NoticeDialogListener {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FeedbackFragment feedbackFragment;
    private Toolbar toolbar;

    private ContractorAssistController feedbackService;

    private Context appContext7;
    /**
     * Null until onSuccess first runs, which is why onError2 checks it before unsubscribing;
     * feedbackAction also unsubscribes it on each emission it handles.
     */
    private Subscription feedbackSubscription;

    /**
     * Sent as the feedback source. From extras it defaults to "Unknow source", spelled as in the
     * code; from a launch URI it is the q query parameter; otherwise it stays null.
     */
    private String pageComingFromName;
    /**
     * Starts as "" so the isEmpty check in feedbackAction works even when there are no extras or
     * the extras carry no search term.
     */
    private String searchTerm = "";
    private int pageDefaultStarts;
    private String reportedSpecs;
    private String pageProductNumber;
    private boolean reportMissingSpecifications = false;
    private boolean reportMissingSpecificationsIsSelected = false;


    @Override
    public void updateLoginState(Boolean isLoggedIn) {
    }

    @Override
    public void onError2(String result) {
        if (feedbackSubscription != null) feedbackSubscription.unsubscribe();
    }

    @Override
    public void onSuccess(String result) {
        // The subscription is made only after the fragment reports success, so emissions from
        // feedbackSubject reach feedbackAction only from then on.
        feedbackSubscription = feedbackFragment.feedbackSubject.subscribe(feedbackAction);
    }

    @Override
    public void onCancel() {
        dismissActivity();
    }

    @Override
    public void onConfirm() {
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.my_awesome_toolbar;
    }

    private Action1<Object> feedbackAction = new Action1<Object>() {

        @SuppressLint("CommitTransaction")
        @Override
        public void call(Object data) {

            // Unsubscribing first means one subscription handles one submission; to handle another
            // emission, onSuccess has to subscribe again.
            feedbackSubscription.unsubscribe();

            // The payload must be a HashMap. Contact fields whose key is absent become null, but
            // String.valueOf turns a key that is present with a null value into the text "null".
            HashMap feedbackInfo = (HashMap) data;
            String userPhoneNumber = feedbackInfo.containsKey("user_phone_number") ? String.valueOf(feedbackInfo.get("user_phone_number")) : null;
            String firstName = feedbackInfo.containsKey("first_name") ? String.valueOf(feedbackInfo.get("first_name")) : null;
            String lastName = feedbackInfo.containsKey("last_name") ? String.valueOf(feedbackInfo.get("last_name")) : null;
            String erpAccountNumber = feedbackInfo.containsKey("erp_account_number") ? String.valueOf(feedbackInfo.get("erp_account_number")) : null;
            String regionCode = feedbackInfo.containsKey("region_code") ? String.valueOf(feedbackInfo.get("region_code")) : null;

            // message and email are read without a key check, so a missing key becomes "null".
            // Example: searchTerm "pump" and message "Great" give "pump - Great".
            String feedbackMessage = String.valueOf(feedbackInfo.get("message"));
            if (!searchTerm.isEmpty()) {
                feedbackMessage = searchTerm + " - " + feedbackMessage;
            }
            EmailSaver emailSaver = KoinJavaComponent.get(EmailSaver.class);
            emailSaver.saveEmail(String.valueOf(feedbackInfo.get("email")));
            // rating is cast to Integer, so the map must hold an Integer or null under that key,
            // or the cast throws ClassCastException.
            feedbackService.postUserFeedback(feedbackMessage, String.valueOf(feedbackInfo.get("email")), (Integer) feedbackInfo.get("rating"), pageComingFromName, userPhoneNumber, firstName, lastName, erpAccountNumber, regionCode);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void dismissActivity() {
        DeepLinkLauncher.openPlayStore(this);
        finish();
    }

    @SuppressLint("CommitTransaction")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext7 = getApplicationContext();
        appContext = this;

        Bundle extras = getIntent().getExtras();

        feedbackService = KoinJavaComponent.get(ContractorAssistController.class);

        // Extras take priority: the launch URI is parsed only when the intent carries no extras at
        // all, so a deep link with extras ignores its q parameter.
        if (extras != null) {
            this.pageComingFromName = extras.getString("pageComingFromName", "Unknow source");
            this.searchTerm = extras.getString("searchTerm", "");
            // With no stars in the extras the fragment starts with a rating of 0; reportedSpecs
            // has no default and may be null.
            this.pageDefaultStarts = extras.getInt("pageDefaultStarts", 0);
            this.reportedSpecs = extras.getString("reportedSpecs");
            this.pageProductNumber = extras.getString("pageProductNumber", "");
            this.reportMissingSpecifications = extras.getBoolean("reportMissingSpecifications");
            this.reportMissingSpecificationsIsSelected = extras.getBoolean("reportMissingSpecificationsIsSelected");
        } else {
            parseQueryFromIntent();
        }

        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        showTitle(getResources().getString(R.string.feedback_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setHomeActionContentDescription(R.string.navigate_up_description);
        showCart = false;
        setupDrawer(false);

        fragmentManager = getSupportFragmentManager();
        // The transaction begun here is not committed here; showFeedbackFragment hands it to
        // replaceFragment.
        fragmentTransaction = fragmentManager.beginTransaction();

        showFeedbackFragment();
    }

    // Without extras the source page name comes from the "q" query parameter of the launch URI
    private void parseQueryFromIntent() {
        Uri data = this.getIntent().getData();
        // The contains check matches the letter q anywhere in the lowercased URI, not only a q
        // key, so getQueryParameter can still return null here.
        if (!DeepLinkUtils.isLaunchGmUri(data) || !data.toString().toLowerCase(Locale.getDefault()).contains("q")) return;
        this.pageComingFromName = data.getQueryParameter("q");
    }


    private void showFeedbackFragment() {
        // Options are assigned to the new fragment's fields before it is attached. A null
        // reportedSpecs becomes an empty default message, and the extras set as arguments are null
        // when the activity was launched by URI.
        feedbackFragment = new FeedbackFragment();
        feedbackFragment.initialRating = pageDefaultStarts;
        feedbackFragment.defaultMessage = (reportedSpecs == null ? "" : reportedSpecs);
        feedbackFragment.orderMode = (reportMissingSpecifications);
        feedbackFragment.showSecondaryFields = (reportMissingSpecificationsIsSelected);
        feedbackFragment.productName = pageProductNumber;
        feedbackFragment.setArguments(getIntent().getExtras());
        replaceFragment(fragmentTransaction, feedbackFragment, true, "FeedbackFragment", R.id.content_frame);
    }
}
