/*
 * Edits one warranty claim across four tabs (general, customer, parts, repair) and saves, submits
 * or transfers it. All four tab fragments hold the same Claim instance and get editability updates
 * through formChangeSubject. onCreate fills the claim and registers it with ClaimSyncManager, and
 * onCreateView builds the tabs, buttons and message banner. Each save goes through saveClaim,
 * which reports success or failure as a Boolean on saveRequestSubject to a one-shot handler the
 * caller subscribes just before. Submit results, auth errors and unavailability arrive through
 * subscriptions held only between onResume and onPause. A 401 caused by the token leads to a
 * re-login and then a second submit.
 */
package com.selveno.presentation.coreFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.google.android.material.tabs.TabLayout;
import com.selveno.domain.models.claims.Claim;
import com.selveno.domain.models.claims.ClaimBodyPostModel;
import com.selveno.domain.models.claims.SubmitClaimResult;
import com.selveno.domain.models.claims.WarrantyData;
import com.selveno.domain.models.search.warrantyEntitlement.success.Address;
import com.selveno.domain.models.userInfo.UserSession;
import com.es.CEdev.R;
import com.selveno.presentation.coreFragments.componentFragments.ClaimTabCustomerFragment;
import com.selveno.presentation.coreFragments.componentFragments.ClaimTabGeneralFragment;
import com.selveno.presentation.coreFragments.componentFragments.ClaimTabPartsFragment;
import com.selveno.presentation.coreFragments.componentFragments.ClaimTabRepairFragment;

import app.controller.ClaimSyncManager;
import app.controller.LoadingIndicator;
import app.push.Logger;
import com.github.florent37.tutoshowcase.TutoShowcase;
import app.api.response.ErrorDetail;
import app.api.response.TransferEmail;
import app.api.response.SessionViewModel;
import app.model.enums.CompletionStatus;
import app.model.enums.CredentialAlias;
import app.model.enums.SupportType;
import app.model.enums.UserRole;
import app.callback.MessageCallback;
import app.manufacturer.CipherResult;
import app.auth.model2.ServiceBenchCredentials;
import app.auth.model2.LoginRequest;

import rx.subjects.PublishSubject;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;

/**
 * Set warrantyData before onCreate runs, or its values are never copied into the claim. setClaim
 * may replace the claim before or after the view is built.
 */
public class ClaimsTabFragment extends BaseFragment {
    /**
     * Class.toString adds a "class " prefix to the full class name, so this is not the simple
     * name.
     */
    public static final String TAG = ClaimsTabFragment.class.toString();
    public WarrantyData warrantyData;
    /**
     * The four claim save subscriptions are replaced together in saveClaim. Only
     * claimIdSubscription is null-checked there, so the four must always be assigned as a set.
     */
    Subscription claimIdSubscription;
    Subscription claimSubscription;
    Subscription emailSubscription;
    /**
     * This one, submitResultSubscription and permissionSubscription are taken in onResume and
     * released in onPause.
     */
    Subscription authErrorSubscription;
    Subscription submitResultSubscription;
    LoadingIndicator loadingIndicator;
    Subscription saveSubscription;
    Subscription tokenSubscription;
    Subscription permissionSubscription;
    /**
     * This one and claimErrorSubscription are the failure halves of the create and update save
     * handlers.
     */
    Subscription claimIdErrorSubscription;
    /**
     * Paired with emailSubscription. Whichever of the two fires first cancels both.
     */
    Subscription emailErrorSubscription;
    Subscription claimErrorSubscription;
    /**
     * One-shot save handler used by the Transfer button. It cancels itself on the first save
     * result.
     */
    Subscription submitPromptSubscription;
    /**
     * Login-failure half of refreshToken. tokenSubscription is the success half.
     */
    Subscription refreshSubscription;
    /**
     * One-shot save handler for submitClaim when no stored credentials exist.
     */
    private Subscription saveWarningSubscription;

    /**
     * Created anew in each onCreateView along with the four tab fragments.
     */
    ClaimPagerAdapter pagerAdapter;
    private Typeface typeface;
    private ClaimSyncManager claimManager;
    private PreferencesStore userSession;
    private MessageCallback analyticsTracker;
    private Activity activity;

    /**
     * Reused for every save and submit. Its claim field is reassigned just before each request, so
     * it always points at the current claim.
     */
    public ClaimBodyPostModel claimPostModel = new ClaimBodyPostModel();
    /**
     * Shared by reference with every tab fragment, so their edits land directly in this object.
     * setClaim replaces it and pushes the new instance to them.
     */
    private Claim claim = new Claim();
    /**
     * Snapshot taken in setClaim. resetClaimFromCopy copies its values back into claim.
     */
    public Claim claimCopy  = new Claim();
    /**
     * Emits true each time the retry action from the credentials dialog runs.
     */
    public PublishSubject<Object> retrySubject;
    public PublishSubject<Object> pendingSubject;
    /**
     * Set from the last submit result and read by isEditable. Null means the claim has not been
     * submitted from this screen.
     */
    public String claimStatus;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View rootView;
    private Button submitButton;
    private Button transferButton;
    private LinearLayout messageLayout;
    private LinearLayout buttonsLayout;
    /**
     * True only between onResume and onPause.
     */
    public boolean isResumed = false;
    private ImageView messageIcon;
    private TextView messageText;
    private ImageButton closeButton;

    //components
    public ClaimTabGeneralFragment generalFragment;
    private ClaimTabCustomerFragment customerFragment;
    private ClaimTabPartsFragment partsFragment;
    private ClaimTabRepairFragment repairFragment;

    /**
     * Triggered by the general tab's tutorialSubject. It points at the serial number field with a
     * swipe-left animation (2500 ms, after an 800 ms delay) and then at the tab bar. Dismissing it
     * starts the submit, transfer and save tutorials in that order. Each step has its own showOnce
     * key.
     */
    private Action1 tabsTutorialAction = new Action1(){
        @Override
        public void call(Object arg) {
            TutoShowcase.from(getActivity())
                    .setListener(new TutoShowcase.Listener() {
                        @Override
                        public void onDismissed() {
                            showSubmitTutorial();
                        }
                    })
                    .setContentView(R.layout.tutorial_tabs)
                    .on(generalFragment.serialNumberForm.fieldView)
                    .displaySwipableLeft()
                    .duration(2500)
                    .delayed(800)
                    .on(tabLayout)
                    .addRoundRect()
                    .showOnce("tutorial_tabs");
        }
    };

