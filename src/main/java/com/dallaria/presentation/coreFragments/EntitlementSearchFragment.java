/*
 * Lets the user look up warranty entitlement by a serial number, which can be typed, picked from
 * per-manufacturer search history or scanned with the camera, together with a second text field
 * and a California checkbox. Submitting by the button or by Enter goes through
 * WarrantySearchHelper, with this fragment passed as the FilterListener; onFiltersChanged shows
 * the loader and starts SearchController's search. The controller's subjects are subscribed in
 * onResume and released in onPause. A success is serialized into a string map and pushed on
 * resultsSubject, while errors hide the loader and show an inline message or a dialog. searchMode
 * records whether the field still holds an unedited scanned barcode.
 */
package com.dallaria.presentation.coreFragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.BarcodeRulesManager;
import app.controller.FlashlightService;
import app.controller.LoadingIndicator;
import app.controller.SearchController;
import app.callback.MessageCallback;
import app.config2.AppConfig;
import app.model.enums.SearchMode;
import app.parts.model.error.meta.ApiMetaResponse;
import app.manufacturer.ManufacturerSelection;
import app.usecase.BranchInformationUseCase;
import app.ui.nav.NavigationActions;
import app.warranty.ui.WarrantySearchHelper;

import com.es.CEdev.adapters.filter.SelectableStringAdapter;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FormatUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.WarrantyUtils;
import com.selveno.domain.models.branchInformation.DataBranchInformation;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;

import org.koin.java.KoinJavaComponent;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Screen Purpose: This screen provides the ability to search for entitlement and warranty details using serial number information.
 * The search results are passed on through resultsSubject, and the barcode scanner can be launched from here.
 */
