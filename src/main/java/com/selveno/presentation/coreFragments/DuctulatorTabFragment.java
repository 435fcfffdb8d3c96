/*
 * Drives a calculator tab in which each quantity (primary, flow, temperature, pressure and, in
 * mode 2, secondary) has a text field and a seek bar kept in step through RxJava PublishSubjects:
 * seek changes feed a subject whose action rewrites the text, and finished text entry feeds a
 * subject whose action moves the seek bar. After each text refresh, notifyMode packs every field
 * into an ExposureParams and hands it to the handler for the current mode, whose callbacks
 * (onShutterChanged, onApertureChanged, onExposureChanged and others) write computed values back
 * under re-entrancy guards. onCreateView builds and binds the views in a fixed order, onResume
 * attaches the subject subscriptions and picks a starting mode, and onPause detaches them and
 * persists a DuctulatorState through SettingsStore. The extended flag swaps in a second layout
 * with read-only values and a choice spinner.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.core.R;

import com.es.CEdev.customViews.CustomImageView;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.SettingsStore;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.exposure.DuctulatorValue;
import com.es.CEdev.utils.exposure.ExposureController;
import com.es.CEdev.utils.exposure.ExposureListener;
import com.es.CEdev.utils.exposure.ExposureMath;
import com.es.CEdev.utils.exposure.ExposureModeProvider;
import com.es.CEdev.utils.exposure.ExposureParams;
import com.es.CEdev.utils.exposure.ExposureSettings;
import com.es.CEdev.utils.exposure.ExposureView;
import com.es.CEdev.utils.exposure.ModeHandler;
import com.es.CEdev.utils.exposure.ModeHandlerBase;
import com.es.CEdev.utils.exposure.ModeHandlerOther;
import com.es.CEdev.utils.exposure.PressureValue;
import com.es.CEdev.utils.exposure.SelectionHelper;
import com.es.CEdev.utils.exposure.TemperatureValue;
import com.es.CEdev.utils.exposure.ValueOwnerListener;
import com.es.CEdev.utils.exposure.ValueRange;
import com.es.CEdev.utils.format.ValueFormatter;
import com.selveno.presentation.adapters.ChoiceSpinnerAdapter;
import app.model.details.DetailsModel;
import data.storage.app.ductulator.model.DuctulatorState;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides being a fragment, the class is the listener for all three mode handlers, the owner
 * passed to DuctulatorValue, and the mode provider passed to ExposureSettings.
 */
public class DuctulatorTabFragment extends BaseFragment implements ExposureListener, ValueOwnerListener, ExposureModeProvider, ExposureView {

    public static final String TAG = DuctulatorTabFragment.class.toString();

    /**
     * Set to the hosting activity in onCreate and used for settings storage, progress conversion
     * and typeface loading.
     */
    public Context appContext;

    /**
     * Chooses the title in updateTitle: 0 also shows a notice, 1 only changes the title, and 2
     * adds the secondary value controls. Any other value gets the default title. It must be set
     * before onCreateView because the secondary subjects and subscriptions are created only when
     * it is 2.
     */
    public int mode;

    /**
     * Chooses between the standard and the extended layout. It is read throughout onCreateView, so
     * it has to be assigned before the view is created.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean extended = false;

    /**
     * Key under which state is loaded in onCreate and saved in saveState, so it must be set before
     * onCreate runs.
     */
    @SuppressWarnings("WeakerAccess")
    public String productKey;

    /**
     * Last persisted or saved state, or null when nothing was stored. restoreManualFlag and
     * restoreState both skip their work on null.
     */
    @SuppressWarnings("WeakerAccess")
    public DuctulatorState savedState;

    /**
     * These three values serve as keys into modeHandlers, as the values pushed through modeSubject
     * to the mode images, and as the value stored in currentMode.
     */
    private static int MODE_FLOW = 1;

    private static int MODE_TEMP = 2;

    private static int MODE_PRESSURE = 3;

    /* Misc */
    private float flowBase;

    /**
     * Kept as complements. Both tab updates flip their own flag on every tab click, and
     * restoreManualFlag sets one from the other. isManualMode exposes manualMode to
     * ExposureSettings through modeProvider.
     */
    private boolean manualMode = true;
    private boolean autoMode = false;
    /**
     * Set only when mode 0 shows its explanation notice.
     */
    private boolean noticeShown = false;

    /**
     * Selects which handler in modeHandlers receives notifyMode. It starts at MODE_FLOW's value
     * and changes when a seek bar is dragged or a field gains focus.
     */
    private int currentMode = 1;

    /**
     * Filled by initModeHandlers with one handler per MODE_ constant. notifyMode looks it up by
     * currentMode.
     */
    private HashMap<Integer, ModeHandlerBase> modeHandlers;

    private SettingsStore preferences;

    /**
     * Formatting and sanitising rules for each field. flowRange's bounds are rewritten by
     * applyRangeLimits whenever the flow tab mode changes.
     */
    private ValueRange tempRange;
    private ValueRange primaryRange;
    private ValueRange secondaryRange;
    private ValueRange flowRange;
    private ValueRange pressureRange;

    /**
     * Spinner label restored from saved state, cleared by refreshDisplay and read back through
     * getLabel.
     */
    private String label;

    /**
     * Set while a handler callback moves a seek bar, so the resulting seek change event is not
     * treated as user input and sent back through notifyMode.
     */
    private boolean flowUpdating = false;
    private boolean tempUpdating = false;
    private boolean pressureUpdating = false;
    /**
     * Set through setActive and by any spinner selection, and reported by isAdjusting.
     */
    private boolean active = false;

    /**
     * Each flag is set just before a typed value is emitted. The text action that follows from the
     * seek bar moving then clears the flag instead of overwriting what the user typed with a
     * reformatted value.
     */
    private boolean suppressPrimaryText = false;
    private boolean suppressSecondaryText = false;
    private boolean suppressFlowText = false;
    private boolean suppressPressureText = false;
    private boolean suppressTempText = false;

    /**
     * Spinner position paired with the parameters that produced it. It is built lazily by
     * getSelection and replaced by onStepChanged or setSelection.
     */
    private Pair<Integer, ExposureParams> selectionPair;

    /* Views */

    private View rootView;

    private TextView titleText;
    private TextView primaryTab;
    private TextView secondaryTab;
    private TextView infoText;
    private TextView extraValueA;
    private TextView extraValueB;
    private Spinner choiceSpinner;
    private TextView detailTextA;
    private TextView detailTextB;

    private EditText primaryInput;
    private SeekBar primarySeek;

    private EditText secondaryInput;
    private SeekBar secondarySeek;

    private EditText flowInput;
    private SeekBar flowSeek;
    private TextView minRangeText;
    private TextView maxRangeText;

    private EditText tempInput;
    private SeekBar tempSeek;

    private EditText pressureInput;
    private SeekBar pressureSeek;

    private TextView hintText;

    private CustomImageView pressureImage;
    private CustomImageView tempImage;
    private CustomImageView flowImage;

    /* Subjects */

