/*
 * Builds and runs a multi-category filter screen over a stored list of AHRI search results.
 * onCreate loads every result and any incoming selection, and each pass through applyFilters,
 * refreshCounts and rebuildFilterRows derives the visible rows again from those fields.
 * applyFilters copies all results into filteredResults and drops each result whose value in a
 * selected category is not among the chosen values. refreshCounts tallies each option in the
 * filtered results, and buildFilterOptions tallies the same over all results while collecting each
 * category's distinct options. Each category with more than one option becomes a
 * MultiSelectionSpinner row labelled with those counts, and a selection change or a reset edits
 * the filter maps and reruns the whole pass.
 */
package com.selveno.presentation.coreFragments.componentFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.adapters.MultiSelectionSpinner;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.search.ahri.AhriResultsData;
import com.selveno.domain.models.search.ahri.AhriSearchResults;

import app.model.status.ModelStatusKt;
import app.res.ids.R;

import org.koin.java.KoinJavaComponent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The whole filter state lives in fields: the full and filtered result sets, two filter maps and
 * forty-four count maps. Each pass rewrites them in place, so the pass methods share data only
 * through these fields and must run in order: applyFilters, refreshCounts, rebuildFilterRows.
 */
public class FilterAhriFragment extends BaseFragment {

	/**
	 * Kept from onCreateView because createFilterRow inflates each row with it long after that
	 * call has returned.
	 */
	private LayoutInflater layoutInflater;
	private View rootView;
	private LinearLayout filterContainer;
	private TextView summaryView;
	private TextView resetView;
	private LinearLayout emptyView;
	/**
	 * Replaced in onCreate by the results held in PreferencesStore. applyFilters does nothing
	 * while this object or its results list is null, and every filter pass starts again from it.
	 */
	private AhriSearchResults allResults = new AhriSearchResults();

	/**
	 * Also passed as the last argument of ModelStatusKt.getStatusText wherever a status text is
	 * computed.
	 */
	public static final String TAG = FilterAhriFragment.class.toString();
	/**
	 * Maps category titles to the values the user chose. rebuildFilterRows reads it to preset each
	 * spinner's selection. Keys must equal the title strings from the string resources, since rows
	 * and filters look categories up by that text.
	 */
	public TreeMap<String, ArrayList<String>> selectedFilters;
	/**
	 * Maps category titles to the values that restrict results. applyFilters reads only this map,
	 * and a title that is absent means no restriction for that category.
	 */
	private TreeMap<String, ArrayList<String>> activeFilters;

	/**
	 * Rebuilt from allResults on every applyFilters call. buildSummaryText and getOptionLabel
	 * compare its size with the full set to choose between plain labels and "x of y" labels.
	 */
	public AhriSearchResults filteredResults = new AhriSearchResults();

	// counts of each option within the filtered results
	private Map<String, Integer> optionCount1 = new HashMap<>();
	/**
	 * Together with optionCount1, indexes 1 to 17 follow the same categories as baseCount1 to
	 * baseCount17: COP, EER, HSPF, outdoorModel, SEER, indoor model, furnace model,
	 * ratedAirVolumeFlow, electricity, status text, indoor type, cplfPerformance,
	 * heatingCapacityMax, heatingCapacityMin, furnace type, furnace serieRegional and furnace
	 * cofHigh. The last five differ. optionCount18 to optionCount22 hold furnace modelRegional,
	 * indoor subtype, outdoor type, outdoor region and outdoor model, and their base counts sit in
	 * baseCount21, baseCount22, baseCount18, baseCount19 and baseCount20.
	 */
	private Map<String, Integer> optionCount2 = new HashMap<>();
	private Map<String, Integer> optionCount3 = new HashMap<>();
	private Map<String, Integer> optionCount4 = new HashMap<>();
	private Map<String, Integer> optionCount5 = new HashMap<>();
	private Map<String, Integer> optionCount6 = new HashMap<>();
	private Map<String, Integer> optionCount7 = new HashMap<>();
	private Map<String, Integer> optionCount8 = new HashMap<>();
	private Map<String, Integer> optionCount9 = new HashMap<>();
	private Map<String, Integer> optionCount10 = new HashMap<>();
	private Map<String, Integer> optionCount11 = new HashMap<>();
	private Map<String, Integer> optionCount12 = new HashMap<>();
	private Map<String, Integer> optionCount13 = new HashMap<>();
	private Map<String, Integer> optionCount14 = new HashMap<>();
	private Map<String, Integer> optionCount15 = new HashMap<>();
	private Map<String, Integer> optionCount16 = new HashMap<>();
	private Map<String, Integer> optionCount17 = new HashMap<>();
	private Map<String, Integer> optionCount18 = new HashMap<>();
	private Map<String, Integer> optionCount19 = new HashMap<>();
	private Map<String, Integer> optionCount20 = new HashMap<>();
	private Map<String, Integer> optionCount21 = new HashMap<>();
	private Map<String, Integer> optionCount22 = new HashMap<>();

	// counts of each option within all results
	private Map<String, Integer> baseCount1 = new HashMap<>();
	/**
	 * Together with baseCount1, these maps are filled only by buildFilterOptions from allResults
	 * and are cleared at its start, so they always describe the full set. getOptionLabel pairs
	 * them with the optionCount maps as listed at those fields.
	 */
	private Map<String, Integer> baseCount2 = new HashMap<>();
	private Map<String, Integer> baseCount3 = new HashMap<>();
	private Map<String, Integer> baseCount4 = new HashMap<>();
	private Map<String, Integer> baseCount5 = new HashMap<>();
	private Map<String, Integer> baseCount6 = new HashMap<>();
	private Map<String, Integer> baseCount7 = new HashMap<>();
	private Map<String, Integer> baseCount8 = new HashMap<>();
	private Map<String, Integer> baseCount9 = new HashMap<>();
	private Map<String, Integer> baseCount10 = new HashMap<>();
	private Map<String, Integer> baseCount11 = new HashMap<>();
	private Map<String, Integer> baseCount12 = new HashMap<>();
	private Map<String, Integer> baseCount13 = new HashMap<>();
	private Map<String, Integer> baseCount14 = new HashMap<>();
	private Map<String, Integer> baseCount15 = new HashMap<>();
	private Map<String, Integer> baseCount16 = new HashMap<>();
	private Map<String, Integer> baseCount17 = new HashMap<>();
	private Map<String, Integer> baseCount18 = new HashMap<>();
	private Map<String, Integer> baseCount19 = new HashMap<>();
	private Map<String, Integer> baseCount20 = new HashMap<>();
	private Map<String, Integer> baseCount21 = new HashMap<>();
	private Map<String, Integer> baseCount22 = new HashMap<>();

	/**
	 * The regular Roboto face, loaded in onCreate and applied to each row's label.
	 */
	private Typeface typeface;

	@Override
	protected int getLayoutResId() {
		// onCreateView inflates the screen from this layout.
		return R.layout.fra_filter_ahri;
	}

