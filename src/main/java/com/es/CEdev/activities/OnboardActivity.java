/*
 * Runs a paged onboarding flow that picks the user's branch and then hands off to the home screen.
 * Buttons, not swipes, move the ViewPager, and currentPage decides what the primary and secondary
 * buttons do: from the intro to either a location-permission step or a zip-code step, then to a
 * notifications step. The location or zip path asks BranchInformationController for a nearest
 * branch, or saves its default branch and sets branchNumber to "-1". The last step chains Rx
 * subscriptions: notification state is set, then the preferred branch and app settings go through
 * ContractorAssistController, and a branch-update result, a branch-update error or a notification
 * error ends at goToHome. While the activity is resumed, connectivity changes swap a loading
 * layout for the content.
 */
package com.es.CEdev.activities;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.es.CEdev.adapters.OnboardingPagerAdapter;
import com.es.CEdev.coreFragments.componentFragments.OnboardingPageFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.PermissionHelper;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import com.google.android.material.tabs.TabLayout;
import com.selveno.domain.models.branchInformation.DataBranchInformation;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;
import app.controller.LoadingIndicator;
import app.controller.SearchController;
import app.controller.UAirshipTagController;
import app.common.core.network.ConnectivityRepository;
import app.api.ApiConfig;
import app.model.enums.AppSection;
import app.model.enums.OnboardingPage;
import app.model.enums.SupplierCode;
import app.manufacturer.GeocodeResult;
import app.api.response.SessionViewModel;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android Activity class for Onboarding.
 */
public class OnboardActivity extends AppCompatActivity {

    /**
     * Holds the page fragments; showZipStep edits the page at index 1 in place rather than adding
     * a page.
     */
    private OnboardingPagerAdapter pagerAdapter;

    private LinearLayout loadingLayout;
    private RelativeLayout contentLayout;
    EditText zipInput;
    Button primaryButton;
    Button secondaryButton;
    private TextView errorText;
    private LinearLayout errorLayout;
    private ImageButton closeButton;
    private TextView titleText;
    private TextView subtitleText;

    /**
     * Branch lookup pair, set by fetchBranchFromLocation and applyLocation and cancelled together
     * by whichever of branchSuccessCallback or branchErrorCallback runs first.
     */
    private Subscription branchSubscription;
    private Subscription branchErrorSubscription;
    /**
     * Branch update pair, set in branchLoadedCallback; either of its callbacks cancels both before
     * going home.
     */
    private Subscription firstSubscription;
    private Subscription secondSubscription;
    /**
     * Notification pair, set on the last page; branchLoadedCallback or notificationErrorCallback
     * cancels both.
     */
    private Subscription notificationSubscription;
    private Subscription notificationErrorSubscription;
    /**
     * Set together in showLocationStep; onStop cancels them only when both are non-null, so before
     * that step it cancels nothing.
     */
    private Subscription locationUpdateSubscription;
    private Subscription locationPermissionSubscription;
    /**
     * Active between onResume and onPause, and replaced on every resume.
     */
    private Subscription connectivitySubscription;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private PermissionHelper permissionHelper;
    private LocationHelper locationManager;
    private ContractorAssistController onboardingRepository;
    private LoadingIndicator dialogHelper;
    private SessionViewModel notificationManager;
    private BranchInformationController branchManager;

    private Activity activity;
    /**
     * Null until a branch result, a lookup error or the default branch sets it; "-1" marks the
     * default branch.
     */
    private String branchNumber;
    /**
     * These stay 0.0 unless a last known location or a geocoded zip sets them;
     * saveOnboardingPreferences derives the country code from them either way.
     */
    private double latitude;
    private double longitude;