    private rx.subjects.PublishSubject<DuctulatorValue> primarySeekSubject;
    /**
     * The seek subjects are subscribed with the matching text actions, and the text subjects with
     * the matching seek actions. Because PublishSubject keeps no values, events sent while the
     * fragment is paused (with no subscribers) are dropped.
     */
    private rx.subjects.PublishSubject<DuctulatorValue> primaryTextSubject;
    private rx.subjects.PublishSubject<DuctulatorValue> secondarySeekSubject;
    private rx.subjects.PublishSubject<DuctulatorValue> secondaryTextSubject;
    private rx.subjects.PublishSubject<ExposureSettings> flowSeekSubject;
    private rx.subjects.PublishSubject<ExposureSettings> flowTextSubject;
    private rx.subjects.PublishSubject<TemperatureValue> tempSeekSubject;
    private rx.subjects.PublishSubject<TemperatureValue> tempTextSubject;
    private rx.subjects.PublishSubject<PressureValue> pressureSeekSubject;
    private rx.subjects.PublishSubject<PressureValue> pressureTextSubject;
    private rx.subjects.PublishSubject<Integer> modeSubject;

    /* Subscriptions */

    private rx.Subscription primaryTabSubscription;
    /**
     * Created in subscribeAll during onResume and released in unsubscribeAll during onPause. The
     * secondary pair exists only in mode 2 and the spinner subscription only when extended.
     */
    private rx.Subscription secondaryTabSubscription;

    private rx.Subscription primarySeekSubscription;
    private rx.Subscription primaryTextSubscription;

    private rx.Subscription secondarySeekSubscription;
    private rx.Subscription secondaryTextSubscription;

    private rx.Subscription flowSeekSubscription;
    private rx.Subscription flowTextSubscription;

    private rx.Subscription tempSeekSubscription;
    private rx.Subscription tempTextSubscription;

    private rx.Subscription pressureSeekSubscription;
    private rx.Subscription pressureTextSubscription;

    private rx.Subscription spinnerSubscription;

    /* Actions */

    private Action1<ExposureSettings> flowTextAction = new Action1<ExposureSettings>() {
        @Override
        public void call(ExposureSettings settings) {
            // Runs for every flow seek event: it formats the index's value into the flow field,
            // refreshes the equivalent text in auto mode, and recomputes through handler index 1.
            String currentText = settings.formatCurrentValue();
            String parsedText = flowRange.formatText(currentText);
            // After a typed flow value, the flag is consumed here so the field keeps the user's
            // text.
            if(!suppressFlowText) {
                flowInput.setText(parsedText);
            } else {
                suppressFlowText = false;
            }
            if(autoMode) {
                updateInfoText(settings);
            }
            notifyMode(1);
        }
    };

    /**
     * Moves the flow seek bar to the index of a typed value. The resulting change event passes
     * through bindFlowSeek and back into flowTextAction.
     */
    private Action1<ExposureSettings> flowSeekAction = new Action1<ExposureSettings>() {
        @Override
        public void call(ExposureSettings settings) {
            int progress = settings.getCurrentIndex();
            flowSeek.setProgress(progress);
        }
    };

    private Action1<TemperatureValue> tempTextAction = new Action1<TemperatureValue>() {
        @Override
        public void call(TemperatureValue value) {
            // Temperature counterpart of flowTextAction, recomputing with handler index 2.
            String currentText = value.getText();
            String parsedText = tempRange.formatText(currentText);
            if(!suppressTempText) {
                tempInput.setText(parsedText);
            } else {
                suppressTempText = false;
            }
            notifyMode(2);
        }
    };

    private Action1<TemperatureValue> tempSeekAction = new Action1<TemperatureValue>() {
        @Override
        public void call(TemperatureValue value) {
            // Moves the temperature seek bar for a typed value.
            int progress = value.getProgress();
            tempSeek.setProgress(progress);
        }
    };

    private Action1<DuctulatorValue> primaryTextAction = new Action1<DuctulatorValue>() {
        @Override
        public void call(DuctulatorValue value) {
            // Primary and secondary values are written unformatted. Both recompute with handler
            // index 0.
            String currentText = value.getText();
            if(!suppressPrimaryText) {
                primaryInput.setText(currentText);
            } else {
                suppressPrimaryText = false;
            }
            notifyMode(0);
        }
    };

    private Action1<DuctulatorValue> primarySeekAction = new Action1<DuctulatorValue>() {
        @Override
        public void call(DuctulatorValue value) {
            // Progress is derived with the context, unlike the other seek actions.
            int progress = value.toProgress(appContext);
            primarySeek.setProgress(progress);
        }
    };

    private Action1<DuctulatorValue> secondaryTextAction = new Action1<DuctulatorValue>() {
        @Override
        public void call(DuctulatorValue value) {
            String currentText = value.getText();
            if(!suppressSecondaryText) {
                secondaryInput.setText(currentText);
            } else {
                suppressSecondaryText = false;
            }
            notifyMode(0);
        }
    };

    private Action1<DuctulatorValue> secondarySeekAction = new Action1<DuctulatorValue>() {
        @Override
        public void call(DuctulatorValue value) {
            int progress = value.toProgress(appContext);
            secondarySeek.setProgress(progress);
        }
    };

    private Action1<PressureValue> pressureTextAction = new Action1<PressureValue>() {
        @Override
        public void call(PressureValue value) {
            // Pressure counterpart of flowTextAction, recomputing with handler index 3.
            String currentText = value.getText();
            String parsedText = pressureRange.formatText(currentText);
            if(!suppressPressureText) {
                pressureInput.setText(parsedText);
            } else {
                suppressPressureText = false;
            }
            notifyMode(3);
        }
    };

    private Action1<PressureValue> pressureSeekAction = new Action1<PressureValue>() {
        @Override
        public void call(PressureValue value) {
            // Moves the pressure seek bar for a typed value.
            int progress = value.getProgress();
            pressureSeek.setProgress(progress);
        }
    };

    private Action1<ExposureParams> paramsAction = new Action1<ExposureParams>(){
        @Override
        public void call(ExposureParams params){
            // Fed by the spinner adapter's selection subject in extended mode, and refreshes both
            // detail labels from the same params.
            showDetailA(params);
            showDetailB(params);
        }
    };

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored for later use because the getActivity result is needed again in helpers that run
        // outside lifecycle callbacks.
        appContext = getActivity();

