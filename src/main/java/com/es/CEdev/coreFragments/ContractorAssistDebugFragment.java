/*
 * Builds a debug panel that shows and edits runtime configuration. onCreate resolves the
 * controller, settings store, logger, branch controller and session from Koin. onCreateView then
 * inflates the layout and wires two spinners, two switches and two text fields. These controls
 * write to the settings store and to static AppConfig fields. It also fills read-only text views
 * from AppConfig, ApiConfig, the session and the tag controller, and most of them copy their text
 * to the clipboard when touched. The environment spinner rewrites the eight ApiConfig rows after
 * each change. Rx subscriptions are released before rebinding and in onDestroy, and onPause and
 * onResume report the fragment tag to the host activity.
 */
package com.es.CEdev.coreFragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.es.CEdev.adapters.TextSpinnerAdapter;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.SettingsStore;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;
import app.controller.UAirshipTagController;
import app.push.Logger;
import app.common.core.network.ConnectivityRepository;
import app.api.ApiConfig;
import app.callback.MessageCallback;
import app.config2.AppConfig;
import app.model.enums.Environment2;
import app.api.response.SessionViewModel;

import com.jakewharton.rxbinding.widget.RxTextView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import rx.Subscription;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * Keeps a field for every view it fills so the environment spinner listener can refresh the
 * ApiConfig rows later; more fields are declared below the methods and share the same lifecycle.
 */
public class ContractorAssistDebugFragment extends BaseFragment {

    public TextView headingView, baseUrlView;
    private TextView titleView;

    private EditText qrCodeEditText;
    private ImageButton qrCodeClearButton;
    private EditText apiKeyEditText;
    private ImageButton apiKeyClearButton;
    private Spinner environmentSpinner,sandboxSpinner;

    private Context appContext;
    public Calendar calendar;
    /**
     * Gets the base URL view on each of its clicks; it is created in onCreate, so it exists before
     * onCreateView attaches the click listener.
     */
    public PublishSubject<Object> clickSubject;
    private SwitchCompat preferredCoordinatesSwitch;
    /**
     * The RxJava 1 subscriptions from RxBinding are unsubscribed in onDestroy, and also at the
     * start of onCreateView when present. This stops a recreated view from leaving an older
     * listener still writing to settings.
     */
    private Subscription preferredCoordinatesSubscription;
    private SettingsStore preferencesStore;
    private ContractorAssistController ctrl;
    private MessageCallback messageCallback;
    private SwitchCompat qaMockIoSwitch;
    private Subscription qaMockIoSubscription, appVersionSubscription, qrCodeSubscription;
    private View root_view;
    private Logger logger;
    private LinearLayout panelLayout, contentLayout;
    private ImageButton closePanelButton;
    private FrameLayout overlayLayout;

    /**
     * Regular Roboto face loaded in onCreate and applied to the label and value views of rows one
     * to six.
     */
    private Typeface myTypeface;

    /**
     * Pairs the first three entries of the environments array with Environment2 names in envs,
     * then configures both spinner rows. envs must already be created, as onCreateView does first.
     * The array needs at least three items, or get(2) throws IndexOutOfBoundsException.
     */
    private void setupSpinners(View parentView) {
        envy = new ArrayList<String>((Arrays.asList(getResources().getStringArray(R.array.environments))));
        envs.put(envy.get(0), Environment2.PRODUCTION.toString());
        envs.put(envy.get(1), Environment2.SIT.toString());
        envs.put(envy.get(2), Environment2.DEVELOPMENT.toString());

        // Both rows reuse the child ids spinner and spinner_label, so each lookup goes through its
        // row view rather than the root.
        View envSpinnerRow = parentView.findViewById(R.id.environment_spinner_row);
        environmentSpinner = envSpinnerRow.findViewById(R.id.spinner);
        TextView environmentLabel = envSpinnerRow.findViewById(R.id.spinner_label);
        environmentLabel.setText(getResources().getString(R.string.environment_label));
        environmentLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        setupEnvironmentSpinner(environmentSpinner);

        View sandboxSpinnerRow = parentView.findViewById(R.id.sandbox_spinner_row);
        sandboxSpinner = sandboxSpinnerRow.findViewById(R.id.spinner);
        TextView sandboxLabel = sandboxSpinnerRow.findViewById(R.id.spinner_label);
        sandboxLabel.setText(getResources().getString(R.string.sandbox_label));
        sandboxLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        setupSandboxSpinner(sandboxSpinner);
    }