	/**
	 * Loads every result and the incoming selection before any view exists, so the first onResume
	 * pass has data to filter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.typeface = RobotoFonts.loadRobotoRegular(getActivity());
		// Fetched through Koin. The stored results are the full set that every filter pass starts
		// from.
		this.allResults = KoinJavaComponent.get(PreferencesStore.class).getTempAhriResults(getActivity());

		// The selection arrives under the argument key "filtersSelected" and is accepted only as a
		// HashMap. Any other type leaves selectedFilters null, which the check below treats as no
		// selection.
		Object filtersObj = getArguments().get("filtersSelected");
		if (filtersObj != null && filtersObj instanceof HashMap) {
			// The TreeMap copy is a new map, so entries added or removed here do not touch the
			// Bundle's map, but its value lists are the same objects. Its keys iterate in title
			// order.
			this.selectedFilters = new TreeMap<>((HashMap<String, ArrayList<String>>) filtersObj);
		}

		// With no incoming selection, activeFilters starts empty, placing no restriction, while
		// selectedFilters stays empty, so no spinner shows a selection. With an
		// incoming selection, both fields refer to the same map.
		if (this.selectedFilters == null || this.selectedFilters.size() == 0) {
			this.activeFilters = new TreeMap<>();
			this.selectedFilters = new TreeMap<>();
		} else {
			// Sharing one map means each selection change lands in both at once, until a reset
			// gives activeFilters a map of its own.
			this.activeFilters = this.selectedFilters;
		}
	}

	/**
	 * Only finds the views and sets a first summary. The rows are added by rebuildFilterRows from
	 * onResume, which the Android lifecycle runs after this method, so these view fields are set
	 * before anything uses them.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

		this.layoutInflater = layoutInflater;
		// Inflated without attaching, because the framework attaches the returned view itself.
		this.rootView = layoutInflater.inflate(getLayoutResId(), viewGroup, false);

		this.filterContainer = this.rootView.findViewById(R.id.container);
		this.summaryView = this.rootView.findViewById(R.id.textview_filter_summary);
		// rebuildFilterRows sets this text again on every pass, so this first text is replaced
		// once onResume runs.
		summaryView.setText(buildSummaryText());
		this.resetView = this.rootView.findViewById(R.id.textview_filter_reset);
		// The reset handler is wired once here. The row spinners get their listener again each
		// time the rows are rebuilt.
		this.resetView.setOnClickListener(resetClickListener);
		// rebuildFilterRows shows this view only when no category produced a row.
		this.emptyView = this.rootView.findViewById(R.id.label_no_filters);

		return rootView;
	}

	/**
	 * A single listener shared by every row's spinner. The title it receives is used directly as
	 * the key into both filter maps.
	 */
	private MultiSelectionSpinner.OnSelectionListener selectionListener = new MultiSelectionSpinner.OnSelectionListener() {
		// Index callbacks are ignored. Filtering works only on the selected value strings.
		@Override
		public void onIndicesSelected(String title, ArrayList<Integer> arrayList) {

		}

		// Stores the new choice for one category in both maps, then reruns the whole pass so the
		// filtered results, counts and rows all reflect it.
		@Override
		public void onValuesSelected(String title, ArrayList<String> selectedListIds) {

			// An empty choice removes the title instead of storing an empty list. applyFilters
			// treats any present list as a restriction, so an empty list would drop every result.
			if (selectedListIds.size() == 0) {
				activeFilters.remove(title);
				selectedFilters.remove(title);
			} else {
				// The same list object is stored in both maps.
				activeFilters.put(title, selectedListIds);
				selectedFilters.put(title, selectedListIds);
			}

			// applyFilters must run before refreshCounts, because refreshCounts counts whatever
			// filteredResults holds at that moment.
			applyFilters();
			refreshCounts();
		}
	};

	/**
	 * Clears every selection. With both maps empty, the next pass keeps all results and every row
	 * shows no choice.
	 */
	private View.OnClickListener resetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Reset gives activeFilters a new empty map, lifting every restriction.
			// activeFilters is reassigned before selectedFilters is cleared, so when both referred
			// to one map, the new map is not cleared with it.
			activeFilters = new TreeMap<>();
			selectedFilters.clear();

