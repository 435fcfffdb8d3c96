/*
 * Builds and drives the repair tab of a warranty claim form: spinners for repair category, causal
 * part defect code and furnace location, orientation and fuel type, plus seven text fields bound
 * to the claim. Each spinner listener writes its choice straight into claim, turning shown labels
 * back into stored ids or keys, while the text forms report whether they are filled through
 * fieldChanges. fieldChangeListener keeps a set of filled field labels, compares it with
 * requiredFields and publishes EMPTY, INCOMPLETE or COMPLETED for SupportType.REPAIR on
 * completionSubject. The causal spinner is refilled from ClaimSyncManager's subjects, and
 * setUserVisibleHint uses lastPartMpn to set restoreSelection, which decides whether the saved
 * defect code is selected again. claim, completionSubject and detailsSubject are public and are
 * read during view creation and on events, so the owner must assign them first.
 */
package com.selveno.presentation.coreFragments.componentFragments;

import android.os.Bundle;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.es.CEdev.adapters.TextSpinnerAdapter;
import com.es.CEdev.customViews.EditTextForm;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.FormFieldFactory;
import com.selveno.domain.models.claims.Claim;
import com.selveno.domain.models.claims.WarrantyDefectCode;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.ClaimSyncManager;
import app.model.enums.CompletionStatus;
import app.model.enums.SupportType;