    /**
     * Called on the main thread with the token from ctrl.getAccessToken; a null response leaves
     * the view's existing text in place.
     */
    private void setAccessTokenText(String response) throws Throwable {
        if (response != null) {
            accessTokenView.setText(response);
        }
    }

    /**
     * Runs on every text change, including the first emission RxTextView sends on subscribe. The
     * clear button shows only if the text has a non-space character, so "  " hides it. The stored
     * value is the raw text with spaces kept.
     */
    private void onQrCodeTextChanged(CharSequence charSequence) {
        String trimmedText = charSequence.toString();

        if (trimmedText.trim().isEmpty()) {
            qrCodeClearButton.setVisibility(View.GONE);
        }
        else {
            qrCodeClearButton.setVisibility(View.VISIBLE);
        }

        //CALL UP THE PREFS
        preferencesStore.setDebugShowQrCode(trimmedText);
    }

    /**
     * Setting empty text fires the text-change subscription, which hides the clear button and
     * saves the empty string.
     */
    private void clearQrCodeInput(View view) {
        qrCodeEditText.setText("");
    }

    /**
     * Position 0 means offline support on and position 1 means off; the first selection mirrors
     * the current AppConfig.offlineSupported value.
     */
    private void setupSandboxSpinner(Spinner spinner) {
        sandboxOptions = new ArrayList<String>((Arrays.asList(getResources().getStringArray(R.array.sandbox_options))));
        spinner.setAdapter(new TextSpinnerAdapter(getActivity(), sandboxOptions));

        if (AppConfig.offlineSupported) {
            spinner.setSelection(0);
        }
        else {
            spinner.setSelection(1);
        }

        // Spinners report their first selection too, so opening the panel writes the current flag
        // back to the cache once.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onNothingSelected(AdapterView<?> p) {
            }