        preferences = org.koin.java.KoinJavaComponent.get(SettingsStore.class);
        // Loaded once per fragment instance. Later view recreations reuse this field, which
        // saveState keeps current.
        savedState = preferences.loadCredential(appContext, productKey);
    }

    /* Workflow */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle){

        // The order below matters: the views and subjects must exist before anything binds to
        // them, and the saved manual flag must be read before the flow controls pick their
        // defaults.
        rootView = inflater.inflate(getLayoutId(), group, false);

        initViews();

        createSubjects();

        // Sets manualMode and autoMode from saved state so that initFlowSeek and setFlowDefault
        // use the right range.
        restoreManualFlag();

        initModeControls();

        initFlowControls();

        initTempControls();

        setupPressure();

        hideExtraLayouts();

        // Must run before restoreState, which writes into the extended text views and spinner.
        initExtendedViews();

        setupImages();

        initModeHandlers();

        // Runs last so saved values replace the defaults set above. The seek changes it causes
        // reach subjects that have no subscribers yet, so they are not recomputed.
        restoreState();

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Subscriptions go in before selectMode so the mode images, bound inside subscribeAll,
        // receive the starting mode.
        subscribeAll();

        // Overrides any currentMode set by seek events during view setup.
        if(extended){
            selectMode(MODE_TEMP);
        } else {

            selectMode(MODE_FLOW);
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        // Subscriptions are released before the state snapshot. unsubscribeAll expects every
        // subscription field that subscribeAll assigned.
        unsubscribeAll();

        saveState();
    }

    /**
     * Looks up the views shared by both layouts and builds the flow, temperature and pressure
     * ranges. The primary and secondary ranges are built later from DuctulatorValue.
     */
    void initViews(){

        titleText = rootView.findViewById(R.id.title1);

        primaryTab = rootView.findViewById(R.id.manualTabNew);
        secondaryTab = rootView.findViewById(R.id.autoTabNew);
        hintText = rootView.findViewById(R.id.manual_hint);

        // Flow

        flowSeek = rootView.findViewById(R.id.flowSeekBar);
        flowInput = rootView.findViewById(R.id.flowValueNew);
        // Initial flow bounds. applyRangeLimits overwrites the minimum, the maximum and
        // integerOnly on each tab switch.
        flowRange = new ValueRange(true, true, false, 10000f, 30f);
        minRangeText = rootView.findViewById(R.id.valueMinRangeNew);
        maxRangeText = rootView.findViewById(R.id.valueMaxRangeNew);

        // Temp

        tempInput = rootView.findViewById(R.id.temp);
        tempRange = new ValueRange(false, true, true, 1f, 0.01f);
        tempRange.minDigits = 4;
        tempRange.maxDigits = 4;
        tempSeek = rootView.findViewById(R.id.tempSeekBar);

        // Primary

        primaryInput = rootView.findViewById(R.id.primaryValueInput);
        primarySeek = rootView.findViewById(R.id.primarySeekBar);

        // Pressure

        pressureInput = rootView.findViewById(R.id.pressure);
        pressureRange = new ValueRange(true, true, false, 3000f, 300f);
        pressureSeek = rootView.findViewById(R.id.pressureSeekBar);

        infoText = rootView.findViewById(R.id.infoText);

        flowImage = rootView.findViewById(R.id.flowImage);
        tempImage = rootView.findViewById(R.id.tempImage);
        pressureImage = rootView.findViewById(R.id.ic_pressure);
    }

    /**
     * Only the secondary pair depends on mode, and createSecondarySubjects handles it.
     */
    private void createSubjects(){

        flowSeekSubject = rx.subjects.PublishSubject.create();
        flowTextSubject = rx.subjects.PublishSubject.create();

        tempSeekSubject = rx.subjects.PublishSubject.create();
        tempTextSubject = rx.subjects.PublishSubject.create();

        primaryTextSubject = rx.subjects.PublishSubject.create();
        primarySeekSubject = rx.subjects.PublishSubject.create();

        pressureTextSubject = rx.subjects.PublishSubject.create();
        pressureSeekSubject = rx.subjects.PublishSubject.create();

        modeSubject = rx.subjects.PublishSubject.create();

        createSecondarySubjects();
    }

    /**
     * Pressure and temperature images start inactive. In the standard layout the flow image starts
     * showing its active image, matching onResume's choice of MODE_FLOW.
     */
    private void setupImages(){

        configureImage(pressureImage, MODE_PRESSURE, R.drawable.mode_icon_inactive, R.drawable.mode_icon_active, R.drawable.mode_icon_inactive, false);

        configureImage(tempImage, MODE_TEMP, R.drawable.mode_icon_inactive, R.drawable.mode_icon_active, R.drawable.mode_icon_inactive, false);

        if(!extended) {
            configureImage(flowImage, MODE_FLOW, R.drawable.mode_icon_active, R.drawable.mode_icon_active, R.drawable.mode_icon_inactive, true);
        }
    }

    /**
     * Sets the starting image, the mode value the image reacts to on modeSubject, and the
     * drawables for its active and inactive states.
     */
    private void configureImage(CustomImageView image, int modeIx, int start, int active, int deactive, boolean showActive){

        image.setImageResource(start);
        image.modeIndex = modeIx;
        image.setResourceImageActive(active);
        image.setResourceImageDeactive(deactive);
        image.setShowingActiveImage(showActive);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ductulator_tab;
    }

    /**
     * The extended layout hides the primary block and leaves its controls unbound. Otherwise the
     * title, range, seek bar, default text and listeners are set up in that order.
     */
    private void initModeControls(){

        if(extended){
            ConstraintLayout manualLayout = rootView.findViewById(R.id.primaryLayout);
            manualLayout.setVisibility(ConstraintLayout.GONE);

        } else {

            updateTitle();

            initPrimaryRange();

            initPrimarySeek();

            bindPrimarySeek();

            initPrimaryText();

            bindPrimaryListeners();
        }
    }

    private void initFlowControls(){

        initFlowSeek();

        bindFlowSeek();

        // The default text follows manualMode as restored just before.
        setFlowDefault();

        bindFlowListeners();
    }

    private void initTempControls(){

        initTempSeek();

        bindTempSeek();

        initTempText();

        bindTempListeners();
    }

    private void setupPressure(){

        initPressureSeek();

        bindPressureSeek();

        initPressureText();

        bindPressureListeners();
    }

    /**
     * Exactly one of the standard and extended layouts stays visible.
     */
    private void hideExtraLayouts(){

        if(extended){
            ConstraintLayout layoutA = rootView.findViewById(R.id.standardLayout);
            layoutA.setVisibility(ConstraintLayout.GONE);

        } else {
            ConstraintLayout layoutB = rootView.findViewById(R.id.extendedLayout);
            layoutB.setVisibility(ConstraintLayout.GONE);
        }
    }

    /**
     * The extended value and detail views are looked up only when extended. In the standard layout
     * they stay null and their containers are hidden.
     */
    private void initExtendedViews(){

        if(!extended) {
            ((ConstraintLayout) rootView.findViewById(R.id.extendedValuesLayout)).setVisibility(ConstraintLayout.GONE);
            ((ConstraintLayout) rootView.findViewById(R.id.extendedDetailsLayout)).setVisibility(ConstraintLayout.GONE);

        } else {

            initExtraValueA();

            initExtraValueB();

            initDetailsAndSpinner();
        }
    }

    /**
     * Maps the handler's secondIndex to a spinner position through DuctulatorValue, remembers the
     * pair for getSelection, and moves the spinner to it.
     */
    @Override
    public void onStepChanged(ExposureParams params){

        DuctulatorValue dativing = new DuctulatorValue();
        int resolvedIndex = dativing.findIndex(params.details.secondIndex);

        selectionPair = new Pair<Integer, ExposureParams>(resolvedIndex, params);

        choiceSpinner.setSelection(resolvedIndex);
    }

    /**
     * Handler callback that writes a computed flow value back to the flow controls.
     */
    @Override
    public void onShutterChanged(ExposureParams params) {
        updateFlowFromParams(params);
    }

    /**
     * Handler callback that writes a computed pressure value back to the pressure controls.
     */
    @Override
    public void onApertureChanged(ExposureParams params) {
        updatePressureFromParams(params);
    }

    /**
     * Together with isAdjusting, this lets collaborators mark and query whether an adjustment is
     * in progress. Spinner selections also set the flag.
     */
    @Override
    public void setActive(boolean state) {
        active = state;
    }

    @Override
    public boolean isAdjusting() {
        return active;
    }

    /**
     * Each handler receives this fragment as its listener, so its results return through the
     * ExposureListener callbacks.
     */
    void initModeHandlers() {

        modeHandlers = new HashMap<Integer, ModeHandlerBase>();

        ExposureController flowHandler = new ExposureController();
        flowHandler.listener = this;

        modeHandlers.put(MODE_FLOW, flowHandler);

        ModeHandler tempHandler = new ModeHandler();
        tempHandler.listener = this;

        modeHandlers.put(MODE_TEMP, tempHandler);

        ModeHandlerOther pressureHandler = new ModeHandlerOther();
        pressureHandler.listener = this;

        modeHandlers.put(MODE_PRESSURE, pressureHandler);
    }

    /**
     * The modeIndex tells the handler which field changed (0 primary or secondary, 1 flow, 2
     * temperature, 3 pressure), while the handler itself is chosen by currentMode, so the two can
     * differ.
     */
    private void notifyMode(int modeIndex){

        ExposureParams params = collectParams();
        params.handlerIndex = modeIndex;

        ModeHandlerBase handler = modeHandlers.get(currentMode);
        handler.adjustExposure(params);
    }

    /**
     * Writes the message into the noticeText view. Visibility is not changed here.
     */
    public void showNotice(String message){

        TextView noticeText = rootView.findViewById(R.id.noticeText);
        noticeText.setText(message);
    }

    public boolean isNoticeShown(){

        return noticeShown;
    }

    /**
     * A click on either tab runs the same sequence, so every click toggles between manual and auto
     * flow entry.
     */
    private rx.Subscription bindTabClick(TextView target){

        final DuctulatorTabFragment self = this;

        return com.jakewharton.rxbinding.view.RxView.clicks(target).subscribe(new Action1<Void>(){

            @Override
            public void call(Void click){

                // Runs before the flags flip, so it sets the bounds for the mode being entered.
                // For example, leaving manual mode (autoMode false) sets 1.5 to 10 with
                // integerOnly.
                applyRangeLimits();

                // Both calls flip their flag, and the tab that was inactive before the click gets
                // the highlight and sets the hint.
                updateManualTab();
                updateAutoTab();
                updateRangeLabels();

                // Rescales the current flow text onto the new seek range.
                syncFlowSeek();

                int index = flowSeek.getProgress();
                ExposureSettings settings = new ExposureSettings(index);
                settings.modeProvider = self;

                // Sent explicitly because SeekBar reports no change when the progress happens to
                // stay the same. This way the flow text, the info text and the recomputation
                // always follow the switch.
                flowSeekSubject.onNext(settings);
            }
        });
    }

    private void subscribeAll(){

        bindPrimaryTab();
        bindSecondaryTab();

        // The pairs are crossed on purpose: seek subjects drive text actions, and text subjects
        // drive seek actions.
        flowSeekSubscription = flowSeekSubject.subscribe(flowTextAction);
        flowTextSubscription = flowTextSubject.subscribe(flowSeekAction);

        tempSeekSubscription = tempSeekSubject.subscribe(tempTextAction);
        tempTextSubscription = tempTextSubject.subscribe(tempSeekAction);

        primarySeekSubscription = primarySeekSubject.subscribe(primaryTextAction);
        // These subscribeOn calls only affect the subscription itself. onNext calls already come
        // from UI listeners on the main thread.
        primaryTextSubscription = primaryTextSubject.subscribeOn(AndroidSchedulers.mainThread()).subscribe(primarySeekAction);

        pressureSeekSubscription = pressureSeekSubject.subscribeOn(AndroidSchedulers.mainThread()).subscribe(pressureTextAction);
        pressureTextSubscription = pressureTextSubject.subscribeOn(AndroidSchedulers.mainThread()).subscribe(pressureSeekAction);

        // Each image subscribes to modeSubject and swaps its drawable when the emitted mode
        // matches its modeIndex.
        bindImages();

        subscribeSecondary();

        // Must run after initDetailsAndSpinner has installed the ChoiceSpinnerAdapter, which only
        // happens when extended.
        subscribeSpinner();
    }

    /**
     * Matches createSecondarySubjects: the secondary subjects exist only in mode 2.
     */
    private void subscribeSecondary(){

        if(mode == 2) {

            secondarySeekSubscription = secondarySeekSubject.subscribeOn(AndroidSchedulers.mainThread()).subscribe(secondaryTextAction);
            secondaryTextSubscription = secondaryTextSubject.subscribeOn(AndroidSchedulers.mainThread()).subscribe(secondarySeekAction);

        }
    }

    private void subscribeSpinner(){

        if(extended) {
            spinnerSubscription = ((ChoiceSpinnerAdapter)choiceSpinner.getAdapter()).selectionSubject
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(paramsAction);
        }
    }

    /**
     * Mirrors subscribeAll. The mode and extended checks in the helpers must match the ones used
     * when subscribing.
     */
    private void unsubscribeAll(){

        primaryTabSubscription.unsubscribe();
        secondaryTabSubscription.unsubscribe();

        flowTextSubscription.unsubscribe();
        flowSeekSubscription.unsubscribe();

        tempTextSubscription.unsubscribe();
        tempSeekSubscription.unsubscribe();

        primarySeekSubscription.unsubscribe();
        primaryTextSubscription.unsubscribe();

        pressureTextSubscription.unsubscribe();
        pressureSeekSubscription.unsubscribe();

        // Detaches the images from modeSubject.
        releaseImages();

        unsubscribeSecondary();

        unsubscribeSpinner();
    }

    private void unsubscribeSecondary(){

        if(mode == 2) {

            secondarySeekSubscription.unsubscribe();

            secondaryTextSubscription.unsubscribe();

        }
    }

    private void unsubscribeSpinner(){

        if(extended) {

            spinnerSubscription.unsubscribe();

        }
    }

    private void releaseImages(){

        flowImage.release();
        tempImage.release();
        pressureImage.release();
    }

    private void bindImages(){

        flowImage.bindMode(modeSubject);
        tempImage.bindMode(modeSubject);
        pressureImage.bindMode(modeSubject);
    }

    /**
     * Notifies the images before currentMode changes. Later notifyMode calls go to this mode's
     * handler.
     */
    private void selectMode(int modeIndex){

        modeSubject.onNext(modeIndex);

        currentMode = modeIndex;
    }

    /**
     * Called only in the standard layout. Mode 2 also builds the secondary controls through
     * showSecondaryMode.
     */
    private void updateTitle(){

        switch(mode){

            case 0:
                titleText.setText(getResources().getString(R.string.ductulatorTabTitle));
                // Recorded so callers can ask isNoticeShown.
                noticeShown = true;
                String message = getActivity().getResources().getString(R.string.notice_ductulator_explanation);
                showNotice(message);
                break;

            case 1:
                titleText.setText(getResources().getString(R.string.ductulatorTubingTitle));
                break;

            case 2:
                titleText.setText(getResources().getString(R.string.ductulatorDuctHeaterTitle));

                showSecondaryMode();

                break;

            default:
                titleText.setText(getResources().getString(R.string.ductulatorTabTitle));
                break;
        }
    }

    /**
     * styleTab receives the flag from before the flip. Once the flag is true, flow entry accepts
     * digits only, with no sign or decimal point (DigitsKeyListener.getInstance(false, false)),
     * and the range label is hidden.
     */
    private void updateManualTab(){

        String hintValue = getActivity().getString(R.string.manual_hint);

        styleTab(primaryTab, manualMode, hintValue);

        manualMode = !manualMode;

        if(manualMode) {

            flowInput.setKeyListener(DigitsKeyListener.getInstance(false, false));

            ((LinearLayout) rootView.findViewById(R.id.valueRangeLabel)).setVisibility(ConstraintLayout.GONE);
        }
    }

    /**
     * Auto counterpart: once autoMode is true, flow entry allows a decimal point and the range
     * label is shown.
     */
    private void updateAutoTab(){

        String hintValue = getActivity().getString(R.string.automaticTabNew);

        styleTab(secondaryTab, autoMode, hintValue);

        autoMode = !autoMode;

        if(autoMode) {

            flowInput.setKeyListener(DigitsKeyListener.getInstance(false, true));

            ((LinearLayout) rootView.findViewById(R.id.valueRangeLabel)).setVisibility(ConstraintLayout.VISIBLE);
        }
    }

    /**
     * An inactive tab (active false) gets highlight background, disabled text color and writes its
     * hint. An active one gets the pill background and highlight text. Because of the flip in the
     * callers, the pre-click inactive tab is the one being selected.
     */
    private void styleTab(TextView tab, boolean active, String hint){

        int colorId;

        if(!active){

            colorId = getActivity().getResources().getColor(R.color.tabTextDisabled);

            tab.setBackgroundColor(getActivity().getResources().getColor(R.color.tabHighlight));

            hintText.setText(hint);

        } else {
            colorId = getActivity().getResources().getColor(R.color.tabHighlight);
            tab.setBackground( AppUtils.getDrawableCompat(getActivity(), R.drawable.tab_pill_background));

        }

        tab.setTextColor(colorId);
    }

    /**
     * Bounds come from a fresh DuctulatorValue owned by this fragment. The range does no extra
     * formatting.
     */
    private void initPrimaryRange(){

        DuctulatorValue value = new DuctulatorValue();
        value.owner = this;

        primaryRange = new ValueRange(false, false, false, value.getMinValue(), value.getMaxValue());
    }

    private void initSecondaryRange(){

        DuctulatorValue value = new DuctulatorValue();
        value.owner = this;

        secondaryRange = new ValueRange(false, false, false, value.getMinValue(), value.getMaxValue());
    }

    private void bindPrimaryTab(){

        primaryTabSubscription = bindTabClick(primaryTab);
    }

    private void bindSecondaryTab(){

        secondaryTabSubscription = bindTabClick(secondaryTab);
    }

    /**
     * Reads autoMode before the tab flags flip. restoreState relies on the same order when it
     * replays a switch into auto mode.
     */
    private void applyRangeLimits(){

        float minValue, maxValue;
        boolean integerValue;

        if(autoMode){

            minValue = 30f;
            maxValue = 10000f;
            integerValue = false;

        } else {

            minValue = 1.5f;
            maxValue = 10f;
            integerValue = true;

        }

        flowRange.minValue = minValue;
        flowRange.maxValue = maxValue;
        flowRange.integerOnly = integerValue;
    }

    private void updateRangeLabels(){

        String minValue;
        String maxValue;

        // Labels follow autoMode after the flip: 1.5 to 10.0 in auto mode (tons), 30 to 10,000 in
        // manual mode (CFM). These are the same bounds applyRangeLimits sets for each mode.
        if(autoMode) {

            minValue = "1.5";
            maxValue = "10.0";

        } else {

            minValue = "30";
            maxValue = "10,000";

        }

        minRangeText.setText(minValue);
        maxRangeText.setText(maxValue);
    }

    /**
     * Called after the flip, so manualMode and autoMode already describe the new mode. Auto mode
     * converts the text with normalizeString and uses ten steps. Manual mode parses it with
     * parseValue and uses 320 steps.
     */
    private void syncFlowSeek(){

        flowBase = manualMode ? 30 : 1.5f;

        String text = flowRange.sanitizeText(flowInput.getText().toString());

        ExposureSettings settings = new ExposureSettings();
        settings.modeProvider = this;

        if(autoMode) {

            float value = settings.normalizeString(text);

            ExposureSettings normalized = new ExposureSettings(value);
            normalized.modeProvider = this;

            int progress = normalized.getCurrentIndex();

            flowSeek.setProgress(progress);
            // Here the old maximum is the manual 320, so setting progress first cannot clamp an
            // index of 10 or less. setMax(10) then bounds it.
            flowSeek.setMax(10);

        } else {

            // The maximum is raised before setting progress so an index above the old auto maximum
            // of 10 is not clamped.
            flowSeek.setMax(320);

            float value = settings.parseValue(text);

            ExposureSettings normalized = new ExposureSettings(value);
            normalized.modeProvider = this;

            int progress = normalized.getCurrentIndex();

            flowSeek.setProgress(progress);
        }
    }

    /**
     * Builds the handler input from the current text of every field, not from the seek bars.
     * Float.valueOf throws NumberFormatException if a field's text does not parse, for example
     * when it is empty.
     */
    private ExposureParams collectParams(){

        ExposureParams params = new ExposureParams();

        // In mode 2 the primary text goes to primaryAlt and the secondary text to secondaryValue.
        // In other modes it goes to primaryValue.
        if (mode == 2) {

            String valueA = primaryInput.getText().toString();
            params.primaryAlt = Float.valueOf(valueA);

            String valueB = secondaryInput.getText().toString();
            params.secondaryValue = Float.valueOf(valueB);

        } else {
            String value = primaryInput.getText().toString();
            params.primaryValue = Float.valueOf(value);
        }

        // In auto mode the sanitised flow text is also converted through ExposureMath.toScaled. In
        // manual mode it is passed as typed.
        if(autoMode){

            ExposureSettings settings = new ExposureSettings();
            settings.modeProvider = this;

            String filtered = flowRange.sanitizeText(flowInput.getText().toString());
            params.flowValue = Float.valueOf(filtered);
            params.flowValue = ExposureMath.toScaled(params.flowValue);

        } else {

            params.flowValue = Float.valueOf(flowRange.sanitizeText(flowInput.getText().toString()));
        }

        params.brightness = Float.valueOf(tempRange.sanitizeText(tempInput.getText().toString()));

        params.pressureValue = Float.valueOf(pressureRange.sanitizeText(pressureInput.getText().toString()));

        params.mode = mode;

        params.extended = extended;

        // In extended mode the spinner selection replaces any secondaryValue set above, and the
        // two read-only values give the shutter and ISO indexes.
        if(extended){

            params.shutterIndex = SelectionHelper.parseSelection(extraValueA.getText().toString());

            params.isoIndex = SelectionHelper.parseSelection(extraValueB.getText().toString());

            params.secondaryValue = SelectionHelper.parseSelection(choiceSpinner.getSelectedItem().toString());
        }

        return params;
    }

    /**
     * Replays the saved seek positions and texts. Stored texts were sanitised by collectState and
     * are reformatted with each range here.
     */
    private void restoreState(){

        if(savedState != null){

            primarySeek.setProgress(savedState.primarySeek);
            primaryInput.setText(savedState.primaryText);

            if(mode == 2) {

                secondarySeek.setProgress(savedState.secondarySeek);
                secondaryInput.setText(savedState.secondaryText);

            }

            flowSeek.setProgress(savedState.flowSeek);
            String parsedText = flowRange.formatText(savedState.flowText);
            flowInput.setText(parsedText);

            tempSeek.setProgress(savedState.tempSeek);
            String parsedTempText = tempRange.formatText(savedState.tempText);
            tempInput.setText(parsedTempText);

            pressureSeek.setProgress(savedState.pressureSeek);
            String parsedPressure = pressureRange.formatText(savedState.pressureText);
            pressureInput.setText(parsedPressure);

            // A saved auto mode is replayed as a tab switch from manual so the same steps as a
            // click run: limits from the pre-flip state, both tabs restyled, key listener and
            // label switched, then info text and range labels.
            if(autoMode){

                // Resets the flags that restoreManualFlag set, so the two flips below end in auto
                // mode.
                manualMode = true;
                autoMode = false;

                applyRangeLimits();

                updateManualTab();
                updateAutoTab();

                // Built from the saved text rather than the seek index.
                ExposureSettings flowSettings = new ExposureSettings(savedState.flowText);
                flowSettings.modeProvider = this;
                updateInfoText(flowSettings);

                updateRangeLabels();

            }

            if(extended){

                extraValueA.setText(savedState.extraValueA);

                extraValueB.setText(savedState.extraValueB);

                detailTextA.setText(savedState.detailTextA);

                label = savedState.label;

                // Position and label are both restored. label later answers getLabel until
                // refreshDisplay clears it.
                choiceSpinner.setSelection(savedState.spinnerPosition);

                detailTextB.setText(savedState.detailTextB);

            }
        }
    }

    /**
     * Counterpart of restoreState. Flow, temperature and pressure texts are stored sanitised,
     * secondary fields only in mode 2, and the extended views only when extended.
     */
    public DuctulatorState collectState(){

        DuctulatorState state = new DuctulatorState();

        state.primarySeek = primarySeek.getProgress();
        state.primaryText = primaryInput.getText().toString();

        if(mode == 2) {

            state.secondarySeek = secondarySeek.getProgress();
            state.secondaryText = secondaryInput.getText().toString();

        }

        state.flowSeek = flowSeek.getProgress();
        String filtered = flowRange.sanitizeText(flowInput.getText().toString());
        state.flowText = filtered;

        state.tempSeek = tempSeek.getProgress();
        state.tempText = tempRange.sanitizeText(tempInput.getText().toString());

        state.pressureSeek = pressureSeek.getProgress();
        state.pressureText = pressureRange.sanitizeText(pressureInput.getText().toString());

        // Read back by restoreManualFlag, and autoMode is derived as its complement.
        state.manualMode = manualMode;

        if(extended){

            state.extraValueA = extraValueA.getText().toString();
            state.extraValueB = extraValueB.getText().toString();

            String detailA = detailTextA.getText().toString();
            state.detailTextA = detailA;

            String spinnerText = choiceSpinner.getSelectedItem().toString();
            state.label = spinnerText;
            state.spinnerPosition = choiceSpinner.getSelectedItemPosition();

            String detailB = detailTextB.getText().toString();
            state.detailTextB = detailB;

        }

        return state;
    }

    /**
     * Keeps the field in step with what was stored, so a view rebuilt later in this fragment
     * instance restores the latest values without reloading.
     */
    private void saveState(){

        DuctulatorState credential = collectState();
        savedState = credential;

        preferences.saveCredentialToNamedPrefs(appContext, credential, productKey);
    }

    /* Flow */

    private void initFlowSeek(){

        // Auto mode uses a 0..10 scale starting at 2. Manual mode uses 0..320 starting at 97, with
        // the maximum set first so 97 is not clamped.
        if(autoMode) {
            flowSeek.setProgress(2);
            flowSeek.setMax(10);

        } else {

            flowSeek.setMax(320);
            flowSeek.setProgress(97);
        }

        flowBase = (manualMode) ? 30 : 1.5f;
    }

    /**
     * Manual defaults to 1000 and auto to 2.5. restoreState overwrites both when saved state
     * exists.
     */
    private void setFlowDefault(){

        String defaultFlow = manualMode ? "1000" : "2.5";
        flowInput.setText(defaultFlow);
    }

    private void bindFlowSeek(){

        final DuctulatorTabFragment self = this;

        // skip(1) drops the current progress RxBinding emits on subscribe. This subscription lasts
        // as long as the view and is not stored with the lifecycle ones.
        com.jakewharton.rxbinding.widget.RxSeekBar.changes(flowSeek).skip(1).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer flowIndex) {

                // False while updateFlowFromParams moves the bar, so only other changes reach
                // flowSeekSubject.
                if(!flowUpdating) {

                    // In the extended layout the flow image is hidden and the flow mode is never
                    // selected from here.
                    if(!extended) {
                        modeSubject.onNext(MODE_FLOW);

                        currentMode = MODE_FLOW;
                    }

                    ExposureSettings settings = new ExposureSettings(flowIndex);
                    settings.modeProvider = self;

                    flowSeekSubject.onNext(settings);
                }
            }
        });

    }

    /**
     * Writes a handler result into the flow controls with flowUpdating set, so the seek change
     * caused here is ignored by bindFlowSeek.
     */
    private void updateFlowFromParams(ExposureParams params){

        flowUpdating = true;

        // Manual mode uses the value directly. Auto mode first maps it through the shared
        // ExposureSettings instance's normalizeValue before finding a seek index.
        float value = (isManualMode()) ? params.flowValue : ExposureSettings.getInstance().normalizeValue(params.flowValue);

        ExposureSettings settings = new ExposureSettings(value);
        settings.modeProvider = this;

        int currentIndex = settings.getCurrentIndex();

        flowSeek.setProgress(currentIndex);

        String stringValue = String.valueOf(params.flowValue);

        // In auto mode the field shows the standard value snapped from the index, and the info
        // text is refreshed from the same index.
        if(autoMode) {

            ExposureSettings fractionValue = new ExposureSettings(currentIndex);
            fractionValue.modeProvider = this;

            String currentFractional = fractionValue.formatCurrentValue();

            updateInfoText(fractionValue);

            stringValue = String.valueOf(fractionValue.snapToStandard(value));
        }

        String parsedText = flowRange.formatText(stringValue);
        flowInput.setText(parsedText);

        // Cleared only after both views are written. An exception above would leave the guard set.
        flowUpdating = false;
    }
    
    /**
     * Done on the keyboard emits the sanitised flow text, which moves the seek bar. Focus changes
     * only tidy the text.
     */
    private void bindFlowListeners(){

        final DuctulatorTabFragment self = this;

        flowInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String currentText = flowRange.sanitizeText(flowInput.getText().toString());

                    ExposureSettings settings = new ExposureSettings(currentText);
                    settings.modeProvider = self;

                    // Moving focus away fires the focus listener below, which finalises the
                    // field's text before the value is emitted.
                    hideKeyboard();

                    // Set before emitting, so the text action triggered by the seek move keeps the
                    // typed text.
                    suppressFlowText = true;

                    flowTextSubject.onNext(settings);
                }

                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                return false;
            }
        });

        flowInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focus selects flow mode only in the standard layout.
                if(!extended) {
                    selectModeOnFocus(MODE_FLOW, hasFocus);
                }

                String currentText = flowRange.sanitizeText(flowInput.getText().toString());

                // Gaining focus strips the formatting for editing, and losing it applies
                // finalizeText to the sanitised text.
                if (!hasFocus) {

                    currentText = flowRange.finalizeText(currentText);
                }

                flowInput.setText(currentText);
            }
        });

    }

    /* Pressure */

    private void initPressureSeek(){

        pressureSeek.setMax(341);
        pressureSeek.setProgress(60);
    }

    private void bindPressureSeek(){

        // skip(1) drops the initial emission. Dragging selects pressure mode and sends a
        // PressureValue built from the bar's current progress.
        com.jakewharton.rxbinding.widget.RxSeekBar.changes(pressureSeek).subscribeOn(AndroidSchedulers.mainThread()).skip(1).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer progress) {

                // False while updatePressureFromParams is moving the bar.
                if(!pressureUpdating) {
                    modeSubject.onNext(MODE_PRESSURE);

                    currentMode = MODE_PRESSURE;

                    int index = pressureSeek.getProgress();
                    PressureValue value = new PressureValue(index);
                    pressureSeekSubject.onNext(value);
                }
            }
        });
    }

    private void initPressureText(){

        String defaultPressure = "600";
        pressureInput.setText(defaultPressure);
    }

    /**
     * The computed pressure is truncated to an integer before display. For example, 612.8 becomes
     * "612", and both the seek progress and the formatted text are derived from that string.
     */
    private void updatePressureFromParams(ExposureParams params){

        pressureUpdating = true;

        String stringValue = String.valueOf((int)params.pressureValue);

        PressureValue value = new PressureValue(stringValue);
        int progress = value.getProgress();

        pressureSeek.setProgress(progress);

        String parsedText = pressureRange.formatText(stringValue);
        pressureInput.setText(parsedText);

        pressureUpdating = false;
    }

    /**
     * Same Done and focus pattern as flow, but focus always selects pressure mode, and on focus
     * loss finalizeText is applied to the raw text rather than the sanitised one.
     */
    private void bindPressureListeners(){

        pressureInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String currentText = pressureRange.sanitizeText(pressureInput.getText().toString());

                    PressureValue value = new PressureValue(currentText);
                    hideKeyboard();
                    suppressPressureText = true;

                    pressureTextSubject.onNext(value);
                }

                return false;
            }
        });

        pressureInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                selectModeOnFocus(MODE_PRESSURE, hasFocus);

                String currentText = hasFocus ? pressureRange.sanitizeText(pressureInput.getText().toString())
                    : pressureRange.finalizeText(pressureInput.getText().toString());

                pressureInput.setText(currentText);
            }
        });

    }

    /* Temp */

    private void initTempSeek(){

        tempSeek.setMax(99);
        tempSeek.setProgress(9);
    }

    /**
     * skip(1) drops the initial emission. Dragging selects temperature mode unless
     * updateTempFromParams is moving the bar.
     */
    private void bindTempSeek(){

        com.jakewharton.rxbinding.widget.RxSeekBar.changes(tempSeek).skip(1).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer progress) {

                if(!tempUpdating) {
                    modeSubject.onNext(MODE_TEMP);

                    currentMode = MODE_TEMP;

                    TemperatureValue value = new TemperatureValue(progress);
                    tempSeekSubject.onNext(value);
                }
            }
        });

    }

    /**
     * Extended mode also hides the flow image and gives flowInput the end margin that primaryInput
     * has.
     */
    private void initTempText(){

        String defaultTemp = "0.1";
        tempInput.setText(defaultTemp);

        if(extended){

            flowImage.setVisibility(CustomImageView.GONE);

            ConstraintLayout.LayoutParams primaryParams = (ConstraintLayout.LayoutParams)primaryInput.getLayoutParams();
            ConstraintLayout.LayoutParams flowParams = (ConstraintLayout.LayoutParams)flowInput.getLayoutParams();

            flowParams.setMarginEnd(primaryParams.getMarginEnd());
            flowInput.setLayoutParams(flowParams);
        }
    }

    /**
     * Handler result for temperature, written with tempUpdating set. The float is turned into text
     * with String.valueOf, so 0.1f gives "0.1" before formatting.
     */
    private void updateTempFromParams(ExposureParams params){

        tempUpdating = true;

        String value = String.valueOf(params.brightness);

        TemperatureValue temperature = new TemperatureValue(value);
        int progress = temperature.getProgress();

        tempSeek.setProgress(progress);

        String parsedText = tempRange.formatText(value);
        tempInput.setText(parsedText);

        tempUpdating = false;
    }

    /**
     * Same Done and focus pattern, with the temperature range and mode. Focus always selects
     * temperature mode.
     */
    private void bindTempListeners(){

        tempInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String currentText = tempInput.getText().toString();
                    String parsedText = tempRange.sanitizeText(currentText);

                    TemperatureValue value = new TemperatureValue(parsedText);
                    hideKeyboard();
                    suppressTempText = true;

                    tempTextSubject.onNext(value);
                }

                return false;
            }
        });

        tempInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                selectModeOnFocus(MODE_TEMP, hasFocus);

                String currentText = hasFocus ? tempRange.sanitizeText(tempInput.getText().toString())
                        : tempRange.finalizeText(tempInput.getText().toString());

                tempInput.setText(currentText);
            }
        });

    }

    /* Primary */

    private void initPrimarySeek(){

        // The seek bar's maximum and starting progress come from a DuctulatorValue owned by this
        // fragment.
        DuctulatorValue value = new DuctulatorValue(this);

        int maxValue = value.getMaxProgress();
        int progress = value.getProgress();

        primarySeek.setMax(maxValue);
        primarySeek.setProgress(progress);
    }

    private void bindPrimarySeek(){

        final DuctulatorTabFragment self = this;

        // Unlike the other seek bars there is no updating guard, so every change after the initial
        // emission is sent to primarySeekSubject with this fragment as owner.
        com.jakewharton.rxbinding.widget.RxSeekBar.changes(primarySeek).skip(1).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer progress) {
                DuctulatorValue value = new DuctulatorValue(progress);
                value.owner = self;

                primarySeekSubject.onNext(value);
            }
        });
    }

    /**
     * Shows the DuctulatorValue default as plain text, without range formatting.
     */
    private void initPrimaryText(){

        DuctulatorValue value = new DuctulatorValue(this);

        String defaultValue = String.valueOf(value.getDefaultValue());
        primaryInput.setText(defaultValue);
    }

    /**
     * Done emits the raw text as a DuctulatorValue. The primary field selects no mode on focus and
     * only finalises its text when focus is lost.
     */
    private void bindPrimaryListeners(){

        final DuctulatorTabFragment self = this;

        primaryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String currentText = primaryInput.getText().toString();
                    DuctulatorValue value = new DuctulatorValue(currentText);
                    value.owner = self;

                    hideKeyboard();

                    suppressPrimaryText = true;

                    primaryTextSubject.onNext(value);
                }

                return false;
            }
        });

        primaryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus) {

                    String currentText = primaryInput.getText().toString();

                    currentText = primaryRange.finalizeText(currentText);

                    primaryInput.setText(currentText);
                }
            }
        });

    }

    /* Secondary */

    private void initSecondarySeek(){

        // Built only through showSecondaryMode in mode 2. It mirrors initPrimarySeek.
        DuctulatorValue value = new DuctulatorValue(this);

        int maxValue = value.getMaxProgress();
        int progress = value.getProgress();

        secondarySeek.setMax(maxValue);
        secondarySeek.setProgress(progress);
    }

    /**
     * Mirrors bindPrimarySeek for the secondary bar.
     */
    private void bindSecondarySeek(){

        final DuctulatorTabFragment self = this;

        com.jakewharton.rxbinding.widget.RxSeekBar.changes(secondarySeek).skip(1).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer progress) {
                DuctulatorValue value = new DuctulatorValue(progress);
                value.owner = self;

                secondarySeekSubject.onNext(value);
            }
        });

    }

    /**
     * Shows the DuctulatorValue default in the secondary field.
     */
    private void initSecondaryText(){

        DuctulatorValue value = new DuctulatorValue(this);

        String defaultValue = String.valueOf(value.getDefaultValue());
        secondaryInput.setText(defaultValue);
    }

    /**
     * Mirrors bindPrimaryListeners, finalising with secondaryRange and emitting into
     * secondaryTextSubject.
     */
    private void bindSecondaryListeners(){

        final DuctulatorTabFragment self = this;

        secondaryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String currentText = secondaryInput.getText().toString();
                    DuctulatorValue value = new DuctulatorValue(currentText);
                    value.owner = self;

                    hideKeyboard();

                    suppressSecondaryText = true;

                    secondaryTextSubject.onNext(value);
                }

                return false;
            }
        });

        secondaryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus) {

                    String currentText = secondaryInput.getText().toString();

                    currentText = secondaryRange.finalizeText(currentText);

                    secondaryInput.setText(currentText);
                }
            }
        });

    }

    /**
     * Looks up the secondary views, which only showSecondaryMode does, and sets the secondary hint
     * text.
     */
    private void bindSecondaryViews(){

        secondaryInput = rootView.findViewById(R.id.secondaryValueInput);
        secondarySeek = rootView.findViewById(R.id.secondarySeekBar);
        TextView secondaryHint = rootView.findViewById(R.id.secondaryHint);
        secondaryHint.setText(getResources().getString(R.string.dhtDuctTemp));
    }

    /**
     * Called from createSubjects, so mode must already be set when the view is created.
     */
    private void createSecondarySubjects(){

        // only mode 2 shows the secondary value controls
        if(mode == 2) {

            secondaryTextSubject = rx.subjects.PublishSubject.create();
            secondarySeekSubject = rx.subjects.PublishSubject.create();

        }
    }

    /**
     * Read-only value written by onExposureApplied and parsed back in collectParams. It uses the
     * regular typeface from RobotoFonts.
     */
    private void initExtraValueA(){

        extraValueA = rootView.findViewById(R.id.read_value_a);

        Typeface gothamBold = RobotoFonts.loadRobotoRegular(appContext);
        extraValueA.setTypeface(gothamBold);
    }

    private void initExtraValueB(){

        extraValueB = rootView.findViewById(R.id.read_value_b);

        Typeface gothamBold = RobotoFonts.loadRobotoRegular(appContext);
        extraValueB.setTypeface(gothamBold);
    }

    /**
     * The listener is attached before the adapter and the initial selection are set.
     */
    private void initDetailsAndSpinner(){

        Typeface gothamBold = RobotoFonts.loadRobotoRegular(appContext);
        detailTextA = rootView.findViewById(R.id.details1Tag);
        detailTextA.setTypeface(gothamBold);

        detailTextB = rootView.findViewById(R.id.details2Tag);
        detailTextB.setTypeface(gothamBold);

        choiceSpinner = rootView.findViewById(R.id.spinner1_tag);
        bindSpinnerListener();

        // The spinner starts at position 6, the same default getSelection uses when no pair exists
        // yet.
        DuctulatorValue dat = new DuctulatorValue();
        ArrayList<String> choices = dat.getChoices();

        ChoiceSpinnerAdapter adapter = new ChoiceSpinnerAdapter(
                getActivity(),
                choices,
                R.color.dropdown_text_color,
                R.color.dropdown_text_color,
                Gravity.CENTER,
                this,
                true
        );
        choiceSpinner.setAdapter(adapter);
        choiceSpinner.setSelection(6);
    }

    private void bindSpinnerListener(){

        choiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection, including one set in code, marks the fragment as adjusting.
                active = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Makes the secondary block visible and builds its controls in the same order as the primary
     * ones. The secondary views are looked up here, not in initViews.
     */
    private void showSecondaryMode(){

        ((ConstraintLayout) rootView.findViewById(R.id.secondaryLayout)).setVisibility(ConstraintLayout.VISIBLE);

        bindSecondaryViews();

        initSecondaryRange();

        initSecondarySeek();

        bindSecondarySeek();

        initSecondaryText();

        bindSecondaryListeners();
    }

    /**
     * Formats the first index and value of the handler's details into the first detail label.
     */
    private void showDetailA(ExposureParams params){

        DetailsModel details = params.details;

        String textA = SelectionHelper.formatRange(details.firstIndex, details.firstValue);

        detailTextA.setText(textA);

    }

    /**
     * Same as showDetailA, using the third index and value.
     */
    private void showDetailB(ExposureParams params){

        DetailsModel details = params.details;

        String textB = SelectionHelper.formatRange(details.thirdIndex, details.thirdValue);

        detailTextB.setText(textB);

    }

    /**
     * Inserts the formatted display value into the equivalent string resource and renders it as
     * HTML.
     */
    private void updateInfoText(ExposureSettings exposure){

        String value = exposure.getDisplayText();

        String formattedText = ValueFormatter.format(value);

        String template = getActivity().getResources().getString(R.string.equivolent, formattedText);

        Spanned textFromHtml = null;

        // From API 24 the two-argument fromHtml is used, with flag 0 meaning legacy mode. Older
        // versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textFromHtml = Html.fromHtml(template, 0);
        } else {
            textFromHtml = Html.fromHtml(template);
        }
        infoText.setText(textFromHtml);
    }

    @Override
    public boolean isManualMode(){

        return manualMode;
    }

    /**
     * Handler callback that writes a computed temperature value back to the temperature controls.
     */
    @Override
    public void onExposureChanged(ExposureParams params) {
        updateTempFromParams(params);
    }

    /**
     * When no selection exists yet, it builds one from the current fields at spinner position 6.
     * Later calls return the same pair until it is replaced.
     */
    @Override
    public Pair<Integer, ExposureParams> getSelection() {

        if(selectionPair == null){
            ExposureParams params = collectParams();

            selectionPair = new Pair<Integer, ExposureParams>(6, params);
        }

        return selectionPair;
    }

    @Override
    public void setSelection(Pair<Integer, ExposureParams> selection) {
        selectionPair = selection;
    }

    /**
     * Shows the shutter index in the first read-only value, where collectParams parses it back.
     */
    @Override
    public void onExposureApplied(ExposureParams params) {

        String displayValue = String.valueOf(params.shutterIndex);

        extraValueA.setText(displayValue);
    }

    /**
     * Shows the ISO index in the second read-only value.
     */
    @Override
    public void onIsoChanged(ExposureParams params) {
        String displayValue = String.valueOf(params.isoIndex);

        extraValueB.setText(displayValue);
    }

    /**
     * Only clears the label that getLabel returns.
     */
    @Override
    public void refreshDisplay(){

        label = null;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Moving focus to the holder layout first makes the edited field lose focus, so its focus
     * listener finalises the text before the keyboard is dismissed.
     */
    private void hideKeyboard(){

        LinearLayout layout = rootView.findViewById(R.id.focusHolderLayout);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * Only gaining focus changes the mode. Losing focus leaves currentMode as it is.
     */
    private void selectModeOnFocus(int modeIndex, boolean state){

        if(state) {
            selectMode(modeIndex);
        }
    }

    /**
     * Without saved state the field defaults stay as they are: manual on, auto off.
     */
    private void restoreManualFlag(){

        if(savedState != null){

            manualMode = savedState.manualMode;
            autoMode = !savedState.manualMode;
        }
    }
}
