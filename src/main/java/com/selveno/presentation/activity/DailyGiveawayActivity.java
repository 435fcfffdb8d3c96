package com.selveno.presentation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.domain.models.giveaway.GiveawayList;
import com.selveno.domain.models.giveaway.GiveawayRegistration;
import com.selveno.presentation.activity.landingpage.HomePageActivity;
import com.selveno.presentation.coreFragments.DailyGiveawayPrizesFragment;
import com.selveno.presentation.coreFragments.DailyGiveawayProfileFragment;

import com.es.CEdev.R;
import app.controller.ContractorAssistController;
import app.controller.DailyGiveawayController;
import app.controller.LoadingIndicator;
import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Activity for showing the user's daily giveaway profile or prizes.
 */
public class DailyGiveawayActivity extends BaseNavActivity implements MessageCallback {

    /**
     * Referral code passed on to the profile.
     */
    private String ReferralCode = "";
    /**
     * Whether to go to the home page on back press.
     */
    private boolean forceGoHome = false;
    /**
     * The profile loaded.
     */
    private DailyGiveawayProfileFragment Profile;
    /**
     * The prizes loaded.
     */
    private DailyGiveawayPrizesFragment Prizes;
    /**
     * Subscription to the prizes feed.
     */
    private Subscription prizesDataSubscription;
    /**
     * Subscription to the profile feed.
     */
    private Subscription profileDataSubscription;
    /**
     * Subscription to the prizes error feed.
     */
    private Subscription prizesTriggerSubscription;
    /**
     * Subscription to the profile error feed.
     */
    private Subscription profileTriggerSubscription;
    /**
     * Giveaway controller.
     */
    private DailyGiveawayController giveawayViewModel;
    /**
     * Current hosting activity.
     */
    private Activity hostActivity;
    /**
     * The store for current user session.
     */
    private ContractorAssistController sessionStore;
    /**
     * The fragment manager.
     */
    private FragmentManager fragmentManager;
    /**
     * The fragment transaction.
     */
    private FragmentTransaction fragmentTransaction;

   /**
    * Which fragment to show, "dg_profile" or "dg_prizes". It stays null until onCreate resolves
    * it, and onCreate falls back to the profile when nothing selects one.
    */
   private String CurrentFragment;