            @Override public void onItemSelected(AdapterView<?> p, View v,
                                                 int position, long id) {

                // A position other than 0 or 1 leaves the flag as it was, but it is still saved
                // below.
                if (position == 0) {
                    AppConfig.offlineSupported = true;
                }
                else if (position == 1) {
                    AppConfig.offlineSupported = false;
                }

                // Saves the flag so it outlives the static AppConfig value.
                preferencesStore.setConduitEnvCache(appContext, AppConfig.offlineSupported);
            }
        });
    }

    /**
     * The indices 2, 1 and 0 must match the order used for envs in setupSpinners: production, SIT,
     * development. If ApiConfig.environment matches none of them, the spinner stays at position 0,
     * and the first selection callback then stores that first entry as the environment.
     */
    private void setupEnvironmentSpinner(Spinner spinner) {
        spinner.setAdapter(new TextSpinnerAdapter(getActivity(), envy));

        // ApiConfig.environment must be non-null here, and the comparison ignores case.
        if (ApiConfig.environment.equalsIgnoreCase(Environment2.DEVELOPMENT.toString())) {
            spinner.setSelection(2);
        }
        else if (ApiConfig.environment.equalsIgnoreCase(Environment2.SIT.toString())) {
            spinner.setSelection(1);
        }
        else if (ApiConfig.environment.equalsIgnoreCase(Environment2.PRODUCTION.toString())) {
            spinner.setSelection(0);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onNothingSelected(AdapterView<?> p) {
            }

            @Override public void onItemSelected(AdapterView<?> p, View v,
                                                 int position, long id) {

                // Saves the display label from envy, not the Environment2 name held in envs, and
                // then has the controller reload. The rows are read after loadEnvironmentConfig
                // returns, so they show whatever ApiConfig holds at that point.
                preferencesStore.setConduitEnv(appContext, envy.get(position));
                ctrl.loadEnvironmentConfig();

                // Spinner callbacks arrive after onCreateView has assigned these row views, even
                // though the listener is attached before they exist.
                envQView.setText(ApiConfig.optionA);
                envPView.setText(ApiConfig.optionB);
                row1ValueView.setText(ApiConfig.optionC);
                row2ValueView.setText(ApiConfig.optionH);
                row3ValueView.setText(ApiConfig.optionD);
                row4ValueView.setText(ApiConfig.optionE);
                row5ValueView.setText(ApiConfig.optionF);
                row6ValueView.setText(ApiConfig.optionG);
            }
        });
    }


    /**
     * Called last in onCreateView, once titleView has been found.
     */
    private void applyTitleTypeface() {
        titleView.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
    }


    /**
     * The checked state is set before subscribing. checkedChanges emits the current state on
     * subscribe, so the stored value is written back once with itself, and every later toggle is
     * saved at once.
     */
    private void setupPreferredCoordinatesSwitch() {
        preferredCoordinatesSwitch = root_view.findViewById(R.id.preferred_coordinates_switch);
        preferredCoordinatesSwitch.setChecked(preferencesStore.getDebugUsePreferredBranchCoordinates(appContext));
        preferredCoordinatesSubscription = com.jakewharton.rxbinding.widget.RxCompoundButton.checkedChanges(preferredCoordinatesSwitch).subscribe(new rx.functions.Action1<Boolean>() {
            @Override public void call(Boolean ischecked) {
                preferencesStore.setDebugUsePreferredBranchCoordinates(appContext, ischecked);
            }
        });
    }

    /**
     * Same pattern as the coordinates switch: restore from settings, then save each change,
     * including the first emission.
     */
    private void setupQaMockIoSwitch() {
        qaMockIoSwitch = root_view.findViewById(R.id.qa_mock_io_switch);
        qaMockIoSwitch.setChecked(preferencesStore.getQaMockIOState(appContext));
        qaMockIoSubscription = com.jakewharton.rxbinding.widget.RxCompoundButton.checkedChanges(qaMockIoSwitch).subscribe(new rx.functions.Action1<Boolean>() {
            @Override public void call(Boolean ischecked) {
                preferencesStore.setQaMockIOState(appContext, ischecked);
            }
        });
    }

    /**
     * Restores the saved QR text only if it is non-blank. The subscription's first emission then
     * runs onQrCodeTextChanged with that text, or with an empty field, which sets the button's
     * visibility and saves the value again.
     */
    private void setupQrCodeInput() {
        qrCodeEditText = root_view.findViewById(R.id.qr_code_input);
        qrCodeClearButton = root_view.findViewById(R.id.qr_code_clear_button);

        String savedQrCodeValue = preferencesStore.getDebugShowQrCode();
        if (savedQrCodeValue != null && !savedQrCodeValue.trim().isEmpty()) {
            qrCodeEditText.setText(savedQrCodeValue);
        }

        qrCodeSubscription = RxTextView.textChanges(qrCodeEditText)
                .subscribe(new rx.functions.Action1<CharSequence>() {
            @Override public void call(CharSequence charSequence) {
                onQrCodeTextChanged(charSequence);
            }
        });

        qrCodeClearButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                clearQrCodeInput(view);
            }
        });
    }

    /**
     * The layout comes from ResourceIds rather than R, and onCreateView inflates it through this
     * method.
     */
    @Override protected int getLayoutId() {
        return ResourceIds.fragment_contractor_assist_debug;
    }

    /**
     * Must run before onCreateView, which uses ctrl, preferencesStore, session and the branch
     * controller. Casting the host activity to MessageCallback throws ClassCastException if the
     * host does not implement it.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //GET CONTEXT
        appContext = getActivity().getApplicationContext();

        //GET CONTROLLER
        ctrl = org.koin.java.KoinJavaComponent.get(ContractorAssistController.class);

        //GET PREFERENCES
        preferencesStore = org.koin.java.KoinJavaComponent.get(SettingsStore.class);
        logger = org.koin.java.KoinJavaComponent.get(Logger.class);
        // Logs a tagged warning each time the fragment is created.
        logger.logTagged("ContractorAssistDebugFragment", 'w', "Applications Debug Panel is being accessed...");
        clickSubject = PublishSubject.create();

        //GET BRANCH INFO CTRL
        branchInformationController = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);

        //GET THE CALLBACK
        messageCallback = (MessageCallback) getActivity();

        //GET THE SESSION VM
        session = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);

        //SETUP ALT FONTS
        myTypeface = RobotoFonts.loadRobotoRegular(getActivity());
    }

    /**
     * Builds the whole panel in one pass. It fills text views from the static configuration once,
     * so values changed elsewhere afterwards are not reflected until the view is recreated, apart
     * from the spinner-driven rows.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(getLayoutId(), container, false);
        // A new map each time, filled by setupSpinners below; it must exist before that call.
        envs = new ArrayMap<>();
        // Releases subscriptions left from an earlier view before new ones are made for this one.
        if (appVersionSubscription != null) {appVersionSubscription.unsubscribe();}
        if (qaMockIoSubscription != null) {qaMockIoSubscription.unsubscribe();}
        if (preferredCoordinatesSubscription != null) {preferredCoordinatesSubscription.unsubscribe();}
        if (qrCodeSubscription != null) { qrCodeSubscription.unsubscribe(); }

        //GET LAYOUT ELEMS
        overlayLayout = root_view.findViewById(R.id.overlay_layout);
        // The overlay must define a foreground drawable; otherwise getForeground returns null and
        // this call throws.
        overlayLayout.getForeground().setAlpha(0);

        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hide the overlay foreground on touch
                overlayLayout.getForeground().setAlpha(0); // This makes it invisible
                // Returning false leaves the touch unconsumed, so views under the overlay still
                // receive it.
                return false; // Let the touch pass through
            }
        });

        scrollView = root_view.findViewById(R.id.scroll_view);
        contentLayout = root_view.findViewById(R.id.content_layout);

        //GET TITLE PANEL
        panelLayout = root_view.findViewById(R.id.panel_layout);
        // The panel starts hidden, and the close button hides it again.
        panelLayout.setVisibility(View.GONE);

        titleView = root_view.findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.debug_title));

        //GET CLOSE BUTTON
        closePanelButton = root_view.findViewById(R.id.close_panel_button);
        closePanelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                panelLayout.setVisibility(View.GONE);
            }
        });

        // Must come after envs is created above, because setupSpinners fills it.
        setupSpinners(root_view);

        headingView = root_view.findViewById(R.id.heading_text);
        headingView.setText(getResources().getString(R.string.base_url_heading));

        baseUrlView = root_view.findViewById(R.id.base_url_text);

        //GET BASE URL
        boolean sharedPrefsExist = preferencesStore.getPassPreviewDate(appContext);
        // AppConfig.baseUrl must be non-null. If it is blank and the preview flag is set, the
        // stored value is loaded into AppConfig.baseUrl first, so other readers see it too. If
        // neither holds, the view keeps its layout text.
        if (!AppConfig.baseUrl.trim().isEmpty()) {
            baseUrlView.setText(AppUtils.formatDateTimeShort(appContext, AppConfig.baseUrl));
        }
        else if (sharedPrefsExist) {
            AppConfig.baseUrl = preferencesStore.getShowPreviewDate(appContext);
            String formattedDate = AppUtils.formatDateTimeShort(appContext, AppConfig.baseUrl);
            baseUrlView.setText(formattedDate);
        }

        baseUrlView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Pushes the clicked view into clickSubject for any subscriber.
                clickSubject.onNext(view);
            }
        });

        //SETUP PREFERRED COORDINATES
        setupPreferredCoordinatesSwitch();

        //SETUP QA MOCK IO
        setupQaMockIoSwitch();

        //SETUP API KEY INPUT
        //GET THE INPUT TEXT FIELD AND HOOK UP LISTENERS
        apiKeyEditText = root_view.findViewById(R.id.api_key_input);
        apiKeyClearButton = root_view.findViewById(R.id.api_key_clear_button);

        // getApiKey must not return null, since trim is called on it; it is read a second time to
        // fill the field.
        boolean hasSavedValue = !preferencesStore.getApiKey(appContext).trim().isEmpty();
        if (hasSavedValue) {
            String value = preferencesStore.getApiKey(appContext);
            apiKeyEditText.setText(value);
        }

        // Both branches save the same text to AppConfig.apiKey and to settings; they differ only
        // in the clear button's visibility. Because textChanges emits on subscribe, the restored
        // key is saved once on open, and an emptied field saves an empty key.
        appVersionSubscription = RxTextView.textChanges(apiKeyEditText)
                .subscribe(new rx.functions.Action1<CharSequence>() {
                    @Override public void call(CharSequence charSequence) {
                        String trimmedText = charSequence.toString();

                        if (trimmedText.trim().isEmpty()) {
                            apiKeyClearButton.setVisibility(View.GONE);

                            //SET + SAVE THE APIKEY
                            AppConfig.apiKey = trimmedText;
                            preferencesStore.setApiKey(appContext, trimmedText);
                        }
                        else {
                            apiKeyClearButton.setVisibility(View.VISIBLE);

                            //SET + SAVE THE APIKEY
                            AppConfig.apiKey = trimmedText;
                            preferencesStore.setApiKey(appContext, trimmedText);
                        }
                    }
                });

        apiKeyClearButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Clearing triggers the subscription above, which saves an empty API key.
                apiKeyEditText.setText("");
            }
        });

        //SETUP QR CODE
        setupQrCodeInput();

        //APP VERSION
        appVersionView = root_view.findViewById(R.id.app_version_text);
        // Each of these values is copied by clipboardListener when touched; the listener casts the
        // view to TextView.
        appVersionView.setText(AppConfig.appVersion);
        appVersionView.setOnTouchListener(clipboardListener);

        //LIB VERSION
        libraryVersionView = root_view.findViewById(R.id.library_version_text);
        libraryVersionView.setText(AppConfig.libraryVersion);
        libraryVersionView.setOnTouchListener(clipboardListener);

        //PLACEHOLDER LABEL
        placeholderLabelView = root_view.findViewById(R.id.placeholder_label_text);
        placeholderLabelView.setText(AppConfig.placeholderLabel);
        placeholderLabelView.setOnTouchListener(clipboardListener);

        //BUILD VERSION
        buildVersionView = root_view.findViewById(R.id.build_version_text);
        buildVersionView.setText(AppConfig.buildVersion);
        buildVersionView.setOnTouchListener(clipboardListener);

        //PLACEHOLDER TEXT
        placeholderTextView = root_view.findViewById(R.id.placeholder_text);
        placeholderTextView.setText(AppConfig.placeholderText);
        placeholderTextView.setOnTouchListener(clipboardListener);

        //DEPENDENCY RANGE
        dependencyRangeView = root_view.findViewById(R.id.dependency_range_text);
        dependencyRangeView.setText(AppConfig.dependencyVersionRange);
        dependencyRangeView.setOnTouchListener(clipboardListener);

        /* SESSION TOKEN */
        sessionTokenView = root_view.findViewById(R.id.session_token_text);
        sessionTokenView.setText(AppConfig.sessionToken);
        sessionTokenView.setOnTouchListener(clipboardListener);

        //SESSION USER
        userIdView = root_view.findViewById(R.id.user_id_text);
        userIdView.setText(AppConfig.userId);
        userIdView.setOnTouchListener(clipboardListener);

        //SESSION ACCT
        accountIdView = root_view.findViewById(R.id.account_id_text);
        accountIdView.setText(AppConfig.accountId);
        accountIdView.setOnTouchListener(clipboardListener);

        //BRAND ID
        brandIdView = root_view.findViewById(R.id.brand_id_text);
        brandIdView.setText(AppConfig.brandId);
        brandIdView.setOnTouchListener(clipboardListener);

        //SESSION HEADER
        headerView = root_view.findViewById(R.id.header_text);
        // Unlike its neighbours, this value comes from a string resource rather than AppConfig.
        headerView.setText(getActivity().getResources().getText(R.string.session_header));
        headerView.setOnTouchListener(clipboardListener);

        //REGION
        regionView = root_view.findViewById(R.id.region_text);
        regionView.setText(AppConfig.region);
        regionView.setOnTouchListener(clipboardListener);

        //LOCALE
        localeView = root_view.findViewById(R.id.locale_text);
        localeView.setText(AppConfig.locale);
        localeView.setOnTouchListener(clipboardListener);

        //device model
        deviceModelView = root_view.findViewById(R.id.device_model_text);
        deviceModelView.setText(AppConfig.deviceModel);
        deviceModelView.setOnTouchListener(clipboardListener);

        //OS NAME
        osNameView = root_view.findViewById(R.id.os_name_text);
        osNameView.setText(AppConfig.osName);
        osNameView.setOnTouchListener(clipboardListener);

        //OS VERSION
        osVersionView = root_view.findViewById(R.id.os_version_text);
        osVersionView.setText(AppConfig.osVersion);
        osVersionView.setOnTouchListener(clipboardListener);

        //CHANNEL
        channelView = root_view.findViewById(R.id.channel_text);
        channelView.setText(AppConfig.channel);
        channelView.setOnTouchListener(clipboardListener);

        //CLIENT ID
        clientIdView = root_view.findViewById(R.id.client_id_text);
        clientIdView.setText(AppConfig.clientId);
        clientIdView.setOnTouchListener(clipboardListener);

        //BRANCH ID
        branchIdView = root_view.findViewById(R.id.branch_id_text);

        //SPARE LABEL
        spareLabelView = root_view.findViewById(R.id.spare_label_text);

        //LATITUDE
        latitudeView = root_view.findViewById(R.id.latitude_text);
        // The latitude field is turned into text with String.valueOf; longitude is handled the
        // same way further down.
        latitudeView.setText(String.valueOf(branchInformationController.myLatitude));
        latitudeView.setOnTouchListener(clipboardListener);


        //USERNAME ID
        LinearLayout usernameRow = root_view.findViewById(R.id.username_row);
        // Each row reuses the ids row_label and row_value, so lookups go through the row container
        // to get the right pair.
        usernameLabelView = usernameRow.findViewById(R.id.row_label);
        usernameView = usernameRow.findViewById(R.id.row_value);
        usernameLabelView.setText("Username");
        usernameView.setText(session.getUserName());
        usernameView.setOnTouchListener(clipboardListener);

        //ROW1
        LinearLayout row1 = root_view.findViewById(R.id.row1);
        row1LabelView = row1.findViewById(R.id.row_label);
        row1ValueView = row1.findViewById(R.id.row_value);
        row1LabelView.setText(appContext.getResources().getString(R.string.row1_label));
        row1LabelView.setTypeface(myTypeface);
        row1ValueView.setTypeface(myTypeface);
        // Only the value views of rows one and two get the copy listener.
        row1ValueView.setOnTouchListener(clipboardListener);

        //ROW2
        LinearLayout row2 = root_view.findViewById(R.id.row2);
        row2LabelView = row2.findViewById(R.id.row_label);
        row2ValueView = row2.findViewById(R.id.row_value);
        row2LabelView.setText(appContext.getResources().getString(R.string.row2_label));
        row2LabelView.setTypeface(myTypeface);
        row2ValueView.setTypeface(myTypeface);
        row2ValueView.setOnTouchListener(clipboardListener);

        //ROW3
        LinearLayout row3 = root_view.findViewById(R.id.row3);
        row3LabelView = row3.findViewById(R.id.row_label);
        row3ValueView = row3.findViewById(R.id.row_value);
        row3LabelView.setText(appContext.getResources().getString(R.string.row3_label));
        row3LabelView.setTypeface(myTypeface);
        // Row values three to six start with the layout text and are filled only when the
        // environment spinner listener runs.
        row3ValueView.setTypeface(myTypeface);

        //ROW4
        LinearLayout row4 = root_view.findViewById(R.id.row4);
        row4LabelView = row4.findViewById(R.id.row_label);
        row4ValueView = row4.findViewById(R.id.row_value);
        row4LabelView.setText(appContext.getResources().getString(R.string.row4_label));
        row4LabelView.setTypeface(myTypeface);
        row4ValueView.setTypeface(myTypeface);

        //ROW5
        LinearLayout row5 = root_view.findViewById(R.id.row5);
        row5LabelView = row5.findViewById(R.id.row_label);
        row5ValueView = row5.findViewById(R.id.row_value);
        row5LabelView.setText(appContext.getResources().getString(R.string.row5_label));
        row5LabelView.setTypeface(myTypeface);
        row5ValueView.setTypeface(myTypeface);

        //ROW6
        LinearLayout row6 = root_view.findViewById(R.id.row6);
        row6LabelView = row6.findViewById(R.id.row_label);
        row6ValueView = row6.findViewById(R.id.row_value);
        row6LabelView.setText(appContext.getResources().getString(R.string.row6_label));
        row6LabelView.setTypeface(myTypeface);
        row6ValueView.setTypeface(myTypeface);


        //SPARE
        spareValueView = root_view.findViewById(R.id.spare_value_text);

        //LONGITUDE
        longitudeView = root_view.findViewById(R.id.longitude_text);
        longitudeView.setText(String.valueOf(branchInformationController.myLongitude));
        longitudeView.setOnTouchListener(clipboardListener);

        //GET BRANCH ID
        String branchId = String.valueOf(branchInformationController.getAppSettings().get("my_branch_id"));
        branchIdView.setText(branchId);

        //SPARE
        spareView = root_view.findViewById(R.id.spare_text);

        //SESSION STATUS
        statusView = root_view.findViewById(R.id.status_text);
        // The session formats its own status text, which is set once here.
        String statusText = session.formatStatus(true);
        statusView.setText(statusText);


        //ENV P
        envPView = root_view.findViewById(R.id.env_p_text);
        envPView.setText(ApiConfig.optionB);
        envPView.setOnTouchListener(clipboardListener);

        //ENV Q
        envQView = root_view.findViewById(R.id.env_q_text);
        envQView.setText(ApiConfig.optionC);
        envQView.setOnTouchListener(clipboardListener);


        //UA CONTROLLER
        UAirshipTagController uaController = org.koin.java.KoinJavaComponent.get(UAirshipTagController.class);

        //CHANNEL ID
        channelIdView = root_view.findViewById(R.id.channel_id_text);
        channelIdView.setText(uaController.getChannelId());
        channelIdView.setOnTouchListener(clipboardListener);

        //NAMED USER
        sessionTokenView2 = root_view.findViewById(R.id.named_user_text);
        sessionTokenView2.setText(uaController.getNamedUserId());
        sessionTokenView2.setOnTouchListener(clipboardListener);

        //CONTACTID
        contactIdView = root_view.findViewById(R.id.contact_id_text);
        contactIdView.setText(uaController.getContactId());
        contactIdView.setOnTouchListener(clipboardListener);

        //EXIT BUTTON
        restartButton = root_view.findViewById(R.id.restart_button);
        // A click already runs on the UI thread, so runOnUiThread runs the task at once.
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        getActivity().finishAffinity();
                    }
                });
            }
        });

        //CRASH BUTTON
        crashButton = root_view.findViewById(R.id.crash_button);
        crashButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Throws on purpose from the click handler; nothing catches it, so the app crashes
                // with the resource message.
                throw new RuntimeException(getResources().getString(R.string.crash_message));
            }
        });

        //SHARETEXT BUTTON
        accessTokenView = root_view.findViewById(R.id.access_token_text);
        accessTokenView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Shares whatever the view holds at click time, which is the token once the
                // request below has succeeded.
                AppUtils.shareText(accessTokenView.getText().toString(), getActivity());
            }
        });

        // The token is only requested when a network is available; otherwise the view keeps its
        // layout text.
        if (new ConnectivityRepository().isNetworkAvailable(appContext)) {
            // The request is added to disposables so onDestroy cancels it. Work runs on the io
            // scheduler and results arrive on the main thread, so setAccessTokenText touches the
            // view on the UI thread; failures are only logged.
            disposables.add(ctrl.getAccessToken()
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::setAccessTokenText,
                            throwable -> logger.logTagged("ContractorAssistDebugFragment", 'w', "Access token request failed")));
        }

        //TITLE FONT
        applyTitleTypeface();
        // Every field the environment listener uses has been assigned by the time the view is
        // returned.
        return root_view;
    }

    //TEXTVIEW CONTROLS
    private TextView appVersionView, libraryVersionView, placeholderLabelView,
            buildVersionView, placeholderTextView, dependencyRangeView,
            sessionTokenView, userIdView, accountIdView, brandIdView,
            headerView, regionView, localeView, deviceModelView,
            osNameView, osVersionView, channelView, clientIdView,
            branchIdView, spareLabelView, latitudeView, longitudeView,
            spareView,spareValueView, statusView, channelIdView, sessionTokenView2, contactIdView, accessTokenView, restartButton, crashButton,
            usernameLabelView, usernameView, row1LabelView,row1ValueView,
            row2LabelView,row2ValueView, row3LabelView,row3ValueView, row4LabelView,row4ValueView, row5LabelView,row5ValueView, row6LabelView,row6ValueView,
            envPView, envQView;

    //LOCAL VARS
    private ArrayList<String> envy;
    /**
     * Labels from the sandbox_options array; the spinner position indexes this list.
     */
    private ArrayList<String> sandboxOptions;

    //EXTERNAL VIEWS
    private ScrollView scrollView;
    /**
     * Maps each environment label to its Environment2 name; it is rebuilt on every onCreateView.
     */
    private Map<String, String> envs;
    private SessionViewModel session;
    private BranchInformationController branchInformationController;
    /**
     * Created with the fragment and disposed in onDestroy; a disposed CompositeDisposable disposes
     * anything added later right away.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    // Clipboard copy support
    View.OnTouchListener clipboardListener = new View.OnTouchListener() {
        // Copies the touched view's text to the primary clip under the label Clip and shows a
        // toast with it. The cast means it may only be attached to TextViews. It fires for each
        // touch event, and returning false lets the view keep handling the touch.
        @Override public boolean onTouch(View v, MotionEvent event) {

            // app context
            ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);

            //cast the touch source as textview
            TextView tv = (TextView) v;

            // copy the text
            ClipData clip = ClipData.newPlainText("Clip", tv.getText());
            clipboard.setPrimaryClip(clip);

            // toast feedback
            Toast.makeText(appContext, "Copied to clipboard " + tv.getText(), Toast.LENGTH_SHORT).show();
            return false;
        }
    };

    /**
     * Stops the RxJava 1 subscriptions and disposes the RxJava 3 token request, so no callback
     * touches views or settings after the fragment is gone.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (appVersionSubscription != null) {appVersionSubscription.unsubscribe();}
        disposables.dispose();
        if (qaMockIoSubscription != null) {qaMockIoSubscription.unsubscribe();}
        if (preferredCoordinatesSubscription != null) {preferredCoordinatesSubscription.unsubscribe();}
        if (qrCodeSubscription != null) { qrCodeSubscription.unsubscribe(); }
    }

    @Override public void onPause() {
        super.onPause();
        // Reports the fragment tag to the host through onError2 on every pause; getTag is null if
        // the fragment was added without a tag.
        messageCallback.onError2(getTag());
    }

    @Override public void onResume() {
        super.onResume();
        messageCallback.onSuccess(getTag());
        // Records a Debug screen view on every resume, after the host has been told through
        // onSuccess.
        Analytics.trackScreen("Debug");
    }

    @Override public void onStart() {
        super.onStart();
    }
}
