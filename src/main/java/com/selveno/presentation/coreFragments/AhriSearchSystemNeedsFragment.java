/*
 * Drives a form for AHRI equipment searches: the user picks an equipment type, a tonnage, a SEER
 * value from a 13–24 stepper and a brand, and for heating types also AFUE and heating capacity
 * ranges and a mix-and-match option. The search button builds one parameter map from these
 * controls and sends it to SearchController, either as a filter-based product search or as an AHRI
 * product search, depending on the equipment type position. Results arrive through Rx subjects
 * that are subscribed in onResume and released in onPause. Product results open
 * SearchResultsActivity, while AHRI results are checked and, when empty, can lead to a dialog that
 * repeats the search without the in-stock limit. Before results are used, applySearchParams copies
 * the form's values into the controller's shared filters map, and each search stores the
 * selections so that onViewStateRestored can put them back.
 */
package com.selveno.presentation.coreFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.es.CEdev.adapters.TextSpinnerAdapter;
import com.es.CEdev.adapters.spinner.SpinnerTextAdapter;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.SettingsStore;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.brands.Brand;
import com.selveno.domain.models.brands.BrandsResult;
import com.selveno.domain.models.productSearch.productSearchSuccess.SuccessResultsProductSearch;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.presentation.R;
import com.selveno.presentation.activity.AhriFragmentActivity;
import com.selveno.presentation.activity.SearchResultsActivity;

import app.controller.BranchInformationController;
import app.controller.BrandsController;
import app.controller.LoadingIndicator;
import app.controller.SearchController;
import app.api.response.SessionViewModel;

import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * The host activity must implement MessageCallback, because onCreate casts it. The controllers,
 * the loading indicator and the settings store all come from the Koin container rather than from
 * the host.
 */
public class AhriSearchSystemNeedsFragment extends BaseFragment {

    /**
     * Label of the system-type section, which bindViews hides and the equipment type listener
     * keeps hidden in both of its branches.
     */
    private TextView hiddenSpinnerLabel;

    private TextView seerValue;
    private ImageButton decreaseSeerButton;
    private ImageButton increaseSeerButton;
    private Spinner tonnageSpinner;
    private TextView tonnageLabel;
    /**
     * Sits in the always-hidden system-type section; searchAhri still reads its selection into
     * fuelInfo, which is handed to the results screen.
     */
    private Spinner systemSpinner;
    private Spinner brandSpinner;
    private TextView brandLabel;
    private Button searchButton;
    private LinearLayout errorLayout;
    private android.widget.ImageButton dismissErrorButton;
    private TextView errorMessage;

    private Activity activity;

    public MessageCallback analyticsListener;

    /**
     * These six subscriptions are created in subscribeAll on every resume and released by
     * unsubscribeAll on every pause.
     */
    private Subscription searchSubscription;
    private Subscription searchErrorSubscription;
    private Subscription brandsSubscription;
    private Subscription brandsErrorSubscription;
    private Subscription ahriResultsSubscription;
    private Subscription stockResultsSubscription;

    private LoadingIndicator loadingHelper;

    /**
     * Emits null when an AHRI search returns a first result with at least one outdoor unit. As a
     * PublishSubject it does not replay, so only subscribers present at that moment see the
     * signal.
     */
    public rx.subjects.PublishSubject<Object> retrySubject;
    /**
     * Emitted once from onViewCreated. Subscribers must attach before then, because a
     * PublishSubject delivers nothing to late subscribers.
     */
    public rx.subjects.PublishSubject<Object> initSubject;
    private Spinner afueSpinner;
    private Spinner heatingCapacitySpinner;
    private TextView afueLabel;
    private TextView heatingCapacityLabel;
    private SettingsStore navigator;
    private LinearLayout afueLayout;
    private LinearLayout heatingCapacityLayout;
    private CheckBox mixMatchCheckBox;
    private LinearLayout mixMatchLayout;
    private TextView mixMatchLabel;
    /**
     * Captured from the hidden system spinner on each search and sent to the results screen as
     * ahri_fuel_info.
     */
    private String fuelInfo;