    /**
     * Receives a Boolean from the keyboard visibility listener registered in onCreate. It hides
     * the button row while the soft keyboard is shown and brings it back when the keyboard closes.
     */
    private Action1 keyboardListener = new Action1(){
        @Override
        public void call(Object arg) {
            Boolean isVisible = (Boolean)arg;
            AppUtils.fadeIn(buttonsLayout);
            buttonsLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Save results are published here: true on success, false on failure. A PublishSubject only
     * delivers to current subscribers, so every caller subscribes its handler before calling
     * saveClaim.
     */
    private PublishSubject<Object> saveRequestSubject = PublishSubject.create();
    /**
     * Every tab fragment receives this subject as its input channel. notifyEditableState pushes an
     * "isEditable" map through it.
     */
    public PublishSubject<Object> formChangeSubject = PublishSubject.create();
    /**
     * Fired by the general tab's entitlementSubject. It makes the customer tab reload its fields
     * from the shared claim after general-tab data has changed it.
     */
    private Action1 customerChangeHandler =  new Action1() {
        @Override
        public void call(Object o) {
            customerFragment.restoreState();
        }
    };


    /**
     * Expects a Boolean: true closes the screen after the save, false keeps it open and shows a
     * toast. A failed save does neither.
     */
    public Action1<Object> saveAction = new Action1<Object>() {
        @Override
        public void call(final Object o) {
            claimPostModel.claim = claim;
            // The argument is unboxed directly. A null throws NullPointerException and a
            // non-Boolean throws ClassCastException.
            final boolean shouldClose = (Boolean)o;
            //is Serial Number Empty
            if(claim.unitDetails.serialNumber == null || claim.unitDetails.serialNumber.isEmpty()){
                    showMessageDialog(R.string.serialRequiredToSave);
            }else {

                // The handler unsubscribes itself on its first result, so a later save cannot
                // reuse this call's shouldClose value.
                saveSubscription = saveRequestSubject.subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        saveSubscription.unsubscribe();
                        loadingIndicator.hide();
                        // A failed save has shown its message and keeps the screen open.
                        if (!(Boolean) o) {
                            return;
                        }
                        if (shouldClose) {
                            closeScreen();
                        } else {
                            Toast.makeText(getActivity(), "Claim Saved", Toast.LENGTH_SHORT).show();
                        }
                    }

                });

                // Shown before the request starts and hidden by the handler above on either
                // outcome.
                loadingIndicator.show(getActivity());
                saveClaim();
            }
        }
    };

    /**
     * Decides what a submit error means. Example: when the first error has status "401" and code
     * WARRANTY_UNABLE_TO_DECODE_CREDENTIALS, or detail containing "Token Expired", refreshToken
     * logs in again and resubmits. Any other 401 hides the indicator and opens the credentials
     * dialog. A non-401 error, or an empty error list, shows info.toString() in the banner.
     */
    private Action1<ClaimSyncManager.ErrorResponse> authErrorHandler = new Action1<ClaimSyncManager.ErrorResponse>() {
        @Override
        public void call(ClaimSyncManager.ErrorResponse info) {
            // Only the first error is checked. An empty list falls through to the generic banner.
            if(info.errors.size() > 0 && info.errors.get(0).status.equalsIgnoreCase("401")){
                ErrorDetail details = info.errors.get(0);
                if(details.code.equalsIgnoreCase("WARRANTY_UNABLE_TO_DECODE_CREDENTIALS")){
                    refreshToken();
                }else{
                    if(details.detail.contains("Token Expired")){
                        refreshToken();
                    }else{
                        loadingIndicator.hide();
                        showServiceBenchDialog();
                    }
                }
            }else{
                loadingIndicator.hide();
                showMessage(0, info.toString(), null);
            }
        }
    };

    /**
     * Copies the submit outcome onto claim.claimDetails, creating that object first if needed. The
     * new claimStatus changes editability: for example, "Approved" is not in isEditable's list, so
     * notifyEditableState hides the buttons and tells the tabs the claim is read-only.
     */
    private Action1<SubmitClaimResult> submitResultHandler = new Action1<SubmitClaimResult>() {
        @Override
        public void call(SubmitClaimResult result) {
            loadingIndicator.hide();
            // Status 3 is not a numbered case in showMessage, so its default branch applies and
            // the icon gets the accent tint.
            showMessage(3, result.data.toString(), null);
            if(claim.claimDetails == null) claim.claimDetails = new Claim.ClaimDetails();
            claim.claimDetails.claimNum = result.data.claimNumber;
            claim.claimDetails.status = result.data.claimStatus;
            claim.claimDetails.rejectReason = result.data.rejectReason;
            claim.claimDetails.validationErrors = result.data.validationErrors;
            claim.claimDetails.approvedAmount = result.data.approvedAmount;
            claimStatus = result.data.claimStatus;
            notifyEditableState();
            showSubmitResponseDialog(result.data);

        }
    };

    /**
     * Runs when ClaimSyncManager reports that submitting is unavailable. If canSubmit is false (a
     * guest user or the manager's flag is off), the banner shows a message with a coloured link,
     * and tapping it hides the banner and opens the main screen. Otherwise a generic "unavailable"
     * message is shown.
     */
    private Action1<Object> validationHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            loadingIndicator.hide();
            if(!canSubmit()) {
                // The font tag builds HTML markup. showMessage passes the text to
                // AppUtils.setHtmlText, not to setText.
                String msg = getResources().getString(R.string.accountMessagePrefix) + " <font color=" + getResources().getString(R.string.accountMessageLinkColor) + ">"+getResources().getString(R.string.accountMessageLink)+"</font> " + getResources().getString(R.string.accountMessageSuffix);
                showMessage(0,msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageLayout.setVisibility(View.GONE);
                        ActivityNavigator.openMainScreen(getActivity());
                    }
                });

            }else {
                showMessage(0,getResources().getString(R.string.submitUnavailable), null);

            }
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            submitClaim();
        }
    };

    /**
     * Transfer always saves first, so the transfer email is requested for the claim id the server
     * has just confirmed.
     */
    private View.OnClickListener transferClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //is Serial Number Empty
            if(claim.unitDetails.serialNumber == null || claim.unitDetails.serialNumber.isEmpty()){
                showMessageDialog(R.string.serialRequiredToTransfer);
            }else {
                // The loading indicator stays up after a successful save. The transfer-email
                // callbacks hide it later.
                submitPromptSubscription = saveRequestSubject.subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        submitPromptSubscription.unsubscribe();
                        Boolean wasSaved = (Boolean) o;
                        if (wasSaved) {
                            // The save handlers in saveClaim set claim.claimId before they emit
                            // true, so this value is the saved id.
                            requestTransferEmail(String.valueOf(claim.claimId));
                        } else {
                            loadingIndicator.hide();
                        }
                    }
                });
                loadingIndicator.show(getActivity());
                saveClaim();
            }
        }
    };


    /**
     * Order matters. Warranty data is copied first; then the session account id and a new
     * reference number are added only where the claim has none; only after that is the claim
     * registered as active.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingIndicator = org.koin.java.KoinJavaComponent.get(LoadingIndicator.class);
        claimManager = org.koin.java.KoinJavaComponent.get(ClaimSyncManager.class);
        userSession = org.koin.java.KoinJavaComponent.get(PreferencesStore.class);
        retrySubject = PublishSubject.create();
        pendingSubject = PublishSubject.create();
        // The host activity must implement MessageCallback, or this cast throws
        // ClassCastException.
        analyticsTracker = (MessageCallback) getActivity();
        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        //Retrieve params from passed warranty Object
        if (warrantyData != null){
            fillFromWarranty(warrantyData);
        }
        UserSession session = userSession.getServiceBenchCredentials(getActivity());
        // The account number comes from the stored session only when the session has one and the
        // claim is still empty, so an existing value is never overwritten.
        if(session != null && session.accountId != null && !session.accountId.isEmpty()){
            if(claim.customerDetails.accountNumber == null || claim.customerDetails.accountNumber.isEmpty()) {
                claim.customerDetails.accountNumber = session.accountId;
            }
        }
        // fillFromWarranty already sets a reference number, so this branch only fills claims that
        // arrive without warranty data or without a reference number.
        if(claim.generalDetails.referenceNumber == null || claim.generalDetails.referenceNumber.isEmpty()){
            claim.generalDetails.referenceNumber = claimManager.newReferenceNumber();
        }
        claimManager.setActiveClaim(claim);
        activity = getActivity();
        // Uses the activity captured just above. The listener drives keyboardListener.
        AppUtils.addKeyboardVisibilityListener(activity, keyboardListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Deferred to the first layout pass because notifyEditableState and showMessage use
        // buttonsLayout and the banner views, which are only assigned further down in this method.
        // The listener removes itself, so it runs once per view creation. A claim that already has
        // both a number and a status shows its details in the banner.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                notifyEditableState();
                if(claim.claimDetails != null && claim.claimDetails.claimNum != null && !claim.claimDetails.claimNum.isEmpty() && claim.claimDetails.status != null && !claim.claimDetails.status.isEmpty()){
                    showMessage(0, claim.claimDetails.toString(),null);
                }
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        viewPager = rootView.findViewById(R.id.viewPager);
        // A limit of 4 keeps all four tab fragments alive, together with the state and
        // subscriptions they hold while off screen.
        viewPager.setOffscreenPageLimit(4);
        // The pager'Unit saved state is not restored from the parent'Unit saved state.
        viewPager.setSaveFromParentEnabled(false);

        tabLayout = rootView.findViewById(R.id.tabLayout);
        //hideKeyboard when tabs are selected
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hides the soft keyboard on every tab selection, so it does not stay open over a
                // tab that has no focused field.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        // The tab bar is 10% of the screen height. Multiplying before dividing keeps integer
        // precision: 1920 px gives 192 px.
        params.height = AppUtils.getScreenHeight(getActivity()) * 10/100;
        tabLayout.setLayoutParams(params);
        // TabLayout builds its tabs once setupViewPager sets the adapter. setupTabViews must run
        // after that, because it reads tabs 0 to 3.
        tabLayout.setupWithViewPager(viewPager);
        buttonsLayout = rootView.findViewById(R.id.buttonsLayout);
        submitButton = rootView.findViewById(R.id.submitButton);
        // Submit is styled as the primary button only when canSubmit is true. Otherwise Transfer
        // gets the primary style below.
        submitButton.setBackground(canSubmit() ? getResources().getDrawable(R.drawable.button_background_primary) : getResources().getDrawable(R.drawable.button_background_secondary));
        submitButton.setTextColor(canSubmit() ? getResources().getColor(R.color.buttonTextPrimary) : getResources().getColor(R.color.buttonTextSecondary));
        submitButton.setOnClickListener(submitClickListener);
        transferButton = rootView.findViewById(R.id.transferButton);
        transferButton.setBackground(canSubmit() ? getResources().getDrawable(R.drawable.button_background_secondary) : getResources().getDrawable(R.drawable.button_background_primary));
        transferButton.setTextColor(canSubmit() ? getResources().getColor(R.color.buttonTextSecondary) : getResources().getColor(R.color.buttonTextPrimary));
        transferButton.setOnClickListener(transferClickListener);
        // createTabFragments must run before setupTabViews, because the tab view builders assign
        // subjects on these fragment instances.
        createTabFragments();
        setupViewPager(viewPager);
        setupTabViews();
        messageLayout = rootView.findViewById(R.id.messageLayout);
        messageLayout.setVisibility(View.GONE);
        messageText = rootView.findViewById(R.id.messageText);
        messageText.setText(getResources().getString(R.string.messagePlaceholder));
        // Lets long messages scroll inside messageText instead of being cut off.
        messageText.setMovementMethod(new ScrollingMovementMethod());
        messageIcon = rootView.findViewById(R.id.messageIcon);
        closeButton = rootView.findViewById(R.id.closeButton);
        closeButton.setImageResource(R.drawable.close_icon);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageLayout.setVisibility(View.GONE);
            }
        });
        return rootView;
    }



    /**
     * Tab indexes follow the order in which setupViewPager adds fragments: general, customer,
     * parts, repair.
     */
    private void setupTabViews(){
        tabLayout.getTabAt(0).setCustomView(createGeneralTabView());
        tabLayout.getTabAt(1).setCustomView(createCustomerTabView());
        tabLayout.getTabAt(2).setCustomView(createPartsTabView());
        tabLayout.getTabAt(3).setCustomView(createRepairTabView());
        styleTabLayout(tabLayout);
    }

    /**
     * Each tab's label and status icon live in a custom view. The icon starts as status_empty and
     * changes when the tab fragment reports a status.
     */
    private View createGeneralTabView(){
        RelativeLayout tabView = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.claim_tab, null);
        TextView tabLabel = tabView.findViewById(R.id.tabLabel);
        tabLabel.setTypeface(typeface);
        tabLabel.setText(getActivity().getResources().getString(R.string.tabGeneral));
        tabLabel.setContentDescription(getActivity().getString(R.string.tabGeneralDescription));
        final ImageView tabIcon = tabView.findViewById(R.id.tabIcon);
        tabIcon.setImageResource(R.drawable.status_empty);
        // A fresh subject is assigned each time the tab view is built, so only this view's icon
        // subscription listens to it.
        generalFragment.statusSubject  = PublishSubject.create();
        generalFragment.formData = formChangeSubject;
        generalFragment.entitlementSubject.subscribe(customerChangeHandler);
        generalFragment.tutorialSubject.subscribe(tabsTutorialAction);
        // Every status event re-registers the shared claim as active. The icon changes only when
        // the event'Unit section matches this tab.
        generalFragment.statusSubject.skip(1).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                claimManager.setActiveClaim(claim);
                Pair pair = (Pair)o;
                if(pair.first == SupportType.GENERAL) updateTabIcon(tabIcon, (CompletionStatus) pair.second);
            }
        });

        return tabView;
    }

    /**
     * Same wiring as the general tab, on the customer fragment's sectionStatus and sectionEvents.
     */
    private View createCustomerTabView(){
        RelativeLayout tabView = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.claim_tab, null);
        TextView tabLabel = tabView.findViewById(R.id.tabLabel);
        tabLabel.setTypeface(typeface);
        tabLabel.setText(getActivity().getResources().getString(R.string.tabCustomer));
        tabLabel.setContentDescription(getActivity().getString(R.string.tabCustomerDescription));
        final ImageView tabIcon = tabView.findViewById(R.id.tabIcon);
        tabIcon.setImageResource(R.drawable.status_empty);
        customerFragment.sectionStatus = PublishSubject.create();
        customerFragment.sectionEvents = formChangeSubject;
        // As on the general tab, the first event is dropped, and only pairs whose first value is
        // SupportType.CUSTOMER change this icon.
        customerFragment.sectionStatus.skip(1).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                claimManager.setActiveClaim(claim);
                Pair pair = (Pair)o;
                if(pair.first == SupportType.CUSTOMER) updateTabIcon(tabIcon, (CompletionStatus) pair.second);
            }
        });

        return tabView;
    }

    /**
     * Same wiring on the parts fragment's completionSubject and dataSubject.
     */
    private View createPartsTabView(){
        RelativeLayout tabView = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.claim_tab, null);
        TextView tabLabel = tabView.findViewById(R.id.tabLabel);
        tabLabel.setTypeface(typeface);
        tabLabel.setText(getActivity().getResources().getString(R.string.tabParts));
        final ImageView tabIcon = tabView.findViewById(R.id.tabIcon);
        tabIcon.setImageResource(R.drawable.status_empty);
        partsFragment.completionSubject = PublishSubject.create();
        partsFragment.dataSubject = formChangeSubject;
        // Only SupportType.PARTS pairs after the first event change this icon.
        partsFragment.completionSubject.skip(1).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                claimManager.setActiveClaim(claim);
                Pair pair = (Pair)o;
                if(pair.first == SupportType.PARTS) updateTabIcon(tabIcon, (CompletionStatus) pair.second);
            }
        });

        return tabView;
    }

    /**
     * Same wiring on the repair fragment's completionSubject and detailsSubject.
     */
    private View createRepairTabView(){
        RelativeLayout tabView = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.claim_tab, null);
        TextView tabLabel = tabView.findViewById(R.id.tabLabel);
        tabLabel.setTypeface(typeface);
        tabLabel.setText(getActivity().getResources().getString(R.string.tabRepair));
        tabLabel.setContentDescription(getActivity().getString(R.string.tabRepairDescription));
        final ImageView tabIcon = tabView.findViewById(R.id.tabIcon);
        tabIcon.setImageResource(R.drawable.status_empty);
        repairFragment.completionSubject = PublishSubject.create();
        repairFragment.detailsSubject = formChangeSubject;
        // Only SupportType.REPAIR pairs after the first event change this icon.
        repairFragment.completionSubject.skip(1).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                claimManager.setActiveClaim(claim);
                Pair pair = (Pair)o;
                if(pair.first == SupportType.REPAIR) updateTabIcon(tabIcon, (CompletionStatus) pair.second);
            }
        });

        return tabView;
    }

    /**
     * A status outside these four values, including null, leaves the icon as it was.
     */
    private void updateTabIcon(ImageView tabIcon, CompletionStatus status){
        if(status == CompletionStatus.COMPLETED)
            tabIcon.setImageResource(R.drawable.status_completed);
        else if(status == CompletionStatus.INCOMPLETE)
            tabIcon.setImageResource(R.drawable.status_incomplete);
        else if(status == CompletionStatus.EMPTY)
            tabIcon.setImageResource(R.drawable.status_empty);
        else if(status == CompletionStatus.INCOMPLETE_WITH_ERRORS)
            tabIcon.setImageResource(R.drawable.status_errors);

    }

    /**
     * Builds new tab fragments on each view creation, all sharing the current claim. The cross
     * links let one tab drive another: general's service-parts, exchange and model-number events
     * feed the parts and repair tabs; customer's company-required event also feeds repair's
     * warranty-type listener; and parts' read-only event resets a general-tab spinner. None of
     * these subscriptions are kept in fields, so nothing here cancels them.
     */
    private void createTabFragments(){
        generalFragment = new ClaimTabGeneralFragment();
        generalFragment.claim = claim;
        customerFragment = new ClaimTabCustomerFragment();
        customerFragment.claim = claim;
        partsFragment = new ClaimTabPartsFragment();
        partsFragment.claim = claim;
        repairFragment = new ClaimTabRepairFragment();
        repairFragment.claim = claim;
        //subscribe to any fragment cross dependencies
        generalFragment.servicePartsSubject.subscribe(partsFragment.editableUpdater);
        generalFragment.exchangeSubject.subscribe(repairFragment.warrantyTypeListener);
        generalFragment.modelNumberSubject.subscribe(partsFragment.textUpdater);
        customerFragment.companyRequired.subscribe(repairFragment.warrantyTypeListener);
        partsFragment.readOnlySubject.subscribe(generalFragment.spinnerResetAction);
    }

    /**
     * Uses the child fragment manager, so the tab fragments are owned by this fragment. The titles
     * are stored, but each tab's visible label comes from the custom views set in setupTabViews.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new ClaimPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(generalFragment, "General");
        pagerAdapter.addFragment(customerFragment, "Customer");
        pagerAdapter.addFragment(partsFragment, "Parts");
        pagerAdapter.addFragment(repairFragment, "Repair");
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Second step of the tutorial chain. Dismissing it starts showTransferTutorial.
     */
    public void showSubmitTutorial(){
        TutoShowcase.from(getActivity())
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                        showTransferTutorial();
                    }
                })
                .setContentView(R.layout.tutorial_submit)
                .on(submitButton)
                .addRoundRect()
                .withBorder()
                .showOnce("tutorial_submit");
    }

    /**
     * Third step. Dismissing it starts showSaveTutorial.
     */
    private void showTransferTutorial(){
        TutoShowcase.from(getActivity())
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                        showSaveTutorial();
                    }
                })
                .setContentView(R.layout.tutorial_transfer)
                .on(transferButton)
                .addRoundRect()
                .withBorder()
                .showOnce("tutorial_transfer");
    }

    /**
     * Last step, with no dismiss listener. Unlike the other steps it targets a view id
     * (saveTarget) instead of a view held by this fragment.
     */
    private void showSaveTutorial(){
        TutoShowcase.from(getActivity())
                .setFitsSystemWindows(true)
                .setContentView(R.layout.tutorial_save)
                .on(R.id.saveTarget)
                .addRoundRect()
                .withBorder()
                .showOnce("tutorial_save");
    }

    /**
     * The indicator is 3 dp, converted to pixels with the display density. At density 2.0 it is 6
     * px, and at 1.5 the int cast truncates 4.5 to 4.
     */
    private void styleTabLayout(TabLayout tabLayout){

        tabLayout.setSelectedTabIndicatorColor(AppUtils.getColorCompat(getActivity(), R.color.accent));
        final float scale = getResources().getDisplayMetrics().density;
        tabLayout.setSelectedTabIndicatorHeight((int) (3 * scale));
        tabLayout.setTabTextColors(
                AppUtils.getColorCompat(getActivity(), R.color.tabTextNormal),
                AppUtils.getColorCompat(getActivity(), R.color.accent)
        );
    }
    /**
     * Guests can never submit; other roles also need the manager'Unit submit flag.
     */
    private boolean canSubmit(){
        // The role is fetched from Koin on every call, so a role change shows up the next time
        // this runs.
        UserRole role = org.koin.java.KoinJavaComponent.get(SessionViewModel.class).getUserRole();
        return role != UserRole.GUEST && claimManager.isSubmitEnabled();
    }
    /**
     * With no stored credentials or token, the claim is saved and, if that succeeds, the
     * credentials dialog opens. Otherwise the stored token is decrypted and the claim is
     * submitted. The outcome arrives through the handlers subscribed in onResume, which hide the
     * loading indicator.
     */
    private void submitClaim(){
        UserSession session = org.koin.java.KoinJavaComponent.get(PreferencesStore.class).getServiceBenchCredentials(getActivity());
        loadingIndicator.show(getActivity());
        if(session == null || session.billingAddress == null){
            // save first, then react to the save result
            saveWarningSubscription = saveRequestSubject.subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    loadingIndicator.hide();
                    saveWarningSubscription.unsubscribe();
                    if((boolean)o) {
                        showServiceBenchDialog();
                    }else {
                        showMessage(0, getActivity().getResources().getString(R.string.saveFailed), null);
                    }
                }
            });
            saveClaim();

        }else{
            // save is set to true and the id and manufacturer are copied from current state, so
            // the submit carries the latest claim.
            claimPostModel.save = true;
            claimPostModel.claim = claim;
            claimPostModel.claimId = claimPostModel.claim.claimId;
            claimPostModel.manufacturer = claimManager.getManufacturer();
            List<Claim.ClaimPartsDetails> partsList = claimPostModel.claim.partsDetailsList;
            // As in saveClaim, the first part in the list is always flagged as the causal part.
            // The other parts keep their own flag.
            if(partsList != null && partsList.size() > 0) claimPostModel.claim.partsDetailsList.get(0).isCausalPart = true;
            claimManager.submitClaim(AppUtils.decryptPayload(session.billingAddress, CredentialAlias.ALIAS_SERVICE_BENCH_TOKEN), claimPostModel);
        }
    }
    /**
     * Logs in again with the stored account id, name and decrypted password. On success the new
     * token is stored together with the unchanged session fields, and submitClaim runs again and
     * reads the credentials back from the store. On failure the indicator is hidden and the
     * credentials dialog opens.
     */
    private void refreshToken(){
        UserSession session = org.koin.java.KoinJavaComponent.get(PreferencesStore.class).getServiceBenchCredentials(getActivity());
        ServiceBenchCredentials credentials = new ServiceBenchCredentials();
        credentials.serviceBenchId = session.accountId;
        credentials.username = session.accountName;
        credentials.password = AppUtils.decryptPayload(session.address, CredentialAlias.ALIAS_SERVICE_BENCH_PASSWORD);
        tokenSubscription = claimManager.loginSuccess.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                tokenSubscription.unsubscribe();
                String token = (String)o;
                String accountId = session.accountId;
                String accountName = session.accountName;
                CipherResult password = session.address;
                CipherResult tokenCred = AppUtils.decryptString(token, CredentialAlias.ALIAS_SERVICE_BENCH_TOKEN);
                String phone = session.phone;
                boolean isPrimary = session.isPrimary;
                // Every field except the token is written back exactly as read from the old
                // session, so only the token changes.
                org.koin.java.KoinJavaComponent.get(PreferencesStore.class).saveServiceBenchCredentials(getActivity(), accountId, accountName, password, phone, isPrimary, tokenCred);
                submitClaim();
            }
        });
        refreshSubscription = claimManager.loginFailure.subscribe(new Action1<Object>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void call(Object o) {
                refreshSubscription.unsubscribe();
                loadingIndicator.hide();
                showServiceBenchDialog();

            }
        });
        LoginRequest loginRequest = new LoginRequest();
        // The login username comes from the app session, while the credential fields come from the
        // stored account.
        loginRequest.username = org.koin.java.KoinJavaComponent.get(SessionViewModel.class).getUserName();
        loginRequest.credentials = credentials;
        loadingIndicator.show(getActivity());
        claimManager.login(loginRequest);
    }

    /**
     * Wraps onRetryComplete as the Kotlin Function0 the dialog helper takes. Returning null
     * satisfies the Unit return type.
     */
    private kotlin.jvm.functions.Function0<Unit> createRetryAction(){
        return new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                onRetryComplete();
                return null;
            }
        };
    }

    /**
     * Signals the retry to listeners and clears the general tab'Unit waiting flag.
     */
    private void onRetryComplete(){
        retrySubject.onNext(true);
        generalFragment.awaitingRetry = false;
    }

    /**
     * Each save starts its own thread, so local persistence does not block the thread that
     * delivered the save result.
     */
    private void storeClaimLocally(){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                claimManager.saveClaimLocally(claim);
            }
        });
        t.start();
    }
    /**
     * Restores claim from claimCopy field by field inside the existing nested objects, so the tab
     * fragments, which share those objects, see the reverted values. partsDetailsList is assigned
     * by reference, so after this call claim and claimCopy share one list. claimDetails fields are
     * copied only when the copy has claimDetails, and claim.claimDetails must then be non-null.
     */
    public void resetClaimFromCopy(){
        claim.partsDetailsList = claimCopy.partsDetailsList;
        claim.unitDetails.serialNumber = claimCopy.unitDetails.serialNumber;
        claim.unitDetails.modelNumber = claimCopy.unitDetails.modelNumber;
        claim.unitDetails.installDate = claimCopy.unitDetails.installDate;
        claim.unitDetails.equipment = claimCopy.unitDetails.equipment;
        claim.customerDetails.address.address1 = claimCopy.customerDetails.address.address1;
        claim.customerDetails.address.address2 = claimCopy.customerDetails.address.address2;
        claim.customerDetails.address.address3 = claimCopy.customerDetails.address.address3;
        claim.customerDetails.address.city = claimCopy.customerDetails.address.city;
        claim.customerDetails.address.country = claimCopy.customerDetails.address.country;
        claim.customerDetails.address.phone = claimCopy.customerDetails.address.phone;
        claim.customerDetails.address.region = claimCopy.customerDetails.address.region;
        claim.customerDetails.address.zipcode = claimCopy.customerDetails.address.zipcode;

        claim.generalDetails.comment = claimCopy.generalDetails.comment;
        claim.generalDetails.agreementNumber = claimCopy.generalDetails.agreementNumber;
        claim.generalDetails.applicationType = claimCopy.generalDetails.applicationType;
        claim.generalDetails.authorizationNumber = claimCopy.generalDetails.authorizationNumber;
        claim.generalDetails.customerComplaint = claimCopy.generalDetails.customerComplaint;
        claim.generalDetails.warrantyType = claimCopy.generalDetails.warrantyType;
        claim.generalDetails.freightAmount = claimCopy.generalDetails.freightAmount;
        claim.generalDetails.holdB = claimCopy.generalDetails.holdB;
        claim.generalDetails.laborHours = claimCopy.generalDetails.laborHours;
        claim.generalDetails.localTaxAmount = claimCopy.generalDetails.localTaxAmount;
        claim.generalDetails.stateTaxAmount = claimCopy.generalDetails.stateTaxAmount;
        claim.generalDetails.weight = claimCopy.generalDetails.weight;
        if(claimCopy.claimDetails != null) {
            claim.claimDetails.status = claimCopy.claimDetails.status;
            claim.claimDetails.approveDate = claimCopy.claimDetails.approveDate;
            claim.claimDetails.claimDate = claimCopy.claimDetails.claimDate;
            claim.claimDetails.claimNum = claimCopy.claimDetails.claimNum;
            claim.claimDetails.approvedAmount = claimCopy.claimDetails.approvedAmount;
            claim.claimDetails.validationErrors = claimCopy.claimDetails.validationErrors;
        }
        claim.serviceDetails.causalPartDefectCode = claimCopy.serviceDetails.causalPartDefectCode;
        claim.serviceDetails.repairCategory = claimCopy.serviceDetails.repairCategory;
        claim.serviceDetails.serviceCompleteDate = claimCopy.serviceDetails.serviceCompleteDate;
        claim.serviceDetails.serviceExplanation = claimCopy.serviceDetails.serviceExplanation;
        claim.serviceDetails.serviceRequestDate = claimCopy.serviceDetails.serviceRequestDate;
        claim.serviceDetails.diagnosticHours = claimCopy.serviceDetails.diagnosticHours;
        claim.serviceDetails.isPaidWithCreditCard = claimCopy.serviceDetails.isPaidWithCreditCard;
        claim.serviceDetails.serviceMaterials = claimCopy.serviceDetails.serviceMaterials;
        claim.serviceDetails.travelHours = claimCopy.serviceDetails.travelHours;


    }
    /**
     * Gives the new claim to any tab fragment that already exists, then takes the snapshot. The
     * top-level clone is followed by separate clones of the unit, service, general and customer
     * details, claimDetails (null stays null) and the customer address, so claimCopy holds its own
     * nested objects. partsDetailsList is not cloned here. On CloneNotSupportedException the stack
     * trace is printed and claimCopy may be only partly replaced.
     */
    public void setClaim(Claim claim) {

        this.claim = claim;
        if(generalFragment!= null) generalFragment.claim = claim;
        if(customerFragment != null) customerFragment.claim = claim;
        if(partsFragment != null) partsFragment.claim = claim;
        if(repairFragment != null) repairFragment.claim = claim;
        try {
            this.claimCopy = (Claim)this.claim.clone();
            this.claimCopy.unitDetails = (Claim.ClaimUnitDetails) ((Claim) this.claim.clone()).unitDetails.clone();
            this.claimCopy.serviceDetails = (Claim.ClaimServiceDetails) ((Claim) this.claim.clone()).serviceDetails.clone();
            this.claimCopy.generalDetails = (Claim.ClaimGeneralDetails) ((Claim) this.claim.clone()).generalDetails.clone();
            this.claimCopy.customerDetails = (Claim.ClaimCustomerDetails) ((Claim) this.claim.clone()).customerDetails.clone();
            this.claimCopy.claimDetails = ((Claim) this.claim.clone()).claimDetails != null ?  (Claim.ClaimDetails) ((Claim) this.claim.clone()).claimDetails.clone() : null;
            this.claimCopy.customerDetails.address = (Claim.ClaimCustomerAddress) ((Claim) this.claim.clone()).customerDetails.address.clone();


        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }
    public Claim getClaim() {
        return claim;
    }
    /**
     * Matching ignores case. A null status (never submitted here) is editable; "REJECTED" is
     * editable; "Approved" is not.
     */
    public boolean isEditable(){
        return  claimStatus == null || claimStatus.equalsIgnoreCase("not_shared") || claimStatus.equalsIgnoreCase("saved")
                || claimStatus.equalsIgnoreCase("Incomplete") || claimStatus.equalsIgnoreCase("Rejected");

    }

    /**
     * Returns the fragment instances passed to addFragment in insertion order, instead of creating
     * new ones in getItem.
     */
    class ClaimPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ClaimPagerAdapter(FragmentManager fm){
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount(){
            return fragments.size();
        }

        /**
         * Item ids follow the fragment instance'Unit hash code, so recreated tab fragments get new
         * ids instead of reusing fragments cached under the old ids.
         */
        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Needs buttonsLayout, so it can only run after onCreateView. The button row is hidden when
     * the claim is read-only. The tab fragments get the same flag through formChangeSubject under
     * the key "isEditable".
     */
    private void notifyEditableState(){
        // tell the tab fragments whether the claim can still be edited
        HashMap<String,Object> map = new HashMap();
        map.put("isEditable", isEditable());
        buttonsLayout.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        formChangeSubject.onNext(map);
    }

    /**
     * Registers the result handlers before sending the request. Success emits true and failure
     * emits false on saveRequestSubject, which the caller'Unit handler receives.
     */
    private void saveClaim(){
        // An earlier save's handlers are released first, so each result is handled once.
        if (claimIdSubscription != null) {
            claimIdSubscription.unsubscribe();
            claimIdErrorSubscription.unsubscribe();
            claimSubscription.unsubscribe();
            claimErrorSubscription.unsubscribe();
        }
        // The new id arrives as a String and is parsed to an int. A non-numeric value throws
        // NumberFormatException. The id is stored before true is emitted, so listeners see it.
        claimIdSubscription = claimManager.claimCreated.subscribe(new Action1<String>() {
            @Override
            public void call(String claimId) {
                claim.claimId = Integer.parseInt(claimId);
                claimPostModel.claim = claim;
                storeClaimLocally();
                saveRequestSubject.onNext(true);
            }
        });
        // The error payload is cast to String for the banner. false is emitted before the message
        // is shown.
        claimIdErrorSubscription = claimManager.claimCreateError.subscribe(new Action1<Object>() {
            @Override
            public void call(final Object o) {
                saveRequestSubject.onNext(false);
                showMessage(0, (String)o,null);
            }
        });
        // Takes the id from the server's copy of the claim, then persists locally and reports
        // success the same way as a create.
        claimSubscription = claimManager.claimUpdated.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Claim response = (Claim)o;
                claim.claimId = response.claimId;
                claimPostModel.claim = claim;
                storeClaimLocally();
                saveRequestSubject.onNext(true);
            }
        });
       claimErrorSubscription = claimManager.claimUpdateError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                saveRequestSubject.onNext(false);
                showMessage(0, (String)o,null);
            }
        });
        List<Claim.ClaimPartsDetails> partsList = claim.partsDetailsList;
        if(partsList != null && partsList.size() > 0) claim.partsDetailsList.get(0).isCausalPart = true;
        claimPostModel.claim = claim;
        // An existing positive id means update; a null or zero id means create. Example: claimId
        // 42 calls updateClaim, and a new claim with no id calls createClaim.
        if(claim.claimId != null && claim.claimId > 0){
            claimManager.updateClaim(claimPostModel);
        }else
            claimManager.createClaim(claimPostModel);
    }
    /**
     * Uses the activity captured in onCreate. The retry action passed in runs onRetryComplete.
     */
    private void showServiceBenchDialog(){
        kotlin.jvm.functions.Function0<Unit> action = createRetryAction();
        DialogUtils.showServiceBenchDialog(activity, R.string.serviceBenchDialogTitle, R.string.serviceBenchDialogMessage, R.string.serviceBenchDialogPositive, R.string.serviceBenchDialogNegative, action);

    }
    private void showMessageDialog(int resource){
        DialogUtils.showMessageWithButton(activity, resource, R.string.ok);
    }

    /**
     * Posted to the UI thread, so it works whichever thread delivers the save result. It pops this
     * screen off the back stack when there is an entry, and otherwise finishes the activity.
     */
    private void closeScreen(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Builds the dialog rows in insertion order: claim number, reference number, then the joined
     * messages. Errors are joined with a newline after each one, so ["A", "B"] becomes "A\nB\n".
     * Status is matched ignoring case. An unknown status is logged and no dialog is shown.
     */
    private void showSubmitResponseDialog(SubmitClaimResult.SubmitClaimResultData data){

        // build the dialog body from the submit result
       SubmitResponseDialog dialogFragment = new SubmitResponseDialog();
       LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();
        final String errorsLabel = getActivity().getResources().getString(R.string.validationErrorsLabel);
        final String referenceLabel = getActivity().getResources().getString(R.string.referenceNumberLabel);
        final String claimNumberLabel = getActivity().getResources().getString(R.string.claimNumberLabel);

       // For "Approved" the errors row is still added, and it is empty when there are no
       // validation errors.
       if(data.claimStatus.equalsIgnoreCase("Approved")) {
            dialogFragment.status = SubmitStatus.APPROVED;
            String validationErrors = "";
            for(String v : data.validationErrors){
                validationErrors += v + "\n";
            }
           details.put(claimNumberLabel, data.claimNumber);
           details.put(referenceLabel, claim.generalDetails.referenceNumber);
           details.put(errorsLabel, validationErrors);

       }else if(data.claimStatus.equalsIgnoreCase("Rejected")) {
           dialogFragment.status = SubmitStatus.REJECTED;
           String rejectReason = "";
           for(String v : data.validationErrors){
               rejectReason += v + "\n";
           }
           details.put(claimNumberLabel, data.claimNumber);
           details.put(referenceLabel, claim.generalDetails.referenceNumber);
           details.put(rejectReason, rejectReason);


       }else if(data.claimStatus.equalsIgnoreCase("Incomplete")) {
           dialogFragment.status = SubmitStatus.INCOMPLETE;
           String validationErrors = "";
           for(String v : data.validationErrors){
               validationErrors += v + "\n";
           }
           details.put(claimNumberLabel, data.claimNumber);
           details.put(referenceLabel, claim.generalDetails.referenceNumber);
           details.put(errorsLabel, validationErrors);

       }else{
           org.koin.java.KoinJavaComponent.get(Logger.class).logCaught(TAG, 'e', "Unknown submit response status. Not showing popup!",true);
           return;
       }

       dialogFragment.details = details;
       // The dialog reads status and details in onCreateDialog, so both are set before show.
       dialogFragment.show(getActivity().getSupportFragmentManager(), "SUBMIT_ERROR_DIALOG_TAG");

    }
    /**
     * Both handlers are subscribed before the request, and whichever fires first cancels both, so
     * only one outcome is handled. Both hand their work to the UI thread. Success opens a share
     * chooser with the subject and the HTML body converted to styled text. Failure shows the
     * message in the banner.
     */
    private void requestTransferEmail(String claimId){
        emailSubscription = claimManager.transferEmailLoaded.subscribe(new Action1<Object>(){

            @Override
            public void call(Object o) {
                final TransferEmail email = (TransferEmail)o;
                emailSubscription.unsubscribe();
                emailErrorSubscription.unsubscribe();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingIndicator.hide();
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, email.subject);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(email.htmlBody));
                        emailIntent.setType("text/html");
                        startActivity(Intent.createChooser(emailIntent, "Select Email Sending App :"));
                    }
                });
            }
        });
        emailErrorSubscription = claimManager.transferEmailError.subscribe(new Action1<Object>() {
            @Override
            public void call(final Object message) {
                emailSubscription.unsubscribe();
                emailErrorSubscription.unsubscribe();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingIndicator.hide();
                        showMessage(0, (String)message,null);
                    }
                });

            }
        });
        claimManager.requestTransferEmail(claimId);
    }
    /**
     * Always assigns a new reference number, then copies serial, model, customer names and install
     * date. Address fields are copied only when an install address exists.
     */
    private void fillFromWarranty(WarrantyData data){
        if(data != null) {
            claim.generalDetails.referenceNumber = claimManager.newReferenceNumber();
            claim.unitDetails.serialNumber = data.serialNumber;
            claim.unitDetails.modelNumber = data.modelNumber;
            claim.customerDetails.firstName = data.firstName;
            claim.customerDetails.lastName = data.lastName;
            claim.unitDetails.installDate = data.installDate;
            if(data.installAddress != null) {
                Address address = data.installAddress;
                claim.customerDetails.address.address1 = address.address1;
                claim.customerDetails.address.address2 = address.address2;
                claim.customerDetails.address.city = address.city;
                claim.customerDetails.address.region = address.region;
                claim.customerDetails.address.zipcode = address.zipcode;
                claim.customerDetails.address.country = address.country;
            }
        }
    }
    /**
     * Releases the three submit subscriptions taken in onResume and reports getTag() through the
     * host's MessageCallback.
     */
    @Override
    public void onPause(){
        super.onPause();
        isResumed = false;
        analyticsTracker.onError2(getTag());
        permissionSubscription.unsubscribe();
        authErrorSubscription.unsubscribe();
        submitResultSubscription.unsubscribe();
    }

    /**
     * The submit streams are listened to only while the fragment is resumed. The editable state is
     * pushed again each time it resumes.
     */
    @Override
    public void onResume(){
        super.onResume();
        analyticsTracker.onSuccess(TAG);
        notifyEditableState();
        isResumed = true;
        authErrorSubscription = claimManager.submitError.subscribe(authErrorHandler);
        submitResultSubscription = claimManager.submitResult.subscribe(submitResultHandler);
        permissionSubscription = claimManager.submitUnavailable.subscribe(validationHandler);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_claims_tab;
    }

    /**
     * Status 0, 1 and 2 choose the icon tint; any other value uses the accent colour. A non-null
     * listener is attached to the message text, and a null listener leaves whatever click listener
     * the text already had. setElevation needs API 21, which the SuppressLint covers.
     */
    @SuppressLint("NewApi")
    public void showMessage(final int status, final String message, final View.OnClickListener listener){
        messageLayout.setVisibility(View.VISIBLE);
        messageLayout.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.messageBackground));
        messageLayout.setElevation(6);
        messageIcon.setImageResource(R.drawable.message_icon);
        messageIcon.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.messageForeground));
        // Replaces the close listener from onCreateView with one that does the same thing: it
        // hides the banner.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageLayout.setVisibility(View.GONE);
            }
        });
        AppUtils.setHtmlText(messageText, message);
        messageText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.messageForeground));
        if(listener != null){
            messageText.setOnClickListener(listener);
        }
        switch(status){
            case 0:
                messageIcon.setImageResource(R.drawable.message_icon);
                messageIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.messageIconTint));
                break;
            case 1:
                messageIcon.setImageResource(R.drawable.message_icon);
                messageIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.alertIconTint));
                break;
            case 2:
                messageIcon.setImageResource(R.drawable.message_icon);
                messageIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.messageForeground));
                break;
            default:
                messageIcon.setImageResource(R.drawable.message_icon);
                messageIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.accent));
                break;
        }
    }
    /**
     * Selects the label, icon and badge in SubmitResponseDialog.
     */
    enum SubmitStatus {
        APPROVED,
        REJECTED,
        INCOMPLETE
    }
    /**
     * Static nested class, as the fragment framework needs to instantiate it. The caller sets
     * status and details as plain fields before show.
     */
    public static class SubmitResponseDialog extends DialogFragment {
        public SubmitStatus status = SubmitStatus.APPROVED;
        public LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // custom layout shown inside an AlertDialog
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_submit_response, null);
            LinearLayout detailLayout =  view.findViewById(R.id.dialogDetails);
            TextView statusLabel = view.findViewById(R.id.dialogStatusLabel);
            ImageView statusIcon = view.findViewById(R.id.dialogStatusIcon);
            ImageView statusBadge = view.findViewById(R.id.dialogStatusBadge);

            // INCOMPLETE uses the default branch, which shares the error icon and the not-approved
            // badge with REJECTED.
            switch(status){
                case APPROVED:
                    statusLabel.setText("Approved");
                    statusIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.status_completed));
                    statusBadge.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.badge_approved));
                    break;
                case REJECTED:
                    statusLabel.setText("Rejected");
                    statusIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.status_errors));
                    statusBadge.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.badge_not_approved));
                    break;
                default:
                    statusLabel.setText("Incomplete");
                    statusIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.status_errors));
                    statusBadge.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.badge_not_approved));
                    break;

            }
            // Adds one label/value row per entry, in the map's insertion order.
            for(String key : details.keySet()) {
                View childView = inflater.inflate(R.layout.submit_response_row, null);
                TextView label = childView.findViewById(R.id.detailLabel);
                TextView value = childView.findViewById(R.id.detailValue);
                label.setText(key);
                value.setText(details.get(key));
                detailLayout.addView(childView);
            }
            Button closeButton = view.findViewById(R.id.dialogCloseButton);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // The inflated view becomes the whole dialog content. Dismissal only happens through
            // the close button wired above.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);
            return builder.create();
        }

    }

}