    /**
     * Creates a new Intent for this activity on the specified context.
     *
     * @param context The context to create the Intent on.
     * @return A new instance of Intent for this activity.
     */
    public static Intent createIntent(Context context) {
        // Every intent built here asks for the profile fragment, including the referral and
        // go-home variants, which start from this intent.
        Intent intent = new Intent(context, DailyGiveawayActivity.class);
        intent.putExtra("currentFragment", "dg_profile");
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Creates a new Intent for this activity with the specified referral code and in the context provided.
     *
     * @param context      The context in which to create the Intent.
     * @param referralCode Referral id to add to the new Intent.
     * @return A new instance of an Intent for this activity.
     */
    public static Intent createIntentWithReferralCode(Context context, String referralCode) {
        Intent intent = DailyGiveawayActivity.createIntent(context);
        // The key spelling "Referal" must match readReferralFromExtras and the argument key the
        // profile fragment receives.
        intent.putExtra("dailyGiveawayProfileReferalCode", referralCode);
        return intent;
    }

    /**
     * Creates a new Intent for this activity with the specified value for 'go home' and in the context provided.
     *
     * @param context    The context in which to create the Intent.
     * @param goHomePage Value for 'go home'.
     * @return A new instance of an Intent for this activity.
     */
    public static Intent createIntentForceGoHome(Context context, boolean goHomePage) {
        Intent intent = DailyGiveawayActivity.createIntent(context);
        intent.putExtra("forceToGoHomeActivity", goHomePage);
        return intent;
    }

    /**
     * Starts the activity for this context and with a referral parameter.
     *
     * @param context      The context from which to start the Activity.
     * @param referralCode Referral id to pass to new activity.
     */
    public static void startWithReferralCode(Context context, String referralCode) {
        context.startActivity(createIntentWithReferralCode(context, referralCode));
    }

    /**
     * Event observables to receive events when subscription is complete.
     */
    private void subscribeToPrizes() {
        /* Observable that receives prizes data unsubscribes from both subscriptions, stops loading indicator,
        and shows prizes.
         */

        prizesDataSubscription = giveawayViewModel.prizeSuccess.subscribe(new Action1<GiveawayList.GiveawayEvent>() {

            // Both subscriptions are dropped on the first success, so only one result per request
            // is handled and the fragment is not shown twice.
            @Override
            public void call(GiveawayList.GiveawayEvent es) {
                prizesDataSubscription.unsubscribe();
                prizesTriggerSubscription.unsubscribe();
                KoinJavaComponent.get(LoadingIndicator.class).hide();
                showPrizes(es);
            }
        });


        /* Observable that receives prizes error data and unsubscribes from both subscriptions.
         */
        prizesTriggerSubscription = giveawayViewModel.prizeError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                prizesDataSubscription.unsubscribe();
                prizesTriggerSubscription.unsubscribe();
                KoinJavaComponent.get(LoadingIndicator.class).hide();
            }
        });
        //Show loading indicator while prizes are being loaded and then go to presenter to get prizes.
        KoinJavaComponent.get(LoadingIndicator.class).show(hostActivity);
        // Both feeds are subscribed before the request is made, so a result cannot arrive before
        // anyone is listening.
        giveawayViewModel.getPrize();

    }


    /**
     * Event observables to receive events when a subscription is complete.
     */
    private void subscribeToProfile() {
        /* Observable that receives a profile error, unsubscribes from both subscriptions and shows the local profile.
         */
        profileTriggerSubscription = giveawayViewModel.getProfileError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

                // The first outcome, error or success, cancels both subscriptions, so only one of
                // the two handlers ever runs per request.
                profileTriggerSubscription.unsubscribe();

                profileDataSubscription.unsubscribe();

                // The local profile is read off the main thread. showProfile posts the fragment
                // change back to the UI thread, so calling it from here is allowed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GiveawayRegistration temp = giveawayViewModel.getLocalProfile();
                        showProfile(temp);
                    }
                }).start();
            }
        });


        /* Observable that receives profile data and unsubscribes from both subscriptions.
         */
        profileDataSubscription = giveawayViewModel.getProfileSuccess.subscribe(new Action1<Object>() {
            @Override
            public void call(Object es) {
                profileTriggerSubscription.unsubscribe();
                profileDataSubscription.unsubscribe();

                // The success payload is cast to GiveawayRegistration. Any other type throws
                // ClassCastException.
                showProfile((GiveawayRegistration) es);
            }
        });

        //Retrieve profile.
        String regId = sessionStore.getTitle();
        String appId = sessionStore.getStoredAppId();

        // Both profile subscriptions exist before this request starts.
        giveawayViewModel.getProfile(regId, appId);

    }

    /**
     * Checks to see if we have been forced to go back to the home page.
     * Set value appropriately.
     */
    private void checkForceGoHome() {
        // getExtras() can return null, while calling getExtras().getBoolean() would throw a NullPointerException.
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getBoolean("forceToGoHomeActivity")) {
            // Once set, the flag stays true for the life of the activity.
            forceGoHome = true;
        }

    }

    private void readReferralFromExtras(Bundle extras) {
        // Only a present extra overwrites the field, so without the key the referral code stays
        // "".
        if (extras.getString("dailyGiveawayProfileReferalCode") != null) {
            ReferralCode = extras.getString("dailyGiveawayProfileReferalCode");
        }
    }

    private void readReferralFromUri() {
        // This always selects the profile, whether or not a code is found. It serves both
        // registration links and the fallback when nothing else chose a fragment.
        CurrentFragment = "dg_profile";
        Uri referralQuery = getIntent().getData();
        if (referralQuery != null) {
            // The code is the "q" query parameter, so a link ending in "?q=ABC" gives "ABC".
            // Without it the previous value is kept.
            String referralCode = referralQuery.getQueryParameter("q");
            if (referralCode != null) {
                ReferralCode = referralCode;
            }

        }
    }

    /**
     * Displays to Prize fragment to the user screen.
     *
     * @param prizeData Prize data to be shown on the screen.
     */
    private void showPrizes(final GiveawayList.GiveawayEvent prizeData) {
        // The same fragment instance is reused for every load, so earlier arguments are cleared
        // before new ones are set.
        if (Prizes.getArguments() != null) {
            Prizes.getArguments().clear();
        }
        Bundle args = new Bundle();
        args.putSerializable("dailyGiveawayPrizes", prizeData);
        Prizes.setArguments(args);

        fragmentTransaction = fragmentManager.beginTransaction();
        // The transaction is committed on the UI thread because this method can be reached from a
        // callback thread.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                replaceFragment(fragmentTransaction, Prizes, true, "DailyGiveawayPrizesFragment", R.id.fragment_container);
            }
        });

    }

    /**
     * Displays profile data to the user screen.
     *
     * @param userProfile The profile data to be shown on the screen.
     */
    private void showProfile(final GiveawayRegistration userProfile) {
        //if fragment has been created previously, need to clear arguments before adding anything more.
        if (Profile.getArguments() != null) {

            Profile.getArguments().clear();
        }
        // The profile and the referral code are sent to the Profile fragment.
        Bundle args = new Bundle();
        args.putSerializable("dailyGiveawayProfile", userProfile);
        // ReferralCode is "" when neither the extras nor the URI supplied one.
        args.putSerializable("dailyGiveawayProfileReferalCode", ReferralCode);
        Profile.setArguments(args);

        fragmentTransaction = fragmentManager.beginTransaction();

        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                replaceFragment(fragmentTransaction, Profile, true, "DailyGiveawayProfileFragment", R.id.fragment_container);
            }
        });

    }

    /**
     * Specifies id for {@link BaseNavActivity}.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Sends the user to the home page if forced to, else default back button behavior.
     */
    @Override
    public void onBackPressed() {
        if (forceGoHome) {
            // The home page is started without finishing this activity.
            HomePageActivity.start(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lifecycle method. Activity Created and then pulls data for Prizes or profile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        hostActivity = this;

        sessionStore = KoinJavaComponent.get(ContractorAssistController.class);

        menuLocked = false;

        setToolbar(toolbar3 = (Toolbar) findViewById(getToolbarId()));
        setupDrawer(true);

        fragmentManager = getSupportFragmentManager();

        /* Retrieves DailyGiveawayController through locator.
         */
        giveawayViewModel = KoinJavaComponent.get(DailyGiveawayController.class);

        //New instances of the fragments we need in this activity.
        Profile = new DailyGiveawayProfileFragment();
        Prizes = new DailyGiveawayPrizesFragment();

        // URI data is checked before extras, so a deep link wins over a "currentFragment" extra.
        // Matching is by substring of the whole URI string, and a URI containing both "dg_profile"
        // and "dg_prizes" gives the profile.
        if (getIntent().getData() != null && getIntent().getData().toString().contains("dg_profile")) {
            CurrentFragment = "dg_profile";
        } else if (getIntent().getData() != null && getIntent().getData().toString().contains("GiveawayRegistration")) {
            readReferralFromUri();
        } else if (getIntent().getData() != null && getIntent().getData().toString().contains("dg_prizes")) {
            CurrentFragment = "dg_prizes";
        } else if (getIntent().getExtras() != null) {
            String extraFragment = getIntent().getExtras().getString("currentFragment");
            if (extraFragment != null) {
                CurrentFragment = getIntent().getExtras().getString("currentFragment");
                readReferralFromExtras(getIntent().getExtras());
            }
        }

        // With nothing selected, this falls back to the profile, so CurrentFragment is non-null at
        // the checks below.
        if (CurrentFragment == null) {
            readReferralFromUri();
        }
        checkForceGoHome();

        // Show the profile or the prizes, depending on the requested fragment.
        if (CurrentFragment.equalsIgnoreCase("dg_profile")) {
            subscribeToProfile();
        } else if (CurrentFragment.equalsIgnoreCase("dg_prizes")) {
            subscribeToPrizes();
        }

    }

    /**
     * Lifecycle method. Cancels any pending feed subscriptions.
     */
    @Override
    public void onDestroy() {
        unsubscribeIfActive(prizesDataSubscription);
        unsubscribeIfActive(prizesTriggerSubscription);
        unsubscribeIfActive(profileDataSubscription);
        unsubscribeIfActive(profileTriggerSubscription);
        super.onDestroy();
    }

    private void unsubscribeIfActive(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Updates the title for the fragment with the given tag.
     */
    @Override
    public void onSuccess(String tag) {
        // These tags match the ones passed to replaceFragment in showPrizes and showProfile.
        if (tag.equals("DailyGiveawayProfileFragment")) {
            showTitle(getResources().getString(R.string.title_activity_give_away));
        }
        if (tag.equals("DailyGiveawayPrizesFragment")) {
            showTitle(getResources().getString(R.string.give_away_prizes));
        }
    }

    /**
     * Called on error. Not used here.
     */
    @Override
    public void onError2(String tag) {

    }

    /**
     * Not used here.
     */

    @Override
    public void updateLoginState(Boolean isExpression) {

    }
}
