/*
 * Activity that hosts a debug fragment for picking a date and time, which is then stored as a
 * preview date. onResume begins a transaction and replaces the container with a new fragment. When
 * the fragment reports back through onSuccess with its tag, the activity subscribes to the
 * fragment's click subject, so each click opens a date-time picker. The picker listener writes the
 * chosen time into the fragment's text view, AppConfig.baseUrl and PreferencesStore, or clears all
 * three. The subscription is ended in onPause and in onError2.
 */
package com.es.CEdev.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.coreFragments.ContractorAssistDebugFragment;
import com.es.CEdev.customViews.DateTimePickerDialog;
import com.es.CEdev.framework.BaseNavActivity;

import com.es.CEdev.R;
import app.callback.MessageCallback;
import app.config2.AppConfig;
import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;

import java.util.Calendar;
import java.util.Date;

public class ContractorAssistDebugPanel extends BaseNavActivity implements MessageCallback {
    private ContractorAssistDebugFragment debugFragment;
    private Toolbar toolbar;
    private Context context;
    /**
     * Begun fresh in each onResume and handed to replaceFragment.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private String currentTag;
    /**
     * Holds the latest click subscription. onPause and onError2 end it.
     */
    private Subscription subscription;
    @SuppressLint("CommitTransaction")
    @Override
    public void onResume() {
        super.onResume();

        // A new transaction is begun on every resume, so each resume puts a new fragment instance
        // in the container.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        setupViews();
        addDebugFragment();
    }


    private void setupViews(){


    }

    //Method to create the debug fragment
    private void addDebugFragment() {
        debugFragment = new ContractorAssistDebugFragment();
        // The fragment receives the activity's intent extras as its arguments.
        debugFragment.setArguments(getIntent().getExtras());
        // The fragment is registered under this tag in fragment_container. onSuccess and onError2
        // look fragments up by the tag they are given.
        replaceFragment(fragmentTransaction, debugFragment, true, "contractorAssistDebugFragment", R.id.fragment_container);
    }

    private Action1<Object> showDatePickerAction = new Action1<Object>() {
        // Runs for each item the click subject emits and ignores the payload. It uses the
        // fragment's activity as the dialog context, so debugFragment must be attached at that
        // point.
        @Override public void call(Object o)
        {
            new DateTimePickerDialog(debugFragment.getActivity(), datePickerListener)
                    .setIs24HourView(false)
                    .setCalendar(Calendar.getInstance())
                    .show();
        }
    };

    private DateTimePickerDialog.DateTimeListener datePickerListener = new DateTimePickerDialog.DateTimeListener()
    {
        @Override
        public void onDateTimeSelected(Dialog dialog, Calendar calendar, Date calendarTime, int yearInt, String monthShortName, String monthLongName,
                                  int monthInt, int dayOfWeekInt, String weekDayShortName, String weekDayLongName, int hour24, int minute, int hour12, int minutes12, String ampm
        )
        {
            // The chosen calendar is stored on the fragment before either branch runs.
            debugFragment.calendar = calendar;

            // Choosing the current minute counts as no preview date. The field and
            // AppConfig.baseUrl are emptied, and the preferences are left as they were.
            if (AppUtils.isSameMinute(calendar, Calendar.getInstance()))
            {
                debugFragment.baseUrlView.setText("");
                AppConfig.baseUrl = "";
            }
            else
            {
                final String formattedTime = AppUtils.formatDateTime(context, calendarTime);
                debugFragment.baseUrlView.setText(formattedTime);

                // The ISO form goes to AppConfig and the preferences. The longer formatted form is
                // only shown in the view.
                final String shortFormattedTime = AppUtils.toIsoString(context, calendar);
                AppConfig.baseUrl = shortFormattedTime;

                // Saving a date and setting the pass flag to true go together. onClear stores null
                // and false instead.
                KoinJavaComponent.get(PreferencesStore.class).setShowPreviewDate(context, shortFormattedTime);
                KoinJavaComponent.get(PreferencesStore.class).setPassPreviewDate(context, true);

            }
        }

        // Cancelling leaves the fragment, the config and the preferences unchanged.
        @Override
        public void onCancel()
        {

        }

        @Override
        public void onClear()
        {
            debugFragment.baseUrlView.setText("");
            AppConfig.baseUrl = "";
            KoinJavaComponent.get(PreferencesStore.class).setShowPreviewDate(context, null);
            KoinJavaComponent.get(PreferencesStore.class).setPassPreviewDate(context, false);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        unsubscribeAll3();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the activity after the default back handling, whatever that handling did.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept for date formatting and preference writes, so it does
        // not depend on this activity instance.
        context = getApplicationContext();

        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        showTitle(getResources().getString(R.string.contractor_assist_debug_title));
        setupDrawer(true);
    }

    private void unsubscribeAll3(){
        if(subscription != null){
            subscription.unsubscribe();
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onSuccess(String tag) {
        // Only subscribes when the fragment found under the given tag is the debug fragment and
        // its click subject exists. Otherwise clicks open no picker.
        currentTag = tag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(currentTag);

        // instanceof is false for null, so an unknown tag leaves everything unchanged.
        if (fragment instanceof ContractorAssistDebugFragment){
            if(debugFragment.clickSubject != null) {
                subscription = debugFragment.clickSubject
                        .subscribe(showDatePickerAction);
            }
        }
    }

    @Override
    public void onError2(String tag) {
        currentTag = tag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(currentTag);

        if (fragment instanceof ContractorAssistDebugFragment){
            // An error from the debug fragment ends the click subscription. The reference itself
            // is kept.
            if(subscription != null){
                subscription.unsubscribe();
            }
        }
    }

    @Override
    public void updateLoginState(Boolean loggedIn) {

    }
}
