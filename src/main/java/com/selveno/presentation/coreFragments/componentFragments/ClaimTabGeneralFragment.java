/*
 * Builds the general tab of a claim form and keeps one shared Claim filled in from it. Each form
 * field is bound to a section and field of the claim and reports its validity on
 * completionSubject; completionListener compares the reported labels with requiredFields and sends
 * EMPTY, INCOMPLETE or COMPLETED on statusSubject. When the serial number field loses focus with a
 * new value, an entitlement search starts through SearchController. The three result streams,
 * subscribed between onResume and onPause, either copy the found unit and owner into the claim,
 * open a model chooser that reruns the search with a model number, or show an error. The warranty
 * type spinner sets which fields are required and signals exchange, service-parts and model-number
 * changes to the host through public subjects.
 */
package com.selveno.presentation.coreFragments.componentFragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.es.CEdev.customViews.DateFieldForm;
import com.es.CEdev.customViews.EditTextForm;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FormFieldFactory;
import com.es.CEdev.utils.PreferencesStore;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.selveno.domain.models.claims.Claim;
import com.selveno.domain.models.search.warrantyEntitlement.success.Address;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;
import com.selveno.domain.models.userInfo.CustomerInfoData;
import com.selveno.domain.models.userInfo.UserSession;

import app.core.main.R;
import app.controller.LoadingIndicator;
import app.controller.SearchController;
import app.push.Logger;
import app.parts.model.error.meta.ApiMetaResponse;
import app.config2.AppConfig;
import app.model.enums.CompletionStatus;
import app.model.enums.SearchMode;
import app.model.enums.SupportType;
import app.api.response.SessionViewModel;
import com.github.florent37.tutoshowcase.TutoShowcase;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ClaimTabGeneralFragment extends BaseFragment {

    /**
     * Used as the log tag when a search error is logged.
     */
    private static final String TAG = ClaimTabGeneralFragment.class.toString();
    /**
     * Not created here: the host must assign it before any field reports validity, because
     * completionListener writes every status to it as a Pair of SupportType.GENERAL and a
     * CompletionStatus.
     */
    public PublishSubject<Object> statusSubject;
    /**
     * Handed to formFactory.changeListener in onCreateView, so it must be assigned before the view
     * is created for the factory to receive it.
     */
    public PublishSubject<Object> formData;
    /**
     * Set from setUserVisibleHint. The serial number focus listener starts a search only while
     * this is true.
     */
    public boolean isUserVisible;
    /**
     * Emits true for spinner positions 4 and 5 (optional_contract, unit_exchange) and false for
     * every other position, once per selection.
     */
    public PublishSubject<Boolean> exchangeSubject = PublishSubject.create();
    /**
     * Emits true only for spinner position 2 (service_parts).
     */
    public PublishSubject<Boolean> servicePartsSubject = PublishSubject.create();
    /**
     * Emits the model number while the warranty is unit exchange and parts exist, and null
     * whenever another warranty type is selected.
     */
    public PublishSubject<String> modelNumberSubject = PublishSubject.create();
    /**
     * Forwards each successful EntitlementResponse, after the claim has been updated and the
     * serial, model and install date forms have been reloaded.
     */
    public PublishSubject<Object> entitlementSubject = PublishSubject.create();
    /**
     * Emits true when the serial number tutorial overlay is dismissed.
     */
    public PublishSubject<Object> tutorialSubject = PublishSubject.create();
    /**
     * Given true, selects spinner position 5, which getWarrantyTypeKey maps to unit_exchange. When
     * that changes the selection, warrantyTypeListener runs as it does for a user choice.
     */
    public Action1<Boolean> spinnerResetAction = new Action1<Boolean>() {
        @Override
        public void call(Boolean isSet) {
            // The layout exists only after onCreateView has run, so calls made before that do
            // nothing.
            if (isSet && warrantyLayout!=null) {
                ((Spinner) warrantyLayout.findViewById(R.id.spinner)).setSelection(5);
            }
        }
    };
    public EditTextForm serialNumberForm;
    /**
     * Cleared when a retry from the claim-service credentials dialog completes.
     */
    public boolean awaitingRetry;
    /**
     * The model that every form reads and writes through its section and field names. onCreateView
     * dereferences it without a check, so it must be set before the view is created.
     */
    public Claim claim;
    private View rootView;
    private SearchController searchService;
    /**
     * Created in subscribeToSearch on resume and released together in unsubscribeAll on pause.
     */
    private Subscription warrantySubscription, errorSubscription, partsSubscription;
    private LoadingIndicator progressHelper;
    private LinearLayout warrantyLayout;
    private LinearLayout creditCardLayout;
    private LinearLayout equipmentLayout;
    private LinearLayout holdLayout;
    /**
     * Set as every required form's validitySubject, so each report is a pair of field label and
     * validity. completionListener is subscribed to it once, in onCreate.
     */
    private PublishSubject<Pair<String, Boolean>> completionSubject = PublishSubject.create();
    /**
     * Labels of fields last reported valid. Being a set, repeated reports for the same label are
     * not counted twice.
     */
    private HashSet<String> completedFields = new HashSet<>();
    /**
     * Labels that must all be complete for COMPLETED. The set is seeded by updateRequiredFields(0)
     * and grows or shrinks with the warranty type and hold switch.
     */
    private HashSet<String> requiredFields = new HashSet<>();
    /**
     * Recomputes the tab status after every report. For example, with the six initial required
     * labels and only the serial number reported valid, the result is INCOMPLETE; once all six are
     * in completedFields, it is COMPLETED.
     */
    private Action1<Pair<String, Boolean>> completionListener = new Action1<Pair<String, Boolean>>() {
        @Override
        public void call(Pair<String, Boolean> result) {
            // A true report adds the label and a false one removes it. The ("", false) pairs sent
            // by the listeners below change nothing here and only force a re-evaluation.
            if (result.second) {
                completedFields.add(result.first);
            } else {
                completedFields.remove(result.first);
            }
            // Checked first, so a tab with no completed field reports EMPTY even if requiredFields
            // is empty.
            if (completedFields.size() == 0) {
                statusSubject.onNext(new Pair<Object, Object>(SupportType.GENERAL, CompletionStatus.EMPTY));
            } else if (completedFields.containsAll(requiredFields)) {
                statusSubject.onNext(new Pair<Object, Object>(SupportType.GENERAL, CompletionStatus.COMPLETED));
            } else {
                statusSubject.onNext(new Pair<Object, Object>(SupportType.GENERAL, CompletionStatus.INCOMPLETE));
            }
        }
    };
    /**
     * Writes straight into the claim. No validity is reported, so the switch never affects
     * completion.
     */
    private CompoundButton.OnCheckedChangeListener creditCardListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            claim.serviceDetails.isPaidWithCreditCard = isChecked;
        }
    };
    private CompoundButton.OnCheckedChangeListener equipmentListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            claim.unitDetails.equipment = isChecked;
        }
    };
    /**
     * Turning hold on makes the hold comment required and visible and scrolls to it; turning it
     * off removes the requirement and hides the comment.
     */
    private CompoundButton.OnCheckedChangeListener holdListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                updateRequiredFields(3);
                commentForm.setVisibility(View.VISIBLE);
                // The scroll is posted so it runs after the newly visible comment is laid out,
                // letting fullScroll reach the new bottom.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            } else {
                updateRequiredFields(4);
                commentForm.setVisibility(View.GONE);
            }
            claim.generalDetails.holdB = isChecked;
            // Re-evaluates the status against the changed requiredFields without marking any field
            // complete.
            completionSubject.onNext(new Pair<>("", false));
        }
    };
    private EditTextForm accountNumberForm;
    private EditTextForm modelNumberForm;
    private EditTextForm authorizationNumberForm;
    private TextView authorizationHint;
    private DateFieldForm installDateForm;
    private EditTextForm referenceNumberForm;
    private DateFieldForm serviceRequestDateForm;
    private DateFieldForm serviceCompleteDateForm;
    private EditTextForm commentForm;
    private EditTextForm serviceExplanationForm;
    private ScrollView scrollView;
    private Activity activity;
    private FormFieldFactory formFactory;
    /**
     * The serial number last searched for, or loaded from the claim in onCreate. It stops a repeat
     * search for the same value, ignoring case.
     */
    private String lastSerialNumber;
    /**
     * Spinner positions map to warranty keys through getWarrantyTypeKey, and each selection
     * updates required fields, visibility and the public subjects.
     */
    private AdapterView.OnItemSelectedListener warrantyTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            claim.generalDetails.warrantyType = getWarrantyTypeKey(position);

            // Positions 1 and 3 (preauthorization, bulletin) require an authorization number. Its
            // form is expanded to the serial number form's current height, and collapsed to 0
            // otherwise.
            if (position == 1 || position == 3) {
                updateRequiredFields(1);
                authorizationHint.setVisibility(View.VISIBLE);
                authorizationNumberForm.setVisibility(View.VISIBLE);
                AppUtils.animateViewHeight(authorizationNumberForm, serialNumberForm.getHeight());
            } else {
                updateRequiredFields(2);
                AppUtils.animateViewHeight(authorizationNumberForm, 0);
                authorizationHint.setVisibility(View.GONE);
            }

            // Runs after the branch above, so for position 2 the hint hidden there is shown again
            // while the authorization field stays collapsed.
            if (position == 2) {
                authorizationHint.setVisibility(View.VISIBLE);
                servicePartsSubject.onNext(true);
            } else {
                servicePartsSubject.onNext(false);
            }

            if (position == 4 || position == 5) {
                exchangeSubject.onNext(true);
            } else {
                exchangeSubject.onNext(false);
            }

            // For unit exchange, a model number is sent only when the first part entry is non-null
            // and the claim has a non-empty model; otherwise nothing is emitted at all.
            if (position == 5) {
                List<Claim.ClaimPartsDetails> parts = claim.partsDetailsList;
                if (parts != null && !parts.isEmpty() && parts.get(0) != null) {
                    String modelNumber = claim.unitDetails.modelNumber;
                    if (modelNumber != null && !modelNumber.isEmpty()) {
                        modelNumberSubject.onNext(claim.unitDetails.modelNumber);
                    }
                }
            } else {
                modelNumberSubject.onNext(null);
            }
            // Re-evaluates completion now that the authorization requirement may have changed.
            completionSubject.onNext(new Pair<>("", false));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The inverse of getWarrantyTypeKey: a stored key picks the spinner label at the matching
     * index, and a null key picks the first label. It relies on items holding at least six labels
     * in the same order; an unrecognised key returns a fixed placeholder instead of an item.
     */
    private String getWarrantyLabel(String key, List<String> items) {
        if (key == null) return items.get(0);
        switch (key) {
            case "standard":
                return items.get(0);
            case "preauthorization":
                return items.get(1);
            case "service_parts":
                return items.get(2);
            case "bulletin":
                return items.get(3);
            case "optional_contract":
                return items.get(4);
            case "unit_exchange":
                return items.get(5);
            default:
                return "unknow";
        }
    }

    /**
     * Any index outside 0 to 5 gives an empty key.
     */
    private String getWarrantyTypeKey(int index) {
        switch (index) {
            case 0:
                return "standard";
            case 1:
                return "preauthorization";
            case 2:
                return "service_parts";
            case 3:
                return "bulletin";
            case 4:
                return "optional_contract";
            case 5:
                return "unit_exchange";
            default:
                return "";
        }
    }

    /**
     * Searches by serial number only. The progress indicator shown here is hidden by whichever of
     * the three search subscriptions receives the outcome.
     */
    private void searchBySerialNumber(String serialNumber) {
        Map<String, String> params = new ArrayMap<>();
        params.put("manufacturer_id", AppConfig.manufacturer.first);
        params.put("serial_num", serialNumber);
        params.put("include", "claim_history");
        params.put("search_type", SearchMode.STANDARD.toString());
        progressHelper.show(getActivity());
        searchService.searchEntitlement(params);
    }

    /**
     * Wraps searchByModelAndSerial as the Kotlin callback the chooser dialog invokes with the
     * picked model and the serial number.
     */
    private Function2<String, String, Unit> createModelCallback() {
        return new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String modelNumber, String serialNumber) {
                searchByModelAndSerial(modelNumber, serialNumber);
                return null;
            }
        };
    }

    /**
     * Waits 300 ms, then takes the view's hit rectangle, which Android gives in its parent's
     * coordinates, and asks the scroll view to bring that rectangle of layout on screen.
     */
    private void scrollToView(final ScrollView scroll, final LinearLayout layout, final View view) {
        scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect location = new Rect();
                view.getHitRect(location);
                scroll.requestChildRectangleOnScreen(layout, location, false);
            }
        }, 300);
    }

    // 0: initial required fields, 1/2: add/remove authorization number, 3/4: add/remove hold comment
    private void updateRequiredFields(int status) {
        // Labels are localized resource strings. A field counts as complete only if the form
        // reports exactly the same string through completionSubject. Status values other than 0 to
        // 4 change nothing.
        Resources res = getResources();
        switch (status) {
            case 0:
                requiredFields.add(res.getString(R.string.serial_number));
                requiredFields.add(res.getString(R.string.model_number));
                requiredFields.add(res.getString(R.string.service_request_date));
                requiredFields.add(res.getString(R.string.service_complete_date));
                requiredFields.add(res.getString(R.string.install_date));
                requiredFields.add(res.getString(R.string.service_explanation));
                break;
            case 1:
                requiredFields.add(res.getString(R.string.authorization_number));
                break;
            case 2:
                requiredFields.remove(res.getString(R.string.authorization_number));
                break;
            case 3:
                requiredFields.add(res.getString(R.string.hold));
                break;
            case 4:
                requiredFields.remove(res.getString(R.string.hold));
                break;
        }
    }

    /**
     * Offers the models returned with a search error; a pick reruns the search through
     * createModelCallback.
     */
    private void showModelChooser(List<String> modelItems, String serialNumber) {
        String modelNumberStr = getActivity().getResources().getString(R.string.model_chooser_title);
        DialogUtils.showEntitlementSearchDialog(getActivity(), modelItems, modelNumberStr, serialNumber, createModelCallback());
    }

    /**
     * Must run before a search result can be handled, since searchEntitlement only triggers these
     * streams. onResume calls it each time the fragment resumes.
     */
    private void subscribeToSearch() {
        warrantySubscription = searchService.warrantyEntitlement.subscribe(new Action1<EntitlementResponse>() {
            @Override
            public void call(EntitlementResponse response) {
                progressHelper.hide();
                // Copies unit and owner data into the claim, overwriting whatever the user had
                // typed.
                claim.unitDetails.serialNumber = response.data.serialNum;
                claim.unitDetails.modelNumber = response.data.model;
                String firstName = response.data.owner.firstName;
                // A first or last name that contains a dot is replaced by an empty string.
                if (firstName.contains(".")) firstName = "";
                claim.customerDetails.firstName = firstName;
                String lastName = response.data.owner.lastName;
                if (lastName.contains(".")) lastName = "";
                claim.customerDetails.lastName = lastName;
                claim.unitDetails.installDate = response.data.installDate;
                // Address fields are copied only when the response has an install address;
                // otherwise the claim keeps its current address.
                if (response.data.installAddressObject != null) {
                    Address address = response.data.installAddressObject;
                    claim.customerDetails.address.address1 = address.address1;
                    claim.customerDetails.address.address2 = address.address2;
                    claim.customerDetails.address.city = address.city;
                    claim.customerDetails.address.region = address.region;
                    claim.customerDetails.address.zipcode = address.zipcode;
                    claim.customerDetails.address.country = address.country;

                }
                // Only these three forms are reloaded, so they show the values just written into
                // the claim.
                serialNumberForm.loadValue();
                modelNumberForm.loadValue();
                installDateForm.loadValue();
                entitlementSubject.onNext(response);
            }
        });
        // An HTTP error response carries candidate models in the first error's meta. The serial
        // number is taken from the field text, not from the claim.
        partsSubscription = searchService.warrantyHttpError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                progressHelper.hide();
                ApiMetaResponse response = (ApiMetaResponse) o;
                List<String> models = response.errors.get(0).meta.models;
                String serialNum = serialNumberForm.editText.getText().toString().trim();
                showModelChooser(models, serialNum);
            }
        });
        // Any other failure is logged and shown to the user as a generic search error dialog.
        errorSubscription = searchService.warrantyError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object str) {
                String message = (String) str;
                progressHelper.hide();
                KoinJavaComponent.get(Logger.class).logCaught(TAG, 'e', message, true);
                DialogUtils.showMessageWithButton(activity, R.string.search_error_message, android.R.string.ok);
            }
        });
    }

    /**
     * Assumes subscribeToSearch ran first, which holds because onResume precedes onPause.
     */
    private void unsubscribeAll() {
        partsSubscription.unsubscribe();
        errorSubscription.unsubscribe();
        warrantySubscription.unsubscribe();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_claim_tab_general;
    }

    /**
     * Same request as searchBySerialNumber plus model_num, used once the user has chosen among
     * several models.
     */
    public void searchByModelAndSerial(String modelNumber, String serialNumber) {
        Map<String, String> params = new ArrayMap<>();
        params.put("manufacturer_id", AppConfig.manufacturer.first);
        params.put("serial_num", serialNumber);
        params.put("include", "claim_history");
        params.put("model_num", modelNumber);
        params.put("search_type", SearchMode.STANDARD.toString());
        progressHelper.show(getActivity());
        searchService.searchEntitlement(params);
    }

    /**
     * Runs once per fragment instance. It resolves the services, subscribes the completion
     * listener, seeds lastSerialNumber so an already loaded serial does not trigger a search, and
     * adds the initial required fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        searchService = KoinJavaComponent.get(SearchController.class);
        progressHelper = KoinJavaComponent.get(LoadingIndicator.class);
        formFactory = new FormFieldFactory(getActivity());
        completionSubject.subscribe(completionListener);
        lastSerialNumber = (claim != null && claim.unitDetails.serialNumber != null) ? claim.unitDetails.serialNumber : "";
        updateRequiredFields(0);
    }

    /**
     * Each form is created only the first time and kept on later calls, while the spinner and the
     * three switches are rebuilt on every call from the current claim values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        formFactory.changeListener = formData;

        scrollView = rootView.findViewById(R.id.ScrollView1);
        final LinearLayout layout = rootView.findViewById(R.id.InnerContainer);
        if (accountNumberForm == null) {
            accountNumberForm = formFactory.createEditTextField(layout, R.string.account_number, R.string.account_number, true, R.string.account_number_help_title, R.string.account_number_help_text);
            accountNumberForm.validitySubject = completionSubject;
            accountNumberForm.model = claim;
            accountNumberForm.section = "customerDetails";
            accountNumberForm.field = "accountNumber";
            accountNumberForm.loadValue();
            accountNumberForm.setVisibility(View.GONE);

            // The account number field is shown only when customer info enables it and the stored
            // session is the primary user.
            CustomerInfoData data = KoinJavaComponent.get(SessionViewModel.class).getCustomerInfo();
            UserSession userSession = KoinJavaComponent.get(PreferencesStore.class).getServiceBenchCredentials(getActivity());
            if (data != null && data.accountNumberEnabled
                    && userSession != null && userSession.isPrimary) {
                accountNumberForm.setVisibility(View.VISIBLE);
            }
        }
        if (serialNumberForm == null) {
            serialNumberForm = formFactory.createEditTextField(layout, R.string.serial_number, R.string.serial_number, true, R.string.serial_number_help_title, R.string.serial_number_help_text);
            serialNumberForm.validitySubject = completionSubject;
            serialNumberForm.model = claim;
            serialNumberForm.section = "unitDetails";
            serialNumberForm.field = "serialNumber";
            serialNumberForm.setInputMode(0, true);
            serialNumberForm.loadValue();
            // Puts the cursor after the loaded serial number.
            serialNumberForm.editText.setSelection(serialNumberForm.editText.getText().length());

            // Search the entitlement again when the serial number changed and the field loses focus
            serialNumberForm.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // No search runs for an empty field, while the tab is not visible, or for the
                    // last value ignoring case. lastSerialNumber is updated before searching, so a
                    // failed search is not repeated for the same value.
                    if (!b && serialNumberForm.editText.getText().toString().trim().length() > 0) {
                        if (isUserVisible && !lastSerialNumber.equalsIgnoreCase(serialNumberForm.editText.getText().toString().trim())) {
                            lastSerialNumber = serialNumberForm.editText.getText().toString().trim();
                            searchBySerialNumber(serialNumberForm.editText.getText().toString().trim());
                        }
                    }
                }
            });
        }
        if (modelNumberForm == null) {
            modelNumberForm = formFactory.createEditTextField(layout, R.string.model_number, R.string.model_number, true, R.string.model_number_help_title, R.string.model_number_help_text);
            modelNumberForm.validitySubject = completionSubject;
            modelNumberForm.model = claim;
            modelNumberForm.section = "unitDetails";
            modelNumberForm.field = "modelNumber";
            modelNumberForm.setInputMode(0, true);
            modelNumberForm.loadValue();
            // While parts exist and the stored warranty key contains "unit", each non-empty model
            // number edit is sent to modelNumberSubject.
            RxTextView.textChanges(modelNumberForm.editText).subscribe(new Action1<CharSequence>() {
                @Override
                public void call(CharSequence charSequence) {
                    if(claim!=null) {
                        List<Claim.ClaimPartsDetails> parts = claim.partsDetailsList;
                        if (parts != null && parts.size() > 0) {
                            if (!charSequence.toString().isEmpty()) {
                                String warranty = claim.generalDetails.warrantyType;
                                if (warranty != null && warranty.contains("unit")) {
                                    modelNumberSubject.onNext(charSequence.toString());
                                }
                            }
                        }
                    }
                }
            });
        }


        // The spinner is preselected with the label that matches the warranty key already stored
        // in the claim.
        ArrayList<String> warrantyItems = new ArrayList<>();
        warrantyItems.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.warranty_types)));
        warrantyLayout = (LinearLayout) formFactory.createSpinnerField(layout, R.string.warranty_type, warrantyTypeListener, warrantyItems,
                getWarrantyLabel(claim.generalDetails.warrantyType, warrantyItems), true, R.string.warranty_type_help_title, R.string.warranty_type_help_text);

        // The hint is looked up inside the spinner's layout; warrantyTypeListener shows or hides
        // it.
        authorizationHint = warrantyLayout.findViewById(R.id.form_hint);
        if (authorizationNumberForm == null) {
            authorizationNumberForm = formFactory.createEditTextField(layout, R.string.authorization_number, R.string.authorization_number, true, R.string.authorization_number_help_title, R.string.authorization_number_help_text);
            authorizationNumberForm.setVisibility(View.GONE);
            authorizationNumberForm.validitySubject = completionSubject;
            authorizationNumberForm.model = claim;
            authorizationNumberForm.section = "generalDetails";
            authorizationNumberForm.field = "authorizationNumber";
            authorizationNumberForm.loadValue();
        }

        if (serviceRequestDateForm == null) {
            serviceRequestDateForm = formFactory.createDateField(layout, R.string.service_request_date, R.string.select_date, true, R.string.service_request_date_help_title, R.string.service_request_date_help_text);
            serviceRequestDateForm.activity = getActivity();
            serviceRequestDateForm.validitySubject = completionSubject;
            serviceRequestDateForm.model = claim;
            serviceRequestDateForm.section = "serviceDetails";
            serviceRequestDateForm.field = "serviceRequestDate";
            // An unset service request date defaults to today, written into the claim before the
            // form loads it.
            if (claim.serviceDetails.serviceRequestDate == null)
                claim.serviceDetails.serviceRequestDate = AppUtils.formatIsoCalendar(getActivity(), Calendar.getInstance());
            serviceRequestDateForm.loadValue();
        }
        if (serviceCompleteDateForm == null) {
            serviceCompleteDateForm = formFactory.createDateField(layout, R.string.service_complete_date, R.string.select_date, true, R.string.service_complete_date_help_title, R.string.service_complete_date_help_text);
            serviceCompleteDateForm.activity = getActivity();
            serviceCompleteDateForm.validitySubject = completionSubject;
            serviceCompleteDateForm.model = claim;
            serviceCompleteDateForm.section = "serviceDetails";
            serviceCompleteDateForm.field = "serviceCompleteDate";
            // As above, an unset completion date defaults to today.
            if (claim.serviceDetails.serviceCompleteDate == null)
                claim.serviceDetails.serviceCompleteDate = AppUtils.formatIsoCalendar(getActivity(), Calendar.getInstance());
            serviceCompleteDateForm.loadValue();
        }
        if (installDateForm == null) {
            installDateForm = formFactory.createDateField(layout, R.string.install_date, R.string.select_date, true, R.string.install_date_help_title, R.string.install_date_help_text);
            installDateForm.activity = getActivity();
            installDateForm.validitySubject = completionSubject;
            installDateForm.model = claim;
            installDateForm.section = "unitDetails";
            installDateForm.field = "installDate";
            installDateForm.loadValue();
        }
        if (serviceExplanationForm == null) {
            serviceExplanationForm = formFactory.createMultilineEditTextField(layout, R.string.service_explanation, R.string.service_explanation, true, R.string.service_explanation_help_title, R.string.service_explanation_help_text);
            serviceExplanationForm.validitySubject = completionSubject;
            serviceExplanationForm.model = claim;
            serviceExplanationForm.section = "serviceDetails";
            serviceExplanationForm.field = "serviceExplanation";
            // The explanation needs at least 20 characters.
            serviceExplanationForm.setMinRequiredLength(20);
            serviceExplanationForm.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Scrolls the explanation into view when it gains focus.
                        scrollToView(scrollView, serviceExplanationForm, serviceExplanationForm.fieldView);
                    }
                }
            });
            serviceExplanationForm.loadValue();
            // Sends the loaded text length so the form's length state starts from the current
            // value.
            serviceExplanationForm.lengthSubject.onNext(serviceExplanationForm.editText.getText().length());
        }

        LinearLayout leftlayout = rootView.findViewById(R.id.LeftLayout);
        LinearLayout rightLayout = rootView.findViewById(R.id.RightLayout);

        // Links the left and right columns to the shared scroll view through the form factory.
        formFactory.linkColumns(leftlayout, rightLayout, scrollView);

        if (referenceNumberForm == null) {
            // Marked not required and given no validitySubject, so it never affects completion.
            referenceNumberForm = formFactory.createEditTextField(leftlayout, R.string.reference_number, R.string.reference_number_hint, false, R.string.account_number_help_title, R.string.account_number_help_text);
            referenceNumberForm.model = claim;
            referenceNumberForm.section = "generalDetails";
            referenceNumberForm.field = "referenceNumber";
            referenceNumberForm.loadValue();
        }

        // Each switch starts from the claim's current value and writes back through its listener.
        equipmentLayout = (LinearLayout) formFactory.createSwitchField(leftlayout, R.string.equipment, equipmentListener, claim.unitDetails.equipment, false, R.string.equipment_help);
        creditCardLayout = (LinearLayout) formFactory.createSwitchField(leftlayout, R.string.paid_with_credit_card, creditCardListener, claim.serviceDetails.isPaidWithCreditCard, false, R.string.credit_card_help);
        holdLayout = (LinearLayout) formFactory.createSwitchField(leftlayout, R.string.hold, holdListener, claim.generalDetails.holdB, false, R.string.hold_help);

        if (commentForm == null) {
            commentForm = formFactory.createMultilineEditTextField(leftlayout, R.string.comment, R.string.comment, true, R.string.comment_help_title, R.string.comment_help_text);
            // The comment is visible only while hold is on, matching holdListener.
            commentForm.setVisibility(claim.generalDetails.holdB ? View.VISIBLE : View.GONE);

            commentForm.model = claim;
            commentForm.section = "generalDetails";
            commentForm.field = "comment";
            // skip(1) drops the emission made on subscribing, so the empty initial text is not
            // written into the claim before loadValue. The hold label is reported only while hold
            // is on, and counts as valid when the comment is non-empty.
            RxTextView.textChanges(commentForm.editText).skip(1).subscribe(new Action1<CharSequence>() {
                @Override
                public void call(CharSequence charSequence) {
                    claim.generalDetails.comment = charSequence.toString();
                    if (claim.generalDetails.holdB) {
                        completionSubject.onNext(new Pair<String, Boolean>(getString(R.string.hold), charSequence.toString().length() > 0));
                    }
                }
            });
            commentForm.loadValue();
        }

        return rootView;
    }

    /**
     * Releases the search subscriptions so results arriving while paused are not handled.
     */
    @Override
    public void onPause() {
        super.onPause();
        unsubscribeAll();
    }

    /**
     * Subscribes to search results and shows the serial number tutorial, which the "tutorial_sn"
     * key limits to a single showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribeToSearch();
        TutoShowcase.from(getActivity())
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                        tutorialSubject.onNext(true);
                    }
                })
                .setContentView(R.layout.tutorial_serial_number)
                .on(serialNumberForm.editText)
                .addRoundRect()
                .withBorder()
                .showOnce("tutorial_sn");
    }

    /**
     * Records visibility for the serial number focus listener, which searches only while the tab
     * is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
    }
}