public class EntitlementSearchFragment extends com.es.CEdev.framework.BaseFragment
        implements app.callback.FilterListener {
     /**
      * Emits one Map<String, String> per successful search, with the keys entitlementResult,
      * detailManufacturerKey, sentLastName and isInCalifornia. It is created in onCreate.
      */
     public rx.subjects.PublishSubject<Object> resultsSubject;
     public rx.subjects.PublishSubject<Object> retrySubject;
     private MessageCallback tracker;
    private android.widget.EditText lastNameInput;
    private android.widget.AutoCompleteTextView searchInput;
    private android.widget.ImageButton cameraButton, torchButton, clearSearchButton, clearLastNameButton, clearErrorButton;
    private android.widget.TextView label1, label2, hintText1, hintText2, titleText, errorText;
    private android.view.View resultsDivider;
    private android.widget.Button searchButton;
    private SelectableStringAdapter suggestionAdapter;
    private com.es.CEdev.utils.PreferencesStore scanService;
    private SearchController searchService;
    /**
     * Mirrors the flashlight state set by the torch button. onPause resets it unless the scanner
     * was just launched.
     */
    private boolean torchOn = false;
    /**
     * Set when the scanner starts, so that the onPause fired as the scanner takes over leaves the
     * torch alone. onResume clears it again.
     */
    private boolean cameraLaunched = false;
    private String lastSerialNumber;
    private boolean fromProductSearch;
    private Activity activity;
    private ManufacturerSelection manufacturerSession;
    private android.widget.LinearLayout errorContainer;
    /**
     * Set through SearchFlagAction from the checkbox helper. Its toString gives "true" or "false"
     * for the results map.
     */
    private Boolean isInCalifornia = false;
    private SearchMode searchMode = SearchMode.STANDARD;
    private app.callback.FilterListener searchListener;
    /**
     * Length of the last formatted scanned serial. The search text watcher keeps BARCODE mode only
     * while the field length equals this value.
     */
    private int barcodeLength = 0;
    private android.view.View rootView;
    private android.widget.Spinner spinner;
    private final android.view.View.OnClickListener cameraClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            // If camera permission is missing, the only effect of this tap is the permission
            // request (code 4); no scanner starts.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 4);
            } else {
                launchScanner();
                cameraLaunched = true;
            }
        }

    };

    private final android.view.View.OnClickListener torchClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            // When the torch is on, the helper turns it off and updates the button; otherwise the
            // flashlight service turns it on and the icon switches. torchOn flips after either
            // branch.
            if (torchOn) WarrantyUtils.turnOffFlashlight(activity, true, torchButton);
            else {
                KoinJavaComponent.get(FlashlightService.class).setFlash(getActivity(), true);
                torchButton.setImageResource(R.drawable.flashlight_on);
            }
            torchOn = !torchOn;
        }
    };

    private final android.view.View.OnClickListener clearErrorListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideErrorMessage();
        }
    };

    private final android.view.View.OnClickListener searchClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            // Hides the soft keyboard before the search is submitted.
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            WarrantySearchHelper.submitWarrantySearch(activity, manufacturerSession.getManufacturerId(), searchInput, searchMode, suggestionAdapter, searchListener, torchOn, torchButton, errorContainer, lastNameInput, isInCalifornia);
        }
    };

    rx.Subscription entitlementSubscription;
    rx.Subscription failureSubscription;
    rx.Subscription errorResponseSubscription;
    rx.Subscription errorMessageSubscription;
    rx.Subscription removeHistorySubscription;
    rx.Subscription selectHistorySubscription;

    /**
     * Called from onResume and undone by unsubscribeAll in onPause. Each subscription is kept in a
     * field so that the two calls stay paired.
     */
    private void subscribeToEvents() {
        entitlementSubscription = searchService.warrantyEntitlement.subscribe(new Action1<EntitlementResponse>() {
            @Override
            public void call(EntitlementResponse entitlementResponse) {
                hideLoading();
                // For example, a success gives {entitlementResult: <JSON>, detailManufacturerKey:
                // current manufacturer id, sentLastName: second field text, isInCalifornia:
                // "false"}.
                Map<String, String> results = new ArrayMap<>();
                results.put("entitlementResult", FormatUtils.toJson2(entitlementResponse));
                results.put("detailManufacturerKey", manufacturerSession.getManufacturerId());
                results.put("sentLastName", lastNameInput.getText().toString());
                results.put("isInCalifornia", isInCalifornia.toString());
                resultsSubject.onNext(results);
                // Clearing the search text runs the text watcher, which disables the search button
                // and shows the camera and torch buttons again.
                clearInputs();
            }
        });

        // Plain and retry errors are both emitted as Strings and shown in the inline error row.
        errorMessageSubscription = searchService.warrantyError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object errorText) {
                hideLoading();
                showError((String) errorText);
            }
        });

        failureSubscription = searchService.warrantyRetryError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object errorText) {
                hideLoading();
                showError((String) errorText);
            }
        });

        errorResponseSubscription = searchService.warrantyHttpError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object errorResponse) {
                hideLoading();
                ApiMetaResponse errorPayload = (ApiMetaResponse) errorResponse;
                FragmentActivity currentActivity = getActivity();

                // Error details lead to a searchable list dialog of the first error's model list,
                // and a choice in it runs getSearchErrorHandler. Otherwise, when the fragment is
                // attached and there are nested errors, a dialog shows the first error's detail.
                // In any other case only the loader is hidden.
                if (WarrantyUtils.hasErrorDetails(errorPayload)) {
                    // List dialog with the values of the first error.
                    List<String> errorContent = errorPayload.errors.get(0).meta.models;
                    String errorHeader = getActivity().getResources().getString(R.string.searchErrorListTitle);
                    DialogUtils.showSearchableListDialog(getActivity(), errorContent, errorHeader, getSearchErrorHandler());
                } else if (currentActivity != null && WarrantyUtils.hasNestedErrors(errorPayload)) {
                    // Show the first error in an unprocessable entity dialog
                    com.es.CEdev.coreFragments.UnprocessableEntityDialog.newInstance(errorPayload.errors.get(0).detail).show(currentActivity.getSupportFragmentManager(), "unprocessableEntityDialog");
                }
            }
        });

        // The adapter emits a history entry to delete. The entry is removed for the current
        // manufacturer, the list is reloaded from storage and the dropdown is reopened so the user
        // sees the change.
        removeHistorySubscription = suggestionAdapter.selectedSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object serial) {
                String key = (String) serial;
                KoinJavaComponent.get(PreferencesStore.class)
                        .removeFromHistory(getActivity(), key, manufacturerSession.getManufacturerId());
                suggestionAdapter.setItems(WarrantyUtils.getSearchHistory(activity, manufacturerSession.getManufacturerId()));
                searchInput.showDropDown();
            }
        });

        selectHistorySubscription = suggestionAdapter.clickSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object serialObject) {
                String serial = (String) serialObject;
                // The model name is looked up by the stored entry before any "Scan:" prefix is
                // stripped.
                String modelName = scanService.getModelName(getActivity(), serial);

                // A "Scan:" prefix marks a history entry that came from the scanner; for example,
                // "Scan:ABC123" becomes "ABC123" in BARCODE mode. setText below then runs the text
                // watcher, and BARCODE stays only if barcodeLength equals the stripped length.
                if (serial.contains("Scan:")) {
                    serial = serial.replace("Scan:", "");
                    searchMode = SearchMode.BARCODE;
                }

                searchInput.setText(serial);
                lastNameInput.setText(modelName);
                lastNameInput.requestFocus();
                lastNameInput.setSelection(lastNameInput.getText().length());
            }
        });
    }

    /**
     * Needs subscribeToEvents to have run first, because every field is dereferenced here.
     */
    private void unsubscribeAll() {
        entitlementSubscription.unsubscribe();
        failureSubscription.unsubscribe();
        errorResponseSubscription.unsubscribe();
        errorMessageSubscription.unsubscribe();
        removeHistorySubscription.unsubscribe();
        selectHistorySubscription.unsubscribe();
    }

    /**
     * Runs from onCreateView after rootView is inflated, and it uses suggestionAdapter and
     * manufacturerSession built in onCreate.
     */
    private void bindViews() {
        WarrantySearchHelper.bindFirstHeader(activity, rootView);

        errorText = (android.widget.TextView) rootView.findViewById(R.id.errorText);
        errorContainer = rootView.findViewById(R.id.errorContainer);
        errorText.setTypeface(com.es.CEdev.utils.RobotoFonts.loadRobotoRegular(getActivity()));
        errorContainer.findViewById(R.id.errorIcon).setVisibility(View.GONE);

        resultsDivider = rootView.findViewById(R.id.resultsDivider);

        hintText1 = (android.widget.TextView) rootView.findViewById(R.id.hintText1);
        hintText1.setTypeface(com.es.CEdev.utils.RobotoFonts.loadRobotoRegular(getActivity()));
        hintText2 = (android.widget.TextView) rootView.findViewById(R.id.hintText2);
        hintText2.setTypeface(com.es.CEdev.utils.RobotoFonts.loadRobotoRegular(getActivity()));

        label1 = rootView.findViewById(R.id.label1);
        label1.setTypeface(WarrantySearchHelper.getBoldTypeface(activity));

        label2 = (android.widget.TextView) rootView.findViewById(R.id.label2);
        label2.setTypeface(com.es.CEdev.utils.RobotoFonts.loadRobotoRegular(getActivity()));

        clearErrorButton = (android.widget.ImageButton) rootView.findViewById(R.id.clearErrorButton);
        clearErrorButton.setOnClickListener(clearErrorListener);

        titleText = (android.widget.TextView) rootView.findViewById(R.id.titleText);
        WarrantySearchHelper.bindSecondHeader(activity, titleText);
        titleText.setTypeface(com.es.CEdev.utils.RobotoFonts.loadRobotoRegular(getActivity()));

        lastNameInput = rootView.findViewById(R.id.lastNameInput);
        lastNameInput.setTypeface(com.es.CEdev.utils.RobotoFonts.loadRobotoRegular(getActivity()));

        cameraButton = rootView.findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(cameraClickListener);
        torchButton = (android.widget.ImageButton) rootView.findViewById(R.id.torchButton);
        torchButton.setOnClickListener(torchClickListener);

        clearSearchButton = (android.widget.ImageButton) rootView.findViewById(R.id.clearSearchButton);
        clearSearchButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        searchInput  = rootView.findViewById(R.id.searchInput);
        searchInput.setTypeface(com.es.CEdev.utils.RobotoFonts.loadRobotoRegular(getActivity()));
        // setThreshold sets how many typed characters trigger suggestions, so at 1000 typing
        // practically never opens the list. The dropdown is opened explicitly by the touch
        // listener and the history callbacks instead.
        searchInput.setThreshold(1000);

        searchInput.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                // Touching an empty field opens the history list when there is any history. The
                // listener returns false so that normal focus and cursor handling still happen.
                if (searchInput.getText().length() == 0 && suggestionAdapter.getCount() > 0) {
                    searchInput.showDropDown();
                }
                return false;
            }
        });

        WarrantySearchHelper.setTitleAndDescription(getActivity(), label1, label2);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field disables search and shows the camera and torch buttons. Any text
                // shows the clear button and hides those two buttons. searchButton is assigned
                // further down in bindViews, and this watcher reads it only on later text changes.
                if (s.length() == 0) {
                    if(searchInput.isPerformingCompletion()) {
                        searchInput.showDropDown();
                    }

                    searchButton.setEnabled(false);
                    clearSearchButton.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.VISIBLE);
                    torchButton.setVisibility(View.VISIBLE);
                } else {
                    searchInput.dismissDropDown();
                    searchButton.setEnabled(true);
                    clearSearchButton.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.GONE);
                    torchButton.setVisibility(View.GONE);
                }

                // For example, a scan gives "SN12345", so barcodeLength is 7 and the mode is
                // BARCODE. Length 7 stays BARCODE, typing to length 8 switches to STANDARD, and
                // deleting back to 7 stays STANDARD because the mode is no longer BARCODE.
                searchMode = (searchMode != SearchMode.BARCODE || barcodeLength != s.toString().length())
                        ? SearchMode.STANDARD : SearchMode.BARCODE;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        searchInput.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onSearchKey(keyCode, event);
            }
        });

        lastNameInput.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onSearchKey(keyCode, event);
            }
        });

        lastNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This only shows the clear button. The button is hidden at setup and by its own
                // click handler.
                if (charSequence.length() > 0) {
                    clearLastNameButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        clearLastNameButton = (android.widget.ImageButton) rootView.findViewById(R.id.clearLastNameButton);
        clearLastNameButton.setVisibility(android.view.View.GONE);
        clearLastNameButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastNameInput.setText("");
                clearLastNameButton.setVisibility(android.view.View.GONE);
            }
        });

        // The adapter was built in onCreate from the stored history of the restored manufacturer.
        searchInput.setAdapter(suggestionAdapter);
        searchButton = (android.widget.Button) rootView.findViewById(R.id.searchButton);
        searchButton.setTypeface(com.es.CEdev.utils.RobotoFonts.loadRobotoRegular(getActivity()));
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(searchClickListener);

        BranchInformationUseCase productService = KoinJavaComponent.get(BranchInformationUseCase.class);
        // Branch information is read synchronously. SearchBranchAction keeps this value so the
        // spinner helper can later call back into onBranchInfoCallback, which leads to
        // loadBranchInfo.
        DataBranchInformation branchInfo = productService.value();

        WarrantySearchHelper.setupManufacturerSpinner(activity, rootView, manufacturerSession, suggestionAdapter, scanService, resultsDivider, searchInput, new SearchBranchAction(this, branchInfo));

        loadBranchInfo(branchInfo);
    }

    private void clearInputs() {
        searchInput.setText("");
        lastNameInput.setText("");
    }

    private void hideLoading() {
        LoadingIndicator loadingService = KoinJavaComponent.get(LoadingIndicator.class);
        loadingService.hide();
    }

    /**
     * Runs when an item is picked in the error list dialog. The picked string is sent with the
     * last serial, both inputs and the first carrier value to request warranty claims.
     */
    private Function1<String, kotlin.Unit> getSearchErrorHandler() {
        return new Function1<String, kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke(String searchString) {
                WarrantyUtils.requestWarrantyClaims(searchListener, searchInput,
                        lastSerialNumber, lastNameInput, AppConfig.carrierInfo.first, searchString);
                return null;
            }
        };
    }

    private void hideErrorMessage() {
        errorContainer.setVisibility(android.view.View.GONE);
    }

    private kotlin.Unit onBranchInformation(com.selveno.domain.models.branchInformation.DataBranchInformation branchInfo) {
        loadBranchInfo(branchInfo);
        return null;
    }

    private kotlin.Unit setInCalifornia(Boolean selected) {
        isInCalifornia = selected;
        return null;
    }

    private boolean onSearchKey(int keyCode, KeyEvent event) {
        // Only an Enter key-down while the search button is enabled submits, and that event is
        // consumed. Every other key returns false so the field handles it normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && searchButton.isEnabled()) {
            WarrantySearchHelper.submitWarrantySearch(activity, manufacturerSession.getManufacturerId(),
                    searchInput, searchMode, suggestionAdapter, searchListener, torchOn, torchButton,
                    errorContainer, lastNameInput, isInCalifornia);

            return true;
        }

        return false;
    }

    private void loadBranchInfo(com.selveno.domain.models.branchInformation.DataBranchInformation data) {
        // SearchFlagAction forwards the checkbox value into setInCalifornia.
        WarrantySearchHelper.setupCaliforniaCheckBox(rootView, manufacturerSession.getManufacturerId(), data, new SearchFlagAction(this));
    }

    private void showError(String errorMessage) {
        errorText.setText(errorMessage);
        errorContainer.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK is taken as a scanner result. The mode and barcodeLength
        // are set before setText, so the text watcher sees equal lengths and keeps BARCODE mode.
        // The clear button that the watcher just showed is then hidden again.
        if (resultCode == Activity.RESULT_OK) {
            String barcode = data.getStringExtra("text_result");
            String serialNumber = KoinJavaComponent.get(BarcodeRulesManager.class).formatBarcode(barcode);
            searchMode = SearchMode.BARCODE;
            this.barcodeLength = serialNumber.length();
            searchInput.setText(serialNumber);
            clearSearchButton.setVisibility(View.GONE);
            lastNameInput.requestFocus();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here for the helper calls. The cast below needs it to implement
        // MessageCallback.
        activity = getActivity();
        scanService = KoinJavaComponent.get(PreferencesStore.class);
        // The manufacturer is restored from the stored brand search history, and the suggestions
        // are then loaded for that manufacturer.
        String sessionSpinnerValue = scanService.getWarrantyBrandSearchHistory(activity);
        manufacturerSession = new ManufacturerSelection(sessionSpinnerValue, new ArrayList<String>(), spinner);
        WarrantySearchHelper.configureManufacturer(sessionSpinnerValue, manufacturerSession);
        tracker = (MessageCallback) activity;
        resultsSubject = rx.subjects.PublishSubject.create();
        retrySubject = rx.subjects.PublishSubject.create();

        suggestionAdapter = new SelectableStringAdapter(getActivity().getApplicationContext(),
                ResourceIds.entitlementSearchLayout, R.id.suggestionItemText,
                WarrantyUtils.getSearchHistory(activity, manufacturerSession.getManufacturerId()));

        searchService = KoinJavaComponent.get(SearchController.class);
        searchListener = this;
    }

    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        bindViews();

        // When opened from product search, the passed serial is used to request warranty history
        // with this fragment as the listener.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            this.lastSerialNumber = bundle.getString("serialNumberFromProductSearch");
            this.fromProductSearch = bundle.getBoolean("warrantyFromProductSearch");
            String manufacturerId = manufacturerSession.getManufacturerId();
            WarrantyUtils.requestWarrantyHistory(activity, manufacturerId, lastSerialNumber, searchMode.toString(), suggestionAdapter, searchListener);
        }

        hideErrorMessage();

        // The torch button appears only on devices with a flashlight, starting with the off icon.
        if (!KoinJavaComponent.get(FlashlightService.class).hasFlashlight()) {
            torchButton.setVisibility(View.GONE);
        } else {
            torchButton.setVisibility(View.VISIBLE);
            torchButton.setImageResource(R.drawable.flashlight_off);
        }

        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.entitlementSearchLayout;
    }

    public void onPause() {
        super.onPause();
        // While the scanner is launching, the torch is left as it is so that the flash can stay on
        // for scanning.
        if (!cameraLaunched) {
            WarrantyUtils.turnOffFlashlight(activity, torchOn, torchButton);
            torchOn = false;
        }
        unsubscribeAll();
        tracker.onError2("entitlementSearch");
    }

    public void onResume() {
        super.onResume();
        subscribeToEvents();
        // Reapplies the flash state stored in the flashlight service, for example after returning
        // from the scanner.
        KoinJavaComponent.get(FlashlightService.class)
                .setFlash(getActivity(), KoinJavaComponent.get(FlashlightService.class).isFlashOn);
        cameraLaunched = false;
        tracker.onSuccess("entitlementSearch");
        com.es.CEdev.utils.analytics.Analytics.trackScreen("Warranty Search");
    }

    /**
     * This fragment is the FilterListener passed to the search helper. Each call shows the loader
     * before starting the entitlement search with the given map.
     */
    @Override
    public void onFiltersChanged(Map<String, String> results) {
        showLoading();
        searchService.searchEntitlement(results);
    }

    public void launchScanner() {
        if (getActivity() != null) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).getScannerIntent(getActivity());
            intent.putExtra("SCREEN_NAME_FOR_ANALYTICS", "Warranty Scan");
            // Request code 4 is the same one used for the camera permission request. The result
            // arrives in onActivityResult.
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Public entry point used by SearchBranchAction; the Unit result is null.
     */
    public kotlin.Unit onBranchInfoCallback(DataBranchInformation result) {
        onBranchInformation(result);
        return null;
    }

    /**
     * Public entry point used by SearchFlagAction to store the checkbox value.
     */
    public kotlin.Unit onCaliforniaCallback(Boolean selected) {
        setInCalifornia(selected);
        return null;
    }
}