			// This is the same pass as a selection change, and rebuildFilterRows then creates
			// every spinner with an empty selection.
			applyFilters();
			refreshCounts();
		}
	};

	/**
	 * Walks all results once, collects each category's distinct values and counts them into the
	 * baseCount maps, then maps each category title that has at least one value to its option
	 * list. Only the first indoor, furnace and outdoor unit of a result is read. Values become
	 * text through String.valueOf, so they compare equal to the text applyFilters builds from the
	 * same field.
	 */
	private TreeMap<String, ArrayList<String>> buildFilterOptions(AhriSearchResults tempList) {
		// A TreeMap, so rebuildFilterRows creates rows in the string order of the titles, not in
		// the order in which the categories are added below.
		TreeMap<String, ArrayList<String>> filters = new TreeMap<>();

		// Each LinkedHashSet keeps a value once, in first-seen order, which becomes the option
		// order for categories not passed through sortedValues. The contents follow from the loop
		// below: outdoorTopStages collects COP, outdoorRefrigType EER,
		// outdoorCapingCoolingTotalset HSPF, outdoorSeriesTopStage SEER, and outdoorStatuses
		// electricity.
		LinkedHashSet<String> outdoorModels = new LinkedHashSet<>();
		LinkedHashSet<String> outdoorTopStages = new LinkedHashSet<>();
		LinkedHashSet<String> outdoorRefrigType = new LinkedHashSet<>();
		LinkedHashSet<String> outdoorCapingCoolingTotalset = new LinkedHashSet<>();
		LinkedHashSet<String> indoorModels = new LinkedHashSet<>();
		LinkedHashSet<String> indoorRefrigType = new LinkedHashSet<>();
		LinkedHashSet<String> furnaceModels = new LinkedHashSet<>();
		LinkedHashSet<String> capacityCooling = new LinkedHashSet<>();
		LinkedHashSet<String> outdoorStatuses = new LinkedHashSet<>();
		LinkedHashSet<String> comparisonStatuses = new LinkedHashSet<>();
		LinkedHashSet<String> indoorSerie = new LinkedHashSet<>();
		LinkedHashSet<String> indoorRegion = new LinkedHashSet<>();
		LinkedHashSet<String> indoorHeatCapacity = new LinkedHashSet<>();
		LinkedHashSet<String> furnaceSerie = new LinkedHashSet<>();
		LinkedHashSet<String> furnaceRegion = new LinkedHashSet<>();
		LinkedHashSet<String> outdoorSerie = new LinkedHashSet<>();
		LinkedHashSet<String> outdoorRegion = new LinkedHashSet<>();
		LinkedHashSet<String> outdoorSeriesTopStage = new LinkedHashSet<>();
		LinkedHashSet<String> airHandlerOrConcealmentKitType = new LinkedHashSet<>();

		// These three collect furnace modelRegional, the normalized indoor subtype and the outdoor
		// unit model.
		LinkedHashSet<String> outdoorRegModel = new LinkedHashSet<>();
		LinkedHashSet<String> outdoorSubTypes = new LinkedHashSet<>();
		LinkedHashSet<String> outdoorSeriesModel = new LinkedHashSet<>();

		// Cleared first because this method runs on every pass. Without the clear, counts would
		// add up across passes.
		baseCount1.clear();
		baseCount2.clear();
		baseCount3.clear();
		baseCount4.clear();
		baseCount5.clear();
		baseCount6.clear();
		baseCount7.clear();
		baseCount8.clear();
		baseCount9.clear();
		baseCount10.clear();
		baseCount11.clear();
		baseCount12.clear();
		baseCount13.clear();
		baseCount14.clear();
		baseCount15.clear();
		baseCount16.clear();
		baseCount17.clear();
		baseCount21.clear();
		baseCount22.clear();
		baseCount18.clear();
		baseCount19.clear();
		baseCount20.clear();

		// Every block below counts the same way: the first occurrence of a value stores 1 and each
		// later one adds 1. Example: three results whose COP texts are "3.2", "3.2" and "3.5"
		// leave baseCount1 as {"3.2"=2, "3.5"=1}.
		for (AhriResultsData found : tempList.results) {
			// Furnace modelRegional is skipped when it is empty as well as when it is null, so an
			// empty text never becomes an option.
			if (found.furnaceUnits != null && found.furnaceUnits.size() > 0 && found.furnaceUnits.get(0).modelRegional != null && !found.furnaceUnits.get(0).modelRegional.isEmpty()) {
				String seriesRegional = String.valueOf(found.furnaceUnits.get(0).modelRegional);
				outdoorRegModel.add(seriesRegional);
				if (baseCount21.containsKey(seriesRegional)) {
					this.baseCount21.put(seriesRegional, baseCount21.get(seriesRegional) + 1);
				} else {
					this.baseCount21.put(seriesRegional, 1);
				}
			}
			if (found.indoorUnits != null && found.indoorUnits.size() > 0 && found.indoorUnits.get(0).subtype != null && !found.indoorUnits.get(0).subtype.isEmpty()) {
				// Subtypes are normalized before counting so that the two mapped spellings share
				// their display option. applyFilters normalizes the same way before it compares.
				String seriesSubtype = normalizeUnitName(String.valueOf(found.indoorUnits.get(0).subtype));
				outdoorSubTypes.add(seriesSubtype);
				if (baseCount22.containsKey(seriesSubtype)) {
					this.baseCount22.put(seriesSubtype, baseCount22.get(seriesSubtype) + 1);
				} else {
					this.baseCount22.put(seriesSubtype, 1);
				}
			}
			if (found.cop != null) {
				String outTop = String.valueOf(found.cop);
				outdoorTopStages.add(outTop);
				if (baseCount1.containsKey(outTop)) {
					this.baseCount1.put(outTop, baseCount1.get(outTop) + 1);
				} else {
					this.baseCount1.put(outTop, 1);
				}
			}
			if (found.eer != null) {
				String outRefrig = String.valueOf(found.eer);
				outdoorRefrigType.add(outRefrig);
				if (baseCount2.containsKey(outRefrig)) {
					this.baseCount2.put(outRefrig, baseCount2.get(outRefrig) + 1);
				} else {
					this.baseCount2.put(outRefrig, 1);
				}
			}
			if (found.hspf != null) {
				String outCapasCooling = String.valueOf(found.hspf);
				outdoorCapingCoolingTotalset.add(outCapasCooling);
				if (baseCount3.containsKey(outCapasCooling)) {
					this.baseCount3.put(outCapasCooling, baseCount3.get(outCapasCooling) + 1);
				} else {
					this.baseCount3.put(outCapasCooling, 1);
				}
			}
			if (found.outdoorModel != null) {
				outdoorModels.add(found.outdoorModel);
				if (baseCount4.containsKey(found.outdoorModel)) {
					this.baseCount4.put(found.outdoorModel, baseCount4.get(found.outdoorModel) + 1);
				} else {
					this.baseCount4.put(found.outdoorModel, 1);
				}
			}
			if (found.seer != null) {
				String cspfCoolingType = String.valueOf(found.seer);
				outdoorSeriesTopStage.add(cspfCoolingType);
				if (baseCount5.containsKey(cspfCoolingType)) {
					this.baseCount5.put(cspfCoolingType, baseCount5.get(cspfCoolingType) + 1);
				} else {
					this.baseCount5.put(cspfCoolingType, 1);
				}
			}
			// ratedAirVolumeFlow and electricity are read from the result itself. Their options
			// keep first-seen order, unlike the four numeric categories.
			if (found.ratedAirVolumeFlow != null) {
				String herMax = String.valueOf(found.ratedAirVolumeFlow);
				airHandlerOrConcealmentKitType.add(herMax);
				if (baseCount8.containsKey(herMax)) {
					this.baseCount8.put(herMax, baseCount8.get(herMax) + 1);
				} else {
					this.baseCount8.put(herMax, 1);
				}
			}
			if (found.electricity != null) {
				String refranchise = String.valueOf(found.electricity);
				outdoorStatuses.add(refranchise);
				if (baseCount9.containsKey(refranchise)) {
					this.baseCount9.put(refranchise, baseCount9.get(refranchise) + 1);
				} else {
					this.baseCount9.put(refranchise, 1);
				}
			}
			// The option is the display text from ModelStatusKt.getStatusText, not the raw status,
			// so matching in applyFilters must compute the same text.
			if (found.modelStatus != null) {
				String statusTextString = ModelStatusKt.getStatusText(getActivity(), found.getModelStatus(), TAG);
				comparisonStatuses.add(statusTextString);
				if (baseCount10.containsKey(statusTextString)) {
					this.baseCount10.put(statusTextString, baseCount10.get(statusTextString) + 1);
				} else {
					this.baseCount10.put(statusTextString, 1);
				}
			}
			// Each indoor block checks that the list is non-empty before reading its first unit. A
			// result without indoor units adds nothing to the indoor categories.
			if (found.indoorUnits != null && found.indoorUnits.size() > 0 && found.indoorUnits.get(0).type != null) {
				String handlerSerie = String.valueOf(found.indoorUnits.get(0).type);
				indoorSerie.add(handlerSerie);
				if (baseCount11.containsKey(handlerSerie)) {
					this.baseCount11.put(handlerSerie, baseCount11.get(handlerSerie) + 1);
				} else {
					this.baseCount11.put(handlerSerie, 1);
				}
			}
			if (found.indoorUnits != null && found.indoorUnits.size() > 0 && found.indoorUnits.get(0).cplfPerformance != null) {
				String handlerRegion = String.valueOf(found.indoorUnits.get(0).cplfPerformance);
				indoorRegion.add(handlerRegion);
				if (baseCount12.containsKey(handlerRegion)) {
					this.baseCount12.put(handlerRegion, baseCount12.get(handlerRegion) + 1);
				} else {
					this.baseCount12.put(handlerRegion, 1);
				}
			}
			if (found.indoorUnits != null && found.indoorUnits.size() > 0 && found.indoorUnits.get(0).heatingCapacityMax != null) {
				String handlerHeatCapacity = String.valueOf(found.indoorUnits.get(0).heatingCapacityMax);
				indoorHeatCapacity.add(handlerHeatCapacity);
				if (baseCount13.containsKey(handlerHeatCapacity)) {
					this.baseCount13.put(handlerHeatCapacity, baseCount13.get(handlerHeatCapacity) + 1);
				} else {
					this.baseCount13.put(handlerHeatCapacity, 1);
				}
			}
			if (found.indoorUnits != null && found.indoorUnits.size() > 0 && found.indoorUnits.get(0).model != null) {
				// Used as is, without String.valueOf. refreshCounts reads this field,
				// heatingCapacityMin and the furnace model in the same way, so their keys match.
				String indoorModel = found.indoorUnits.get(0).model;
				indoorModels.add(indoorModel);
				if (baseCount6.containsKey(indoorModel)) {
					this.baseCount6.put(indoorModel, baseCount6.get(indoorModel) + 1);
				} else {
					this.baseCount6.put(indoorModel, 1);
				}
			}
			if (found.indoorUnits != null && found.indoorUnits.size() > 0 && found.indoorUnits.get(0).heatingCapacityMin != null) {
				String indoorRefrig = found.indoorUnits.get(0).heatingCapacityMin;
				indoorRefrigType.add(indoorRefrig);
				if (baseCount14.containsKey(indoorRefrig)) {
					this.baseCount14.put(indoorRefrig, baseCount14.get(indoorRefrig) + 1);
				} else {
					this.baseCount14.put(indoorRefrig, 1);
				}
			}
			// The furnace blocks read furnaceUnits.get(0) after the same null and size checks as
			// the indoor blocks.
			if (found.furnaceUnits != null && found.furnaceUnits.size() > 0 && found.furnaceUnits.get(0).model != null) {
				String furnaceModel = found.furnaceUnits.get(0).model;
				furnaceModels.add(furnaceModel);
				if (baseCount7.containsKey(furnaceModel)) {
					this.baseCount7.put(furnaceModel, baseCount7.get(furnaceModel) + 1);
				} else {
					this.baseCount7.put(furnaceModel, 1);
				}
			}
			if (found.furnaceUnits != null && found.furnaceUnits.size() > 0 && found.furnaceUnits.get(0).type != null) {
				String furnaceType = String.valueOf(found.furnaceUnits.get(0).type);
				furnaceSerie.add(furnaceType);
				if (baseCount15.containsKey(furnaceType)) {
					this.baseCount15.put(furnaceType, baseCount15.get(furnaceType) + 1);
				} else {
					this.baseCount15.put(furnaceType, 1);
				}
			}
			if (found.furnaceUnits != null && found.furnaceUnits.size() > 0 && found.furnaceUnits.get(0).serieRegional != null) {
				String furnaceSerieRegional = String.valueOf(found.furnaceUnits.get(0).serieRegional);
				furnaceRegion.add(furnaceSerieRegional);
				if (baseCount16.containsKey(furnaceSerieRegional)) {
					this.baseCount16.put(furnaceSerieRegional, baseCount16.get(furnaceSerieRegional) + 1);
				} else {
					this.baseCount16.put(furnaceSerieRegional, 1);
				}
			}
			if (found.furnaceUnits != null && found.furnaceUnits.size() > 0 && found.furnaceUnits.get(0).cofHigh != null) {
				String capacityIGHigh = String.valueOf(found.furnaceUnits.get(0).cofHigh);
				capacityCooling.add(capacityIGHigh);
				if (baseCount17.containsKey(capacityIGHigh)) {
					this.baseCount17.put(capacityIGHigh, baseCount17.get(capacityIGHigh) + 1);
				} else {
					this.baseCount17.put(capacityIGHigh, 1);
				}
			}
			if (found.outdoorUnits != null && found.outdoorUnits.size() > 0 && found.outdoorUnits.get(0).type != null) {
				String outdoorTypeValue = String.valueOf(found.outdoorUnits.get(0).type);
				outdoorSerie.add(outdoorTypeValue);
				if (baseCount18.containsKey(outdoorTypeValue)) {
					this.baseCount18.put(outdoorTypeValue, baseCount18.get(outdoorTypeValue) + 1);
				} else {
					this.baseCount18.put(outdoorTypeValue, 1);
				}
			}
			if (found.outdoorUnits != null && found.outdoorUnits.size() > 0 && found.outdoorUnits.get(0).region != null) {
				String outdoorRegionValue = String.valueOf(found.outdoorUnits.get(0).region);
				outdoorRegion.add(outdoorRegionValue);
				if (baseCount19.containsKey(outdoorRegionValue)) {
					this.baseCount19.put(outdoorRegionValue, baseCount19.get(outdoorRegionValue) + 1);
				} else {
					this.baseCount19.put(outdoorRegionValue, 1);
				}
			}
			if (found.outdoorUnits != null && found.outdoorUnits.size() > 0 && found.outdoorUnits.get(0).model != null) {
				String outdoorModelValue = String.valueOf(found.outdoorUnits.get(0).model);
				outdoorSeriesModel.add(outdoorModelValue);
				if (baseCount20.containsKey(outdoorModelValue)) {
					this.baseCount20.put(outdoorModelValue, baseCount20.get(outdoorModelValue) + 1);
				} else {
					this.baseCount20.put(outdoorModelValue, 1);
				}
			}
		}
		// A category gets a title only if at least one result has a value for it.
		// rebuildFilterRows then drops categories with a single option.
		if (outdoorTopStages.size() > 0) {
			// COP, EER, HSPF and SEER options are sorted numerically by sortedValues. Every other
			// category keeps first-seen order.
			filters.put(getResources().getString(R.string.filter_title_Capacity_COP), sortedValues(outdoorTopStages));
		}

		if (outdoorRefrigType.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Capacity_EER), sortedValues(outdoorRefrigType));
		}

		if (outdoorCapingCoolingTotalset.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Capacity_HSPF), sortedValues(outdoorCapingCoolingTotalset));
		}

		if (outdoorModels.size() > 0) {
			// Outdoor model options are the raw outdoorModel strings counted into baseCount4.
			filters.put(getResources().getString(R.string.filter_title_Indoor_OutdoorModel), new ArrayList<>(outdoorModels));
		}

		if (outdoorSeriesTopStage.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Capacity_SEER), sortedValues(outdoorSeriesTopStage));
		}

		if (airHandlerOrConcealmentKitType.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Indoor_RatedAirVolumeFlow), new ArrayList<>(airHandlerOrConcealmentKitType));
		}

		if (outdoorStatuses.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Capacity_Electricity), new ArrayList<>(outdoorStatuses));
		}

		if (comparisonStatuses.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_ComparisonID_Status), new ArrayList<>(comparisonStatuses));
		}

		if (indoorModels.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Indoor_IndoorModel), new ArrayList<>(indoorModels));
		}

		if (furnaceModels.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Furnace_FurnaceModel), new ArrayList<>(furnaceModels));
		}

		if (indoorSerie.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Indoor_Type), new ArrayList<>(indoorSerie));
		}

		if (indoorRegion.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Indoor_CplfPerformanceWall), new ArrayList<>(indoorRegion));
		}

		if (indoorHeatCapacity.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Indoor_HeatingCapacityMAX), new ArrayList<>(indoorHeatCapacity));
		}

		if (indoorRefrigType.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Indoor_HeatingCapacityMIN), new ArrayList<>(indoorRefrigType));
		}

		if (furnaceSerie.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Furnace_Type), new ArrayList<>(furnaceSerie));
		}

		if (furnaceRegion.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Furnace_FurnaceSerieRegional), new ArrayList<>(furnaceRegion));
		}

		if (capacityCooling.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Furnace_COFHigh), new ArrayList<>(capacityCooling));
		}

		if (outdoorRegModel.size() > 0) {
			// Furnace modelRegional values go under the title
			// filter_title_Furnace_FurnaceModelRegional, and indoor subtypes under
			// filter_title_Indoor_IndoorModelRegional. applyFilters and getOptionLabel use the
			// same pairing of titles to fields.
			filters.put(getResources().getString(R.string.filter_title_Furnace_FurnaceModelRegional), new ArrayList<>(outdoorRegModel));
		}

		if (outdoorSubTypes.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Indoor_IndoorModelRegional), new ArrayList<>(outdoorSubTypes));
		}
		// The three outdoor unit categories come from outdoorUnits.get(0): type, region and model.
		if (outdoorSerie.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Outdoor_Type), new ArrayList<>(outdoorSerie));
		}
		if (outdoorRegion.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Outdoor_Region), new ArrayList<>(outdoorRegion));
		}
		if (outdoorSeriesModel.size() > 0) {
			filters.put(getResources().getString(R.string.filter_title_Outdoor_Model), new ArrayList<>(outdoorSeriesModel));
		}

		return filters;
	}

	/**
	 * Runs the whole pass each time the fragment resumes, so the rows are rebuilt from the current
	 * allResults and filter maps. It then records the screen view with Analytics.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.applyFilters();
		this.refreshCounts();

		Analytics.trackScreen("AHRI Filter");
	}

	/**
	 * Rebuilds filteredResults from all results and removes each result that fails any active
	 * category. Values chosen within one category are alternatives, and all categories must match
	 * together. Example: a selection of COP {3.2, 3.5} with indoor type {X} keeps a result with
	 * COP 3.2 and type X, but drops one with COP 3.2 and type Y.
	 */
	private void applyFilters() {
		if (allResults != null && allResults.results != null) {

			// Cleared and refilled from allResults, so each call filters the full set and never a
			// previous outcome.
			filteredResults.results.clear();
			filteredResults.results.addAll(this.allResults.results);

			if (activeFilters != null) {

				// Each lookup returns null when the title has no selection, and a null list skips
				// that check. The keys are the same titles buildFilterOptions used: for example,
				// capacityCoolingIgHigh holds the furnace modelRegional choice and indoorSubTypes
				// holds the indoor subtype choice.
				ArrayList<String> outdoorTopStages = activeFilters.get(getString(R.string.filter_title_Capacity_COP));
				ArrayList<String> outdoorRefrigType = activeFilters.get(getString(R.string.filter_title_Capacity_EER));
				ArrayList<String> outdoorCapASetCooling = activeFilters.get(getString(R.string.filter_title_Capacity_HSPF));
				ArrayList<String> outdoorModels = activeFilters.get(getString(R.string.filter_title_Indoor_OutdoorModel));
				ArrayList<String> outdoorSeriesTopStages = activeFilters.get(getString(R.string.filter_title_Capacity_SEER));
				ArrayList<String> indoorModels = activeFilters.get(getString(R.string.filter_title_Indoor_IndoorModel));
				ArrayList<String> furnaceModels = activeFilters.get(getString(R.string.filter_title_Furnace_FurnaceModel));
				ArrayList<String> airHandlerOrConcealmentKitType = activeFilters.get(getString(R.string.filter_title_Indoor_RatedAirVolumeFlow));
				ArrayList<String> outdoorStatuses = activeFilters.get(getString(R.string.filter_title_Capacity_Electricity));
				ArrayList<String> comparisonStatuses = activeFilters.get(getResources().getString(R.string.filter_title_ComparisonID_Status));
				ArrayList<String> indoorSeries = activeFilters.get(getString(R.string.filter_title_Indoor_Type));
				ArrayList<String> indoorCplfPerformance = activeFilters.get(getString(R.string.filter_title_Indoor_CplfPerformanceWall));
				ArrayList<String> indoorHeatMax = activeFilters.get(getString(R.string.filter_title_Indoor_HeatingCapacityMAX));
				ArrayList<String> indoorHeatMin = activeFilters.get(getResources().getString(R.string.filter_title_Indoor_HeatingCapacityMIN));
				ArrayList<String> furnaceSerie = activeFilters.get(getString(R.string.filter_title_Furnace_Type));
				ArrayList<String> furnaceRegional = activeFilters.get(getString(R.string.filter_title_Furnace_FurnaceSerieRegional));
				ArrayList<String> furnaceCofHigh = activeFilters.get(getString(R.string.filter_title_Furnace_COFHigh));
				ArrayList<String> capacityCoolingIgHigh = activeFilters.get(getString(R.string.filter_title_Furnace_FurnaceModelRegional));
				ArrayList<String> indoorSubTypes = activeFilters.get(getString(R.string.filter_title_Indoor_IndoorModelRegional));
				ArrayList<String> outdoorType = activeFilters.get(getString(R.string.filter_title_Outdoor_Type));
				ArrayList<String> outdoorRegion = activeFilters.get(getString(R.string.filter_title_Outdoor_Region));
				ArrayList<String> outdoorModelRegional = activeFilters.get(getString(R.string.filter_title_Outdoor_Model));

				// after a removal the next item moves into index i, so i is stepped back
				for (int i = 0; i < filteredResults.results.size(); i++) {
					// Example: with [A, B, C] and B failing at i = 1, B is removed and C moves to
					// index 1. i becomes 0, and the loop's increment brings it back to 1 to check
					// C.
					AhriResultsData cpData = filteredResults.results.get(i);

					// A missing COP becomes the text "null" here, and buildFilterOptions creates
					// no option from a missing value. A result without a COP is therefore dropped
					// whenever COP has a selection.
					if (outdoorTopStages != null && !outdoorTopStages.contains(String.valueOf(cpData.cop))) {
						filteredResults.results.remove(cpData);
						i--;
						continue;
					}

					if (outdoorRefrigType != null && !outdoorRefrigType.contains(String.valueOf(cpData.eer))) {
						filteredResults.results.remove(cpData);
						i--;
						continue;
					}

					if (outdoorCapASetCooling != null && !outdoorCapASetCooling.contains(String.valueOf(cpData.hspf))) {
						filteredResults.results.remove(cpData);
						i--;
						continue;
					}

					if (outdoorModels != null && !outdoorModels.contains(String.valueOf(cpData.outdoorModel))) {
						filteredResults.results.remove(cpData);
						i--;
						continue;
					}

					if (outdoorSeriesTopStages != null && !outdoorSeriesTopStages.contains(String.valueOf(cpData.seer))) {
						filteredResults.results.remove(cpData);
						i--;
						continue;
					}

					if (airHandlerOrConcealmentKitType != null && !airHandlerOrConcealmentKitType.contains(String.valueOf(cpData.ratedAirVolumeFlow))) {
						filteredResults.results.remove(cpData);
						i--;
						continue;
					}

					if (outdoorStatuses != null && !outdoorStatuses.contains(String.valueOf(cpData.electricity))) {
						filteredResults.results.remove(cpData);
						i--;
						continue;
					}

					// The status is matched by its display text, computed the same way as in
					// buildFilterOptions.
					if (comparisonStatuses != null && !comparisonStatuses.contains(ModelStatusKt.getStatusText(getActivity(), cpData.getModelStatus(), TAG))) {
						filteredResults.results.remove(cpData);
						i--;
						continue;
					}
					// Indoor checks run only when the result has indoor units, so a result with
					// none passes every indoor category even when those categories have
					// selections. The furnace and outdoor blocks below behave the same way.
					if (cpData.indoorUnits != null && !cpData.indoorUnits.isEmpty()) {

						if (indoorSeries != null && !indoorSeries.contains(String.valueOf(cpData.indoorUnits.get(0).type))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						if (indoorCplfPerformance != null && !indoorCplfPerformance.contains(String.valueOf(cpData.indoorUnits.get(0).cplfPerformance))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						if (indoorHeatMax != null && !indoorHeatMax.contains(String.valueOf(cpData.indoorUnits.get(0).heatingCapacityMax))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						if (indoorModels != null && !indoorModels.contains(String.valueOf(cpData.indoorUnits.get(0).model))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}
						if (indoorHeatMin != null && !indoorHeatMin.contains(String.valueOf(cpData.indoorUnits.get(0).heatingCapacityMin))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						// Normalized before comparing because the options were normalized when
						// built. A raw "Indoor AHU" would otherwise never match its option "Air
						// Handler".
						String coolingLoadType = String.valueOf(cpData.indoorUnits.get(0).subtype);
						coolingLoadType = normalizeUnitName(coolingLoadType);
						if (indoorSubTypes != null && !indoorSubTypes.contains(coolingLoadType)) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}
					}

					if (cpData.furnaceUnits != null && !cpData.furnaceUnits.isEmpty()) {
						if (furnaceModels != null && !furnaceModels.contains(String.valueOf(cpData.furnaceUnits.get(0).model))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						if (furnaceSerie != null && !furnaceSerie.contains(String.valueOf(cpData.furnaceUnits.get(0).type))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						if (furnaceRegional != null && !furnaceRegional.contains(String.valueOf(cpData.furnaceUnits.get(0).serieRegional))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						if (furnaceCofHigh != null && !furnaceCofHigh.contains(String.valueOf(cpData.furnaceUnits.get(0).cofHigh))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						if (capacityCoolingIgHigh != null && !capacityCoolingIgHigh.contains(String.valueOf(cpData.furnaceUnits.get(0).modelRegional))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}
					}

					if (cpData.outdoorUnits != null && !cpData.outdoorUnits.isEmpty()) {
						if (outdoorType != null && !outdoorType.contains(String.valueOf(cpData.outdoorUnits.get(0).type))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						if (outdoorRegion != null && !outdoorRegion.contains(String.valueOf(cpData.outdoorUnits.get(0).region))) {
							filteredResults.results.remove(cpData);
							i--;
							continue;
						}

						// This last check needs no continue, since nothing follows it in the loop
						// body.
						if (outdoorModelRegional != null && !outdoorModelRegional.contains(String.valueOf(cpData.outdoorUnits.get(0).model))) {
							filteredResults.results.remove(cpData);
							i--;
						}
					}
				}
			}
		}
	}

	/**
	 * Recounts how often each option occurs in filteredResults and stores the counts in the
	 * optionCount maps. It then rebuilds the rows, which read these counts through getOptionLabel.
	 * It must run after applyFilters so the counts match the current filtered set.
	 */
	private void refreshCounts() {

		// Existing keys are reset to 0 rather than removed. Setting a value for a key already
		// present is not a structural change, so doing it while iterating keySet raises no
		// ConcurrentModificationException. An option seen in an earlier pass but absent now reads
		// 0, and one never seen reads null, which formatCountLabel also shows as 0.
		for (String key : optionCount1.keySet()) {
			optionCount1.put(key, 0);
		}
		for (String key : optionCount2.keySet()) {
			optionCount2.put(key, 0);
		}
		for (String key : optionCount3.keySet()) {
			optionCount3.put(key, 0);
		}
		for (String key : optionCount4.keySet()) {
			optionCount4.put(key, 0);
		}
		for (String key : optionCount5.keySet()) {
			optionCount5.put(key, 0);
		}
		for (String key : optionCount6.keySet()) {
			optionCount6.put(key, 0);
		}
		for (String key : optionCount7.keySet()) {
			optionCount7.put(key, 0);
		}
		for (String key : optionCount16.keySet()) {
			optionCount16.put(key, 0);
		}
		for (String key : optionCount17.keySet()) {
			optionCount17.put(key, 0);
		}
		for (String key : optionCount15.keySet()) {
			optionCount15.put(key, 0);
		}
		for (String key : optionCount8.keySet()) {
			optionCount8.put(key, 0);
		}
		for (String key : optionCount9.keySet()) {
			optionCount9.put(key, 0);
		}
		for (String key : optionCount10.keySet()) {
			optionCount10.put(key, 0);
		}
		for (String key : optionCount11.keySet()) {
			optionCount11.put(key, 0);
		}
		for (String key : optionCount13.keySet()) {
			optionCount13.put(key, 0);
		}
		for (String key : optionCount12.keySet()) {
			optionCount12.put(key, 0);
		}
		for (String key : optionCount14.keySet()) {
			optionCount14.put(key, 0);
		}
		for (String key : optionCount18.keySet()) {
			optionCount18.put(key, 0);
		}
		for (String key : optionCount19.keySet()) {
			optionCount19.put(key, 0);
		}
		for (String key : optionCount20.keySet()) {
			optionCount20.put(key, 0);
		}
		for (String key : optionCount22.keySet()) {
			optionCount22.put(key, 0);
		}
		for (String key : optionCount21.keySet()) {
			optionCount21.put(key, 0);
		}

		// Uses the same counting rule and value texts as buildFilterOptions, so each option's
		// filtered count is found under the same key as its base count.
		for (AhriResultsData filtered : filteredResults.results) {
			if (filtered.cop != null) {
				String optionValue = String.valueOf(filtered.cop);
				if (optionCount1.containsKey(optionValue)) {
					this.optionCount1.put(optionValue, optionCount1.get(optionValue) + 1);
				} else {
					this.optionCount1.put(optionValue, 1);
				}
			}
			if (filtered.eer != null) {
				String optionValue = String.valueOf(filtered.eer);
				if (optionCount2.containsKey(optionValue)) {
					this.optionCount2.put(optionValue, optionCount2.get(optionValue) + 1);
				} else {
					this.optionCount2.put(optionValue, 1);
				}
			}
			if (filtered.hspf != null) {
				String optionValue = String.valueOf(filtered.hspf);
				if (optionCount3.containsKey(optionValue)) {
					this.optionCount3.put(optionValue, optionCount3.get(optionValue) + 1);
				} else {
					this.optionCount3.put(optionValue, 1);
				}
			}
			if (filtered.outdoorModel != null) {
				if (optionCount4.containsKey(filtered.outdoorModel)) {
					this.optionCount4.put(filtered.outdoorModel, optionCount4.get(filtered.outdoorModel) + 1);
				} else {
					this.optionCount4.put(filtered.outdoorModel, 1);
				}
			}
			if (filtered.seer != null) {
				String optionValue = String.valueOf(filtered.seer);
				if (optionCount5.containsKey(optionValue)) {
					this.optionCount5.put(optionValue, optionCount5.get(optionValue) + 1);
				} else {
					this.optionCount5.put(optionValue, 1);
				}
			}
			if (filtered.ratedAirVolumeFlow != null) {
				String optionValue = String.valueOf(filtered.ratedAirVolumeFlow);
				if (optionCount8.containsKey(optionValue)) {
					this.optionCount8.put(optionValue, optionCount8.get(optionValue) + 1);
				} else {
					this.optionCount8.put(optionValue, 1);
				}
			}
			if (filtered.electricity != null) {
				String optionValue = String.valueOf(filtered.electricity);
				if (optionCount9.containsKey(optionValue)) {
					this.optionCount9.put(optionValue, optionCount9.get(optionValue) + 1);
				} else {
					this.optionCount9.put(optionValue, 1);
				}
			}
			if (filtered.modelStatus != null) {
				String optionValue = ModelStatusKt.getStatusText(getActivity(), filtered.getModelStatus(), TAG);
				if (optionCount10.containsKey(optionValue)) {
					this.optionCount10.put(optionValue, optionCount10.get(optionValue) + 1);
				} else {
					this.optionCount10.put(optionValue, 1);
				}
			}
			if (filtered.indoorUnits != null && filtered.indoorUnits.size() > 0 && filtered.indoorUnits.get(0).type != null) {
				String optionValue = String.valueOf(filtered.indoorUnits.get(0).type);
				if (optionCount11.containsKey(optionValue)) {
					this.optionCount11.put(optionValue, optionCount11.get(optionValue) + 1);
				} else {
					this.optionCount11.put(optionValue, 1);
				}
			}
			if (filtered.indoorUnits != null && filtered.indoorUnits.size() > 0 && filtered.indoorUnits.get(0).heatingCapacityMax != null) {
				String optionValue = String.valueOf(filtered.indoorUnits.get(0).heatingCapacityMax);
				if (optionCount13.containsKey(optionValue)) {
					this.optionCount13.put(optionValue, optionCount13.get(optionValue) + 1);
				} else {
					this.optionCount13.put(optionValue, 1);
				}
			}
			if (filtered.indoorUnits != null && filtered.indoorUnits.size() > 0 && filtered.indoorUnits.get(0).cplfPerformance != null) {
				String optionValue = String.valueOf(filtered.indoorUnits.get(0).cplfPerformance);
				if (optionCount12.containsKey(optionValue)) {
					this.optionCount12.put(optionValue, optionCount12.get(optionValue) + 1);
				} else {
					this.optionCount12.put(optionValue, 1);
				}
			}
			if (filtered.indoorUnits != null && filtered.indoorUnits.size() > 0 && filtered.indoorUnits.get(0).model != null) {
				String optionValue = filtered.indoorUnits.get(0).model;
				if (optionCount6.containsKey(optionValue)) {
					this.optionCount6.put(optionValue, optionCount6.get(optionValue) + 1);
				} else {
					this.optionCount6.put(optionValue, 1);
				}
			}
			if (filtered.indoorUnits != null && filtered.indoorUnits.size() > 0 && filtered.indoorUnits.get(0).heatingCapacityMin != null) {
				String optionValue = filtered.indoorUnits.get(0).heatingCapacityMin;
				if (optionCount14.containsKey(optionValue)) {
					this.optionCount14.put(optionValue, optionCount14.get(optionValue) + 1);
				} else {
					this.optionCount14.put(optionValue, 1);
				}
			}
			if (filtered.furnaceUnits != null && filtered.furnaceUnits.size() > 0 && filtered.furnaceUnits.get(0).model != null) {
				String optionValue = filtered.furnaceUnits.get(0).model;
				if (optionCount7.containsKey(optionValue)) {
					this.optionCount7.put(optionValue, optionCount7.get(optionValue) + 1);
				} else {
					this.optionCount7.put(optionValue, 1);
				}
			}
			if (filtered.furnaceUnits != null && filtered.furnaceUnits.size() > 0 && filtered.furnaceUnits.get(0).type != null) {
				String optionValue = String.valueOf(filtered.furnaceUnits.get(0).type);
				if (optionCount15.containsKey(optionValue)) {
					this.optionCount15.put(optionValue, optionCount15.get(optionValue) + 1);
				} else {
					this.optionCount15.put(optionValue, 1);
				}
			}
			if (filtered.furnaceUnits != null && filtered.furnaceUnits.size() > 0 && filtered.furnaceUnits.get(0).serieRegional != null) {
				String optionValue = String.valueOf(filtered.furnaceUnits.get(0).serieRegional);
				if (optionCount16.containsKey(optionValue)) {
					this.optionCount16.put(optionValue, optionCount16.get(optionValue) + 1);
				} else {
					this.optionCount16.put(optionValue, 1);
				}
			}
			if (filtered.furnaceUnits != null && filtered.furnaceUnits.size() > 0 && filtered.furnaceUnits.get(0).cofHigh != null) {
				String optionValue = String.valueOf(filtered.furnaceUnits.get(0).cofHigh);
				if (optionCount17.containsKey(optionValue)) {
					this.optionCount17.put(optionValue, optionCount17.get(optionValue) + 1);
				} else {
					this.optionCount17.put(optionValue, 1);
				}
			}
			// Furnace modelRegional goes into optionCount18, indoor subtype into optionCount19,
			// outdoor type into optionCount20, outdoor model into optionCount22 and region into
			// optionCount21. This matches the pairing getOptionLabel uses.
			if (filtered.furnaceUnits != null && filtered.furnaceUnits.size() > 0 && filtered.furnaceUnits.get(0).modelRegional != null && !filtered.furnaceUnits.get(0).modelRegional.isEmpty()) {
				String optionValue = String.valueOf(filtered.furnaceUnits.get(0).modelRegional);
				if (optionCount18.containsKey(optionValue)) {
					this.optionCount18.put(optionValue, optionCount18.get(optionValue) + 1);
				} else {
					this.optionCount18.put(optionValue, 1);
				}
			}
			if (filtered.indoorUnits != null && filtered.indoorUnits.size() > 0 && filtered.indoorUnits.get(0).subtype != null && !filtered.indoorUnits.get(0).subtype.isEmpty()) {
				String subType = String.valueOf(filtered.indoorUnits.get(0).subtype);
				subType = normalizeUnitName(subType);
				if (optionCount19.containsKey(subType)) {
					this.optionCount19.put(subType, optionCount19.get(subType) + 1);
				} else {
					this.optionCount19.put(subType, 1);
				}
			}
			if (filtered.outdoorUnits != null && filtered.outdoorUnits.size() > 0 && filtered.outdoorUnits.get(0).type != null) {
				String optionValue = String.valueOf(filtered.outdoorUnits.get(0).type);
				if (optionCount20.containsKey(optionValue)) {
					this.optionCount20.put(optionValue, optionCount20.get(optionValue) + 1);
				} else {
					this.optionCount20.put(optionValue, 1);
				}
			}
			if (filtered.outdoorUnits != null && filtered.outdoorUnits.size() > 0 && filtered.outdoorUnits.get(0).model != null) {
				String optionValue = String.valueOf(filtered.outdoorUnits.get(0).model);
				if (optionCount22.containsKey(optionValue)) {
					this.optionCount22.put(optionValue, optionCount22.get(optionValue) + 1);
				} else {
					this.optionCount22.put(optionValue, 1);
				}
			}
			if (filtered.outdoorUnits != null && filtered.outdoorUnits.size() > 0 && filtered.outdoorUnits.get(0).region != null) {
				String optionValue = String.valueOf(filtered.outdoorUnits.get(0).region);
				if (optionCount21.containsKey(optionValue)) {
					this.optionCount21.put(optionValue, optionCount21.get(optionValue) + 1);
				} else {
					this.optionCount21.put(optionValue, 1);
				}
			}
		}
		// Rows are rebuilt only after every count is updated, because each option's label is read
		// while its row is created.
		this.rebuildFilterRows();
	}

	/**
	 * Formats the count, the label_of string and the total, with a space on each side of the
	 * label. A null first count means the option never occurred in the filtered set and prints as
	 * 0: (null, 7) gives "0 " + label_of + " 7".
	 */
	private String formatCountLabel(Integer first, Integer last) {
		return ((first != null) ? first + " " + getString(R.string.label_of) + " " + last : "0" + " " + getString(R.string.label_of) + " " + last);
	}

	/**
	 * Chooses the text shown beside an option. While filtering has removed something, it shows the
	 * filtered count of the total count; otherwise it shows only the total. Example: an EER option
	 * found in 6 of all results and in 2 filtered ones reads "2 <label_of> 6" under a filter, and
	 * "6" with none. A title that matches no branch gives "0".
	 */
	private String getOptionLabel(String category, String option) {
		// Compared by size only. When the filtered set is as large as the full set, the two counts
		// would be equal, so the plain total is shown.
		if (filteredResults.results.size() < allResults.results.size()) {
			if (category.equals(getResources().getString(R.string.filter_title_Capacity_COP))) {
				return formatCountLabel(optionCount1.get(option), baseCount1.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Capacity_EER))) {
				return formatCountLabel(optionCount2.get(option), baseCount2.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Capacity_HSPF))) {
				return formatCountLabel(optionCount3.get(option), baseCount3.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_OutdoorModel))) {
				return formatCountLabel(optionCount4.get(option), baseCount4.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Capacity_SEER))) {
				return formatCountLabel(optionCount5.get(option), baseCount5.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_IndoorModel))) {
				return formatCountLabel(optionCount6.get(option), baseCount6.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_FurnaceModel))) {
				return formatCountLabel(optionCount7.get(option), baseCount7.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_Type))) {
				return formatCountLabel(optionCount15.get(option), baseCount15.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_COFHigh))) {
				return formatCountLabel(optionCount17.get(option), baseCount17.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_FurnaceSerieRegional))) {
				return formatCountLabel(optionCount16.get(option), baseCount16.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_RatedAirVolumeFlow))) {
				return formatCountLabel(optionCount8.get(option), baseCount8.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Capacity_Electricity))) {
				return formatCountLabel(optionCount9.get(option), baseCount9.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_ComparisonID_Status))) {
				return formatCountLabel(optionCount10.get(option), baseCount10.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_Type))) {
				return formatCountLabel(optionCount11.get(option), baseCount11.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_CplfPerformanceWall))) {
				return formatCountLabel(optionCount12.get(option), baseCount12.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_HeatingCapacityMAX))) {
				return formatCountLabel(optionCount13.get(option), baseCount13.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_HeatingCapacityMIN))) {
				return formatCountLabel(optionCount14.get(option), baseCount14.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_FurnaceModelRegional))) {
				// From here on, the filtered and base maps for one category carry different
				// numbers, following the pairing noted at the count fields.
				return formatCountLabel(optionCount18.get(option), baseCount21.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_IndoorModelRegional))) {
				return formatCountLabel(optionCount19.get(option), baseCount22.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Outdoor_Type))) {
				return formatCountLabel(optionCount20.get(option), baseCount18.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Outdoor_Region))) {
				return formatCountLabel(optionCount21.get(option), baseCount19.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Outdoor_Model))) {
				return formatCountLabel(optionCount22.get(option), baseCount20.get(option));
			}
		} else {
			// This branch reads only base counts. Every offered option was counted by
			// buildFilterOptions in the same pass that built the rows, so its base count is
			// present.
			if (category.equals(getResources().getString(R.string.filter_title_Capacity_COP))) {
				return String.valueOf(baseCount1.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Capacity_EER))) {
				return String.valueOf(baseCount2.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Capacity_HSPF))) {
				return String.valueOf(baseCount3.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_OutdoorModel))) {
				return String.valueOf(baseCount4.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Capacity_SEER))) {
				return String.valueOf(baseCount5.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_IndoorModel))) {
				return String.valueOf(baseCount6.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_FurnaceModel))) {
				return String.valueOf(baseCount7.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_RatedAirVolumeFlow))) {
				return String.valueOf(baseCount8.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Capacity_Electricity))) {
				return String.valueOf(baseCount9.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_ComparisonID_Status))) {
				return String.valueOf(baseCount10.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_Type))) {
				return String.valueOf(baseCount11.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_HeatingCapacityMAX))) {
				return String.valueOf(baseCount13.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_CplfPerformanceWall))) {
				return String.valueOf(baseCount12.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_HeatingCapacityMIN))) {
				return String.valueOf(baseCount14.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_Type))) {
				return String.valueOf(baseCount15.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_COFHigh))) {
				return String.valueOf(baseCount17.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_FurnaceSerieRegional))) {
				return String.valueOf(baseCount16.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Furnace_FurnaceModelRegional))) {
				return String.valueOf(baseCount21.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Indoor_IndoorModelRegional))) {
				return String.valueOf(baseCount22.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Outdoor_Type))) {
				return String.valueOf(baseCount18.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Outdoor_Model))) {
				return String.valueOf(baseCount20.get(option));
			} else if (category.equals(getResources().getString(R.string.filter_title_Outdoor_Region))) {
				return String.valueOf(baseCount19.get(option));
			}
		}
		// Reached only when the title matches none of the known categories.
		return "0";
	}

	/**
	 * Builds the total followed by label_total, and appends ", " with the filtered count and
	 * label_filtered only while filtering has removed some but not all results. Example: 40 total
	 * with 12 kept gives "40 " + label_total + ", 12 " + label_filtered. With 40 kept or 0 kept,
	 * only the total is shown.
	 */
	private String buildSummaryText() {
		String labelTotal = String.valueOf(allResults.results.size()) + " " + getString(R.string.label_total);
		String labelFiltered = (filteredResults.results.size() == 0 || filteredResults.results.size() == allResults.results.size()) ? "" : ", " + String.valueOf(filteredResults.results.size()) + " " + getString(R.string.label_filtered);
		return (labelTotal + labelFiltered);
	}

	/**
	 * Orders option texts by numeric value, so "9" sorts before "10.5", an order that plain string
	 * comparison would reverse. If either text fails Double.parseDouble, the stack trace is
	 * printed and the pair compares as equal.
	 */
	class NumericStringComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			try {
				Double bValString = Double.valueOf(Double.parseDouble(o1));
				return bValString.compareTo(Double.valueOf(Double.parseDouble(o2)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

	/**
	 * Copies the set into a list and sorts it numerically. It is used for COP, EER, HSPF and SEER,
	 * whose LinkedHashSets are passed in as HashSet. Example: {"12", "9", "10.5"} becomes ["9",
	 * "10.5", "12"].
	 */
	private ArrayList<String> sortedValues(HashSet<String> hashSet) {
		ArrayList<String> sorted = new ArrayList<>(hashSet);
		Collections.sort(sorted, new NumericStringComparator());
		return sorted;
	}

	/**
	 * Maps two exact subtype texts to display names and returns any other text unchanged. Matching
	 * is exact and case-sensitive, so extra spaces prevent the mapping. Callers always pass the
	 * result of String.valueOf, which is never null. Applying it both when building options and
	 * when filtering keeps the two sides equal.
	 */
	private String normalizeUnitName(String subtype) {
		if (subtype.equals("Indoor Coi")) {
			subtype = "Indoor Coil";
		} else if (subtype.equals("Indoor AHU")) {
			subtype = "Air Handler";
		}
		return subtype;
	}

	/**
	 * Inflates one row, labels it with the category title, and fills its spinner with (value,
	 * count label) pairs. The title is given to the spinner along with the shared listener. The
	 * row is added to the container and also returned.
	 */
	private View createFilterRow(
			LinearLayout container,
			String category,
			MultiSelectionSpinner.OnSelectionListener listener,
			String[] values,
			String[] selectedValues) {

		View baseLayout = this.layoutInflater.inflate(R.layout.layout_filter_row, container, false);

		TextView label = baseLayout.findViewById(R.id.label);
		label.setText(category);
		label.setTypeface(typeface);

		MultiSelectionSpinner filter = baseLayout.findViewById(R.id.filter);

		// Java cannot create a generic array directly, hence the raw Pair array. Each pair holds
		// the value used for filtering first and its count text second.
		Pair<String, String>[] filterValues = new Pair[values.length];
		for (int i = 0; i < values.length; i++) {
			filterValues[i] = new Pair<>(
					values[i],
					getOptionLabel(category, values[i]));
		}

		filter.setItems(filterValues);
		filter.setTitle(category);
		filter.setListener(listener);
		// The chosen values come from rebuildFilterRows, as an empty array when the category has
		// none.
		filter.setSelection(selectedValues);

		container.addView(baseLayout);

		return baseLayout;
	}

	/**
	 * Clears and recreates every row on each pass, refreshing the summary first. Options and base
	 * counts come from all results, not from the filtered ones, so narrowing one filter never
	 * removes options from other rows; only their count labels change.
	 */
	private void rebuildFilterRows() {

		// Removing all views first keeps rows from duplicating, since every pass adds a full set.
		this.filterContainer.removeAllViews();
		this.summaryView.setText(buildSummaryText());
		// Must run before any row is created, because getOptionLabel reads the base counts this
		// call fills.
		TreeMap<String, ArrayList<String>> tempFilters = buildFilterOptions(this.allResults);

		for (String category : tempFilters.keySet()) {
			List<String> values = tempFilters.get(category);
			// Selections come from selectedFilters, which holds only the values the user chose.
			String[] selectedValues = this.selectedFilters.get(category) != null ? this.selectedFilters.get(category).toArray(new String[0]) : new String[0];
			// A category with only one distinct value across all results gets no row. A stored
			// selection for such a category still filters in applyFilters, since activeFilters
			// keeps it.
			if (values.size() > 1) {
				this.createFilterRow(this.filterContainer, category, selectionListener, values.toArray(new String[0]), selectedValues);
			}
		}
		// The empty label shows exactly when no category had two or more values.
		this.emptyView.setVisibility(this.filterContainer.getChildCount() != 0 ? View.GONE : View.VISIBLE);
	}
}