import org.koin.java.KoinJavaComponent;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClaimTabRepairFragment extends BaseFragment {
    private static final String TAG = ClaimTabRepairFragment.class.toString();

    //**Subjects
    public PublishSubject<Object> completionSubject;

    /**
     * Handed to formFactory as its change listener in onCreateView; it has no initial value here,
     * so it must be assigned before the view is created.
     */
    public PublishSubject<Object> detailsSubject;
    /**
     * Carries (field label, is filled) pairs from the text forms, the causal spinner and
     * warrantyTypeListener; it is created eagerly because onCreate subscribes to it and every form
     * gets it as its validitySubject.
     */
    public PublishSubject<Pair<String, Boolean>> fieldChanges = PublishSubject.create();

    //**Form Fields
    private EditTextForm laborHoursForm;
    private EditTextForm localTaxForm;
    private EditTextForm freightForm;
    private EditTextForm weightForm;
    private EditTextForm serviceMaterialsForm;
    private EditTextForm travelHoursForm;
    private EditTextForm diagnosticHoursForm;

    //**Furnace option maps (id -> label)
    private LinkedHashMap<String, String> furnaceLocations;
    private LinkedHashMap<String, String> furnaceOrientations;
    private LinkedHashMap<String, String> fuelTypes;

    private View rootView;
    private LinearLayout container;
    private LinearLayout repairCategoryLayout;
    private LinearLayout causalPartLayout;

    private LinearLayout locationLayout;
    private LinearLayout orientationLayout;
    private LinearLayout fuelTypeLayout;
    private ScrollView scrollView;

    //**Utility fields
    private HashSet<String> filledFields = new HashSet<>();
    /**
     * Labels that must all be in filledFields for COMPLETED: the causal defect code label from
     * onCreate, plus the seven repair field labels while those fields are shown.
     */
    private HashSet<String> requiredFields = new HashSet<>();
    /**
     * The claim this tab edits in place; listeners and forms write into its serviceDetails,
     * generalDetails and furnaceDetails, so it must be set before onCreateView and
     * setUserVisibleHint run.
     */
    public Claim claim;
    private FormFieldFactory formFactory;
    private ClaimSyncManager viewModel;
    /**
     * Part id last passed to syncPart; "" when the claim has no usable part, null until
     * onCreateView seeds it, and compared with the next id to decide restoreSelection.
     */
    private String lastPartMpn = null;
    private boolean restoreSelection = false; //restores the saved defect code selection in the causal spinner

    //**Listeners
    private rx.functions.Action1 fieldChangeListener = new rx.functions.Action1<Pair<String, Boolean>>() {
        @Override
        public void call(Pair<String, Boolean> data) {
            // Worked case: with the repair fields shown, requiredFields holds eight labels; if
            // only labor hours has been reported filled, the set is non-empty but lacks seven
            // labels, so INCOMPLETE is published. An empty filledFields gives EMPTY whatever
            // requiredFields holds.
            if (data.second)
                filledFields.add(data.first);
            else
                filledFields.remove(data.first);

            //publish completion status
            if (filledFields.size() == 0)
                completionSubject.onNext(new Pair<Object, Object>(SupportType.REPAIR, CompletionStatus.EMPTY));
            else if (filledFields.containsAll(requiredFields))
                completionSubject.onNext(new Pair<Object, Object>(SupportType.REPAIR, CompletionStatus.COMPLETED));
            else
                completionSubject.onNext(new Pair<Object, Object>(SupportType.REPAIR, CompletionStatus.INCOMPLETE));
        }
    };

    /**
     * Shows or hides the seven text forms together and adds or removes their labels in
     * requiredFields, so hidden fields never block completion; the forms are created in
     * onCreateView, so this must not run before the view exists.
     */
    public rx.functions.Action1<Boolean> warrantyTypeListener = new rx.functions.Action1<Boolean>() {
        @Override
        public void call(Boolean isRepair) {
            laborHoursForm.setVisibility(isRepair ? View.VISIBLE : View.GONE);
            localTaxForm.setVisibility(isRepair ? View.VISIBLE : View.GONE);
            freightForm.setVisibility(isRepair ? View.VISIBLE : View.GONE);
            weightForm.setVisibility(isRepair ? View.VISIBLE : View.GONE);
            serviceMaterialsForm.setVisibility(isRepair ? View.VISIBLE : View.GONE);
            travelHoursForm.setVisibility(isRepair ? View.VISIBLE : View.GONE);
            diagnosticHoursForm.setVisibility(isRepair ? View.VISIBLE : View.GONE);
            updateRequiredFields(isRepair ? 1 : 2);

            //force a completion status refresh
            fieldChanges.onNext(new Pair<String, Boolean>("", false));
        }
    };

    /**
     * On each causalSubject emission resets the causal spinner to the single placeholder option;
     * unlike setCausalAdapter it never selects the saved code again.
     */
    rx.functions.Action1<Object> defaultCausalListener = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object unused) {
            ArrayList<String> options = new ArrayList<>();
            options.add(getResources().getString(R.string.causal_default));

            Spinner causalSpinner = causalPartLayout.findViewById(R.id.spinner);
            causalSpinner.setAdapter(new TextSpinnerAdapter(getActivity(), options));
        }
    };

    /**
     * Casts the untyped payload to a list of WarrantyDefectCodeData. A non-empty list becomes a
     * placeholder followed by one "code | description" entry per item, the format that
     * indexOfPrefix and causalPartListener rely on; a null or empty list gives only the causal
     * placeholder.
     */
    rx.functions.Action1<Object> defectCodesListener = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object response) {
            List<WarrantyDefectCode.WarrantyDefectCodeData> data = (List<WarrantyDefectCode.WarrantyDefectCodeData>) response;
            ArrayList<String> options = new ArrayList<>();

            if (data != null && data.size() > 0) {
                // When the fragment has no activity the placeholder becomes an empty string
                // instead of being read from resources.
                options.add(getActivity() != null ? getResources().getString(R.string.combobox_default) : "");
                for (WarrantyDefectCode.WarrantyDefectCodeData warrantyDefectCode : data)
                    options.add(warrantyDefectCode.defectCode + " | " + warrantyDefectCode.defectDescription);
            } else {
                options.add(getResources().getString(R.string.causal_default));
            }

            //set options
            setCausalAdapter(options);
        }
    };

    private AdapterView.OnItemSelectedListener repairCategoryListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions map to fixed keys through repairCategoryForIndex, so the order of
            // repair_category_options must match that switch; position 2, for instance, stores
            // "doa_compressor_ac_hp_spp_1_to_5_tons".
            claim.serviceDetails.repairCategory = repairCategoryForIndex(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener causalPartListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only a TextView row is read; its text goes through AppUtils.stripAfterSeparator and
            // is checked against both placeholders, so choosing a placeholder clears
            // causalPartDefectCode and reports the field as not filled.
            if (view instanceof TextView) {
                String selection = ((TextView) view).getText().toString();
                final String dc = AppUtils.stripAfterSeparator(selection);
                claim.serviceDetails.causalPartDefectCode = isValidDefectCode(dc) ? dc : null;
                fieldChanges.onNext(new Pair<String, Boolean>(getString(R.string.causal_part_defect_code), isValidDefectCode(dc)));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Stores the id, not the shown label: the label is looked up in furnaceLocations, and the
     * default location prompt stores null. The orientation and fuel type listeners below follow
     * the same pattern with their own maps and prompts.
     */
    private AdapterView.OnItemSelectedListener locationListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TextView selectedView = (TextView) view;
            String furnaceLocationValue = selectedView.getText().toString();

            if (!furnaceLocationValue.equals(getResources().getString(R.string.combo_default_location))) {
                furnaceLocationValue = findKeyByValue(furnaceLocations, furnaceLocationValue);
                claim.furnaceDetails.furnaceLocation = furnaceLocationValue;
            } else {
                claim.furnaceDetails.furnaceLocation = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private AdapterView.OnItemSelectedListener orientationListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TextView selectedView = (TextView) view;
            String oritentationValue = selectedView.getText().toString();

            if (!oritentationValue.equals(getResources().getString(R.string.combo_default_orientation))) {
                oritentationValue = findKeyByValue(furnaceOrientations, oritentationValue);
                claim.furnaceDetails.furnaceOrientation = oritentationValue;
            } else {
                claim.furnaceDetails.furnaceOrientation = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private AdapterView.OnItemSelectedListener fuelTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TextView selectedView = (TextView) view;
            String fuelTypeValue = selectedView.getText().toString();

            if (!fuelTypeValue.equals(getResources().getString(R.string.combo_default_fuel_type))) {
                fuelTypeValue = findKeyByValue(fuelTypes, fuelTypeValue);
                claim.furnaceDetails.furnaceFuelType = fuelTypeValue;
            } else {
                claim.furnaceDetails.furnaceFuelType = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    @Override
    protected int getLayoutResId() {
        return ResourceIds.fragment_claim_tab_repair;
    }

    /**
     * Linear scan that returns the key of the first entry whose label equals value, or null when
     * none does; if two ids share a label, only the earlier one in insertion order is ever
     * returned.
     */
    public String findKeyByValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet())
            if (entry.getValue().equals(value))
                return entry.getKey();
        return null;
    }

    /**
     * Pairs keys and values by index into the given map and returns it; the loop runs over values,
     * so keys needs at least as many entries. A repeated key keeps its first position but takes
     * the later value, as LinkedHashMap.put does.
     */
    private LinkedHashMap<String, String> fillMap(LinkedHashMap<String, String> fillMap, ArrayList<String> keys, ArrayList<String> values) {
        for (int i = 0; i < values.size(); i++)
            fillMap.put(keys.get(i), values.get(i));
        return fillMap;
    }

    /**
     * Rebuilds fuelTypes from two parallel resource arrays, ids and labels at matching positions;
     * for example ids ["id1","id2"] with labels ["First","Second"] give {id1=First, id2=Second}.
     * LinkedHashMap keeps array order, so the spinner built from values() lists labels in resource
     * order. The location and orientation loaders below do the same.
     */
    private void loadFuelTypes() {
        fuelTypes = new LinkedHashMap<>();
        ArrayList<String> fuelTypeList = new ArrayList<>();
        fuelTypeList.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.combo_fuel_type_options)));

        ArrayList<String> fuelTypeIdsList = new ArrayList<>();
        fuelTypeIdsList.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.combo_fuel_type_ids)));

        fuelTypes = fillMap(fuelTypes, fuelTypeIdsList, fuelTypeList);
    }

    private void loadFurnaceLocations() {
        furnaceLocations = new LinkedHashMap<>();
        ArrayList<String> locationsList = new ArrayList<>();
        locationsList.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.combo_location_options)));

        ArrayList<String> locationsIdsList = new ArrayList<>();
        locationsIdsList.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.combo_location_ids)));

        furnaceLocations = fillMap(furnaceLocations, locationsIdsList, locationsList);
    }

    private void loadFurnaceOrientations() {
        furnaceOrientations = new LinkedHashMap<>();
        ArrayList<String> orientationList = new ArrayList<>();
        orientationList.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.combo_orientation_options)));

        ArrayList<String> orientationIdsList = new ArrayList<>();
        orientationIdsList.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.combo_orientation_ids)));

        furnaceOrientations = fillMap(furnaceOrientations, orientationIdsList, orientationList);
    }

    /**
     * Subscribes the causal spinner listeners to the ClaimSyncManager obtained from Koin and seeds
     * requiredFields with the causal code label before fieldChangeListener starts listening, so
     * the first completion check already requires that code.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formFactory = new FormFieldFactory(getActivity());
        viewModel = KoinJavaComponent.get(ClaimSyncManager.class);

        viewModel.causalSubject.subscribe(defaultCausalListener);
        viewModel.defectCodesSubject.subscribe(defectCodesListener);
        updateRequiredFields(0);
        fieldChanges.subscribe(fieldChangeListener);
    }

    /**
     * Builds every field into the inflated layout: the repair category and causal spinners and the
     * seven text forms go into repair_general_layout, and the furnace spinners into the expandable
     * repair details section. Each spinner gets its stored value turned back into a shown label as
     * its default.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        // Assigned before any createSpinnerField or createEditTextField call below, all of which
        // go through formFactory.
        formFactory.changeListener = detailsSubject;

        scrollView = rootView.findViewById(R.id.claim_content_layout);
        this.container = (LinearLayout) rootView.findViewById(R.id.repair_general_layout);

        //**Repair Category
        ArrayList<String> repairCategoryOptions = new ArrayList<>();
        repairCategoryOptions.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.repair_category_options)));

        // Blank default when no category is saved; otherwise the stored key is turned back into
        // its option label, so "doa_minor_component" gives the option at index 1.
        String defaultOption = "";
        if (claim.serviceDetails.repairCategory != null)
            defaultOption = repairCategoryIndex(claim.serviceDetails.repairCategory, repairCategoryOptions);
        repairCategoryLayout = (LinearLayout) formFactory.createSpinnerField(
                this.container,
                R.string.repair_category,
                repairCategoryListener,
                repairCategoryOptions,
                defaultOption,
                true,
                R.string.obtain_from_diagnostic,
                R.string.notes);

        //**Causal
        ArrayList<String> defaultCausalOptions = new ArrayList<>();
        // The causal spinner starts with one option, the saved defect code itself or the
        // placeholder when none is saved; the full list arrives later through setCausalAdapter.
        defaultCausalOptions.add(claim.serviceDetails.causalPartDefectCode != null && !claim.serviceDetails.causalPartDefectCode.isEmpty() ? claim.serviceDetails.causalPartDefectCode : getResources().getString(R.string.causal_default));

        causalPartLayout = (LinearLayout) formFactory.createSpinnerField(
                this.container,
                R.string.causal_part_defect_code,
                causalPartListener,
                defaultCausalOptions,
                null,
                true,
                R.string.available_after_part,
                R.string.note_causal);
        // Seed lastPartMpn with the id synced for the current first part. The first time the tab
        // becomes visible with the same part, the saved selection is restored. Without parts it is "".
        lastPartMpn = claim.partsDetailsList.size() > 0 && claim.partsDetailsList.get(0).replacementPartMpn != null ? (claim.generalDetails.warrantyType != null && claim.generalDetails.warrantyType.contains("unit") ? "UnitExchange" : claim.partsDetailsList.get(0).replacementPartMpn) : "";
        // A recreated view has a new container, so the forms are built again for it.
        laborHoursForm = localTaxForm = freightForm = weightForm = serviceMaterialsForm = travelHoursForm = diagnosticHoursForm = null;

        //**Labor Hours
        if (laborHoursForm == null) {
            laborHoursForm = formFactory.createEditTextField(this.container,
                    R.string.labor_hours,
                    R.string.labor_hours,
                    true,
                    R.string.obtain_auth_no,
                    R.string.obtain_claim);
            // Each form reports its fill state on fieldChanges and is bound to claim by model,
            // section and field, with loadValue called last once those are set; the six forms
            // below repeat this sequence.
            laborHoursForm.validitySubject = fieldChanges;
            laborHoursForm.model = claim;
            laborHoursForm.section = "generalDetails";
            laborHoursForm.field = "laborHours";
            laborHoursForm.setInputType(InputType.TYPE_CLASS_NUMBER);
            laborHoursForm.loadValue();
        }

        //**Local Tax
        if (localTaxForm == null) {
            localTaxForm = formFactory.createEditTextField(this.container,
                    R.string.local_tax,
                    R.string.local_tax,
                    true,
                    R.string.notes_local_tax,
                    R.string.obtain_local_tax);
            localTaxForm.validitySubject = fieldChanges;
            localTaxForm.model = claim;
            localTaxForm.section = "generalDetails";
            localTaxForm.field = "localTaxAmount";
            localTaxForm.loadValue();
        }

        //**Freight
        if (freightForm == null) {
            freightForm = formFactory.createEditTextField(this.container,
                    R.string.freight,
                    R.string.freight,
                    true,
                    R.string.obtain_freight,
                    R.string.note_freight);
            freightForm.validitySubject = fieldChanges;
            freightForm.model = claim;
            freightForm.section = "generalDetails";
            freightForm.field = "freightAmount";
            freightForm.setDecimalInput(3, false);
            freightForm.loadValue();
        }

        //**Weight
        if (weightForm == null) {
            weightForm = formFactory.createEditTextField(this.container,
                    R.string.weight,
                    R.string.weight,
                    true,
                    R.string.note_weight,
                    R.string.obtain_weight);
            weightForm.validitySubject = fieldChanges;
            weightForm.model = claim;
            weightForm.section = "generalDetails";
            weightForm.field = "weight";
            weightForm.setDecimalInput(2, false);
            weightForm.loadValue();
        }

        //**Service Materials
        if (serviceMaterialsForm == null) {
            serviceMaterialsForm = formFactory.createEditTextField(this.container,
                    R.string.service_materials,
                    R.string.service_materials,
                    true,
                    R.string.obtain_auth_gas,
                    R.string.note_serv_materials);
            serviceMaterialsForm.validitySubject = fieldChanges;
            serviceMaterialsForm.model = claim;
            serviceMaterialsForm.section = "serviceDetails";
            serviceMaterialsForm.field = "serviceMaterials";
            serviceMaterialsForm.loadValue();
        }

        //**Travel Hours
        if (travelHoursForm == null) {
            travelHoursForm = formFactory.createEditTextField(this.container,
                    R.string.travel_hours,
                    R.string.travel_hours,
                    true,
                    R.string.obtain_travel_hours,
                    R.string.travel_note);
            travelHoursForm.validitySubject = fieldChanges;
            travelHoursForm.model = claim;
            travelHoursForm.section = "serviceDetails";
            travelHoursForm.field = "travelHours";
            travelHoursForm.setInputType(InputType.TYPE_CLASS_NUMBER);
            travelHoursForm.loadValue();
        }

        //**Diagnostic Hours
        if (diagnosticHoursForm == null) {
            diagnosticHoursForm = formFactory.createEditTextField(this.container,
                    R.string.diagnostic_hours,
                    R.string.diagnostic_hours,
                    true,
                    R.string.diagnostic_hours_note,
                    R.string.diagnostic_hours_hint);
            diagnosticHoursForm.validitySubject = fieldChanges;
            diagnosticHoursForm.model = claim;
            diagnosticHoursForm.section = "serviceDetails";
            diagnosticHoursForm.field = "diagnosticHours";
            diagnosticHoursForm.setInputType(InputType.TYPE_CLASS_NUMBER);
            diagnosticHoursForm.loadValue();
        }

        //**Repair Details layout
        LinearLayout repairDetailsContainer = rootView.findViewById(R.id.repair_details_layout);
        LinearLayout formLayout = rootView.findViewById(R.id.repair_details_form_layout);
        // Binds the repair details container as an expandable section tied to scrollView, then
        // makes the inner form layout visible.
        formFactory.bindExpandableSection(repairDetailsContainer, formLayout, scrollView);
        formLayout.setVisibility(View.VISIBLE);

        loadFurnaceLocations();
        ArrayList<String> locationOptions = new ArrayList<>(furnaceLocations.values());
        // The stored location id is turned back into its label for the default; an id not present
        // in the map makes get return null.
        String furnaceLocationValue = claim.furnaceDetails.furnaceLocation != null && !claim.furnaceDetails.furnaceLocation.isEmpty() ? furnaceLocations.get(claim.furnaceDetails.furnaceLocation) : "";
        locationLayout = (LinearLayout) formFactory.createSpinnerField(repairDetailsContainer,
                R.string.location,
                locationListener,
                locationOptions,
                furnaceLocationValue,
                false,
                R.string.note_on_location,
                R.string.location_optionals);

        loadFurnaceOrientations();
        ArrayList<String> orientationOptions = new ArrayList<>(furnaceOrientations.values());
        String furnaceOrientationValue = claim.furnaceDetails.furnaceOrientation != null && !claim.furnaceDetails.furnaceOrientation.isEmpty() ? furnaceOrientations.get(claim.furnaceDetails.furnaceOrientation) : "";
        orientationLayout = (LinearLayout) formFactory.createSpinnerField(repairDetailsContainer,
                R.string.orientation,
                orientationListener,
                orientationOptions,
                furnaceOrientationValue,
                false,
                R.string.on_orientation_note,
                R.string.orientation_optionals);

        loadFuelTypes();
        ArrayList<String> fuelTypestOptions = new ArrayList<>(fuelTypes.values());
        String furnaceFuelTypeValue = claim.furnaceDetails.furnaceFuelType != null && !claim.furnaceDetails.furnaceFuelType.isEmpty() ? fuelTypes.get(claim.furnaceDetails.furnaceFuelType) : "";
        fuelTypeLayout = (LinearLayout) formFactory.createSpinnerField(repairDetailsContainer,
                R.string.fuel_type,
                fuelTypeListener,
                fuelTypestOptions,
                furnaceFuelTypeValue,
                false,
                R.string.on_fuel_type_note,
                R.string.fuel_type_options);

        return rootView;
    }

    /**
     * Returns the first option whose code equals the prefix. With no match it returns 0, the
     * placeholder slot in lists built here.
     */
    private int indexOfPrefix(String prefix, ArrayList<String> options) {
        for (int i = 0; i < options.size(); i++) {
            // Example: prefix "X1" with options ["Select", "X1 | Leak"] matches at index 1, while
            // prefix "X" matches neither, because the separator must follow the whole code.
            if (options.get(i).equals(prefix) || options.get(i).startsWith(prefix + " | "))
                return i;
        }
        return 0;
    }

    /**
     * Runs on every visibility change, including before the view exists, which is why
     * updateCausalHint checks causalPartLayout for null. A part counts only if the first entry of
     * partsDetailsList has a non-empty replacement MPN.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        boolean hasPartsData = claim.partsDetailsList.size() > 0 && claim.partsDetailsList.get(0).replacementPartMpn != null && !claim.partsDetailsList.get(0).replacementPartMpn.isEmpty();
        updateCausalHint(hasPartsData);

        if (isVisibleToUser) {
            if (hasPartsData) {
                if (getActivity() != null) {
                    // Unit-exchange warranty types sync with the fixed id "UnitExchange" instead
                    // of the part MPN, matching how onCreateView seeds lastPartMpn.
                    String partId = claim.generalDetails.warrantyType.contains("unit") ? "UnitExchange" : claim.partsDetailsList.get(0).replacementPartMpn;
                    restoreSelection = lastPartMpn == null || lastPartMpn.equals(partId); //restore only if the part did not change
                    // restoreSelection is set before syncPart and is read by setCausalAdapter
                    // whenever defectCodesListener next refills the spinner.
                    viewModel.syncPart(partId);
                    lastPartMpn = partId;
                }
            } else {
                // With no part the cached id is cleared, so when a part is added later it never
                // equals "" and the old selection is not restored.
                lastPartMpn = "";
                ArrayList<String> categories = new ArrayList<>();
                categories.add(getResources().getString(R.string.causal_default));
                setCausalAdapter(categories);
            }
        }
    }

    /**
     * Valid only means the text differs from both placeholders, the causal default and the generic
     * combobox prompt.
     */
    private boolean isValidDefectCode(String dc) {
        return !dc.equals(getResources().getString(R.string.causal_default)) && !dc.equals(getResources().getString(R.string.combobox_default));
    }

    /**
     * Shows the parts-required hint with its accessibility description when there is no part,
     * otherwise blanks and hides it; does nothing before the view is built.
     */
    private void updateCausalHint(boolean hasParts) {
        if (causalPartLayout != null) {
            TextView causalHintTextView = causalPartLayout.findViewById(com.es.CEdev.R.id.form_hint);

            if (!hasParts) {
                causalHintTextView.setText(getActivity().getResources().getString(R.string.parts_req_hint));
                causalHintTextView.setContentDescription(getActivity().getString(R.string.accessibility_causal_part_hint));
                causalHintTextView.setVisibility(View.VISIBLE);
            } else {
                causalHintTextView.setText("");
                causalHintTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fixed order of repair category keys by spinner position, the inverse of repairCategoryIndex;
     * any position outside 0 to 7 yields an empty key.
     */
    private String repairCategoryForIndex(int position) {
        switch (position) {
            case 0:
                return "no_doa_labor";
            case 1:
                return "doa_minor_component";
            case 2:
                return "doa_compressor_ac_hp_spp_1_to_5_tons";
            case 3:
                return "doa_primary_heat_exchanger";
            case 4:
                return "doa_secondary_heat_exchanger";
            case 5:
                return "doa_leak_repair_tubing";
            case 6:
                return "doa_leak_repair_valves";
            case 7:
                return "doa_leak_repair_coil_1_to_5_tons";
            default:
                return "";
        }
    }

    /**
     * Maps a stored key to the option label at its fixed position, so options needs at least eight
     * entries in the order repairCategoryForIndex uses; any other key returns the literal "unknow"
     * as the spinner default.
     */
    private String repairCategoryIndex(String value, List<String> options) {
        switch (value) {
            case "no_doa_labor":
                return options.get(0);
            case "doa_minor_component":
                return options.get(1);
            case "doa_compressor_ac_hp_spp_1_to_5_tons":
                return options.get(2);
            case "doa_primary_heat_exchanger":
                return options.get(3);
            case "doa_secondary_heat_exchanger":
                return options.get(4);
            case "doa_leak_repair_tubing":
                return options.get(5);
            case "doa_leak_repair_valves":
                return options.get(6);
            case "doa_leak_repair_coil_1_to_5_tons":
                return options.get(7);
        }
        return "unknow";
    }

    /**
     * Type 0 adds the causal code label, 1 adds the seven repair field labels and 2 removes them;
     * the set ignores duplicates, so repeated calls with 1 change nothing, and other type values
     * are ignored.
     */
    private void updateRequiredFields(int type) {
        switch (type) {
            case 0: //initialize
                requiredFields.add(getResources().getString(R.string.causal_part_defect_code));
                break;
            case 1: //repair fields shown
                requiredFields.add(getResources().getString(R.string.labor_hours));
                requiredFields.add(getResources().getString(R.string.local_tax));
                requiredFields.add(getResources().getString(R.string.freight));
                requiredFields.add(getResources().getString(R.string.weight));
                requiredFields.add(getResources().getString(R.string.service_materials));
                requiredFields.add(getResources().getString(R.string.travel_hours));
                requiredFields.add(getResources().getString(R.string.diagnostic_hours));
                break;
            case 2: //repair fields hidden
                //removes any repair required field when changing types
                requiredFields.remove(getResources().getString(R.string.labor_hours));
                requiredFields.remove(getResources().getString(R.string.local_tax));
                requiredFields.remove(getResources().getString(R.string.freight));
                requiredFields.remove(getResources().getString(R.string.weight));
                requiredFields.remove(getResources().getString(R.string.service_materials));
                requiredFields.remove(getResources().getString(R.string.travel_hours));
                requiredFields.remove(getResources().getString(R.string.diagnostic_hours));
                break;
        }
    }

    /**
     * Replaces the causal spinner's adapter with list and, only while restoreSelection is set,
     * selects the option for the saved code through indexOfPrefix, which falls back to index 0
     * when no option matches.
     */
    private void setCausalAdapter(ArrayList<String> list) {
        Spinner causalSpinner = causalPartLayout.findViewById(R.id.spinner);
        causalSpinner.setAdapter(new TextSpinnerAdapter(getActivity(), list));

        if (restoreSelection) {
            String match = claim.serviceDetails.causalPartDefectCode != null && !claim.serviceDetails.causalPartDefectCode.isEmpty() ? claim.serviceDetails.causalPartDefectCode : "";
            int index = indexOfPrefix(match, list);
            causalSpinner.setSelection(index);
        }
    }
}