    /**
     * Set only in onLocationGranted; while it is false, fetchBranchFromLocation requests no
     * branch.
     */
    boolean hasLocationPermission = false;
    /**
     * Drives both button handlers; each show*Step method sets it to the page it displays.
     */
    OnboardingPage currentPage = OnboardingPage.FIRST_PAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.activity_onboard);
        activity = this;

        // Collaborators come from the Koin container; several methods fetch LocationHelper and
        // others again by class instead of using these fields.
        onboardingRepository = KoinJavaComponent.get(ContractorAssistController.class);
        locationManager = KoinJavaComponent.get(LocationHelper.class);
        permissionHelper = KoinJavaComponent.get(PermissionHelper.class);
        dialogHelper = KoinJavaComponent.get(LoadingIndicator.class);
        notificationManager = KoinJavaComponent.get(SessionViewModel.class);
        branchManager = KoinJavaComponent.get(BranchInformationController.class);

        bindViews();

        pagerAdapter = (new OnboardingPagerAdapter(this, getSupportFragmentManager()));
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(this.pagerAdapter);
        // Returning true consumes every touch, so the user cannot swipe; pages change only through
        // advancePage.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Links the tab indicator to the pager so it tracks the current page.
        tabLayout.setupWithViewPager(viewPager);

        KoinJavaComponent.get(PreferencesStore.class).setFirstStoragePermissionRequest(this, true);

        Analytics.trackScreen("Onboarding - Intro");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with subscribeToConnectivity in onResume, so the loading toggle only runs while
        // the activity is in the foreground.
        unsubscribeFromConnectivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array counts as a denial and falls back to the zip step. Only the first
        // result, fine location's, is checked.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            onLocationGranted();
        } else {
            showZipStep();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribeToConnectivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the updates started by onLocationGranted or by the settings-OK subscription.
        KoinJavaComponent.get(LocationHelper.class).stopLocationUpdates();

        if (locationPermissionSubscription != null && locationUpdateSubscription != null) {
            locationPermissionSubscription.unsubscribe();
            locationUpdateSubscription.unsubscribe();
        }
    }

    /**
     * Proceeds to next view
     */
    private void advancePage() {
        // Moves forward one page with animation; only showLocationStep and showNotificationStep
        // call it.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    /**
     * Handle permission being granted
     */
    private void onLocationGranted() {
        // Order matters: the flag must be true before fetchBranchFromLocation, which requests
        // nothing otherwise. The notifications page is shown at once, without waiting for the
        // branch result.
        KoinJavaComponent.get(LocationHelper.class).requestLocationUpdates();
        hasLocationPermission = true;
        fetchBranchFromLocation();
        showNotificationStep();
    }

    /**
     * Request location permission & present request dialog
     */
    private void requestLocationPermission() {
        // If permission is already granted, the system dialog is skipped and the flow continues as
        // if the user had just allowed it. Otherwise the answer arrives in
        // onRequestPermissionsResult.
        if (permissionHelper.hasPermission(permission.ACCESS_FINE_LOCATION)) {
            onLocationGranted();
        } else {
            permissionHelper.requestPermission(activity, permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Determine the first branch for the user. Fetch branch with lat/lng if location permission granted and update branch controller.
     */
    private void fetchBranchFromLocation() {
        // Subscribing before the request lets a result emitted by requestNearestBranch reach these
        // callbacks; each callback cancels both subscriptions on its first run.
        branchSubscription = branchManager.nearestBranchSubject.subscribe(branchSuccessCallback);
        branchErrorSubscription = branchManager.errorMessageSubject.subscribe(branchErrorCallback);

        if (hasLocationPermission) {
            // Uses only the cached last location; if none exists yet, the default branch is saved
            // instead of waiting for an update.
            Location lastLocation = KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();

                // Compares the literal "GM" with supplier code strings. When it equals CE's
                // string, the fourth argument is "1HOM" and the third is null. Otherwise the third
                // argument is "1HOM" only when "GM" equals HM's string, and the fourth is null.
                if ("GM".equalsIgnoreCase(SupplierCode.CE.toString())) {
                    this.branchManager.requestNearestBranch(latitude, longitude, null, "1HOM");
                } else {
                    this.branchManager.requestNearestBranch(
                            latitude,
                            longitude,
                            ("GM".equalsIgnoreCase(SupplierCode.HM.toString())) ? "1HOM" : null,
                            null);
                }

            } else {
                clearBranchSelection();
            }
        }
    }

    /**
     * Determine branch for a zip code and update branch controller.
     */
    private void loadBranchForZip(String zipCode) {
        // Listens for one geocode result, stopping early if an address error arrives first. A
        // result is used only when latitude and longitude are both present; a null response, or
        // any null along the chain, falls back to the default branch.
        KoinJavaComponent.get(SearchController.class).addressLatLong.takeUntil(KoinJavaComponent.get(SearchController.class).addressError).take(1).subscribe(new Action1<GeocodeResult.Result>() {
            @Override
            public void call(GeocodeResult.Result response) {
                if (response != null) {
                    GeocodeResult.Result result = response;

                    if (result != null && result.geometry != null && result.geometry.location != null && result.geometry.location.lat != null && result.geometry.location.lng != null) {
                        applyLocation(result.geometry.location.lat.doubleValue(), result.geometry.location.lng.doubleValue());
                        return;
                    }
                }

                clearBranchSelection();
            }
        });

        // Mirror of the result listener: the first address error, unless a result came first,
        // saves the default branch. Together the two handle at most one outcome per lookup.
        KoinJavaComponent.get(SearchController.class).addressError.takeUntil(KoinJavaComponent.get(SearchController.class).addressLatLong).take(1).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                clearBranchSelection();
            }
        });

        // Starts the lookup only after both listeners are attached, so its emission reaches them.
        KoinJavaComponent.get(SearchController.class).searchAddressForLatLong(zipCode);
    }

    /**
     * Set lat/lng on branch controller and request branch closest to lat/lng
     */
    private void applyLocation(double latitude, double longitude) {
        // Uses the same subscription pairing as fetchBranchFromLocation, which the zip path never
        // calls.
        branchSubscription = branchManager.nearestBranchSubject.subscribe(branchSuccessCallback);
        branchErrorSubscription = branchManager.errorMessageSubject.subscribe(branchErrorCallback);

        this.latitude = latitude;
        this.longitude = longitude;

        // Copies the coordinates onto the controller as well as into this activity's fields, which
        // saveOnboardingPreferences later reads.
        this.branchManager.myLatitude = latitude;
        this.branchManager.myLongitude = longitude;
        this.branchManager.requestNearestBranchAt(latitude, longitude);
    }

    /**
     * Display user location step
     */
    private void showLocationStep() {
        Analytics.trackScreen("Onboarding - Location");

        // Whenever LocationHelper emits on its settings-dialog subject, the system permission
        // request is issued again.
        locationPermissionSubscription = KoinJavaComponent.get(LocationHelper.class).settingsDialogSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                permissionHelper.requestPermission(activity, permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
            }
        });

        advancePage();

        secondaryButton.setVisibility(View.VISIBLE);
        primaryButton.setText(getResources().getString(R.string.onboard_location_button));
        primaryButton.setContentDescription(getApplicationContext().getString(R.string.onboard_location_button_description));
        currentPage = OnboardingPage.SECOND_PAGE_GPS;

        // Whenever the settings-OK subject emits, location updates start through the field
        // instance.
        locationUpdateSubscription = KoinJavaComponent.get(LocationHelper.class).settingsOkSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                locationManager.requestLocationUpdates();
            }
        });
    }

    /**
     * Display zip input step
     */
    private void showZipStep() {
        Analytics.trackScreen("Onboarding - Zip");
        // Index 1 is the page that showLocationStep reached. It is restyled as the zip page
        // instead of advancing, so the next advance still lands on the notifications page at index
        // 2.
        OnboardingPageFragment screen = pagerAdapter.pages.get(1);
        screen.setImage(R.drawable.onboard_zip_image);
        screen.setTitle(getResources().getString(R.string.onboard_zip_title));
        currentPage = OnboardingPage.SECOND_PAGE_ZIPCODE;
        secondaryButton.setText(getResources().getString(R.string.onboard_zip_secondary_button));
        secondaryButton.setVisibility(View.VISIBLE);
        zipInput.setVisibility(View.VISIBLE);
        primaryButton.setText(getResources().getString(R.string.onboard_zip_button));
    }

    /**
     * Display notification step
     */
    private void showNotificationStep() {
        Analytics.trackScreen("Onboarding - Notifications");
        advancePage();
        currentPage = OnboardingPage.THIRD_PAGE;
        // Hides the zip field that showZipStep may have shown and restores the primary button, so
        // both paths arrive at the same layout.
        zipInput.setVisibility(View.GONE);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setText(getResources().getString(R.string.onboard_notifications_button));
        secondaryButton.setVisibility(View.GONE);
        primaryButton.setContentDescription(getApplicationContext().getString(R.string.onboard_notifications_button_description));
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleNextAction();
        }
    };

    private View.OnClickListener primaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handlePrimaryAction();
        }
    };

    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter is consumed on both key down and key up, so it never reaches the field. On
            // release only the keyboard is hidden; the zip code is not submitted.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.hideSoftInputFromWindow(zipInput.getWindowToken(), 0);
                }

                return true;
            } else {
                return false;
            }
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideError();
        }
    };

    /**
     * Handle primary action.
     */
    private void handlePrimaryAction() {
        // Primary button meaning per page: the intro and GPS steps move toward a branch, the zip
        // step validates first, and the last page starts the save chain. Any other page value goes
        // straight home.
        switch (currentPage) {
            case FIRST_PAGE:
                showLocationStep();
                break;

            case SECOND_PAGE_GPS:
                requestLocationPermission();
                break;

            case SECOND_PAGE_ZIPCODE:
                // Invalid input stays on the page with an error. Valid input starts the geocode
                // and moves on without waiting for its result.
                if (isValidZipCode(zipInput.getText().toString())) {
                    loadBranchForZip(zipInput.getText().toString());
                    showNotificationStep();
                } else {
                    showError(getResources().getString(R.string.invalid_zip_error));
                }
                break;

            case THIRD_PAGE:
                // The indicator is shown and both notification listeners are attached before the
                // background thread starts, so anything emitted after the update reaches them.
                showPermissionDialog();
                notificationSubscription = notificationManager.getAccountSubject().subscribe(branchLoadedCallback);
                notificationErrorSubscription = notificationManager.getBranchSubject().subscribe(notificationErrorCallback);
                // updateNotificationState runs off the main thread.
                Thread thread = new Thread(() -> updateNotificationState());
                thread.start();
                break;

            default:
                goToHome();
                break;
        }
    }

    /**
     * Handle secondary action.
     */
    private void handleNextAction() {
        // Secondary button: on the intro it acts like the primary, on the GPS step it switches to
        // zip entry, and on the zip step it skips entry, saves the default branch and moves on. On
        // the last page it does nothing, and showNotificationStep hides it there.
        if (currentPage.equals(OnboardingPage.FIRST_PAGE)) {
            showLocationStep();
        } else if (currentPage.equals(OnboardingPage.SECOND_PAGE_GPS)) {
            showZipStep();
        } else if (currentPage.equals(OnboardingPage.SECOND_PAGE_ZIPCODE)) {
            clearBranchSelection();
            showNotificationStep();
        }
    }

    /**
     * Shows either the loading layout or the content layout.
     */
    private Action1 visibilityCallback = new Action1() {
        @Override
        public void call(Object isVisible) {
            // The emitted value is cast to boolean; true shows the loading layout and hides the
            // content.
            if ((boolean) isVisible) {
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Navigates to home once the branch is updated.
     */
    private Action1<Object> firstSubscriptionCallback = new Action1<Object>() {
        @SuppressLint("CommitTransaction")
        @Override
        public void call(Object o) {
            // Cancels itself and its error twin, so a later branch update cannot start home a
            // second time.
            firstSubscription.unsubscribe();
            secondSubscription.unsubscribe();
            goToHome();
        }
    };

    /**
     * Navigates to home in the event of an error.
     */
    private Action1<Object> secondSubscriptionCallback = new Action1<Object>() {
        @SuppressLint("CommitTransaction")
        @Override
        public void call(Object o) {
            // The error path ends the same way as success; the branch update is not retried.
            firstSubscription.unsubscribe();
            secondSubscription.unsubscribe();
            goToHome();
        }
    };

    /**
     * Updates the branch and saves the onboarding preferences.
     */
    private Action1<Object> branchLoadedCallback = new Action1<Object>() {
        @SuppressLint("CommitTransaction")
        @Override
        public void call(Object o) {
            // branchNumber is "-1" here when the default branch was applied, or the looked-up
            // number if branchSuccessCallback already ran. If no result has arrived yet, the
            // default "-1" is sent.
            notificationSubscription.unsubscribe();
            notificationErrorSubscription.unsubscribe();

            // Update listeners are attached before updatePreferredBranch, so its completion or
            // error leads to goToHome.
            firstSubscription = onboardingRepository.branchUpdateSubject.subscribe(firstSubscriptionCallback);
            secondSubscription = onboardingRepository.branchUpdateErrorSubject.subscribe(secondSubscriptionCallback);
            onboardingRepository.updatePreferredBranch(branchNumber != null ? branchNumber : "-1");

            // Runs right after the branch update is requested, not after it completes.
            saveOnboardingPreferences();
        }
    };

    /**
     * Navigates to home in the event of an error in the notification settings update.
     */
    private Action1<Object> notificationErrorCallback = new Action1<Object>() {
        @SuppressLint("CommitTransaction")
        @Override
        public void call(Object o) {
            // A notification error skips the branch update and the settings fetch and goes
            // straight home.
            notificationSubscription.unsubscribe();
            notificationErrorSubscription.unsubscribe();
            goToHome();
        }
    };

    /**
     * Apply branch assignment for user.
     */
    private Action1<Object> branchSuccessCallback = new Action1<Object>() {
        @SuppressLint("CommitTransaction")
        @Override
        public void call(Object o) {
            branchSubscription.unsubscribe();
            branchErrorSubscription.unsubscribe();

            // A null emission leaves branchNumber unchanged; otherwise the branch number is kept
            // here and the branch is applied through the controller.
            if (o != null) {
                DataBranchInformation branch = (DataBranchInformation) o;
                branchNumber = branch.branchNumber;
                branchManager.applyBranch(branch);
            }
        }
    };

    /**
     * Falls back to the default branch number.
     */
    private Action1<Object> branchErrorCallback = new Action1<Object>() {
        @SuppressLint("CommitTransaction")
        @Override
        public void call(Object o) {
            branchSubscription.unsubscribe();
            branchErrorSubscription.unsubscribe();
            // Unlike clearBranchSelection, this only sets the number and does not call
            // saveDefaultBranch.
            branchNumber = "-1";
        }
    };

    /**
     * Save country, client and language to account
     */
    private void saveOnboardingPreferences() {
        // The language is the device default locale's, passed through sanitizeLanguage; the
        // country code comes from the stored coordinates, 0.0 and 0.0 if none were set.
        String locale = ContractorAssistController.sanitizeLanguage(Locale.getDefault().getLanguage());
        String countryCode = AppUtils.getCountryCode(latitude, longitude);

        int clientId = onboardingRepository.getStoredUserId();
        String appId = onboardingRepository.getStoredAppId();

        onboardingRepository.fetchAppSettings(clientId, appId, locale, countryCode);
    }

    /**
     * Hides the error message view.
     */
    private void hideError() {
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Apply default branch information to user settings.
     */
    private void clearBranchSelection() {
        // Used when there is no last location, no geocode result, or a skipped zip step;
        // branchLoadedCallback then sends "-1" to updatePreferredBranch.
        this.branchManager.saveDefaultBranch();
        this.branchNumber = "-1";
    }

    /**
     * Updates notification settings to match the location permission.
     */
    private void updateNotificationState() {
        // Runs on the worker thread started from the last page. Permission is read at that moment,
        // so a grant made earlier in this flow is reflected.
        boolean isLocationEnabled = KoinJavaComponent.get(LocationHelper.class).hasLocationPermission();
        this.notificationManager.setLoggedIn2(isLocationEnabled);
    }

    /**
     * Bind views and listeners.
     */
    private void bindViews() {
        zipInput = findViewById(R.id.zip_input);

        // Non-CE builds limit the zip field to digits. CE keeps the layout's input type, which the
        // letter-and-digit form accepted by isValidZipCode needs.
        if (!ApiConfig.supplierCode.equals(SupplierCode.CE.toString())) {
            zipInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        zipInput.setOnKeyListener(enterKeyListener);

        primaryButton = findViewById(R.id.primary_button);
        primaryButton.setOnClickListener(primaryClickListener);
        primaryButton.setContentDescription(getApplicationContext().getString(R.string.onboard_intro_button_description));

        secondaryButton = findViewById(R.id.secondary_button);
        secondaryButton.setOnClickListener(nextClickListener);

        errorText = findViewById(R.id.error_text);
        errorLayout = findViewById(R.id.error_layout);
        closeButton = findViewById(R.id.error_close_button);
        closeButton.setOnClickListener(closeClickListener);

        loadingLayout = findViewById(R.id.loading_layout);
        contentLayout = findViewById(R.id.content_layout);

        titleText = findViewById(R.id.title_text);
        subtitleText = findViewById(R.id.subtitle_text);

        titleText.setTypeface(RobotoFonts.loadRobotoRegular(this));
        subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(this));
    }

    /**
     * Validates a zip code.
     *
     * @return is valid US or Canadian zip code.
     */
    private boolean isValidZipCode(String zipCode) {
        // Accepts five digits with an optional dash and four more digits, e.g. "12345" or
        // "12345-6789". It also accepts letter-digit-letter then digit-letter-digit with optional
        // spaces between, e.g. "K1A 0B1", where the first letter cannot be D, F, I, O, Q, U, W or
        // Z. Lowercase letters fail, and "1234" fails with only four digits.
        Pattern p = Pattern.compile(
                "(^\\d{5}(-\\d{4})?$)|(^[ABCEGHJKLMNPRSTVXY]{1}\\d{1}[A-Z]{1} *\\d{1}[A-Z]{1}\\d{1}$)"
        );
        Matcher m = p.matcher(zipCode);
        return m.matches();
    }

    /**
     * Navigates to home and clears back stack.
     */
    private void goToHome() {
        onboardingRepository.applyStoredBranch();
        KoinJavaComponent.get(UAirshipTagController.class).updateTags();
        // The home section is put in a nested bundle under "bundleKey", keyed "landingTypeKey".
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToWebView(getBaseContext());
        Bundle bundle = new Bundle();
        bundle.putSerializable("landingTypeKey", AppSection.HOME);
        intent.putExtra("bundleKey", bundle);
        // New task plus clear task removes this activity from the back stack, so Back cannot
        // return to onboarding.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, 0);
    }

    /**
     * Shows the loading indicator on the UI thread.
     */
    private void showPermissionDialog() {
        // The indicator is posted to the UI thread, so callers on any thread can use this.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogHelper.show(activity);
            }
        });
    }

    /**
     * Display an error message.
     */
    private void showError(final String message) {
        // The error stays visible until the close button calls hideError; a new error replaces the
        // text.
        errorText.setText(message);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Subscribes to Connectivity change.
     */
    private void subscribeToConnectivity() {
        // Each emission switches between the loading and content layouts through
        // visibilityCallback.
        connectivitySubscription = KoinJavaComponent.get(ConnectivityRepository.class).observeConnectivity(this).subscribe(visibilityCallback);
    }

    /**
     * Unsubscribes to Connectivity change.
     */
    private void unsubscribeFromConnectivity() {
        if (connectivitySubscription != null) {
            connectivitySubscription.unsubscribe();
        }
    }

    /**
     * Sets the visibility of the overlay.
     */
    public void setOverlayVisible(Boolean visible) {
        // Looks up the container on each call. Showing it reloads the overlay image and brings
        // both image and container to the front, above the pager.
        RelativeLayout fragmentContainer = ((RelativeLayout) this.findViewById(R.id.overlay_container));

        if (visible) {
            ImageView imageView = ((ImageView) fragmentContainer.findViewById(R.id.overlay_image));
            KoinJavaComponent.get(ImageLoader.class)
                    .loadResource(this.activity, R.drawable.onboard_overlay, imageView);

            imageView.bringToFront();
            fragmentContainer.setVisibility(View.VISIBLE);
            fragmentContainer.bringToFront();
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }
    }
}