    /**
     * One map is reused by every search, so keys added by one builder stay for the next search.
     * buildSeerSearchParams removes the keys that the other builders add, and the stock dialog
     * callback sends this same map again.
     */
    HashMap<String, Object> searchParams = new HashMap<>();
    private SearchController searchRepository;
    private BrandsController brandRepository;
    private Spinner equipmentTypeSpinner;
    private TextView equipmentTypeLabel;
    private View rootView;

    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideErrorMessage();
        }
    };

    /**
     * Keeps SEER at 13 or higher: pressing at 14 shows 13, and pressing at 13 does nothing.
     * parseInt needs numeric text, which holds because only the "14" default, these listeners and
     * the restored saved value write this view.
     */
    private View.OnClickListener decreaseSeerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int currentSeer = Integer.parseInt(seerValue.getText().toString());
             if (currentSeer > 13) {
                 currentSeer--;
                 seerValue.setText(String.valueOf(currentSeer));
             }
        }
    };

    /**
     * Mirrors the decrease listener with an upper bound: pressing at 23 shows 24, and pressing at
     * 24 leaves the value unchanged.
     */
    private View.OnClickListener increaseSeerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int currentSeer = Integer.parseInt(seerValue.getText().toString());
             if (currentSeer < 24) {
                 currentSeer++;
                 seerValue.setText(String.valueOf(currentSeer));
             }
        }
    };

    /**
     * Counts as success only when the host is an AhriFragmentActivity and the first result has a
     * non-empty outdoorUnits list. Otherwise, if the controller's filters still hold stock_only
     * (set by buildSeerSearchParams), it offers the stock dialog; once the dialog callback removes
     * that key, an empty result shows the plain no-results dialog instead.
     */
    private Action1<AhriSearchResults> ahriResultsCallback = new Action1<AhriSearchResults>() {
        @Override
        public void call(AhriSearchResults ahriSearchResults) {
            // A detached fragment has no activity to show dialogs on, so the result is dropped and
            // the loading indicator is left as it is.
            if (getActivity() == null) return;
            loadingHelper.hide();
            if (getActivity() instanceof AhriFragmentActivity && ahriSearchResults != null && ahriSearchResults.results != null && !ahriSearchResults.results.isEmpty() && ahriSearchResults.results.get(0).outdoorUnits != null && !ahriSearchResults.results.get(0).outdoorUnits.isEmpty()) {
                retrySubject.onNext(null);
                applySearchParams();
            } else if (searchRepository.filters.containsKey("stock_only")) {
                showStockDialog(getActivity());
            } else {
                showNoResultsDialog(getActivity());
            }
        }
    };

    /**
     * Subscribed to ahriError. Any error ends in the no-results dialog, and the error value itself
     * is ignored.
     */
    private Action1<Object> stockResultsCallback = new Action1<Object>() {
        @Override
        public void call(Object o) {
            if(getActivity() == null) return;
            loadingHelper.hide();
            showNoResultsDialog(getActivity());
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_ahri_search_system_needs;
    }

    /**
     * The two subjects are created here, before onViewCreated emits on initSubject. The host cast
     * fails with ClassCastException if the activity does not implement MessageCallback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = getActivity();
        this.analyticsListener = (MessageCallback) getActivity();

        this.retrySubject = rx.subjects.PublishSubject.create();
        this.initSubject = rx.subjects.PublishSubject.create();

        this.searchRepository = KoinJavaComponent.get(SearchController.class);
        this.brandRepository = KoinJavaComponent.get(BrandsController.class);
        this.loadingHelper = KoinJavaComponent.get(LoadingIndicator.class);
        this.navigator = KoinJavaComponent.get(SettingsStore.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before bindViews runs, because every lookup there starts from
        // it.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        bindViews();
        return rootView;
    }

    /**
     * Unsubscribing here stops result callbacks from touching views while the fragment is paused.
     * The screen key is then passed to the host's onError2 callback.
     */
    @Override
    public void onPause() {
        super.onPause();
        unsubscribeAll();
        analyticsListener.onError2("ahriSearchSystemNeeds");
    }


    /**
     * Subscriptions are rebuilt on every resume, which pairs with the unsubscribe in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribeAll();
        analyticsListener.onSuccess("ahriSearchSystemNeeds");
        Analytics.trackScreen("AHRI Needs Search");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after onCreateView has bound the views, so anything reacting to it can rely on the
        // controls existing.
        initSubject.onNext(null);
    }

    /**
     * Runs after bindViews has set every adapter, so the stored positions index populated
     * spinners. It runs even when savedInstanceState is null, so the last saved search is
     * reapplied every time the view is created.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreSelections();
    }

    /**
     * Every subscription field is null until subscribeAll first runs, so this relies on the
     * lifecycle calling onResume before onPause.
     */
    private void unsubscribeAll() {
        searchSubscription.unsubscribe();
        searchErrorSubscription.unsubscribe();
        brandsSubscription.unsubscribe();
        brandsErrorSubscription.unsubscribe();
        ahriResultsSubscription.unsubscribe();
        stockResultsSubscription.unsubscribe();
    }

    /**
     * The section layouts share child ids, so each spinner and label is looked up inside its own
     * section layout.
     */
    private void bindViews() {

        this.errorMessage = rootView.findViewById(R.id.ahri_search_fragment_error_message_text);
        this.errorLayout = rootView.findViewById(R.id.ahri_search_error_layout);

        this.errorMessage.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        // The errors view inside the error layout starts hidden; showErrorMessage later makes the
        // outer layout visible.
        this.errorLayout.findViewById(R.id.ahri_search_fragment_errors_view).setVisibility(View.GONE);
        this.dismissErrorButton = rootView.findViewById(R.id.ahri_search_fragment_error_message_dismiss_button);
        this.dismissErrorButton.setOnClickListener(this.dismissListener);

        // Each section layout reuses the same spinner and label ids
        LinearLayout equipmentTypeLayout = rootView.findViewById(R.id.ahri_search_fragment_equipment_type_section);
        this.equipmentTypeSpinner = equipmentTypeLayout.findViewById(R.id.ahri_search_fragment_equipment_type_spinner);
        this.equipmentTypeSpinner.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_equipment_type_dd));

        this.equipmentTypeLabel = equipmentTypeLayout.findViewById(R.id.ahri_search_fragment_equipment_type_property_label);
        this.equipmentTypeLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        this.equipmentTypeLabel.setText(getActivity().getResources().getString(R.string.ahri_search_property_equipment_type));
        this.equipmentTypeLabel.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_equipment_type_label_dd));

        LinearLayout equipmentSizeLayout = rootView.findViewById(R.id.ahri_search_fragment_equipment_size_section);
        // Each section reuses the spinner id, so the lookup is scoped to the section layout; a
        // root-level lookup would return the first section'Unit spinner.
        this.tonnageSpinner = equipmentSizeLayout.findViewById(R.id.ahri_search_fragment_equipment_type_spinner);
        this.tonnageSpinner.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_tonnage_dd));

        this.tonnageLabel = equipmentSizeLayout.findViewById(R.id.ahri_search_fragment_equipment_type_property_label);
        this.tonnageLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        this.tonnageLabel.setText(getActivity().getResources().getString(R.string.ahri_search_property_tonnage));
        this.tonnageLabel.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_tonnage_label_dd));

        LinearLayout brandLayout = rootView.findViewById(R.id.ahri_search_fragment_equipment_manufacturer_section);

        this.brandSpinner = brandLayout.findViewById(R.id.ahri_search_fragment_equipment_type_spinner);
        this.brandSpinner.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_brand_dd));

        this.brandLabel = brandLayout.findViewById(R.id.ahri_search_fragment_equipment_type_property_label);
        this.brandLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        this.brandLabel.setText(getActivity().getResources().getString(R.string.ahri_search_item_title_manufacturer));
        this.brandLabel.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_brand_label_dd));

        LinearLayout hiddenSpinnerLayout = rootView.findViewById(R.id.ahri_search_fragment_system_type_section);
        // The system-type section is hidden from the start, and neither branch of the equipment
        // type listener shows it again.
        hiddenSpinnerLayout.setVisibility(View.GONE);
        systemSpinner = hiddenSpinnerLayout.findViewById(R.id.ahri_search_fragment_equipment_type_spinner);
        hiddenSpinnerLabel = hiddenSpinnerLayout.findViewById(R.id.ahri_search_fragment_equipment_type_property_label);
        hiddenSpinnerLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        hiddenSpinnerLabel.setText(getActivity().getResources().getString(R.string.ahri_search_item_title_system_type));

        this.seerValue = rootView.findViewById(R.id.ahri_search_fragment_star_panel_seer_rating);
        this.seerValue.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        // The starting SEER lies inside the stepper's 13–24 range; restoreSelections may replace
        // it with the last saved value.
        this.seerValue.setText("14");

        this.heatingCapacityLayout = rootView.findViewById(R.id.ahri_search_fragment_outdoor_coil_output_heating_capacity_section);
        this.heatingCapacitySpinner = heatingCapacityLayout.findViewById(R.id.ahri_search_fragment_equipment_type_spinner);
        this.heatingCapacitySpinner.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_afue_dd));
        this.heatingCapacityLabel = heatingCapacityLayout.findViewById(R.id.ahri_search_fragment_equipment_type_property_label);
        this.heatingCapacityLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        this.heatingCapacityLabel.setText(getActivity().getResources().getString(R.string.ahri_search_item_title_heating_capacity));
        this.heatingCapacityLabel.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_afue_label_dd));
        // The section starts visible, but the equipment type listener hides it for even positions
        // once the spinner reports its first selection.
        this.heatingCapacityLayout.setVisibility(View.VISIBLE);

        TextSpinnerAdapter heatingCapacityAdapter = new TextSpinnerAdapter(getActivity(), getHeatingCapacityOptions());
        this.heatingCapacitySpinner.setAdapter(heatingCapacityAdapter);

        this.afueLayout = rootView.findViewById(R.id.ahri_search_fragment_outdoor_coil_afue_section);
        this.afueSpinner = afueLayout.findViewById(R.id.ahri_search_fragment_equipment_type_spinner);
        this.afueSpinner.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_afue_value_value_dd));

        TextSpinnerAdapter afueSpinnerAdapter = new TextSpinnerAdapter(getActivity(), getAfueOptions());
        this.afueSpinner.setAdapter(afueSpinnerAdapter);

        this.afueLabel = afueLayout.findViewById(R.id.ahri_search_fragment_equipment_type_property_label);
        this.afueLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        this.afueLabel.setText(getActivity().getResources().getString(R.string.ahri_search_item_title_afue));
        this.afueLabel.setContentDescription(activity.getString(R.string.spoken_ahri_spinner_afue_value_label_dd));

        this.mixMatchLayout = rootView.findViewById(R.id.ahri_search_fragment_mix_match_coils_section);
        this.mixMatchLabel = mixMatchLayout.findViewById(R.id.ahri_search_fragment_mix_match_coil_label);
        this.mixMatchLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        this.mixMatchCheckBox = mixMatchLayout.findViewById(R.id.ahri_search_fragment_mix_match_coils_checkbox);

        this.searchButton = rootView.findViewById(R.id.ahri_search_fragment_search_button);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchAhri();
            }
        });

        this.decreaseSeerButton = rootView.findViewById(R.id.ahri_search_fragment_star_panel_seer_rating_minus);
        this.decreaseSeerButton.setOnClickListener(this.decreaseSeerListener);
        this.increaseSeerButton = rootView.findViewById(R.id.ahri_search_fragment_star_panel_seer_rating_plus);
        this.increaseSeerButton.setOnClickListener(this.increaseSeerListener);

        TextSpinnerAdapter tonnageAdapter = new TextSpinnerAdapter(getActivity(), getTonnageOptions());
        this.tonnageSpinner.setAdapter(tonnageAdapter);

        // getBrandOptions also shows the loading indicator and starts a brand fetch;
        // onBrandsLoaded later swaps this adapter for one built from the fetched brands.
        TextSpinnerAdapter brandAdapter = new TextSpinnerAdapter(getActivity(), getBrandOptions());
        this.brandSpinner.setAdapter(brandAdapter);

        TextSpinnerAdapter systemAdapter = new TextSpinnerAdapter(getActivity(), getSystemOptions());
        this.systemSpinner.setAdapter(systemAdapter);

        this.equipmentTypeSpinner = rootView.findViewById(R.id.ahri_search_fragment_equipment_type_spinner);
        TextSpinnerAdapter typeAdapter = new TextSpinnerAdapter(getActivity(), getEquipmentTypeOptions());
        this.equipmentTypeSpinner.setAdapter(typeAdapter);

        // Odd positions are heating systems and show the heating related sections
        this.equipmentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0, 2 and 4 hide the heating sections and 1 and 3 show them; the
                // buttozo view is toggled together with them.
                if(i%2==0){
                    hiddenSpinnerLayout.setVisibility(View.GONE);
                    heatingCapacityLayout.setVisibility(View.GONE);
                    afueLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.ahri_search_fragment_buttozo).setVisibility(View.GONE);
                    mixMatchLayout.setVisibility(View.GONE);
                }
                else{
                    rootView.findViewById(R.id.ahri_search_fragment_buttozo).setVisibility(View.VISIBLE);
                    heatingCapacityLayout.setVisibility(View.VISIBLE);
                    afueLayout.setVisibility(View.VISIBLE);
                    mixMatchLayout.setVisibility(View.VISIBLE);
                    hiddenSpinnerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Collects the shared parameters, routes the search by equipment type, then saves the
     * selections. Results come back asynchronously through the subjects subscribed in
     * subscribeAll.
     */
    private void searchAhri() {
        if(getActivity() == null) return;

        // The branch and region are read from Koin singletons on every search, so a change of
        // branch takes effect on the next search.
        String branchId = KoinJavaComponent.get(BranchInformationController.class).getCurrentBranchId();
        String regionCode = KoinJavaComponent.get(SessionViewModel.class).formatStatus(true);

        searchParams.put("branch_id", branchId);
        searchParams.put("region_code", regionCode);

        // Read from the hidden system spinner, which holds whatever the static systems array puts
        // first unless something else selects it.
        this.fuelInfo = this.systemSpinner.getSelectedItem().toString();
        String manufacturer = this.brandSpinner.getSelectedItem().toString();

        // An empty name is the "any brand" entry that onBrandsLoaded inserts; removing the key
        // keeps a brand from an earlier search from lingering in the shared map.
        if(!manufacturer.isEmpty()) {
            searchParams.put("brand", manufacturer);
        } else {
            searchParams.remove("brand");
        }
        loadingHelper.show(getActivity());

        // Position 0 sends base parameters to the filter search; position 4 sends SEER and
        // capacity ranges to the AHRI search; positions 1, 2 and 3 send the stock parameters,
        // which add system_type, to the filter search. Filter results arrive on productResults and
        // AHRI results on ahriResults.
        if (equipmentTypeSpinner.getSelectedItemPosition() == 0) {
            searchRepository.searchProductResultsByFilters(buildBaseSearchParams(searchParams));
        } else if (equipmentTypeSpinner.getSelectedItemPosition() == 4) {
            searchRepository.searchAhriProducts(buildSeerSearchParams(searchParams));
        } else {
            searchRepository.searchProductResultsByFilters(buildStockSearchParams(searchParams));
        }

        // Runs after the request is sent; restoreSelections reads this stored map back when the
        // view is next created.
        saveSelections(getActivity());
    }

    private void saveSelections(@NonNull Activity activity) {
        // Spinner choices are stored as positions, not labels, so a saved search only restores
        // correctly while the resource arrays keep their order.
        HashMap<String, String> storedSelections = new HashMap<>();

        storedSelections.put("equipment_type", String.valueOf(equipmentTypeSpinner.getSelectedItemPosition()));
        storedSelections.put("tonnage", String.valueOf(tonnageSpinner.getSelectedItemPosition()));
        storedSelections.put("seer", seerValue.getText().toString());
        storedSelections.put("brand", String.valueOf(brandSpinner.getSelectedItemPosition()));
        storedSelections.put("system_type", this.getSystemType(equipmentTypeSpinner.getSelectedItemPosition()));

        boolean isMixMatchChecked = false;
        // Only heating types, at odd positions, store AFUE and capacity values. For the other
        // types mixMatchCoils is stored as "false" even if the box is checked.
        if(this.equipmentTypeSpinner.getSelectedItemPosition()%2!=0){
            Pair afueRange = AppUtils.getRangeFromSpinner(afueSpinner);
            storedSelections.put("afue_min", String.valueOf(afueRange.first));
            storedSelections.put("afue_max", String.valueOf(afueRange.second));
            storedSelections.put("afue", String.valueOf(this.afueSpinner.getSelectedItemPosition()));

            Pair capacityRange = AppUtils.getPercentRangeFromSpinner(heatingCapacitySpinner);
            storedSelections.put("output_heating_capacity_min", String.valueOf(capacityRange.first));
            storedSelections.put("output_heating_capacity_max", String.valueOf(capacityRange.second));
            storedSelections.put("output_heating_capacity", String.valueOf(this.heatingCapacitySpinner.getSelectedItemPosition()));

            isMixMatchChecked = mixMatchCheckBox.isChecked();
        }

        storedSelections.put("mixMatchCoils", String.valueOf(isMixMatchChecked));

        navigator.saveLastAhriSearch(activity, storedSelections);
    }

    private void restoreSelections() {
        // Expects the stored map to hold equipment_type, tonnage, seer and brand; Integer.valueOf
        // cannot parse a missing entry.
        HashMap<String,String> storedSelections = this.navigator.getLastAhriSearch(getActivity());

        equipmentTypeSpinner.setSelection(Integer.valueOf(storedSelections.get("equipment_type")));
        tonnageSpinner.setSelection(Integer.valueOf(storedSelections.get("tonnage")));
        seerValue.setText(storedSelections.get("seer"));
        brandSpinner.setSelection(Integer.valueOf(storedSelections.get("brand")));

        // These keys are optional because saveSelections writes them only for heating types.
        if (storedSelections.containsKey("afue")) {
            afueSpinner.setSelection(Integer.parseInt(storedSelections.get("afue")));
        }

        if (storedSelections.containsKey("output_heating_capacity")) {
            heatingCapacitySpinner.setSelection(Integer.parseInt(storedSelections.get("output_heating_capacity")));
        }

        if (storedSelections.containsKey("mixMatchCoils")) {
            mixMatchCheckBox.setChecked(Boolean.parseBoolean(storedSelections.get("mixMatchCoils")));
        }
    }

    private ArrayList<String> getAfueOptions() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.ahri_search_afue_ranges)));
    }

    private ArrayList<String> getBrandOptions() {
        // Besides returning the static list, this shows the loading indicator and starts a brand
        // fetch whose result arrives through brandsSubject.
        loadingHelper.show(getActivity());
        brandRepository.fetchBrands();
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.brands)));
    }

    private ArrayList<String> getTonnageOptions() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tonnages)));
    }

    private ArrayList<String> getSystemOptions() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.systems)));
    }

    private ArrayList<String> getHeatingCapacityOptions() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.heating_capacity_ranges)));
    }

    private float getMaxTonnageBtu(String tonnage){
        // Takes the text before " Ton" as the number, so a label such as "2.5 Ton" yields 2.5 and
        // a maximum of 2.5 × 12000 + 6500 = 36500 BTU.
        String formattedString = tonnage.split(" Ton")[0];
        float tonValue = Float.parseFloat(formattedString);
        return toMaxBtu(tonValue);
    }

    // One ton is 12000 BTU; the allowed margin grows with the unit size
    private float toMaxBtu(float tonValue) {
        // The buffer tiers are 6500 below 5 tons, 9000 from 5 to 12 tons inclusive, and 15000
        // above 12 tons; for example, 5 tons gives 60000 + 9000 = 69000.
        float buffer;
        if ( tonValue < 5) {
            buffer = 6500.f;
        } else if (tonValue >= 5 && tonValue <= 12) {
            buffer = 9000.f;
        } else {
            buffer = 15000.f;
        }

        return (tonValue * 12000.f) + buffer;
    }

    private float getMinTonnageBtu(String tonnage){
        String formattedString = tonnage.split(" Ton")[0];
        float tonValue = Float.parseFloat(formattedString);
        return toMinBtu(tonValue);
    }

    /**
     * Subtracts the same tiered buffer that toMaxBtu adds, so the range is centred on tonValue ×
     * 12000; 2.5 tons gives 30000 − 6500 = 23500, and 5 tons gives 51000.
     */
    private float toMinBtu(float tonValue) {
        float buffer;
        if ( tonValue < 5) {
            buffer = 6500.f;
        } else if (tonValue >= 5 && tonValue <= 12) {
            buffer = 9000.f;
        } else {
            buffer = 15000.f;
        }

        return (tonValue * 12000.f) - buffer;
    }


    @Nullable
    private Pair<Double, Double> parseSeerRange(@NonNull String range) {
        double seerValue;

        try {
            seerValue = Double.parseDouble(range);
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }

        if (seerValue < 0.f) {
            return null;
        }

        double minSeer = seerValue - 0.5f;
        double maxSeer = seerValue + 1;

        return new Pair<>(minSeer, maxSeer);
    }

    private ArrayList<String> getEquipmentTypeOptions() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.equipment)));
    }

    /**
     * The payload must be a BrandsResult. A non-empty list gets an empty-name Brand at index 0, so
     * position 0 means any brand, which applySearchParams treats as no brand filter. An empty list
     * leaves the static adapter in place.
     */
    public void onBrandsLoaded(Object o) {
        BrandsResult brandsResult = (BrandsResult) o;
        List<Brand> manufacturers = brandsResult.brands;
        if (manufacturers.size() > 0) {
            Brand anyBrand = new Brand();
            anyBrand.name = "";
            manufacturers.add(0, anyBrand);

            SpinnerTextAdapter adapter = new SpinnerTextAdapter(getActivity(), manufacturers);
            this.brandSpinner.setAdapter(adapter);
        }
    }

    private void hideErrorMessage() {
        this.errorLayout.setVisibility(View.GONE);
    }

    /**
     * The payload must be a SuccessResultsProductSearch. The results screen also receives the fuel
     * info, the shared parameter map and the "ahri" search mode.
     */
    private void openSearchResults(Object o) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("successfulSearchResults", (SuccessResultsProductSearch) o);
        bundle.putString("ahri_fuel_info", fuelInfo);
        bundle.putSerializable("search_parameters", searchParams);
        bundle.putString("searchModeKey", "ahri");
        bundle.putString("searchTitleKey", getActivity().getResources().getString(R.string.ahri_search_page_title));
        Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Positions 2 and 3 map to "Heat Pump"; every other position, including values outside 0–4,
     * maps to "Straight Cool".
     */
    private String getEquipmentType(int position) {
        switch (position) {
            case 0: return "Straight Cool";
            case 1:return "Straight Cool";

            case 2: return "Heat Pump";
            case 3: return "Heat Pump";
            case 4: return "Straight Cool";
            default: return "Straight Cool";
        }
    }

    /**
     * These labels go into system_type for requests and saved searches; positions outside 0–4 fall
     * back to "StraightCool".
     */
    private String getSystemType(int position) {

        switch (position) {
            case 0: return "StraightCool";
            case 1: return "CoolHeat";
            case 2: return "HeatPump";
            case 3: return "HeatPumpHybrid";
            case 4: return "PackagedUnits";
            default: return "StraightCool";
        }

    }

    @NonNull
    private HashMap<String, Object> buildStockSearchParams(@NonNull HashMap<String, Object> filters) {
        filters.put("seer", seerValue.getText().toString());
        filters.put("tonnage", tonnageSpinner.getSelectedItem().toString().substring(0, 3));
        filters.put("search_type","ahri");
        filters.put("sort_by","inventory_desc");
        filters.put("ahri_usage","all_outdoor");
        // The boolean stock_only here goes only into the request map; the controller's filters get
        // their own stock_only in buildSeerSearchParams.
        filters.put("stock_only",true);
        filters.put("q","");
        filters.put("system_type", getSystemType(equipmentTypeSpinner.getSelectedItemPosition()));
        filters.put("equipment_type", getEquipmentType(equipmentTypeSpinner.getSelectedItemPosition()));
        return filters;
    }

    @NonNull
    private HashMap<String, Object> buildSeerSearchParams(@NonNull HashMap<String, Object> filters) {

        Pair<Double, Double> seerRange = parseSeerRange(seerValue.getText().toString());

        if (seerRange != null) {
            filters.put("seer_min", String.valueOf(seerRange.first));
            filters.put("seer_max", String.valueOf(seerRange.second));
        }

        float maxTonnageBtu = getMaxTonnageBtu(tonnageSpinner.getSelectedItem().toString());
        float minTonnageBtu = getMinTonnageBtu(tonnageSpinner.getSelectedItem().toString());
        filters.put("capacity_max", (int) maxTonnageBtu);
        filters.put("capacity_min", (int) minTonnageBtu);
        filters.put("system_type", getSystemType(equipmentTypeSpinner.getSelectedItemPosition()));
        // These removals clear keys that buildBaseSearchParams or buildStockSearchParams left in
        // the shared map during earlier searches, so the AHRI request carries only range-style
        // filters.
        filters.remove("q");
        filters.remove("tonnage");
        filters.remove("seer");
        filters.remove("equipment_type");
        filters.remove("search_type");
        filters.remove("sort_by");
        filters.remove("ahri_usage");
        filters.remove("outdoor_mpn");
        filters.remove("afue_min");
        filters.remove("afue_max");
        filters.remove("afue");
        filters.remove("output_heating_capacity_min");
        filters.remove("output_heating_capacity_max");
        filters.remove("outdoor_mpn");
        filters.remove("manufactured_type");
        // region_code is dropped from the AHRI request even though searchAhri has just set it;
        // branch_id and brand stay.
        filters.remove("region_code");
        // Heating and equipment filters that applySearchParams stored in the controller's map
        // after an earlier search are cleared here.
        searchRepository.filters.remove("manufactured_type");
        searchRepository.filters.remove("output_heating_capacity_max");
        searchRepository.filters.remove("output_heating_capacity_min");
        searchRepository.filters.remove("afue_max");
        searchRepository.filters.remove("afue_min");
        searchRepository.filters.remove("outdoor_mpn");
        searchRepository.filters.remove("equipment_type");
        // Marks the controller's filters as in-stock, which is what makes ahriResultsCallback
        // offer the stock dialog when this search comes back empty.
        searchRepository.filters.put("stock_only", 1);
        searchRepository.filters.put("system_type", getSystemType(equipmentTypeSpinner.getSelectedItemPosition()));
        return filters;
    }

    @NonNull
    private HashMap<String, Object> buildBaseSearchParams(@NonNull HashMap<String, Object> filters) {
        filters.put("seer", seerValue.getText().toString());
        filters.put("tonnage", tonnageSpinner.getSelectedItem().toString().substring(0, 3));
        filters.put("search_type","ahri");
        filters.put("sort_by","inventory_desc");
        filters.put("ahri_usage","all_outdoor");
        filters.put("stock_only",true);
        filters.put("q","");
        filters.put("equipment_type", getEquipmentType(equipmentTypeSpinner.getSelectedItemPosition()));
        return filters;
    }

    private void subscribeAll() {
        // A product result first writes the form's values into the controller's filters and only
        // then opens the results screen.
        this.searchSubscription = searchRepository.productResults.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadingHelper.hide();
                applySearchParams();
                openSearchResults(o);
            }
        });

        this.searchErrorSubscription = searchRepository.productResultsError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Throwable throwable = (Throwable) o;
                // The error value must be a Throwable; its message, which may be null, is shown in
                // the inline error layout.
                showErrorMessage(throwable.getMessage());
                loadingHelper.hide();
            }
        });

        this.brandsSubscription = brandRepository.brandsSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadingHelper.hide();
                onBrandsLoaded(o);
            }
        });

        this.brandsErrorSubscription = brandRepository.brandsErrorSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Throwable throwable = (Throwable) o;
                showErrorMessage(throwable.getMessage());
                loadingHelper.hide();
            }
        });

        // Fresh BehaviorSubjects hold no latest value, so a result kept by the previous subjects
        // is not replayed into the new subscriptions.
        searchRepository.ahriResults = rx.subjects.BehaviorSubject.create();
        searchRepository.ahriError = rx.subjects.BehaviorSubject.create();

        // Both callbacks touch views and show dialogs, so they observe on the Android main thread.
        this.ahriResultsSubscription = searchRepository.ahriResults.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(ahriResultsCallback);
        this.stockResultsSubscription = searchRepository.ahriError.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(stockResultsCallback);

    }


    /**
     * Writes into the controller's shared filters map rather than into searchParams. It runs after
     * a product result arrives and after a successful AHRI result.
     */
    private void applySearchParams() {
        int selectedPosition = this.equipmentTypeSpinner.getSelectedItemPosition();
        if (selectedPosition != 4) {
            // Only the heating positions 1 and 3 get AFUE and capacity ranges. Position 0 and 2
            // leave earlier values in place unless buildSeerSearchParams cleared them.
            if (selectedPosition == 1 || selectedPosition == 3) {
                searchRepository.filters.put("afue_min", AppUtils.getRangeFromSpinner(afueSpinner).first);
                searchRepository.filters.put("afue_max", AppUtils.getRangeFromSpinner(afueSpinner).second);
                searchRepository.filters.put("output_heating_capacity_min", AppUtils.getPercentRangeFromSpinner(heatingCapacitySpinner).first);
                searchRepository.filters.put("output_heating_capacity_max", AppUtils.getPercentRangeFromSpinner(heatingCapacitySpinner).second);
            }
            searchRepository.filters.put("mixMatchCoils", (mixMatchCheckBox.isChecked()));

            searchRepository.filters.put("system_type", getSystemType(equipmentTypeSpinner.getSelectedItemPosition()));

            searchRepository.filters.remove("seer_min");
            searchRepository.filters.remove("seer_max");
            searchRepository.filters.remove("equipment_type");
        } else {
            Pair<Double, Double> seerRange = parseSeerRange(seerValue.getText().toString());
            if (seerRange != null) {
                searchRepository.filters.put("seer_min", String.valueOf(seerRange.first));
                searchRepository.filters.put("seer_max", String.valueOf(seerRange.second));
            }
            searchRepository.filters.put("system_type", getSystemType(equipmentTypeSpinner.getSelectedItemPosition()));
        }

        float maxTonnageBtu = getMaxTonnageBtu(tonnageSpinner.getSelectedItem().toString());
        float minTonnageBtu = getMinTonnageBtu(tonnageSpinner.getSelectedItem().toString());
        // Stored as floats here, unlike the int values that buildSeerSearchParams puts in the
        // request map.
        searchRepository.filters.put("capacity_max", maxTonnageBtu);
        searchRepository.filters.put("capacity_min", minTonnageBtu);

        // Position 0 is the empty "any brand" entry after onBrandsLoaded, or the first static
        // entry before the brand fetch completes.
        if (brandSpinner.getSelectedItemPosition() > 0) {
            searchRepository.filters.put("brand", brandSpinner.getSelectedItem().toString());
        } else {
            searchRepository.filters.remove("brand");
        }
    }
    private void showNoResultsDialog(@NonNull Activity activity) {
        DialogUtils.showLabeledDialog(activity, R.string.ahri_no_results_title, R.string.ahri_no_results_dialog, android.R.string.ok);
    }
    private void showErrorMessage(String message) {
        errorMessage.setText(message);
        // Showing the outer layout reveals the message; the dismiss button hides the layout again
        // through hideErrorMessage.
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showStockDialog(@NonNull Activity activity) {
        // Reached only when an AHRI search returns nothing while the controller's filters still
        // hold stock_only. The warranty text comes from AppUtils and the callback repeats the
        // search.
        DialogUtils.showSearchAhriDialog(
                activity,
                R.string.ahri_no_results_title,
                AppUtils.buildWarrantyMessage(activity),
                R.string.ahri_no_results_yes_button,
                R.string.ahri_no_results_no_button,
                createStockDialogCallback(activity)
        );
    }

    // Repeats the AHRI search without the in-stock restriction
    private kotlin.jvm.functions.Function0<Unit> createStockDialogCallback(@NonNull Activity activity) {
        return new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                loadingHelper.show(activity);
                // Removing stock_only from the controller's filters means that if this repeat also
                // returns nothing, ahriResultsCallback shows the no-results dialog instead of this
                // one again.
                searchRepository.filters.remove("stock_only");
                searchParams.remove("stock_only");
                // The map was last built by buildSeerSearchParams, since only AHRI searches reach
                // this dialog, so the repeat uses the same SEER and capacity ranges without the
                // stock limit.
                searchRepository.searchAhriProducts(searchParams);
                return null;
            }
        };
    }
}
